/*
 * Builds key=value query strings for the login, captcha, balance, payment, bank, discount and bill
 * endpoints, then starts the caller's AsyncTask with the URL, the parameter string and sometimes a
 * request tag. Signed requests join values in a fixed order, hash them with
 * Utils.toMessageDigest(…, 32), pass the result through Utils.getResolve and send it as sign. The
 * server can only check sign if both sides join the same values in the same order. An AsyncTask
 * can be executed only once, so each call needs a fresh task.
 */
package com.galrara.sdk.game.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galrara.sdk.game.bean.GameInfo;
import com.galrara.sdk.game.bean.PayInfo;
import com.galrara.sdk.game.bean.TCInitInfo;
import com.galrara.sdk.game.util.TCSharedPreferencesUtils;
import com.galrara.sdk.game.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestProvider {
	/**
	 * Values are appended as given, without URL encoding; tid follows a '#' after the cp value
	 * instead of having its own key.
	 */
	public void requestLogin(String userName, String password, String lk,
			String vCode, String mDeviceId, String tid, GameInfo gameInfo,
			AsyncTask<String, ?, ?> mMyTask) {
		StringBuilder param = new StringBuilder();
		param.append("id").append("=").append(userName).append("&").append("pw")
				.append("=").append(password)
				.append("&").append("sc").append("=")
				.append(gameInfo.getServiceCode()).append("&").append("sn")
				.append("=").append(gameInfo.getServerNo()).append("&")
				.append("im").append("=").append(mDeviceId).append("&")
				.append("lk").append("=").append(lk).append("&").append("cp")
				.append("=").append(vCode).append("#").append(tid);
		mMyTask.execute(new String[] { "https://auth.gameplatform.example/platform/Login.ashx/", param.toString() });
	}

	public void requestIsVerificationCode(String userName, GameInfo gameInfo,
			AsyncTask<String, ?, ?> mMyTask) {
		// The user name is lower-cased, and the service code is sent under the key fid.
		String mParam = "fid=" + gameInfo.getServiceCode() + "&uid="
				+ userName.toLowerCase();
		mMyTask.execute(new String[] {
				"https://captcha.gameplatform.example/client.ashx/", mParam });
	}

	public void requestBalance(String userName, String lk, String bk,
			GameInfo gameInfo, AsyncTask<String, ?, ?> mMyTask) {
		// lk goes into the hash but is never sent; for userName "u1", service code "S", lk "L" and
		// bk "B", the input is "1.0u1SLB".
		String md5 = Utils.toMessageDigest("1.0" + userName
				+ gameInfo.getServiceCode() + lk + bk, 32);
		String sign = Utils.getResolve(md5);
		StringBuilder param = new StringBuilder();
		param.append("version").append("=").append("1.0").append("&")
				.append("userID").append("=").append(userName).append("&")
				.append("servicecode").append("=")
				.append(gameInfo.getServiceCode()).append("&").append("sign")
				.append("=").append(sign).append("&").append("bk").append("=")
				.append(bk);
		mMyTask.execute(new String[] {
				"https://pay.gameplatform.example/wireLess/GetUserBalance.aspx",
				param.toString() });
	}

	public void requestSupportTcCash(Context context,
			AsyncTask<String, ?, ?> mMyTask, String requestTag) {
		// With no stored info, or an empty service code, nothing is sent and the task is never
		// started.
		TCInitInfo info = TCSharedPreferencesUtils.fetchInitInfo(context);

		if (info != null && !TextUtils.isEmpty(info.getSc())) {
			// serverNo is an int and is appended as decimal text, so service code "SC" with server
			// 3 gives "1.0SC3" followed by the constant.
			String md5 = Utils.toMessageDigest("1.0" + info.getSc()
					+ info.getSn() + "YOUR_SIGN_KEY", 32);
			String sign = Utils.getResolve(md5);
			StringBuilder param = new StringBuilder();
			param.append("version").append("=").append("1.0").append("&")
					.append("servicecode").append("=")
					.append(info.getSc()).append("&")
					.append("serverNo").append("=").append(info.getSn())
					.append("&").append("sign").append("=").append(sign);
			// requestTag is passed as a third execute argument, after the URL and the parameters.
			mMyTask.execute(new String[] {
					"https://pay.gameplatform.example/wireLess/SupportTcCash.aspx", param.toString(),
					requestTag });
		}
	}

	public void requestBankList(String payType, GameInfo gameInfo,
			AsyncTask<String, ?, ?> mMyTask) {
		// payType is hashed and also sent as PayType, so both must use the same text.
		String md5 = Utils.toMessageDigest("1.0" + payType
				+ gameInfo.getServiceCode() + "YOUR_SIGN_KEY", 32);
		String param = "version=1.0&PayType=" + payType + "&servicecode="
				+ gameInfo.getServiceCode() + "&sign="
				+ Utils.getResolve(md5);
		mMyTask.execute(new String[] {
				"https://pay.gameplatform.example/wireLess/GetBankList.aspx", param });
	}

	public void requestDiscount(String mBankID, GameInfo gameInfo,
			AsyncTask<String, ?, ?> mMyTask, String requestTag) {
		String md5 = Utils.toMessageDigest("1.0" + mBankID
				+ gameInfo.getServiceCode() + "YOUR_SIGN_KEY", 32);
		String param = "version=1.0&BankID=" + mBankID + "&servicecode="
				+ gameInfo.getServiceCode() + "&sign="
				+ Utils.getResolve(md5);
		// Like requestBankList, but the value is the bank ID and a request tag goes along.
		mMyTask.execute(new String[] {
				"https://pay.gameplatform.example/wireLess/GetDiscountList.aspx", param,
				requestTag });
	}

	public void requestCashChargeByCard(String userName, String lk,
			String cardNumber, String password, GameInfo gameInfo,
			PayInfo payInfo, AsyncTask<String, ?, ?> mMyTask) {
		// The card bank ID is fixed in both the hash and the parameters; lk comes last in the hash
		// and is not sent.
		String md5 = Utils.toMessageDigest("1.0" + userName
				+ gameInfo.getServiceCode() + "B003TCCARD"
				+ gameInfo.getServerNo() + cardNumber + password
				+ payInfo.getExchangeParas() + lk, 32);
		String param = "version=1.0&" + "userID=" + userName + "&servicecode="
				+ gameInfo.getServiceCode() + "&BankID=B003TCCARD"
				+ "&ServerNO=" + gameInfo.getServerNo() + "&CardNO="
				+ cardNumber + "&CardPWD=" + password + "&ExchangeParas="
				+ payInfo.getExchangeParas() + "&sign="
				+ Utils.getResolve(md5);
		mMyTask.execute(new String[] {
				"https://pay.gameplatform.example/wireLess/CashChargeByCard.aspx", param });
	}

	public void requestUserRecharge(String userName, String lk, String mBankID,
			double discount, GameInfo gameInfo, PayInfo payInfo,
			AsyncTask<String, ?, ?> mMyTask, String requestTag) {
		// The hash takes the parameter values in the same order they are sent, then adds lk at the
		// end, which is not sent.
		StringBuilder md5_key = new StringBuilder();
		md5_key.append("1.0").append(userName).append(gameInfo.getServiceCode())
				.append(gameInfo.getServerNo()).append(mBankID)
				.append(payInfo.getOrderID()).append(payInfo.getProductID())
				.append(payInfo.getProductName())
				.append(payInfo.getProductCount()).append(payInfo.getMoney())
				.append(discount).append(payInfo.getExchangeParas()).append(lk);
		String md5Recharge = Utils.toMessageDigest(md5_key.toString(), 32);
		StringBuilder param = new StringBuilder();
		param.append("version").append("=").append("1.0").append("&")
				.append("userID").append("=").append(userName).append("&")
				.append("servicecode").append("=")
				.append(gameInfo.getServiceCode()).append("&")
				.append("ServerNO").append("=").append(gameInfo.getServerNo())
				.append("&").append("BankID").append("=").append(mBankID)
				.append("&").append("OrderID").append("=")
				.append(payInfo.getOrderID()).append("&").append("ProductID")
				.append("=").append(payInfo.getProductID()).append("&")
				.append("ProductName").append("=")
				.append(payInfo.getProductName()).append("&")
				.append("ProductCount").append("=")
				.append(payInfo.getProductCount()).append("&")
				.append("Money").append("=").append(payInfo.getMoney())
				.append("&").append("DisMoney").append("=").append(discount)
				.append("&").append("ExchangeParas").append("=")
				.append(payInfo.getExchangeParas()).append("&").append("sign")
				.append("=").append(Utils.getResolve(md5Recharge));
		mMyTask.execute(new String[] {
				"https://pay.gameplatform.example/wireLess/UserRecharge.aspx",
				param.toString(), requestTag });
	}

	/**
	 * A null value is replaced by two spaces, which URLEncoder turns into "++"; if the encoding
	 * fails, the value is returned without encoding.
	 */
	private String encodeString(String str) {
		try {
			if (str == null) {
				str = "  ";
			}
			return URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	public void requestGameExchange(String userName, String lk, String bk,
			GameInfo gameInfo, PayInfo payInfo, AsyncTask<String, ?, ?> mMyTask) {
		StringBuilder md5_key = new StringBuilder();
		// The fixed cash bank ID sits between the server number and the order ID, and bk is hashed
		// last, after lk.
		md5_key.append("1.0").append(userName).append(gameInfo.getServiceCode())
				.append(gameInfo.getServerNo()).append("B005TCCASH")
				.append(payInfo.getOrderID()).append(payInfo.getProductID())
				.append(payInfo.getProductName())
				.append(payInfo.getProductCount()).append(payInfo.getMoney())
				.append(payInfo.getExchangeParas()).append(lk).append(bk);
		String md5Recharge = Utils.toMessageDigest(md5_key.toString(), 32);
		StringBuilder param = new StringBuilder();
		param.append("version").append("=").append("1.0").append("&")
				.append("userID").append("=").append(userName).append("&")
				.append("servicecode").append("=")
				.append(gameInfo.getServiceCode()).append("&")
				.append("ServerNO").append("=").append(gameInfo.getServerNo())
				.append("&").append("BankID").append("=").append("B005TCCASH")
				.append("&").append("OrderID").append("=")
				.append(payInfo.getOrderID()).append("&").append("ProductID")
				.append("=").append(payInfo.getProductID()).append("&")
				.append("ProductName").append("=")
				.append(encodeString(payInfo.getProductName())).append("&")
				.append("ProductCount").append("=")
				.append(payInfo.getProductCount()).append("&")
				.append("Money").append("=").append(payInfo.getMoney())
				.append("&").append("ExchangeParas").append("=")
				.append(encodeString(payInfo.getExchangeParas())).append("&")
				.append("sign").append("=").append(Utils.getResolve(md5Recharge))
				.append("&").append("bk").append("=").append(bk);
		mMyTask.execute(new String[] {
				"https://pay.gameplatform.example/wireLess/GameExchange.aspx",
				param.toString() });
	}

	public void requestUserBillList(String userName, String lk,
			String startDate, String endDate, int mPageBegin, int mPageSize,
			GameInfo gameInfo, AsyncTask<String, ?, ?> mMyTask) {
		// The fixed type 1 is hashed as "1" before lk; start "A", end "B", page 1 and size 20 give
		// "...AB1201" followed by lk.
		String md5 = Utils.toMessageDigest("1.0" + userName
				+ gameInfo.getServiceCode() + gameInfo.getServerNo()
				+ startDate + endDate + mPageBegin + mPageSize + "1" + lk, 32);
		String param = "version=1.0&userID=" + userName + "&servicecode="
				+ gameInfo.getServiceCode() + "&serverNo="
				+ gameInfo.getServerNo() + "&beginDT=" + startDate + "&endDT="
				+ endDate + "&pageBegin=" + mPageBegin + "&pageSize="
				+ mPageSize + "&type=" + 1 + "&sign=" + Utils.getResolve(md5);
		mMyTask.execute(new String[] {
				"https://pay.gameplatform.example/wireLess/GetUserBillList.aspx", param });
	}

	public void requestPayMethodList(Context context,
			AsyncTask<String, ?, ?> mMyTask, String requestTag) {
		// Same stored-info check and signature as requestSupportTcCash, but the request goes to
		// the channel-list endpoint.
		TCInitInfo info = TCSharedPreferencesUtils.fetchInitInfo(context);

		if (info != null && !TextUtils.isEmpty(info.getSc())) {
			String md5 = Utils.toMessageDigest("1.0" + info.getSc()
					+ info.getSn() + "YOUR_SIGN_KEY", 32);
			String sign = Utils.getResolve(md5);
			StringBuilder param = new StringBuilder();
			param.append("version").append("=").append("1.0").append("&")
					.append("servicecode").append("=")
					.append(info.getSc()).append("&")
					.append("serverNo").append("=").append(info.getSn())
					.append("&").append("sign").append("=").append(sign);
			mMyTask.execute(new String[] {
					"https://pay.gameplatform.example/wireLess/GetChannelList.aspx",
					param.toString(), requestTag });
		}
	}

}
