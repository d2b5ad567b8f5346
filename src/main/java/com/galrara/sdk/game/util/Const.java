/*
 * Groups the SDK's shared constants under the section comments below: the debug tag, request and
 * response key names, single-character separators, endpoint URLs, numeric and text code values,
 * intent keys and payment channel names. The class has no state and no methods, and every member
 * is a static final String or int. Because these are compile-time constants, Java copies their
 * values into each class that reads them. A changed value therefore only takes effect once those
 * classes are recompiled.
 */
package com.galrara.sdk.game.util;

public class Const {
    /**
     * SDK 调试TAG
     */
    public static final String TAG = "TCGameSdk";
    
    /**
     * TC_VERSION is a key and TC_VERSION_VALUE its value; for example, TC_VERSION + TC_EQUAL +
     * TC_VERSION_VALUE builds "version=1.0".
     */
    public static final String TC_AUTO_LOGIN = "AutoLogin";
    public static final String TC_VERSION = "version";
    public static final String TC_VERSION_VALUE = "1.0";
    public static final String TC_GET = "Get";
    public static final String TC_POST = "Post";
    
    public static final String TC_TYPE = "type";
    /**
     * Stored as an int with no unit in its name, so check the unit expected by the API that
     * receives it before reusing it.
     */
    public static final int TC_TIMEOUT = 5000;
    
    /**
     * These separators are Strings rather than chars, so joining them with + always concatenates
     * text; adding two chars would add their numeric codes instead. For example, TC_TYPE +
     * TC_EQUAL + TC_TYPE_REC_VALUE gives "type=1", and TC_QUESTION and TC_AND supply the "?" and
     * "&" of a URL query.
     */
    public static final String TC_RANGE = "~";
    public static final String TC_COMMA = ",";
    public static final String TC_QUESTION = "?";
    public static final String TC_EQUAL = "=";
    public static final String TC_MINUS_SIGN = "-";
    public static final String TC_AND = "&";
    public static final String TC_ORDER = "#";
    
    public static final String TC_DEFAULT_SP = "galrara_sdk";
    
    /** 平台URL **/
    public static final String TC_URL = "https://api.aq.sdk-vendor.example/mg.ashx/";
    public static final String TC_URL_MEMEBER = "https://3gmember.sdk-vendor.example/";
    public static final String TC_UNIQUE_ID = "tc_unique_id";
       
    /** 自定义默认返回与认证返回 **/
    public static final String TC_NONE = "None";
    /**
     * An int named to pair with the TC_TYPE key; its value 1 is the same as TC_USER_SN_VALUE, so
     * the two cannot be told apart by value alone.
     */
    public static final int TC_TYPE_REC_VALUE = 1;
    
    /** RETURN INFO KEY **/
       public static final String TC_REDIRECT_TYPE = "RedirectType";
    
    /** Intent to Key **/
    public static final String TC_FIRST_ACTIVITY = "FirstActivity";
    /**
     * Key for one of the seven TC_SCREEN_ORIENTATION_* codes, numbered 0 to 6. These codes are the
     * SDK's own and do not match ActivityInfo.SCREEN_ORIENTATION_*, where landscape is 0 and
     * portrait is 1. A code must be mapped before it reaches Android: passing PORTRAIT (0)
     * unchanged would request landscape.
     */
    public static final String TC_SCREEN_ORIENTATION = "ScreenOrientation";
       public static final int TC_SCREEN_ORIENTATION_PORTRAIT = 0;
       public static final int TC_SCREEN_ORIENTATION_LANDSCAPE = 1;
       public static final int TC_SCREEN_ORIENTATION_AUTO = 2;
       public static final int TC_SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 3;
       public static final int TC_SCREEN_ORIENTATION_SENSOR_PORTRAIT = 4;
       public static final int TC_SCREEN_ORIENTATION_BEHIND = 5;
       public static final int TC_SCREEN_ORIENTATION_USER = 6;
    
    public static final String TC_QUICK_REGISTER_USER_NAME = "QuickRegisterUserName";
    public static final String TC_QUICK_REGISTER_NAME = "QuickRegisterName";
    public static final String TC_QUICK_REGISTER_ID_NUMBER = "QuickRegisterIdNumber";

    /** FN **/
    public static final String TC_FN = "fn";
    /**
     * Values named to pair with the TC_FN key, each named after its own number; they fall in the
     * 100s, 200s and 300s with gaps, so only these nine exist and, for example, 102 or 300 has no
     * constant.
     */
    public static final int TC_FN_100 = 100;
    public static final int TC_FN_101 = 101;
    public static final int TC_FN_200 = 200;
    public static final int TC_FN_201 = 201;
    public static final int TC_FN_202 = 202;
    public static final int TC_FN_203 = 203;
    public static final int TC_FN_301 = 301;
    public static final int TC_FN_302 = 302;
    public static final int TC_FN_303 = 303;
    
    /** User FCQ HEARD **/
    public static final String TC_USER_HEADR_R = "R";
    public static final String TC_USER_HEADR_C = "C";
    
    /**
     * Holds the same "sign" text as TC_BILLING_SIGN, but the two are separate fields, so changing
     * that key means editing both.
     */
    public static final String TC_SIGN = "sign";
    public static final String TC_SIGNEX = "signex";
    
    /** USER LT VALUE **/
    public static final int TC_USER_LT_ACCOUNT = 0;
    /**
     * Values named for the TC_USER_LT key: 0 for an account and 5 for a visitor; no constant
     * covers 1 to 4.
     */
    public static final int TC_USER_LT_VISITOR = 5;    
    
    /** QUERY RESULT **/
    public static final String TC_START_HTML = "<html>";
    /**
     * Matched as literal lowercase tags, so any equals or contains test is case-sensitive and
     * "<HTML>" or "<html lang=...>" would not match TC_START_HTML.
     */
    public static final String TC_END_HTML = "</html>";
    
    /** USER ID **/
    public static final String TC_REG_ID_NAME = "id";
    public static final String TC_UID_NAME = "uid";
    
    /** FID **/
    public static final String TC_FID_NAME = "fid";
    
    /** RET KEY **/
    public static final String TC_RET_CODE = "RetCode";
    /**
     * Response field names use capitalised words such as RetCode, unlike the lowercase request
     * keys below such as un and pw; JSON and map lookups are case-sensitive, so the exact case
     * matters.
     */
    public static final String TC_RET_VALUE = "RetValue";
    public static final String TC_RET_ROWS = "Rows";
    public static final String TC_RET_BK = "RetBk";
    public static final String TC_RET_ROWNO = "RowNo";
    public static final String TC_TRADE_DT = "TradeDT";
    public static final String TC_TRANS_ID = "TransID";
    public static final String TC_STATUS = "Status";
    public static final String TC_PAY_MONEY = "PayMoney";
    public static final String TC_MONEY = "Money";
    public static final String TC_MIN_MONEY = "MinMoney";
    public static final String TC_MAX_MONEY = "MaxMoney";
    public static final String TC_USER_SHOW = "Show";
    public static final String TC_DISCOUNT = "discount";
    public static final String TC_USER_RECHARGE_CODE = "tc_user_recharge_code";
    public static final String TC_DISCOUNTS_CODE = "tc_dicounts_code";
    public static final String TC_CASH_CODE = "tc_cash_code";
    public static final String TC_ERROR_NETWORK_ANOMALY = "tc_network_anomaly";
    public static final String TC_USER_BILL_KEY_VALUE = "YOUR_BILL_KEY";
    public static final String TC_BEGIN_DT = "beginDT";
    public static final String TC_END_DT = "endDT";
    /**
     * Equals TC_MINUS_SIGN followed by "01"; appended to a string s it yields s + "-01".
     */
    public static final String TC_BEGIN_DT_VALUE = "-01";
    public static final String TC_PAGE_SIZE = "pageSize";
    public static final String TC_PAGE_BEGIN = "pageBegin";
    public static final String TC_TOTAL = "total";
    public static final String TC_TK = "tk";
    public static final String TC_FCR_LK = "lk";
    public static final String TC_FCR_BK = "bk";
    public static final String TC_FCR_CODE = "code";
    public static final String TC_OP = "op";
    /**
     * Values named to pair with the TC_OP key; only 3, 5 and 6 are defined.
     */
    public static final int TC_OP_3 = 3;
    public static final int TC_OP_5 = 5;
    public static final int TC_OP_6 = 6;
    public static final String TC_P = "p";
    public static final String TC_USER_UN = "un";
    public static final String TC_USER_PW = "pw";
    public static final String TC_USER_NP = "np";
    /**
     * Holds the same "id" text as TC_REG_ID_NAME, just as TC_CODE and TC_FCR_CODE both hold
     * "code"; equal values act as the same key at runtime even though they are separate fields.
     */
    public static final String TC_USER_ID = "id";
    public static final String TC_USER_CP = "cp";
    public static final String TC_USER_CA = "ca";
    /**
     * The fixed value named for the TC_USER_CA key; joined with TC_EQUAL it forms "ca=agree".
     */
    public static final String TC_USER_CA_VALUE = "agree";
    public static final String TC_USER_AT = "at";
    public static final String TC_USER_SRC = "src";
    public static final String TC_USER_SN = "sn";
    public static final int TC_USER_SN_VALUE = 1;
    public static final String TC_USER_FR = "fr";
    public static final String TC_USER_IM = "im";
    public static final String TC_USER_LT = "lt";
    public static final String TC_USER_SR = "sr";
    public static final String TC_BILLING_USER_ID = "userID";
    public static final String TC_BILLING_SIGN = "sign";
    public static final String TC_REGISTER_MSG = "msg";
    public static final String TC_USER_SC = "sc";
    public static final String TC_USER_SC_VALUE = "SCValue";
    public static final String TC_USER_CN = "cn";
    public static final String TC_USER_PC = "pc";
    public static final String TC_USER_PD = "pd";
    
    /**
     * The name says visitor id, but the value is the short key "cd"; go by the value when matching
     * parameters.
     */
    public static final String TC_VISITOR_ID = "cd";
    public static final String TC_VISITOR_BIND = "visitor_bind";
    
    public static final String TC_SERVER_NO = "ServerNO";
    /**
     * Differs from TC_SERVER_NO only in letter case ("ServerNO" versus "serverNo"), so picking the
     * wrong field produces a different key.
     */
    public static final String TC_SERVICE_NO = "serverNo";
    public static final String TC_SERVICE_CODE = "servicecode";
    public static final String TC_LAST_SC = "lastScValue";
    public static final String TC_BUY_COUNT = "buyCount";
    public static final String TC_EXCHANGE_PARAS = "ExchangeParas";
    
    public static final String TC_PHONE = "phone";
    public static final String TC_MOBILE = "mb";
    public static final String TC_EMAIL = "email";
    public static final String TC_IS_BAND_EMAIL = "isBandEmail";
    
    public static final String TC_REGISTER_RETURN_OBJECT = "ReturnObject";
    
    /**
     * These codes, like the bind codes that follow, are Strings, not ints. Compare them with
     * equals: == compares references and can fail for strings built at runtime. As text, "013"
     * does not equal TC_BIND_ALL_CODE even though it parses to the same number.
     */
    public static final String TC_CODE = "code";
    public static final String TC_CODE_ZERO = "0";
    public static final String TC_BIND_EMAIL_CODE = "15";
    public static final String TC_BIND_PHONE_CODE = "14";
    public static final String TC_BIND_ALL_CODE = "13";
    public static final String TC_BIND_NONE_CODE = "12";
    
    public static final String TC_BIND_ACCOUNT_INACTIVITY = "126";
    //用户名不存在
    public static final String TC_BIND_ACCOUNT_NOEXIST = "3";
    
    /** RET FAILURE **/
    public static final String TC_RET_SUCCESS = "32000";
    /**
     * TC_RET_SUCCESS and these failure codes are text as well, so a numeric code from a response
     * must be turned into a String, or these parsed, before comparing.
     */
    public static final String TC_RET_FAILURE_6110 = "6110";
    public static final String TC_RET_FAILURE_6111 = "6111";
    public static final String TC_RET_FAILURE_6503 = "6503";
    
    public static final String WECHAT_APPID = "";
    
    /**
     * Each endpoint is a complete absolute address. Some end in a slash and others in a page name,
     * so appending TC_QUESTION gives "/?" for the first kind and "page?" for the second.
     */
    public static final String TC_HTTP_BITMAP_VERIFICATIONCODE_URL = "https://captcha.sdk-vendor.example/client.ashx/";
    public static final String TC_HTTP_LOGIN_URL = "https://3gauth.sdk-vendor.example/platform/Login.ashx/";
    public static final String TC_HTTP_BIND_MOBILE_URL = "https://3gmember.sdk-vendor.example/Handler/BindHandler.ashx/";
    public static final String TC_HTTP_MOBILE_REGISTER_URL = "https://3gmember.sdk-vendor.example/mobile/member/Register";
    public static final String TC_HTTP_MOBILE_REGISTER_CODE_URL = "https://3gmember.sdk-vendor.example/mobile/member/GetRegistSmsCatpchar";
    public static final String TC_HTTP_BIND_MOBILE_SMS_URL = "https://3gmember.sdk-vendor.example/Handler/MobileRegHandler.ashx/";
    public static final String TC_HTTP_CASH_CHARGE_BY_CARD_URL = "https://pay.sdk-vendor.example/wireLess/CashChargeByCard.aspx";
    public static final String TC_HTTP_CHARGE_PRODUCT_LIST_URL = "https://pay.sdk-vendor.example/wireLess/GetChargeProductList.aspx";
    public static final String TC_HTTP_DISCOUNT_LIST_URL = "https://pay.sdk-vendor.example/wireLess/GetDiscountList.aspx";
    public static final String TC_HTTP_PAY_METHOD_URL = "https://pay.sdk-vendor.example/wireLess/GetChannelList.aspx";
    public static final String TC_HTTP_SELECT_GAME_EXCHANGE_URL = "https://pay.sdk-vendor.example/wireLess/GameExchange.aspx";
    public static final String TC_HTTP_SELECT_OVER_URL = "https://pay.sdk-vendor.example/wireLess/GetUserBalance.aspx";
    public static final String TC_HTTP_SELECT_RECORD_URL = "https://pay.sdk-vendor.example/wireLess/GetUserBillList.aspx";
    public static final String TC_HTTP_SUPPORT_TCCASH_URL = "https://pay.sdk-vendor.example/wireLess/SupportTcCash.aspx";
    public static final String TC_HTTP_USER_RECHARGE_URL = "https://pay.sdk-vendor.example/wireLess/UserRecharge.aspx";
    public static final String TC_HTTP_RESET_PASSWORD_URL = "https://3gmember.sdk-vendor.example/mobile/security/Process";
    public static final String TC_HTTP_CUSTOM_SERVICE = "https://3gmember.sdk-vendor.example//CustomerService/MCS/ENTRANCE";
    /**
     * Already a full key=value pair, so it goes after TC_QUESTION or TC_AND without adding
     * TC_EQUAL.
     */
    public static final String TC_HTTP_CUSTOM_SERVICE_MOBILE_TYPE = "mt=2";
    public static final String TC_HTTP_BIND_ACCOUNT_URL = "https://3gmember.sdk-vendor.example/mobile/member/UserBind";
    /**
     * Holds the same address as TC_HTTP_RESET_PASSWORD_URL, but the two are separate fields, so
     * editing one leaves the other unchanged.
     */
    public static final String TC_HTTP_BIND_WAY_URL = "https://3gmember.sdk-vendor.example/mobile/security/Process";
    public static final String TC_HTTP_BIND_REGISTER_URL = "https://3gmember.sdk-vendor.example/mobile/member/UserBindByRegister";
    
    public static final String TC_HEARD_FCR = "FCR";
    public static final String TC_HEARD_FCQ = "FCQ";
    
    /** ELEMENT KEY **/
    public static final String TC_CONTAINS = "input type";
    
    /** BIND WAY METHOD RETURN **/
    public static final String TC_BIND_WAY_NONE = "0";
    public static final String TC_BIND_WAY_HAS = "1";
    
    /** Supoort TCCASH Code(是否支持点卡支付) **/
    public static final String TC_SUPPORT_TCCASH_CODE = "0";
    /**
     * Two separate code sets exist: "0", "1" and "-1" here, and "6000" and "6001" below. The "-1"
     * is text, not a negative int, so it must be parsed before any numeric comparison.
     */
    public static final String TC_UNAVAILABLE_TCCASH_CODE = "1";
    public static final String TC_NEEDREQUEST_TCCASH_CODE = "-1";
    public static final String TC_SUPPORT_TCCASH = "6000";
    public static final String TC_NOSUPPORT_TCCASH = "6001";
    
    /** LOGIN JUMP VALUE **/
    public static final String TC_NEED_RNAuth = "IsNeedRNAuth";
    
    /** AES KEY **/
    public static final String TC_AES = "";
    
    public static final String TC_INVITE_FRIENDS_MARK = "InviteFriendsMark";
    public static final String TC_IS_NEED_VISITOR = "isNeedVisitor";
    
    /** Intent KEY **/
    public static final String JUMP_FLAG = "jump_key";
    
    public static final String TC_EVENT_NO = "eventNo";
    
    /** ALIPAY JUMP URL & MODEL */
    public static final String TC_B002ALIPAY = "B002ALIPAY";
    /**
     * Each channel name starts with the matching TC_PAY_TYPE_* code: "B002" + "ALIPAY" gives
     * TC_B002ALIPAY. TC_B003TCCARD, TC_B005TCCASH and TC_PAY_CHANNEL_WECHAT begin with B003, B005
     * and B006 in the same way. TC_PAY_TYPE_B000 and TC_PAY_TYPE_B001 have no channel name here.
     */
    public static final String TC_B002ALIPAYSDK = "B002ALIPAYSDK";
    public static final String TC_B003TCCARD = "B003TCCARD";
    public static final String TC_B005TCCASH = "B005TCCASH";
    public static final String TC_RESCOM_RETURNSTRING = "ReturnString";
    /**
     * Holds the same "ReturnObject" text as TC_REGISTER_RETURN_OBJECT, so both fields name one
     * key.
     */
    public static final String TC_RESCOM_RETURNOBJECT = "ReturnObject";
    public static final String TC_RESCOM_ISSUCCESS = "IsSuccess";
    public static final String TC_BANK_ID = "BankID";
    public static final String TC_BANK_NAME = "BankName";
    public static final String TC_BANK_URL = "BankURL";
    public static final String TC_BANK_TYPE = "BankType";
    public static final String TC_BANK_TYPE_DESC = "BankTypeDesc";
    public static final String TC_CARD_NO = "CardNO";
    public static final String TC_CARD_PWD = "CardPWD";
    public static final String TC_PAY_TYPE = "PayType";
    public static final String TC_PAY_TYPE_B000 = "B000";
    public static final String TC_PAY_TYPE_B001 = "B001";
    public static final String TC_PAY_TYPE_B002 = "B002";
    public static final String TC_PAY_TYPE_B003 = "B003";
    public static final String TC_PAY_TYPE_B005 = "B005";
    public static final String TC_PAY_TYPE_B006 = "B006";
    public static final String TC_TICKET = "ticket";
    public static final String TC_HTTP_BANK_LIST_URL = "https://pay.sdk-vendor.example/wireLess/GetBankList.aspx";
    /**
     * Every payment address above with the wireLess path starts with this base; for example,
     * appending GetBankList.aspx reproduces TC_HTTP_BANK_LIST_URL exactly.
     */
    public static final String TC_HTTP_BILLING_BASE_URL = "https://pay.sdk-vendor.example/wireLess/";
    
    /** Product Info Key */
    public static final String TC_PRODUCT_NAME = "ProductName";
    public static final String TC_PRODUCT_LABEL = "Label";
    public static final String TC_PRODUCT_NO = "ProdectNo";
    
    /**
     * 支付方式常量
     */
    public static final String TC_PAY_CHANNEL_WECHAT = "B006WXPAY";
    public static final String TC_PAY_CHANNEL_TC_POINT = "TODO";
    
}
