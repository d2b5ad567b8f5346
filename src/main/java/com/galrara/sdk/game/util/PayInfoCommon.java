package com.galrara.sdk.game.util;

/**
 * 类名：PayInfoCommon.java
 *
 * 功能：支付通用信息类
 */
public class PayInfoCommon {

	// 产品ID
	public static final String TC_PRODUCT_ID = "ProductID";

	// 产品名称
	public static final String TC_PRODUCT_NAME = "ProductName";

	// 产品数量
	public static final String TC_PRODUCT_COUNT = "ProductCount";

	// 原金额
	public static final String TC_MONEY = "Money";

	// 实际金额
	public static final String TC_DISMONEY = "DisMoney";

	// 订单号
	public static final String TC_ORDER_ID = "OrderID";

}
