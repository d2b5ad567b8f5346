/*
 * Turns server response strings into maps, lists or bean objects for callers. Two response shapes
 * are handled: an integer "code", with "msg" added on failure, and a string "RetCode", where
 * "32000" marks success and "RetValue" holds the payload. Most list parsers put a one-entry map
 * holding RetCode at index 0, so the parsed items start at index 1. On a JSONException most
 * methods return null, while a few return 0, "-1" or a partly filled result. No state is shared,
 * but registerGameExchange also stores the returned bk through TCSharedPreferencesUtils.
 */
package com.galrara.sdk.game.util;

import android.content.Context;
import android.text.TextUtils;

import com.galrara.sdk.game.bean.RegisterSmsStatusInfo;
import com.galrara.sdk.game.bean.ResCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名：JsonObject.java
 *
 * 功能：用以解析json
 */
public class JsonObject {

	/**
	 * 功能：用以解析获取用户信息
	 * 
	 * */
	public static Map<String, Object> getUserInfo(String result) {
		// The map stays empty when result is the empty string, so callers get an empty map for no
		// input and null only when parsing fails.
		Map<String, Object> mMap = new HashMap<String, Object>();
		try {
			if (!"".equals(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// The value is read through toString and then parsed, so both a JSON number 1 and
				// a JSON string "1" give the Integer 1.
				int code = Integer.valueOf(jsonObject.get("code").toString());
				mMap.put("code", code);
				// Codes 1 and 19 both carry the five session fields; every other code carries only
				// msg. For example, {"code":19,...} fills lk, bk, mb, sign and signex.
				if (code == 1 || code == 19) {
					// get throws JSONException on a missing key, so if a success response lacks
					// any of the five keys, the method returns null instead of a partial map.
					mMap.put("lk", String.valueOf(jsonObject.get("lk")));
					mMap.put("bk", String.valueOf(jsonObject.get("bk")));
					mMap.put("mb", String.valueOf(jsonObject.get("mb")));
					mMap.put("sign", String.valueOf(jsonObject.get("sign")));
					mMap.put("signex", String.valueOf(jsonObject.get("signex")));
				} else {
					mMap.put("msg", String.valueOf(jsonObject.get("msg")));// 错误消息
				}
			}
		} catch (JSONException e) {
			// This discards any entries already put, including code.
			mMap = null;
		}
		return mMap;

	}

	/**
	 * 功能：用以解析获取用户信息
	 * 
	 * */
	public static Map<String, Object> getBindUserInfo(String result) {
		Map<String, Object> mMap = new HashMap<String, Object>();
		try {
			// TextUtils.isEmpty treats null and "" alike, so both give an empty map; unlike
			// getUserInfo, no code is checked and all five keys are required.
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				mMap.put("lk", String.valueOf(jsonObject.get("lk")));
				mMap.put("bk", String.valueOf(jsonObject.get("bk")));
				mMap.put("mb", String.valueOf(jsonObject.get("mb")));
				mMap.put("sign", String.valueOf(jsonObject.get("sign")));
				mMap.put("signex", String.valueOf(jsonObject.get("signex")));
			}
		} catch (JSONException e) {
			mMap = null;
		}
		return mMap;
	}

	/**
	 * 功能：用以解析获取通用参数
	 * 
	 * */
	public static Map<String, Object> getCommon(String result) {
		Map<String, Object> mMap = new HashMap<String, Object>();
		try {
			if (!"".equals(result)) {
				JSONObject jsonObject = new JSONObject(result);
				int code = Integer.valueOf(jsonObject.get("code").toString());
				mMap.put("code", code);
				// Code 1 means success and adds nothing; any other code also requires msg, or the
				// method returns null.
				if (code != 1) {
					mMap.put("msg", String.valueOf(jsonObject.get("msg")));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mMap = null;
		}
		return mMap;
	}

	/**
	 * 功能：用以解析注册后获取信息
	 * 
	 * */
	public static Map<String, Object> getRegUserInfo(String result) {
		Map<String, Object> mMap = new HashMap<String, Object>();
		try {
			if (!"".equals(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// No code is read here, so the response must always contain all five keys.
				mMap.put("lk", String.valueOf(jsonObject.get("lk")));
				mMap.put("bk", String.valueOf(jsonObject.get("bk")));
				mMap.put("mb", String.valueOf(jsonObject.get("mb")));
				mMap.put("sign", String.valueOf(jsonObject.get("sign")));
				mMap.put("signex", String.valueOf(jsonObject.get("signex")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mMap = null;
		}
		return mMap;
	}

	/**
	 * 功能：用以解析忘记密码以及获取短信验证
	 * 
	 * */
	public static Map<String, Object> getForgetPassword(String result) {
		Map<String, Object> mMap = new HashMap<String, Object>();
		try {
			if (!"".equals(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// code is stored as a String here, while getUserInfo and getCommon store an
				// Integer, so consumers must compare it by type accordingly.
				mMap.put("code", jsonObject.get("code").toString());
				mMap.put("msg", String.valueOf(jsonObject.get("msg")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mMap = null;
		}
		return mMap;
	}

	/**
	 * 功能：用以解析获取用户卡余额信息
	 * 
	 * */
	public static Map<String, Object> registerGetUserBalance(String result) {
		Map<String, Object> mMap = new HashMap<String, Object>();
		try {
			if (!"".equals(result)) {
				JSONObject jsonObject = new JSONObject(result);

				// The casts in this method need RetCode, RetValue and RetBk to be JSON strings.
				// RetCode ends up with the same value on every path.
				mMap.put("RetCode", (String) jsonObject.get("RetCode"));
				if ("32000".equals((String) jsonObject.get("RetCode"))) {
					// 成功返回
					mMap.put("RetCode", (String) jsonObject.get("RetCode"));
					String strRetValue = (String) jsonObject.get("RetValue");
					// An empty RetValue is normalised to "0". For example,
					// {"RetCode":"32000","RetValue":"","RetBk":"k"} gives RetValue "0" and bk "k".
					if ((("".equals(strRetValue)) || strRetValue == null)) {

						mMap.put("RetValue", "0");
					} else {
						mMap.put("RetValue", (String) jsonObject.get("RetValue"));
					}
					// bk 返回
					mMap.put("bk", (String) jsonObject.get("RetBk"));
				} else if ("6111".equals((String) jsonObject.get("RetCode")) || "6110".equals((String) jsonObject.get("RetCode"))) {
					// Codes 6111 and 6110 report a zero balance and add no bk, so RetBk may be
					// absent here.
					mMap.put("RetCode", (String) jsonObject.get("RetCode"));
					mMap.put("RetValue", "0");
				} else {
					// Every other code also reports "0" but still copies RetBk, so such a response
					// must contain RetBk or the method returns null.
					mMap.put("RetCode", (String) jsonObject.get("RetCode"));
					mMap.put("RetValue", "0");
					mMap.put("bk", (String) jsonObject.get("RetBk"));
				}
			}
		} catch (JSONException e) {
			mMap = null;
		}
		return mMap;
	}

	/**
	 * 功能：用以解析获取兑换商品信息
	 * 
	 * */
	public static List<HashMap<String, Object>> getExchangeProductList(String result) {
		List<HashMap<String, Object>> datalist = new ArrayList<HashMap<String, Object>>();
		try {
			// There is no empty check here, so an empty string throws JSONException and the method
			// returns null.
			JSONObject jsonObject = new JSONObject(result);
			String RetCode = (String) jsonObject.get("RetCode");
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("RetCode", RetCode);
			// The RetCode header sits at index 0. A successful response with an empty array
			// therefore gives a list of size 1.
			datalist.add(mHashMap);
			// 返回成功码
			if ("32000".equals(RetCode)) {
				// RetValue must be a JSON array; it is re-parsed from its text before being
				// walked.
				JSONArray jsonArray = new JSONArray(jsonObject.getJSONArray("RetValue").toString());
				int size = jsonArray.length();
				for (int i = 0; i < size; ++i) {
					// ProdectNo is stored as an Integer via getInt here, while getProdect keeps it
					// as a String. Each item needs ProdectNo, ProductName and Label.
					HashMap<String, Object> map = new HashMap<String, Object>();
					JSONObject jsonItemObject = new JSONObject(jsonArray.getString(i));
					// 商品ID
					map.put("ProdectNo", jsonItemObject.getInt("ProdectNo"));
					// 商品名称
					map.put("ProductName", jsonItemObject.getString("ProductName"));
					// 标签
					map.put("Label", jsonItemObject.getString("Label"));
					datalist.add(map);
				}
			}
		} catch (JSONException e) {
			datalist = null;
		}
		return datalist;
	}

	/**
	 * 功能：用以解析获取账户明细信息总页数
	 * 
	 * */
	public static int registerGetUserBillRows(String result) {
		// 0 is returned both for a non-32000 code and for a parse failure, so callers cannot tell
		// an error from an empty bill.
		int rows = 0;
		try {
			JSONObject jsonObject = new JSONObject(result);
			String RetCode = (String) jsonObject.get("RetCode");
			// 返回成功码
			if ("32000".equals(RetCode)) {
				// Going through toString accepts RetValue either as a nested object or as a string
				// holding JSON text; both yield the same object, whose "total" is read next.
				JSONObject jb = new JSONObject(jsonObject.get("RetValue").toString());
				rows = jb.getInt("total");
			}
		} catch (JSONException e) {
		}
		return rows;
	}

	/**
	 * @param result
	 * @return RetCode 为 6000 时返回 0，为 6001 时返回 1，其它情况返回 -1
	 */
	public static String fetchSupportTCCash(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// The catch below takes any Exception, so a null result or a non-string RetCode also
			// ends in "-1".
			String RetCode = (String) jsonObject.get("RetCode");
			if ("6000".equals(RetCode)) {
				return "0";
			} else if ("6001".equals(RetCode)) {
				return "1";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "-1";
	}

	/**
	 * 功能：用以解析获取账户明细列表
	 * 
	 * */
	public static List<HashMap<String, Object>> registerGetUserBankBillList(String result) {
		// Unlike the other list parsers, there is no RetCode header, so rows start at index 0. On
		// a parse error the rows read so far are returned, never null.
		List<HashMap<String, Object>> datalist = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject(result);

			String RetCode = (String) jsonObject.get("RetCode");

			// 返回成功码
			// RetValue 格式（成功时返回）{'Rows':[列表]}
			if ("32000".equals(RetCode)) {
				JSONObject jb = new JSONObject(jsonObject.get("RetValue").toString());
				// RetValue, as an object or as JSON text, must hold a "Rows" array.
				JSONArray jsonArray = new JSONArray(jb.getJSONArray("Rows").toString());
				int size = jsonArray.length();
				for (int i = 0; i < size; ++i) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					JSONObject jsonItemObject = new JSONObject(jsonArray.getString(i));
					// 行号
					map.put("RowNo", jsonItemObject.getString("RowNo"));
					// 交易号
					map.put("TransID", jsonItemObject.getString("TransID"));
					// 商品名
					map.put("ProductName", jsonItemObject.getString("ProductName"));
					// 金额
					map.put("PayMoney", jsonItemObject.getString("PayMoney"));
					// Money is stored beside PayMoney. Each row needs all eight keys: a missing
					// key ends parsing, and the earlier rows are kept.
					map.put("Money", jsonItemObject.getString("Money"));
					// 银行名
					map.put("BankName", jsonItemObject.getString("BankName"));
					// 状态
					map.put("Status", jsonItemObject.getString("Status"));
					// 时间
					map.put("TradeDT", jsonItemObject.getString("TradeDT"));
					datalist.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datalist;
	}

	/**
	 * 功能：用以解析游戏兑换信息
	 * 
	 * */
	public static HashMap<String, String> registerGameExchange(Context mContext, String result) {
		HashMap<String, String> mMap = new HashMap<String, String>();
		try {
			if (!"".equals(result)) {
				JSONObject jsonObject = new JSONObject(result);

				// On success and on the generic failure branch, RetBk is both returned and
				// persisted with storeBK; codes 6110 and 6111 leave the stored bk untouched.
				if ("32000".equals((String) jsonObject.get("RetCode"))) {
					// 成功返回
					// bk 返回
					mMap.put("bk", (String) jsonObject.get("RetBk"));
					// If RetBk is missing, get throws before anything is stored, and the method
					// returns null.
					TCSharedPreferencesUtils.storeBK(mContext, (String) jsonObject.get("RetBk"));
					mMap.put("RetCode", (String) jsonObject.get("RetCode"));
				} else if ("6111".equals((String) jsonObject.get("RetCode")) || "6110".equals((String) jsonObject.get("RetCode"))) {
					mMap.put("RetCode", (String) jsonObject.get("RetCode"));
					mMap.put("RetValue", "0");
				} else {
					mMap.put("bk", (String) jsonObject.get("RetBk"));
					TCSharedPreferencesUtils.storeBK(mContext, (String) jsonObject.get("RetBk"));
					mMap.put("RetCode", (String) jsonObject.get("RetCode"));
					// optString gives "" when RetValue is absent, so unlike the casts above, a
					// missing RetValue does not fail the parse.
					mMap.put("RetValue", jsonObject.optString("RetValue"));
				}
			}
		} catch (JSONException e) {
			mMap = null;
			e.printStackTrace();
		}
		return mMap;
	}

	/**
	 * 功能：用以解析获取银行列表
	 * 
	 * */
	public static List<HashMap<String, Object>> getBankList(String result, String alipay) {
		List<HashMap<String, Object>> datalist = new ArrayList<HashMap<String, Object>>();
		try {
			if (!"".equals(result)) {
				JSONObject jsonObject = new JSONObject(result);
				String RetCode = (String) jsonObject.get("RetCode");
				HashMap<String, Object> mHashMap = new HashMap<String, Object>();
				mHashMap.put("RetCode", RetCode);
				// The RetCode header is at index 0 and the banks follow it.
				datalist.add(mHashMap);
				// 返回成功码
				if ("32000".equals(RetCode)) {
					JSONArray jsonArray = new JSONArray(jsonObject.getJSONArray("RetValue").toString());
					int size = jsonArray.length();
					for (int i = 0; i < size; ++i) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonItemObject = new JSONObject(jsonArray.getString(i));
						// 将支付宝的过滤
						if (!alipay.equals(jsonItemObject.getString("BankName"))) {
							map.put("BankID", jsonItemObject.getString("BankID"));
							map.put("BankName", jsonItemObject.getString("BankName"));
							datalist.add(map);
						}
					}
				}
			}
		} catch (JSONException e) {
			datalist = null;
		}
		return datalist;
	}

	/**
	 * 功能：用以解析游戏兑换信息
	 * 
	 * */
	public static HashMap<String, String> registerSwapCard(String result) {
		HashMap<String, String> mMap = new HashMap<String, String>();
		try {
			if (!"".equals(result)) {
				JSONObject jsonObject = new JSONObject(result);

				// On success only RetCode is returned, and RetValue may be absent.
				if ("32000".equals((String) jsonObject.get("RetCode"))) {
					mMap.put("RetCode", (String) jsonObject.get("RetCode"));
				} else if ("6111".equals((String) jsonObject.get("RetCode")) || "6110".equals((String) jsonObject.get("RetCode"))) {
					mMap.put("RetCode", (String) jsonObject.get("RetCode"));
					mMap.put("RetValue", "0");
				} else {
					mMap.put("RetCode", (String) jsonObject.get("RetCode"));
					// On other codes RetValue must be present as a JSON string, or the method
					// returns null.
					mMap.put("RetValue", (String) jsonObject.get("RetValue"));
				}
			}
		} catch (JSONException e) {
			mMap = null;
		}
		return mMap;
	}

	/**
	 * 功能：用以解析获取获取商品信息
	 * 
	 * */
	public static List<HashMap<String, String>> getProdect(String result) {
		List<HashMap<String, String>> datalist = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonObject = new JSONObject(result);

			String RetCode = (String) jsonObject.get("RetCode");
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("RetCode", RetCode);
			datalist.add(mHashMap);
			// 返回成功码
			if ("32000".equals(RetCode)) {
				JSONArray jsonArray = new JSONArray(jsonObject.getJSONArray("RetValue").toString());
				int size = jsonArray.length();
				for (int i = 0; i < size; ++i) {
					JSONObject jsonItemObject = new JSONObject(jsonArray.getString(i));
					HashMap<String, String> map = new HashMap<String, String>();
					// getString turns a numeric ProdectNo into its text form.
					map.put("ProdectNo", jsonItemObject.getString("ProdectNo"));
					map.put("ProductName", jsonItemObject.getString("ProductName"));
					map.put("Label", jsonItemObject.getString("Label"));
					datalist.add(map);
				}
			} else {
				// Any non-32000 code returns null, so the header entry is only ever seen on
				// success, and a failure code looks the same as a parse error.
				return null;
			}
		} catch (JSONException e) {
			datalist = null;
		}
		return datalist;
	}

	/**
	 * 功能：以网关支付的方式进行解析
	 * 
	 * */
	public static HashMap<String, String> getIntentWeb(String result) {
		HashMap<String, String> mMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String RetCode = jsonObject.getString("RetCode");
			mMap.put("RetCode", RetCode);
			// 返回成功码
			if ("32000".equals(RetCode)) {
				JSONArray jsonArray = new JSONArray(jsonObject.getJSONArray("RetValue").toString());
				int size = jsonArray.length();
				// Each element writes the same three keys, so the last element wins. With two
				// elements, the second one's BankURL is kept.
				for (int i = 0; i < size; ++i) {
					JSONObject itemJson = new JSONObject(jsonArray.getString(i));
					// The source key is "UserID" here, while getBankPost reads "userID"; both are
					// stored under "userID".
					mMap.put("userID", itemJson.getString("UserID"));
					mMap.put("BankURL", itemJson.getString("BankURL"));
					mMap.put("RedirectType", itemJson.getString("RedirectType"));
				}
			}
		} catch (JSONException e) {
			mMap = null;
		}
		return mMap;
	}

	/**
	 * 功能：获取优惠信息
	 * 
	 * */
	public static List<HashMap<String, String>> getDiscount(String result) {
		List<HashMap<String, String>> datalist = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonObject = new JSONObject(result);

			String RetCode = (String) jsonObject.get("RetCode");
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("RetCode", RetCode);
			datalist.add(mHashMap);
			// 返回成功码
			if ("32000".equals(RetCode)) {
				JSONArray jsonArray = new JSONArray(jsonObject.getJSONArray("RetValue").toString());
				int size = jsonArray.length();
				for (int i = 0; i < size; ++i) {
					JSONObject jsonItemObject = new JSONObject(jsonArray.getString(i));
					HashMap<String, String> map = new HashMap<String, String>();
					// The bounds and the discount are kept as strings, exactly as the server sent
					// them.
					map.put("MinMoney", jsonItemObject.getString("MinMoney"));
					map.put("MaxMoney", jsonItemObject.getString("MaxMoney"));
					map.put("discount", jsonItemObject.getString("discount"));
					datalist.add(map);
				}
			} else {
				// As in getProdect, a non-32000 code returns null rather than a header-only list.
				return null;
			}
		} catch (JSONException e) {
			datalist = null;
		}
		return datalist;
	}

	/**
	 * 功能：用以表单的方式解析进行解析
	 * 
	 * */
	public static HashMap<String, String> getBankPost(String result) {
		// Unlike getIntentWeb, a parse error returns this map with whatever was put before the
		// failure, for example only RetCode, never null.
		HashMap<String, String> mMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String RetCode = jsonObject.getString("RetCode");
			// 返回成功码
			mMap.put("RetCode", RetCode);
			if ("32000".equals(RetCode)) {
				JSONArray jsonArray = new JSONArray(jsonObject.getJSONArray("RetValue").toString());
				int size = jsonArray.length();
				for (int i = 0; i < size; ++i) {
					JSONObject itemJson = new JSONObject(jsonArray.getString(i));
					mMap.put("userID", itemJson.getString("userID"));
					mMap.put("BankURL", itemJson.getString("BankURL"));
					// The last array element overwrites earlier ones, as in getIntentWeb.
					mMap.put("RedirectType", itemJson.getString("RedirectType"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mMap;
	}

	/**
	 * 功能 用以解析通用信息
	 * 
	 */
	public static ResCommon getResCommon(String jsonResult) {
		ResCommon resCommon = null;
		try {
			if (!TextUtils.isEmpty(jsonResult)) {
				JSONObject jsonObject = new JSONObject(jsonResult);
				// The bean is created only for non-empty input. It is reset to null in the catch,
				// so a partly filled bean is never returned.
				resCommon = new ResCommon();
				resCommon.IsSuccess = jsonObject.getString("IsSuccess");
				resCommon.ReturnObject = jsonObject.getString("ReturnObject");
				resCommon.ReturnString = jsonObject.getString("ReturnString");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resCommon = null;
		}
		return resCommon;
	}

	/**
	 * 功能 用以解析获取短信状态信息
	 * 
	 */
	public static RegisterSmsStatusInfo getRegisterSmsStatusInfo(String jsonResult) {
		RegisterSmsStatusInfo registerSmsStatusInfo = null;
		try {
			if (!TextUtils.isEmpty(jsonResult)) {
				JSONObject jsonObject = new JSONObject(jsonResult);
				registerSmsStatusInfo = new RegisterSmsStatusInfo();
				registerSmsStatusInfo.IsSuccess = jsonObject.getString("IsSuccess");
				registerSmsStatusInfo.ReturnObject = jsonObject.getString("ReturnObject");
				registerSmsStatusInfo.ReturnString = jsonObject.getString("ReturnString");
				// getInt accepts a JSON number or a numeric string, and any other value fails the
				// whole parse.
				registerSmsStatusInfo.IsNeedRNAuth = jsonObject.getInt("IsNeedRNAuth");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			registerSmsStatusInfo = null;
		}
		return registerSmsStatusInfo;
	}

	/**
	 * 功能：用以解析SDK获取汇付快捷支付方式
	 * 
	 * */
	public static List<HashMap<String, String>> getPayMethodList(String result) {
		List<HashMap<String, String>> datalist = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String RetCode = jsonObject.getString("RetCode");
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("RetCode", RetCode);
			datalist.add(mHashMap);
			// 返回成功码
			if ("32000".equals(RetCode)) {
				JSONArray jsonArray = new JSONArray(jsonObject.getJSONArray("RetValue").toString());
				int size = jsonArray.length();
				for (int i = 0; i < size; ++i) {
					JSONObject jsonItemObject = new JSONObject(jsonArray.getString(i));
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("BankType", jsonItemObject.getString("BankType"));
					map.put("BankTypeDesc", jsonItemObject.getString("BankTypeDesc"));
					datalist.add(map);
				}
				// Success returns the header followed by the methods; any other code or a parse
				// error returns null.
				return datalist;
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
