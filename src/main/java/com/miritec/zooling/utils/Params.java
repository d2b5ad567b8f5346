/*
 * Holds the backend login and order endpoints plus the label strings used with GameApi. Each login
 * URL pairs with a pay URL, and LoginVerify.loginUrl and PayOrder.payUrl pick them by net
 * position, in the order 0 to 3 used here.
 */
package com.miritec.zooling.utils;

public class Params {
	// 路地址
	public final static String HANLIN_LOGIN = "http://192.168.9.75/tsiserver/gs_demo_test/game_login.php";
	public final static String ANDY_LOGIN = "http://192.168.9.191/tsiserver/gs_demo_test/game_login.php";
	public final static String DEVE_LOGIN = "http://dev.qa.gamesample.example/gs_demo_test/game_login.php";
	public final static String RELE_LOGIN = "http://203.0.113.10/gs_samples/game_login.php";

	/**
	 * Order endpoints listed in the same position order as the login ones above.
	 */
	public final static String HANLIN_PAY = "http://192.168.9.75/tsiserver/gs_demo_test/game_startorder.php";
	public final static String ANDY_PAY = "http://192.168.9.191/tsiserver/gs_demo_test/game_startorder.php";
	public final static String DEVE_PAY = "http://dev.qa.gamesample.example/gs_demo_test/game_startorder.php";
	public final static String RELE_PAY = "http://203.0.113.10/gs_samples//game_startorder.php";

	// GameApi接口常用字符
	public final static String INIT = "初始化";
	/**
	 * These values match the literals DFZooling passes to GameApi onCreate, login and logout.
	 */
	public final static String LOGIN = "登陆";
	public final static String LOGOUT = "注销";
	
}
