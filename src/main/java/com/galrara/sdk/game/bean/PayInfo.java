/*
 * Bean for one recharge order that crosses components as a Parcelable. writeToParcel and the
 * private Parcel constructor must keep the same six-field order: orderID, productID, productName,
 * productCount, exchangeParas, money. A mismatch would read, say, productName into productID.
 */
package com.galrara.sdk.game.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The order a recharge pays: the game's order id, the product and the amount in yuan. Travels as
 * the extra "payInfo".
 */
public class PayInfo implements Parcelable {

	private String orderID;
	private String productID;
	private String productName;
	/**
	 * The count is an int here, while LHPayInfo keeps its count as text.
	 */
	private int productCount;
	private String exchangeParas;
	/**
	 * The amount is in yuan and is written and read as a Parcel double, so 6.5 comes back as 6.5.
	 */
	private double money;

	public PayInfo() {
	}

	private PayInfo(Parcel in) {
		orderID = in.readString();
		productID = in.readString();
		productName = in.readString();
		productCount = in.readInt();
		exchangeParas = in.readString();
		money = in.readDouble();
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductCount() {
		return productCount;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public String getExchangeParas() {
		return exchangeParas;
	}

	public void setExchangeParas(String exchangeParas) {
		this.exchangeParas = exchangeParas;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderID);
		dest.writeString(productID);
		dest.writeString(productName);
		dest.writeInt(productCount);
		dest.writeString(exchangeParas);
		dest.writeDouble(money);
	}

	/**
	 * Android uses CREATOR to rebuild a PayInfo from the "payInfo" extra; newArray only allocates,
	 * so every slot starts as null.
	 */
	public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
		@Override
		public PayInfo createFromParcel(Parcel in) {
			return new PayInfo(in);
		}

		@Override
		public PayInfo[] newArray(int size) {
			return new PayInfo[size];
		}
	};
}
