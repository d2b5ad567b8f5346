/*
 * Checks the static helpers the screens rely on, without opening any screen: the input rules, the
 * cipher and digests shared with PlatformServer, the reply parsers and the WeChat order reader.
 * Each test feeds in fixed strings and compares the results with literal values or with the
 * server's own encrypt, decrypt and md5.
 */
package com.galrara.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.TextViewStyleUtil;
import com.galrara.sdk.game.util.Utils;
import com.galrara.sdk.game.util.WXPayUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

/** The rules the platform screens rest on: input checks, the signed and encrypted protocol, replies. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

  @Test
  public void inputChecksAcceptOnlyWhatTheServerTakes() {
    // Eleven digits pass; a single letter fails.
    assertTrue(Utils.checkPhone("13800138000"));
    assertFalse(Utils.checkPhone("1380013800a"));
    assertTrue(Utils.checkPassword("abc123"));
    assertFalse(Utils.checkPassword("abcdef")); // letters and digits both needed
    // Letters and digits, but only three characters, fails.
    assertFalse(Utils.checkPassword("ab1"));
    assertTrue(Utils.checkCode("a1b2"));
    // Four characters pass; three fail.
    assertFalse(Utils.checkCode("a1b"));
    assertTrue(Utils.checkSMS("123456"));
    // Six digits pass; a letter among them fails.
    assertFalse(Utils.checkSMS("12345a"));
    assertTrue(Utils.checkEmial("player@example.com"));
    assertFalse(Utils.checkEmial("player@"));
    assertTrue(Utils.checkIDNumber("110101199001011234"));
    // Eighteen characters pass; fourteen are too few.
    assertFalse(Utils.checkIDNumber("11010119900101"));
  }

  @Test
  public void theClientsCipherAndSignsMatchTheServers() throws Exception {
    // The key is a device string: whatever one side encrypts with it, the other side decrypts.
    String sealed = Utils.encrypt("lk=1&bk=2", "device-1");
    assertEquals("lk=1&bk=2", PlatformServer.decrypt(sealed, "device-1"));
    assertEquals("{\"code\":1}", Utils.decrypt(PlatformServer.encrypt("{\"code\":1}", "device-1"), "device-1"));
    assertEquals("", Utils.decrypt(sealed, "another-device")); // the wrong key reads nothing
    // A 16-character digest is the middle of the 32-character MD5: characters 8 to 23.
    assertEquals(PlatformServer.md5("secret12", 32).substring(8, 24), Utils.toMessageDigest("secret12", 16));
    String hex = Utils.toMessageDigest("1.0player", 32);
    // getResolve picks characters 0–1, 10–11, 24–26 and 30 of the 32-character digest, eight
    // characters in all.
    assertEquals(hex.substring(0, 2) + hex.substring(10, 12) + hex.substring(24, 27) + hex.charAt(30), Utils.getResolve(hex));
    // An input that is too short gives the empty string.
    assertEquals("", Utils.getResolve("short"));
  }

  @Test
  public void aTextsTrailingPartIsColoured() {
    android.text.Spanned text = TextViewStyleUtil.changeColor1("pay 30", "#ff0000", 4, 6);
    assertEquals("pay 30", text.toString());
    assertEquals(1, text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class).length);
  }

  @Test
  public void repliesAreReadByTheirCodes() {
    // The code may arrive as a string; the success fields, sign among them, are kept in the map.
    Map<String, Object> ok = JsonObject.getUserInfo("{\"code\":\"19\",\"lk\":\"L\",\"bk\":\"B\",\"mb\":\"\",\"sign\":\"S\",\"signex\":\"X\"}");
    assertEquals("S", ok.get("sign"));
    Map<String, Object> refused = JsonObject.getUserInfo("{\"code\":6105,\"msg\":\"用户名或密码错误\"}");
    assertEquals("用户名或密码错误", refused.get("msg"));
    // A refusal keeps msg and has no sign.
    assertNull(refused.get("sign"));
    // RetCode 32000 with an empty RetValue is read as "0".
    assertEquals("0", JsonObject.registerGetUserBalance("{\"RetCode\":\"32000\",\"RetValue\":\"\",\"RetBk\":\"b\"}").get("RetValue"));
    assertEquals("1", JsonObject.fetchSupportTCCash("{\"RetCode\":\"6001\"}"));
    // Text that is not JSON gives "-1".
    assertEquals("-1", JsonObject.fetchSupportTCCash("not json"));
    assertNull(JsonObject.getPayMethodList("{\"RetCode\":\"6110\"}"));
  }

  @Test
  public void aBankFormReplyIsCutByItsKeysAndAWeChatOrderBecomesAPayRequest() {
    // Keys are renamed on the way: UserID comes back as userID.
    Map<String, String> form = Utils.getBankPost(
        "{\"RetCode\":\"32000\",\"RetValue\":[{\"UserID\":\"p1\",\"BankURL\":\"<form><input type='hidden'/></form>\",\"RedirectType\":\"Post\"}]}");
    assertEquals("p1", form.get("userID"));
    assertEquals("<form><input type='hidden'/></form>", form.get("BankURL"));
    assertEquals("Post", form.get("RedirectType"));

    // Each value sits in single quotes within the &-separated order; genPayReq strips the quotes
    // into the PayReq fields.
    PayReq req = WXPayUtil.genPayReq("appid='wx1'&partnerid='19'&prepayid='wx9'&package='Sign=WXPay'&noncestr='n'&timestamp='7'&sign='s'");
    assertEquals("wx1", req.appId);
    assertEquals("Sign=WXPay", req.packageValue);
    // WeChat answers map to statuses: 0 to 2, -2 to -1, and -5 to 0.
    assertEquals(2, WXPayUtil.statuPayRep(0));
    assertEquals(-1, WXPayUtil.statuPayRep(-2));
    assertEquals(0, WXPayUtil.statuPayRep(-5));
  }
}
