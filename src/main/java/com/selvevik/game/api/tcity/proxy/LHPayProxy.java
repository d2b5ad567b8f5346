/*
 * Starts a platform recharge for a game order and reports the outcome to the order's pay callback.
 * onPay validates the order, rejects guest and logged-out users, converts the fen price into yuan,
 * builds the platform's game and pay info from the channel config, logs the pay info by
 * reflection, then calls tcRecharge. Early failures after validation go through payFailed; the
 * platform status arrives in a listener that delivers the result on the UI thread.
 */
package com.selvevik.game.api.tcity.proxy;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.selvevik.game.api.common.LHPayInfo;
import com.selvevik.game.api.common.LHResult;
import com.selvevik.game.api.connector.IPay;
import com.selvevik.game.api.tcity.utils.TCConfig;
import com.selvevik.game.api.tcity.utils.TCHelper;
import com.selvevik.game.api.tcity.utils.TCSdkConfig;
import com.selvevik.game.api.util.LHJsonUtil;
import com.selvevik.game.api.util.LogUtil;
import com.selvevik.game.api.util.TCMoney;
import com.selvevik.game.api.util.TSIDataUtil;
import com.reyun.sdk.TrackingIO;
import com.galrara.sdk.game.bean.GameInfo;
import com.galrara.sdk.game.bean.PayInfo;
import com.galrara.sdk.game.util.TCCommplatform;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class LHPayProxy implements IPay {
	@Override
	public void onPay(final Activity activity, final LHPayInfo payInfo) {
		try {
			// An invalid order only logs and returns; no callback is invoked, since the callback
			// itself may be the missing part.
			if (!checkPayInfo(payInfo)) {
				return;
			}
			
			int isGuest = TCCommplatform.getInstance().fetchUserLoginStatus(activity.getApplicationContext());
			if (isGuest == 34) { //判断游客不能充值
				payFailed(payInfo, "游客无权购买");
				return;
			} else if(isGuest ==  32) {//未登录
				LogUtil.e("not logined in");
				payFailed(payInfo, "not logined in");
				return;
			}
			
			// Price and count are integer fen strings; a value that is not an integer throws and
			// the outer catch ends the payment with a failure result.
			int dis = (Integer.parseInt(payInfo.getProductPrice()) * Integer.parseInt(payInfo.getProductCount()));
			// Whole yuan plus remaining fen as a double: price 650 and count 2 give dis 1300, so
			// 13 + 0 * 0.01 = 13.0; dis 1234 gives 12 + 0.34 = 12.34.
			double disZ = (dis / 100) + ((dis % 100) * 0.01);
			// The same total, computed through TCMoney as yuan in a float, is used only for the
			// tracking payment on success.
			float productPrice = TCMoney.createFromRMBFen(new BigDecimal(payInfo.getProductPrice())).multiply(new BigDecimal(payInfo.getProductCount())).valueOfRMBYuan().floatValue();  
			TCConfig tcConfig = TCSdkConfig.getConfig(activity);
			// A missing config ends the payment with only a log line; the pay callback is not
			// called on this path.
			if (tcConfig == null) {
				LogUtil.e("channel params error");
				return;
			}
			
			GameInfo gi = new GameInfo();
			gi.setServerNo(Integer.parseInt(tcConfig.getSn()));
			gi.setServiceCode(tcConfig.getSc());
			
			PayInfo tcPayInfo = new PayInfo();
			tcPayInfo.setOrderID(payInfo.getOrderSerial());
			tcPayInfo.setProductCount(Integer.parseInt(payInfo.getProductCount()));
			tcPayInfo.setProductID(payInfo.getProductId());
			tcPayInfo.setProductName(payInfo.getProductName());
			tcPayInfo.setExchangeParas(payInfo.getPayCustomInfo());
			tcPayInfo.setMoney(disZ);
			
			// Logs each declared field of the platform PayInfo; reflection exceptions are caught
			// here so logging alone cannot stop the recharge.
			try {
	            //使用反射打印TiancityPayInfo对象
				Class<?> payInfoC = Class.forName("com.galrara.sdk.game.bean.PayInfo");
	            Field[] fs = payInfoC.getDeclaredFields();

	            for (Field f : fs) {
	                f.setAccessible(true);
	            }

	            for (Field f : fs) {
	                String filedN = f.toString();
	                filedN = filedN.substring(filedN.lastIndexOf(".") + 1);
	                Log.e("GalraraPayInfo", "payInfo->:" + filedN + "=" + f.get(tcPayInfo));
	            }
	            Log.e("GalraraPayInfo", "payInfo->sn:" + Integer.parseInt(tcConfig.getSn()) + ",sc:" + tcConfig.getSc());
	        } catch (ClassNotFoundException e) {
	            e.printStackTrace();
	        } catch (IllegalAccessException e) {
	            e.printStackTrace();
	        } catch (IllegalArgumentException e) {
	            e.printStackTrace();
	        }
			
			TCCommplatform.getInstance().tcRecharge(activity.getApplicationContext(), gi, tcPayInfo, new TCCommplatform.OnPayStatusListener() {
				@Override
				public void checkStatus(final int status) {
					// The result is built and the game callback invoked on the Activity's UI
					// thread, whatever thread delivers the status.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LHResult result = new LHResult();
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("orderId", payInfo.getOrderSerial());
							// 0 gives code 18, -1 gives 19, and 2, 1 or any other value give 17;
							// only 2 and 1 record a successful pay with TSIDataUtil, and only 2
							// reports to TrackingIO.
							if (0 == status) {//支付失败.
								result.setCode(18);
								map.put("result", "pay fail");
							} else if (2 == status) {//支付成功.
								result.setCode(17);
								map.put("result", "pay success");
								if(!TextUtils.isEmpty(TCHelper.getInstance().getTrackingAppKey())) {
									TrackingIO.setPayment(payInfo.getOrderSerial(), "galrara", "CNY", productPrice);
								}
								TSIDataUtil.paySuccess(activity);
							} else if (1 == status) {//已提交.
								result.setCode(17);
								map.put("result", "commited,but result unknown");
								TSIDataUtil.paySuccess(activity);
							} else if (-1 == status) {//支付取消.
								result.setCode(19);
								map.put("result", "pay cancel");
							} else {
								result.setCode(17);
								map.put("result", "pay finished");
							}
							// The raw status is kept in the description, e.g. "code:2", so the
							// game can tell the code-17 cases apart.
							map.put("description", "code:" + status);
							result.setData(LHJsonUtil.toJsonStr(map));
							payInfo.getPayCallback().onFinished(result);
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			payFailed(payInfo, e.toString());
		}
	}

	/** Ends a payment that can't start: the game gets a failure result (code 18). */
	private void payFailed(LHPayInfo payInfo, String description) {
		LHResult result = new LHResult();
		result.setCode(18);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", payInfo.getOrderSerial());
		map.put("result", "pay fail");
		map.put("description", description);
		result.setData(LHJsonUtil.toJsonStr(map));
		payInfo.getPayCallback().onFinished(result);
	}

	/**
	 * 验证充值参数: <br/>
	 * 
	 * @param payInfo: {@link LHPayInfo}. <br/>
	 * @return: true 验证正确；false 验证错误.
	 */
	private boolean checkPayInfo(LHPayInfo payInfo) {
		// Checks run in order and stop at the first failure: null order, null pay callback, then
		// empty order serial; each failure only logs.
		boolean result = false;
		do {
			if (payInfo == null) {
				LogUtil.e("pay params error");
			} else if (payInfo.getPayCallback() == null) {
				LogUtil.e("IPayCallback is null");
			} else if (TextUtils.isEmpty(payInfo.getOrderSerial())) {
				LogUtil.e("OrderSerial is null");
			} else {
				result = true;
			}
		} while (false);
		return result;
	}
}
