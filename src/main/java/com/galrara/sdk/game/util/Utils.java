/*
 * Provides static helpers: validators that check input character by character, an MD5 hex digest,
 * AES encryption and decryption, a request-parameter builder, a device identifier, and parsers for
 * a bank reply and a discount table. The validators match each single character against the regex
 * class constants declared near the end of the class, and they compile the pattern again on every
 * call. encrypt, decrypt and requestParam all derive their AES key from toMessageDigest.
 * getClientID hashes its device data through the same digest.
 */
package com.galrara.sdk.game.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galrara.sdk.game.aes.AESUitl;
import com.galrara.sdk.game.aes.ValidationException;
import com.galrara.sdk.game.bean.TCInitInfo;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * 检查密码是否合法 true 合法 false 不合法
     * 
     * @param str
     * @return
     */
    public static boolean checkPassword(String str) {
        // Null and empty input are rejected first, so the later length and getBytes calls never
        // see null.
        if (str == null || "".equals(str))

            return false;
        // Length must be between 6 and 20 characters inclusive.
        if (str.length() < 6 || str.length() > 20) {
            return false;
        }
        // getBytes uses the platform default charset. Any character that encodes to more than one
        // byte makes the byte count differ from the char count, so only single-byte characters
        // pass.
        if (str.getBytes().length != str.length()) {
            return false;
        }
        String mChar;
        Matcher m;
        int number = 0;
        int charNumber = 0;
        // Each character is matched on its own as a one-character substring, so find() only tests
        // whether that character belongs to the allowed class.
        Pattern p = Pattern.compile(CHECK_STRING);
        for (int i = 0; i < str.length(); i++) {
            mChar = str.substring(i, i + 1);
            m = p.matcher(mChar);
            if (!m.find()) {
                return false;
            }
            char c = mChar.charAt(0);
            // Allowed symbols pass the class check but count as neither letters nor digits.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                charNumber++;
            } else if (c >= '0' && c <= '9') {
                number++;
            }

        }
        // At least one letter and one digit are required: "abc123" and "ab!@#1" pass, while
        // "abcdef" and "123456" fail.
        if (number != 0 && charNumber != 0) { // 判断是否含有字符、数字
            return true;
        } else
            return false;
    }

    /**
     * 检查验证码是否合法 true 合法 false 不合法
     * 
     * @param str
     * @return
     */
    public static boolean checkCode(String str) {
        // Unlike checkPassword, there is no length check here; the exact length is enforced by the
        // count below.
        if (str == null || "".equals(str) || str.getBytes().length != str.length()) {
            return false;
        }

        String mChar;
        Matcher m;
        int number = 0;
        int charNumber = 0;
        Pattern p = Pattern.compile(CHECK_STRING_CN);
        for (int i = 0; i < str.length(); i++) {
            mChar = str.substring(i, i + 1);
            m = p.matcher(mChar);
            if (!m.find()) {
                return false;
            }
            char c = mChar.charAt(0);
            if (c >= '0' && c <= '9') {
                number++;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                charNumber++;
            }
        }
        // Every accepted character is a digit or a letter, so the sum equals the length and this
        // is an exact 4-character test: "a1B2" passes and "abc" fails.
        if ((number + charNumber) != 4) { // 判断是否为4位字符、数字
            return false;
        } else
            return true;
    }

    /**
     * 生成key 16位or32位
     * 
     * @param digit 16 or 32
     * @return
     */
    public static String toMessageDigest(String inStr, int digit) {
        try {
            // The digest covers the default-charset bytes of the input.
            MessageDigest bmd5 = MessageDigest.getInstance("MD5");
            bmd5.update(inStr.getBytes());
            StringBuffer buf = new StringBuffer();
            byte[] b = bmd5.digest();
            int i;
            int offset;
            for (offset = 0; offset < b.length; offset++) {
                // Converts the signed byte to the range 0 to 255, so byte -1 becomes 255 and
                // prints as "ff".
                i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                // Values below 16 are zero-padded, so every byte gives two hex digits and the full
                // result is 32 lowercase hex characters.
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            // A digit of 16 returns characters 8 through 23 of the hex string; any other value
            // returns all 32.
            return digit == 16 ? buf.toString().substring(8, 24) : buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 解密
     * 
     * @param fcr 解密内容
     * @param im 设备唯一标识
     * @return
     */
    public static String decrypt(String fcr, String im) {
        String result = "";
        // The key is the uppercase 32-character MD5 hex of the identifier, derived exactly as in
        // encrypt, so text encrypted with the same identifier decrypts here. Its UTF-8 bytes give
        // a 32-byte key.
        String md5Key = toMessageDigest(im, 32).toUpperCase();
        try {
            AESUitl aes = new AESUitl(md5Key.getBytes("UTF-8"));
            result = aes.decrypt(fcr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ValidationException e) {
            e.printStackTrace();
        }
        // The result stays "" if either exception was caught.
        return result;
    }

    /**
     * 加密
     * 
     * @param pwd 需要加密的文本
     * @param im 设备唯一ID
     * @return
     */
    public static String encrypt(String pwd, String im) {
        String result = "";
        // Derives the same 32-byte key as decrypt.
        String md5Key = toMessageDigest(im, 32).toUpperCase();
        try {
            AESUitl aes = new AESUitl(md5Key.getBytes("UTF-8"));
            result = aes.encrypt(pwd);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns "" only when the UTF-8 encoding of the key fails.
        return result;

    }

    /**
     * 判断邮箱格式是否正确
     * 
     * @param email
     * @return
     */
    public static boolean checkEmial(String email) {
        boolean flag = false;

        try {
            String regExp = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
            Pattern p = Pattern.compile(regExp);
            Matcher m = p.matcher(email);
            // A null email makes Pattern.matcher throw; the catch below swallows that, and the
            // method returns false.
            flag = m.find();
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * 检查用户名是否合法 true 合法 false 不合法
     * 
     * @param str
     * @return
     */
    public static boolean checkUser(String str) {
        if (str == null || "".equals(str))
            return false;
        // Usernames need between 4 and 24 characters inclusive.
        if (str.length() < 4 || str.length() > 24) {
            return false;
        }
        String mChar;
        Matcher m;

        // Uses the same class as passwords but needs no letter or digit, so "!!!!" is accepted.
        Pattern p = Pattern.compile(CHECK_STRING);
        for (int i = 0; i < str.length(); i++) {
            mChar = str.substring(i, i + 1);
            m = p.matcher(mChar);
            if (!m.find()) {
                return false;
            }
        }

        return true;
    }

    /**
     * 检查手机号码是否合法 true 合法 false 不合法
     * 
     * @param str
     * @return
     */
    public static boolean checkPhone(String str) {
        // The length must be exactly 11.
        if (str == null || "".equals(str) || str.length() != 11 || str.getBytes().length != str.length()) {
            return false;
        }

        String mChar;
        Matcher m;
        int number = 0;
        Pattern p = Pattern.compile(CHECK_STRING_NUMBER);
        for (int i = 0; i < str.length(); i++) {
            mChar = str.substring(i, i + 1);
            m = p.matcher(mChar);
            if (!m.find()) {
                return false;
            }
            char c = mChar.charAt(0);
            if (c >= '0' && c <= '9') {
                number++;
            }
        }
        // Every character has already been forced to a digit, so this count always equals the
        // length and the check amounts to "11 digits".
        if ((number) != 11) { // 判断是否全为数字
            return false;
        } else
            return true;
    }

    // 检查身份证号码是否为18位
    public static boolean checkIDNumber(String str) {
        // Only the length is checked, so any 18 characters pass regardless of content.
        if (!TextUtils.isEmpty(str)) {
            if (str.length() != 18) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 检查短信验证码是否合法 true 合法 false 不合法
     * 
     * @param str
     * @return
     */
    public static boolean checkSMS(String str) {
        // Exactly six single-byte characters, each of which must be a digit.
        if (str == null || "".equals(str) || str.length() != 6 || str.getBytes().length != str.length()) {
            return false;
        }

        String mChar;
        Matcher m;
        int number = 0;
        Pattern p = Pattern.compile(CHECK_STRING_NUMBER);
        for (int i = 0; i < str.length(); i++) {
            mChar = str.substring(i, i + 1);
            m = p.matcher(mChar);
            if (!m.find()) {
                return false;
            }
            char c = mChar.charAt(0);
            if (c >= '0' && c <= '9') {
                number++;
            }
        }
        if ((number) != 6) { // 判断是否全为数字
            return false;
        } else
            return true;
    }

    /**
     * 生成请求参数 p=... @ifEncry 是否需要加密 @needEncryStr 参数字符串 @imeil 加密用的设备标识
     *
     */
    public static String requestParam(boolean ifEncry, String needEncryStr, String imeil) {

        try {
            // With encryption, the text is AES-encrypted with the identifier-derived key, then
            // URL-encoded as UTF-8. Without it, the text is only URL-encoded. Both paths prefix
            // the result with "p=".
            if (ifEncry) {
                String encrypt = encrypt(needEncryStr, imeil);
                String encode = URLEncoder.encode(encrypt, "utf-8");
                return "p=" + encode;
            } else {
                String encode = URLEncoder.encode(needEncryStr, "utf-8");
                return "p=" + encode;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the UTF-8 encoding throws.
        return "";
    }

    /**
     * 从32位MD5字符串中截取第0-1、10-11、24-26、30位拼接返回，长度不足时返回空串
     * 
     * @return
     */
    public static String getResolve(String keyMD5) {

        // The result is 8 characters taken from indices 0-1, 10-11, 24-26 and 30; input longer
        // than 32 is accepted. For "0123456789abcdef0123456789abcdef" it gives "01" + "ab" + "89a"
        // + "e" = "01ab89ae".
        return keyMD5 == null || keyMD5.length() < 32 ? "" : new StringBuilder(keyMD5.substring(0, 2))
                .append(keyMD5.substring(10, 12)).append(keyMD5.substring(24, 27)).append(keyMD5.substring(30, 31))
                .toString();
    }

    /**
     * 获取指定年月的最大天数
     * 
     * @return
     */
    public static int getMonthLastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so a 1-based month is converted here.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);
        // roll moves the day field from day 1 back to the month's last day without changing the
        // month, so month 4 gives 30 and a leap-year February gives 29.
        calendar.roll(Calendar.DATE, -1);
        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * 去掉商品名称的最后一个字符
     * 
     * @param productName
     * @return
     */
    public static String interception(String productName) {
        // An empty string throws StringIndexOutOfBoundsException because the end index becomes -1.
        return productName.substring(0, productName.length() - 1);
    }

    /**
     * 获得充值币的数值
     * 
     * @param productName
     * @return
     */
    public static int credit(String productName) {
        // This runs outside the try, so an empty name throws here instead of returning -1.
        String result = productName.substring(0, productName.length() - 1);
        int credit = -1;
        try {
            // Parses the remaining text and multiplies by 10, so "30X" gives 300. Text that is not
            // an integer returns -1.
            credit = Integer.valueOf(result) * 10;
        } catch (Exception e) {
            return credit;
        }
        return credit;
    }

    /**
     * 检查充值卡卡号是否合法 true 合法 false 不合法
     * 
     * @param str
     * @return
     */
    public static boolean checkCardNumber(String str) {
        // Exactly 16 characters, each of which must be a digit.
        if (str == null || "".equals(str) || str.length() != 16 || str.getBytes().length != str.length()) {
            return false;

        }
        String mChar;
        Matcher m;
        int number = 0;
        Pattern p = Pattern.compile(CHECK_STRING_NUMBER);
        for (int i = 0; i < str.length(); i++) {
            mChar = str.substring(i, i + 1);
            m = p.matcher(mChar);
            if (!m.find()) {
                return false;
            }
            char c = mChar.charAt(0);
            if (c >= '0' && c <= '9') {
                number++;
            }
        }
        if ((number) != 16) { // 判断是否全为数字
            return false;
        } else
            return true;
    }

    /**
     * 检查充值卡密码是否合法 true 合法 false 不合法
     * 
     * @param str
     * @return
     */
    public static boolean checkCardPassword(String str) {
        // Exactly 12 characters, each a digit or an uppercase letter: "ABCD1234EFGH" passes and
        // any lowercase letter fails.
        if (str == null || "".equals(str) || str.length() != 12 || str.getBytes().length != str.length()) {
            return false;

        }
        String mChar;
        Matcher m;
        int number = 0;
        int charNumber = 0;
        Pattern p = Pattern.compile(CHECK_STRING_CHAR);
        for (int i = 0; i < str.length(); i++) {
            mChar = str.substring(i, i + 1);
            m = p.matcher(mChar);
            if (!m.find()) {
                return false;
            }
            char c = mChar.charAt(0);
            if (c >= '0' && c <= '9') {
                number++;
            } else if ((c >= 'A' && c <= 'Z')) {
                charNumber++;
            }
        }
        if ((number + charNumber) != 12) { // 判断是否全为大写字母、数字
            return false;
        } else
            return true;
    }

    /**
     * The '-' is literal because it is last in the class. The accepted symbols are !@#$%^&*()_+=-
     */
    private static final String CHECK_STRING = "[0-9A-Za-z!@#$%^&*()_+=-]"; // 检测密码

    private static final String CHECK_STRING_CN = "[0-9A-Za-z]"; // 检测验证码

    private static final String CHECK_STRING_NUMBER = "[0-9]"; // 检测数字

    private static final String CHECK_STRING_CHAR = "[0-9A-Z]"; // 检测字符

    /**
     * 网银接口返回的参数值
     * 
     * @param result
     * @return
     */
    public static HashMap<String, String> getBankPost(String result) {
        HashMap<String, String> mMap = new HashMap<String, String>();
        // Each offset is the key name's length plus 3 ("RetCode" is 7, so +10), and each end is
        // three characters before the next key. Values are read by fixed position, not by parsing.
        // A key that is absent gives indexOf -1, and the resulting bounds can make substring
        // throw.
        int startCode = result.indexOf("RetCode") + 10;
        int endCode = result.indexOf("RetValue") - 3;
        String retCode = result.substring(startCode, endCode);

        mMap.put("RetCode", retCode);
        // The other three fields are extracted only when RetCode is "32000"; otherwise the map
        // holds RetCode alone.
        if ("32000".equals(retCode)) {
            int startID = result.indexOf("UserID") + 9;
            int endCoID = result.indexOf("BankURL") - 3;
            String userID = result.substring(startID, endCoID);

            mMap.put("userID", userID);
            int startURL = result.indexOf("BankURL") + 10;
            int endURL = result.indexOf("RedirectType") - 3;
            String url = result.substring(startURL, endURL);

            mMap.put("BankURL", url);
            int startType = result.indexOf("RedirectType") + 15;
            // The RedirectType value ends four characters before the end of the string.
            int endCoType = result.length() - 4;
            String redirectType = result.substring(startType, endCoType);
            mMap.put("RedirectType", redirectType);
        }
        return mMap;
    }

    // 折扣计算
    // @param 总计
    // @param 折扣列表

    public static double getDiscount(double money, List<HashMap<String, String>> listData) {
        double discount = 0;
        if (listData != null) {
            // Tiers are checked in list order, and the first one with MinMoney ≤ money ≤ MaxMoney
            // inclusive wins. With a 100–2000 tier at 0.90, a money of 500 gives 450.
            for (int i = 0; i < listData.size(); i++) {
                // [{"MinMoney":"100","MaxMoney":"2000","discount":"0.90"},
                HashMap<String, String> mMap = listData.get(i);

                // Integer.valueOf rejects non-integer limits such as "100.5" with
                // NumberFormatException, and a missing key throws on toString.
                int minMoney = Integer.valueOf(mMap.get("MinMoney").toString());
                int maxMoney = Integer.valueOf(mMap.get("MaxMoney").toString());
                double mDiscount = Double.valueOf(mMap.get("discount").toString());
                if (money >= minMoney && money <= maxMoney) {
                    discount = money * mDiscount;
                    break;
                }
            }
        } else { // 没有折扣
            discount = money;
        }
        // Rounds half-up to two decimals, so 123.456 becomes 123.46.
        discount = new BigDecimal(discount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return discount;

    }

    /**
     * 获取设备唯一标示符
     * 
     * @param paramContext
     * @return
     */
    public static String getClientID(Context paramContext) {
        String  mClientId = "";
        // In debug mode, an ID stored in preferences under "tc_unique_id" is preferred, and a
        // blank or whitespace-only value falls back to the computed ID. Outside debug mode, the ID
        // is always computed.
        TCInitInfo initInfo = TCSharedPreferencesUtils.fetchInitInfo(paramContext);
        if (initInfo.isDebug()){
            SharedPreferences mSP = paramContext.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE);
            mClientId = mSP.getString("tc_unique_id", "");
             if (mClientId == null || TextUtils.isEmpty(mClientId.trim())){
                 mClientId = getClientID1(paramContext);
             }
        }else {
            mClientId = getClientID1(paramContext);
        }
        return mClientId;
    }

    private static String getClientID1(Context paramContext) {
        
        String mClientId = "";
        // The input string is the device ID (empty when null), then the Android ID unless it is
        // empty or equals one excluded fixed value, then a suffix built from Build fields.
        TelephonyManager telephonyManager = ((TelephonyManager) paramContext.getSystemService(Context.TELEPHONY_SERVICE));
        StringBuffer uniqueIdBuffer = new StringBuffer();
        String deviceId = telephonyManager.getDeviceId();
        if (deviceId == null) {
            deviceId = "";
        }
        uniqueIdBuffer.append(deviceId); // IMIE or MEID
        String androidId = Settings.Secure.getString(paramContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!(TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId))) {
            uniqueIdBuffer.append(androidId);
        }

        // "35" is followed by one digit for each of 12 Build strings, that string's length mod 10,
        // giving 14 characters. For example, a BOARD of length 13 contributes 3.
        String pseudotid = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10);
        uniqueIdBuffer.append(pseudotid);

        // The concatenation is MD5-hashed and cut to its middle 16 hex characters, so the result
        // stays the same across calls while the inputs stay the same.
        mClientId = toMessageDigest(uniqueIdBuffer.toString(), 16);

        return mClientId;

    }
}
