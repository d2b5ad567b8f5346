/*
 * Bean for an order the game pays, with every field held as text, plus the IPayCallback for this
 * order's result. IPay.onPay takes one, and NoticeHelper holds the order being paid for the
 * statistics reports. pitemid, payNotifyUrl and cusinfo have setters but no getters.
 */
package com.selvevik.game.api.common;

import com.selvevik.game.api.connector.IPayCallback;

/**
 * An order the game pays through the platform. Price is in fen; price and count are numbers as
 * text.
 */
public class LHPayInfo {

	private String productId;
	private String productName;
	/**
	 * The price is in fen as text, for example "600" for 6 yuan. Whoever parses it must handle
	 * text that is not a number, since nothing here checks it.
	 */
	private String productPrice;
	/**
	 * The count is also text, for example "1", unlike PayInfo, which keeps its count as an int.
	 */
	private String productCount;
	private String productDes;
	private String payCustomInfo;
	private String orderSerial;
	private String pitemid;
	private String payNotifyUrl;
	private String poid;
	private String cusinfo;
	/**
	 * The callback travels with the order because IPay.onPay takes no callback of its own.
	 */
	private IPayCallback payCallback;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductCount() {
		return productCount;
	}

	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}

	public String getProductDes() {
		return productDes;
	}

	public void setProductDes(String productDes) {
		this.productDes = productDes;
	}

	public String getPayCustomInfo() {
		return payCustomInfo;
	}

	public void setPayCustomInfo(String payCustomInfo) {
		this.payCustomInfo = payCustomInfo;
	}

	public String getOrderSerial() {
		return orderSerial;
	}

	public void setOrderSerial(String orderSerial) {
		this.orderSerial = orderSerial;
	}

	public void setPitemid(String pitemid) {
		this.pitemid = pitemid;
	}

	public void setPayNotifyUrl(String payNotifyUrl) {
		this.payNotifyUrl = payNotifyUrl;
	}

	public String getPoid() {
		return poid;
	}

	public void setPoid(String poid) {
		this.poid = poid;
	}

	public void setCusinfo(String cusinfo) {
		this.cusinfo = cusinfo;
	}

	public IPayCallback getPayCallback() {
		return payCallback;
	}

	public void setPayCallback(IPayCallback payCallback) {
		this.payCallback = payCallback;
	}
}
