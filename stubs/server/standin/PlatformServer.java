package standin;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the platform's servers (a sign-in and billing service that can't be had here),
 * started in-process by the tests and the start command. It serves every path the SDK asks for
 * on 127.0.0.1, https on 443 (keystore stubs/server.p12) and http on 80, whatever .example host
 * name the code gives (stubs/hosts maps them here). Accounts live in memory; a test's own call
 * adds them, nothing else pre-fills one. Replies take the shapes the client parses.
 */
public final class PlatformServer {

  static final Charset GBK = Charset.forName("GBK");
  private static final byte[] IV = { 106, -3, -56, 51, -71, -34, -76, -86, 94, 93, 73, 51, 82, -43, -5, 8 };
  private static PlatformServer instance;

  final Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
  final SecureRandom random = new SecureRandom();
  /** Accounts by name, guests by device id. */
  final Map<String, Account> accounts = new ConcurrentHashMap<>();
  /** Captcha codes by the tid handed out with their image. */
  private final Map<String, String> captchas = new ConcurrentHashMap<>();
  /** Statistics reports received, in order: the report's name, its parameters and "signed". */
  private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
  /** The key the app signs its statistics with (the manifest's TSI_APPKEY). */
  static final String STATS_APP_KEY = "tsiappkey";
  /** The conversion events the ad tracking server received, in order (their form fields). */
  public final List<Map<String, String>> tracks = new CopyOnWriteArrayList<>();
  /** The paths of the requests that came over plain http, not https. */
  public final List<String> plain = new CopyOnWriteArrayList<>();
  /** The city keys the game's server was asked to check, in order. */
  public final List<String> gameLogins = new CopyOnWriteArrayList<>();
  /** The game server's orders, by order serial: the query each was made with. */
  public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
  private int lastUid = 10000;
  /** Verification codes the platform sent, by the phone number or e-mail address they went to. */
  private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
  /** Activation mails sent: the address, and the account it would bind. */
  public final Map<String, String> activationMails = new ConcurrentHashMap<>();
  /** The payment ways the pay service offers (GetChannelList's BankType codes). */
  public final List<String> payWays = new CopyOnWriteArrayList<>(List.of("B000", "B001", "B002", "B005", "B006"));
  /** Unused platform prepaid cards: number to {password, face value in yuan}; a test's own call adds them. */
  public final Map<String, String[]> cards = new ConcurrentHashMap<>();
  /** Whether the service sells platform coins (SupportTcCash). */
  public volatile boolean tcCash = true;
  /** Recharge orders made (UserRecharge, GameExchange), their query by OrderID. */
  public final Map<String, Map<String, String>> recharges = new ConcurrentHashMap<>();
  /** Whether registration asks for the real-name step (name and ID number). */
  public volatile boolean realName;
  /** The bulletin the platform publishes. */
  public volatile String bulletin = "";
  /** The supplier cards' products (GetChargeProductList), each Label its price in yuan. */
  static final List<Map<String, String>> PRODUCTS = List.of(Map.of("ProdectNo", "1", "ProductName", "10元", "Label", "10"),
      Map.of("ProdectNo", "2", "ProductName", "30元", "Label", "30"), Map.of("ProdectNo", "3", "ProductName", "50元", "Label", "50"));
  /** The discounts on a typed amount (GetDiscountList): the share of it that is paid. */
  static final List<Map<String, String>> DISCOUNTS = List.of(Map.of("MinMoney", "5", "MaxMoney", "99", "discount", "1"),
      Map.of("MinMoney", "100", "MaxMoney", "999", "discount", "0.95"), Map.of("MinMoney", "1000", "MaxMoney", "10000", "discount", "0.9"));

  public static final class Account {
    public final String name;
    /** The password as the client sends it at registration: MD5, 32 hex digits. */
    String passwordMd5;
    public String mobile = "";
    public String email = "";
    public final boolean guest;
    boolean captcha;
    String captchaCode;
    String lk = "";
    String sign = "";
    /** The game server's uid for this account, once the game has checked a login. */
    public String uid;

    String bk = "";
    public int balance;
    /** Recharge records: each a row as GetUserBillList answers it (TradeDT as yyyy-MM-dd HH:mm:ss). */
    public final List<Map<String, String>> records = new CopyOnWriteArrayList<>();
    /** The token that lets the password be reset, once a recovery code was checked. */
    String resetToken;

    Account(String name, String passwordMd5, boolean guest) {
      this.name = name;
      this.passwordMd5 = passwordMd5;
      this.guest = guest;
    }
  }

  /** One request: its path, query and headers (names in any case). */
  static final class Request {
    String path;
    String query;
    String body = "";
    final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  }

  /** One reply; header names are sent exactly as given (the client compares them so). */
  static final class Response {
    int status = 200;
    String type = "text/plain";
    final Map<String, String> headers = new LinkedHashMap<>();
    byte[] body = new byte[0];
  }

  /** Starts the server once for this process and returns it. */
  public static synchronized PlatformServer start() throws Exception {
    if (instance == null) {
      PlatformServer server = new PlatformServer();
      InetAddress here = InetAddress.getByName("127.0.0.1");
      server.listen(new ServerSocket(80, 50, here));
      server.listen(tls().getServerSocketFactory().createServerSocket(443, 50, here));
      instance = server;
    }
    return instance;
  }

  private void listen(ServerSocket socket) {
    Thread accept = new Thread(() -> {
      while (true) {
        try {
          Socket client = socket.accept();
          Thread serve = new Thread(() -> exchange(client));
          serve.setDaemon(true);
          serve.start();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }, "stand-in " + socket.getLocalPort());
    accept.setDaemon(true);
    accept.start();
  }

  /** HTTP/1.1, one request a connection. */
  private void exchange(Socket client) {
    try (Socket c = client) {
      BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
      String line = in.readLine();
      if (line == null) return;
      Request request = new Request();
      // the target is a path, never a URI: "//CustomerService/..." names no host
      String[] target = line.split(" ")[1].split("\\?", 2);
      request.path = target[0];
      request.query = target.length > 1 ? target[1] : null;
      if (!(c instanceof SSLSocket)) plain.add(request.path);
      while ((line = in.readLine()) != null && !line.isEmpty()) {
        int colon = line.indexOf(':');
        if (colon > 0) request.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
      }
      int length = Integer.parseInt(request.headers.getOrDefault("Content-Length", "0"));
      char[] body = new char[length];
      for (int read = 0; read < length; ) read += Math.max(0, in.read(body, read, length - read));
      request.body = new String(body);
      Response response = serve(request);
      StringBuilder head = new StringBuilder("HTTP/1.1 " + response.status + " " + (response.status == 200 ? "OK" : "Error") + "\r\n");
      response.headers.put("Content-Type", response.type);
      response.headers.put("Content-Length", String.valueOf(response.body.length));
      response.headers.put("Connection", "close");
      for (Map.Entry<String, String> header : response.headers.entrySet()) {
        head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
      }
      OutputStream out = c.getOutputStream();
      out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
      out.write(response.body);
      out.flush();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static SSLContext tls() throws Exception {
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream("stubs/server.p12")) {
      keys.load(in, "changeit".toCharArray());
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keys, "changeit".toCharArray());
    SSLContext tls = SSLContext.getInstance("TLS");
    tls.init(kmf.getKeyManagers(), null, null);
    return tls;
  }

  /** A test's own call: an account that can sign in. */
  public Account addAccount(String name, String password) {
    Account account;
    try {
      account = new Account(name.toLowerCase(), md5(password, 32), false);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    accounts.put(account.name, account);
    return account;
  }

  public Account account(String name) {
    return accounts.get(name);
  }

  /** The code shown on the captcha image handed out last for this account. */
  public String captcha(String name) {
    return accounts.get(name).captchaCode;
  }

  /** A test's own call: the account's login expires (its lk and bk are no longer valid). */
  public void expire(String name) {
    Account account = accounts.get(name);
    account.lk = token(16);
    account.bk = token(8);
  }

  /** The verification code sent last to this phone number or e-mail address. */
  public String sentCode(String to) {
    return sentCodes.get(to);
  }

  private String send(String to) {
    String code = String.format("%06d", random.nextInt(1000000));
    sentCodes.put(to, code);
    return code;
  }

  private boolean codeMatches(String to, String code) {
    return code != null && code.equals(sentCodes.get(to));
  }

  /** The account of that name, or the one whose phone or e-mail it is. */
  Account find(String name) {
    if (name == null) return null;
    Account account = accounts.get(name.toLowerCase());
    for (Account a : accounts.values()) {
      if (account == null && !a.guest && (name.equals(a.mobile) || name.equalsIgnoreCase(a.email))) account = a;
    }
    return account;
  }

  /** Whether the platform issued this city key (a login's sign) to a signed-in user. */
  public boolean issued(String cityKey) {
    for (Account account : accounts.values()) {
      if (!account.sign.isEmpty() && account.sign.equals(cityKey)) return true;
    }
    return false;
  }

  private Response serve(Request request) {
    Response ex = new Response();
    try {
      String path = request.path.replaceAll("/+", "/").replaceAll("/$", "");
      Map<String, String> query = params(request.query);
      switch (path) {
      case "/client.ashx":
        captchaCheck(ex, query);
        break;
      case "/platform/Login.ashx":
        login(ex, request);
        break;
      case "/mobile/member/UserBind":
        userBind(ex, params(decrypt(query.get("p"), "")));
        break;
      case "/mobile/member/GetRegistSmsCatpchar":
        registerSms(ex, params(decrypt(query.get("p"), "")));
        break;
      case "/mobile/member/Register":
      case "/mobile/member/UserBindByRegister":
        register(ex, params(decrypt(query.get("p"), "")), path.endsWith("UserBindByRegister"));
        break;
      case "/mobile/security/Process":
        security(ex, params(decrypt(query.get("p"), "")));
        break;
      case "/mg.ashx":
        mail(ex, params(decrypt(query.get("p"), "")));
        break;
      case "/Handler/MobileRegHandler.ashx":
        send(query.get("mb"));
        resCommon(ex, 1, "验证码已发送");
        break;
      case "/Handler/BindHandler.ashx":
        bindMobile(ex, query);
        break;
      case "/wireLess/GetUserBalance.aspx":
        balance(ex, query);
        break;
      case "/wireLess/GetChannelList.aspx":
        pay(ex, list(payWays.stream().map(way -> Map.of("BankType", way, "BankTypeDesc", way)).toArray()));
        break;
      case "/wireLess/GetBankList.aspx":
        // prepaid card types are always listed; a bank list only for a way on offer
        boolean offered = "B003".equals(query.get("PayType")) || payWays.contains(query.get("PayType"));
        pay(ex, offered ? list(banks(query.get("PayType"))) : Map.of("RetCode", "6110"));
        break;
      case "/wireLess/UserRecharge.aspx":
        recharge(ex, query);
        break;
      case "/wireLess/GameExchange.aspx":
        exchange(ex, query);
        break;
      case "/wireLess/GetUserBillList.aspx":
        bills(ex, query);
        break;
      case "/wireLess/SupportTcCash.aspx":
        pay(ex, Map.of("RetCode", tcCash ? "6000" : "6001"));
        break;
      case "/wireLess/CashChargeByCard.aspx":
        card(ex, query);
        break;
      case "/wireLess/GetChargeProductList.aspx":
        pay(ex, list(PRODUCTS.toArray()));
        break;
      case "/wireLess/GetDiscountList.aspx":
        pay(ex, list(DISCOUNTS.toArray()));
        break;
      case "/CustomerService/MCS/ENTRANCE":
        ex.type = "text/html; charset=UTF-8";
        ex.body = "<html><body><h1>客服中心</h1></body></html>".getBytes(StandardCharsets.UTF_8);
        break;
      case "/conv/app":
        tracks.add(params(request.body));
        json(ex, Map.of("ret", 0));
        break;
      case "/gs_demo_test/game_login.php":
        gameLogin(ex, query);
        break;
      case "/gs_demo_test/game_startorder.php":
        gameOrder(ex, query);
        break;
      default:
        if (path.startsWith("/tsidata/api/v1/")) {
          statistics(ex, path.substring("/tsidata/api/v1/".length()), query);
        } else if (path.matches("/permisspage/aos/\\w+/permisspage.xml")) {
          ex.type = "text/xml; charset=UTF-8";
          ex.body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<permisspage/>\n".getBytes(StandardCharsets.UTF_8);
        } else if (path.matches("/bulletin/aos/\\w+/bulletin.txt")) {
          ex.type = "text/plain; charset=UTF-8";
          ex.body = bulletin.getBytes(StandardCharsets.UTF_8);
        } else {
          ex.status = 404;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      ex.status = 500;
    }
    return ex;
  }

  /** R 0: no captcha; R 1 with C (the tid) and an image once a login of that account failed. */
  private void captchaCheck(Response ex, Map<String, String> query) throws Exception {
    Account account = accounts.get(String.valueOf(query.get("uid")).toLowerCase());
    if (account == null || !account.captcha) {
      ex.headers.put("R", "0");
      return;
    }
    String tid = token(8);
    account.captchaCode = String.format("%04d", random.nextInt(10000));
    captchas.put(tid, account.captchaCode);
    ex.headers.put("R", "1");
    ex.headers.put("C", tid);
    ex.type = "image/png";
    ex.body = image(60, 24);
  }

  /** FCQ in, FCR out: the reply is encrypted with the device id the client sends as im. */
  private void login(Response ex, Request request) throws Exception {
    Map<String, String> fcq = params(request.headers.get("FCQ"));
    String im = fcq.get("im");
    Map<String, Object> reply = new LinkedHashMap<>();
    Account account;
    if ("5".equals(fcq.get("lt"))) {
      account = accounts.computeIfAbsent(fcq.get("id"), id -> new Account(id, "", true));
    } else {
      account = accounts.get(String.valueOf(fcq.get("id")).toLowerCase());
    }
    if (account == null) {
      reply.put("code", 6204);
      reply.put("msg", "用户不存在");
    } else if (account.captcha && !captchaSolved(fcq.get("cp"))) {
      reply.put("code", 12);
      reply.put("msg", "请输入验证码");
    } else if (!account.guest && !account.passwordMd5.substring(8, 24).equals(fcq.get("pw"))) {
      account.captcha = true;
      reply.put("code", 6105);
      reply.put("msg", "用户名或密码错误");
    } else {
      account.captcha = false;
      reply = session(account);
      reply.put("code", 1);
    }
    ex.headers.put("FCR", encrypt(gson.toJson(reply), im));
  }

  private boolean captchaSolved(String cp) {
    if (cp == null || !cp.contains("#")) return false;
    String code = cp.substring(0, cp.indexOf('#'));
    String expected = captchas.remove(cp.substring(cp.indexOf('#') + 1));
    return expected != null && expected.equals(code);
  }

  /** Binds the guest of device cd to the existing account uid (password pd, md5 of 32). */
  private void userBind(Response ex, Map<String, String> p) throws Exception {
    Account account = accounts.get(String.valueOf(p.get("uid")).toLowerCase());
    Account guest = accounts.get(String.valueOf(p.get("cd")));
    if (account == null || account.guest || !account.passwordMd5.equals(p.get("pd"))) {
      resCommon(ex, 0, "用户名或密码错误");
    } else if (guest == null || !guest.guest) {
      resCommon(ex, 0, "游客账号不存在");
    } else {
      accounts.remove(guest.name);
      resCommon(ex, 1, encrypt(gson.toJson(session(account)), p.get("im")));
    }
  }

  /** The game's server: a city key the platform issued gives that account's game uid. */
  private synchronized void gameLogin(Response ex, Map<String, String> query) {
    gameLogins.add(query.get("k"));
    Map<String, Object> reply = new LinkedHashMap<>();
    Account account = null;
    for (Account a : accounts.values()) {
      if (!a.sign.isEmpty() && a.sign.equals(query.get("k"))) account = a;
    }
    if (account == null) {
      reply.put("code", "1");
      reply.put("msg", "invalid city key");
    } else {
      if (account.uid == null) account.uid = String.valueOf(++lastUid);
      reply.put("code", "0");
      reply.put("uid", account.uid);
    }
    ex.type = "application/json; charset=UTF-8";
    ex.body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
  }

  /** The game's server makes an order for a uid it gave out. */
  private void gameOrder(Response ex, Map<String, String> query) {
    Map<String, Object> reply = new LinkedHashMap<>();
    boolean known = false;
    for (Account a : accounts.values()) known |= query.get("uid") != null && query.get("uid").equals(a.uid);
    if (!known) {
      reply.put("code", "1");
      reply.put("msg", "unknown uid");
    } else {
      String serial = "GS" + token(12);
      orders.put(serial, query);
      reply.put("code", "0");
      reply.put("orderSerial", serial);
      reply.put("pitemid", query.get("productId"));
      reply.put("tsiPayCburl", "http://dev.qa.gamesample.example/gs_demo_test/game_paycb.php");
      reply.put("poid", "PO" + token(12));
      reply.put("cusinfo", String.valueOf(query.get("ext")));
    }
    ex.type = "application/json; charset=UTF-8";
    ex.body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
  }

  /** The statistics reports received so far under that name (launch, login, offline, ...). */
  public List<Map<String, String>> reports(String name) {
    List<Map<String, String>> named = new ArrayList<>();
    for (Map<String, String> report : reports) {
      if (name.equals(report.get("report"))) named.add(report);
    }
    return named;
  }

  /** Checks the sign (values sorted by name, empty ones as 0, joined by |, then the app key). */
  private void statistics(Response ex, String name, Map<String, String> query) throws Exception {
    Map<String, String> report = new TreeMap<>(query);
    String sign = report.remove("sign");
    StringBuilder signed = new StringBuilder();
    for (String value : report.values()) signed.append(value.isEmpty() ? "0" : value).append('|');
    boolean valid = md5(signed + STATS_APP_KEY, 32).equals(sign);
    report.put("report", name);
    report.put("signed", String.valueOf(valid));
    reports.add(report);
    Map<String, Object> reply = new LinkedHashMap<>();
    reply.put("code", valid ? 0 : 1);
    reply.put("msg", valid ? "ok" : "sign error");
    if (valid && name.equals("launch")) {
      Map<String, Object> data = new LinkedHashMap<>();
      data.put("token", token(16));
      data.put("heartbeat", "60"); // seconds between heartbeats
      reply.put("data", data);
    }
    ex.type = "application/json; charset=UTF-8";
    ex.body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
  }

  /** A registration code to a phone number no account has yet; the reply says whether the real-name step follows. */
  private void registerSms(Response ex, Map<String, String> p) {
    Map<String, Object> reply = new LinkedHashMap<>();
    boolean taken = find(p.get("uid")) != null;
    if (!taken) send(p.get("uid"));
    reply.put("IsSuccess", taken ? "0" : "1");
    reply.put("ReturnObject", "");
    reply.put("ReturnString", taken ? "该手机号已注册" : "验证码已发送");
    reply.put("IsNeedRNAuth", realName ? 1 : 0);
    json(ex, reply);
  }

  /** A new account for the phone number, or the guest of device cd made into one. */
  private void register(Response ex, Map<String, String> p, boolean bindGuest) throws Exception {
    String phone = p.get("uid");
    Account guest = bindGuest ? accounts.get(String.valueOf(p.get("cd"))) : null;
    if (!codeMatches(phone, p.get("cp"))) {
      resCommon(ex, 0, "验证码错误");
    } else if (find(phone) != null) {
      resCommon(ex, 0, "该手机号已注册");
    } else if (bindGuest && (guest == null || !guest.guest)) {
      resCommon(ex, 0, "游客账号不存在");
    } else if (realName && (isEmpty(p.get("un")) || isEmpty(p.get("cn")))) {
      resCommon(ex, 0, "请完成实名认证");
    } else {
      sentCodes.remove(phone);
      if (guest != null) accounts.remove(guest.name);
      Account account = new Account(phone, p.get("pd"), false);
      account.mobile = phone;
      accounts.put(account.name, account);
      resCommon(ex, 1, encrypt(gson.toJson(session(account)), p.get("im")));
    }
  }

  private static boolean isEmpty(String text) {
    return text == null || text.isEmpty();
  }

  /**
   * Password recovery: fn 101 the ways bound (13 both, 14 phone, 15 e-mail); 201/202 send a code
   * by e-mail/SMS; 301/302 check it (the reply's ReturnObject lets the reset through) or, with
   * np and pc, set the new password.
   */
  private void security(Response ex, Map<String, String> p) throws Exception {
    Account account = find(p.get("uid"));
    String fn = String.valueOf(p.get("fn"));
    if (account == null || account.guest) {
      resCommon(ex, 0, "账号不存在");
    } else if (fn.equals("101")) {
      boolean phone = !account.mobile.isEmpty();
      boolean mail = !account.email.isEmpty();
      Map<String, Object> reply = new LinkedHashMap<>();
      reply.put("IsSuccess", phone || mail ? "1" : "0");
      reply.put("ReturnObject", phone && mail ? "13" : phone ? "14" : mail ? "15" : "");
      reply.put("ReturnString", phone || mail ? "" : "该账号未绑定手机或邮箱，请联系客服");
      json(ex, reply);
    } else if (fn.equals("201") || fn.equals("202")) {
      String to = fn.equals("201") ? account.email : account.mobile;
      if (to.isEmpty()) {
        resCommon(ex, 0, "未绑定");
      } else {
        send(to);
        resCommon(ex, 1, "验证码已发送");
      }
    } else if ((fn.equals("301") || fn.equals("302")) && p.containsKey("np")) {
      if (account.resetToken == null || !account.resetToken.equals(p.get("pc"))) {
        resCommon(ex, 0, "验证已失效，请重新获取验证码");
      } else {
        account.resetToken = null;
        account.passwordMd5 = p.get("np");
        resCommon(ex, 1, "密码已重置");
      }
    } else if (fn.equals("301") || fn.equals("302")) {
      String to = fn.equals("301") ? account.email : account.mobile;
      if (!codeMatches(to, p.get("code"))) {
        resCommon(ex, 0, "验证码错误");
      } else {
        sentCodes.remove(to);
        account.resetToken = token(16);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("IsSuccess", "1");
        reply.put("ReturnObject", encrypt(account.resetToken, ""));
        reply.put("ReturnString", "");
        json(ex, reply);
      }
    } else {
      resCommon(ex, 0, "fn " + fn);
    }
  }

  /** E-mail binding for a signed-in account (ticket is its lk): fn 100 asks, fn 200 sends the activation mail. */
  private void mail(Response ex, Map<String, String> p) {
    Account account = find(p.get("uid"));
    Map<String, Object> reply = new LinkedHashMap<>();
    if (account == null || account.lk.isEmpty() || !account.lk.equals(p.get("ticket"))) {
      reply.put("code", 3);
      reply.put("msg", "登录已失效，请重新登录");
    } else if ("100".equals(p.get("fn"))) {
      reply.put("code", account.email.isEmpty() ? 2 : 1);
      reply.put("msg", account.email.isEmpty() ? "未绑定邮箱" : account.email);
    } else {
      activationMails.put(p.get("email"), account.name);
      reply.put("code", 1);
      reply.put("msg", "激活邮件已发送");
    }
    json(ex, reply);
  }

  /** Binds the phone that received the code to a signed-in account. */
  private void bindMobile(Response ex, Map<String, String> query) {
    Account account = find(query.get("id"));
    Map<String, Object> reply = new LinkedHashMap<>();
    if (account == null || !account.lk.equals(query.get("lk"))) {
      reply.put("code", 3);
      reply.put("msg", "登录已失效，请重新登录");
    } else if (!codeMatches(query.get("mb"), query.get("cp"))) {
      reply.put("code", 2);
      reply.put("msg", "验证码错误");
    } else {
      sentCodes.remove(query.get("mb"));
      account.mobile = query.get("mb");
      reply.put("code", 1);
    }
    json(ex, reply);
  }

  /** The pay service's 8-character sign of an MD5: hex digits 0-1, 10-11, 24-26 and 30. */
  static String resolve(String text) throws Exception {
    String hex = md5(text, 32);
    return hex.substring(0, 2) + hex.substring(10, 12) + hex.substring(24, 27) + hex.substring(30, 31);
  }

  /** The signed-in account a pay request names, if its sign (made with its lk) is right; else null. */
  Account payer(String userId, String signed, String sign) throws Exception {
    Account account = find(userId);
    return account == null || account.lk.isEmpty() || !resolve(signed.replace("{lk}", account.lk)).equals(sign) ? null : account;
  }

  void pay(Response ex, Map<String, Object> reply) {
    ex.type = "application/json; charset=GBK";
    ex.body = gson.toJson(reply).getBytes(GBK);
  }

  /** A 32000 reply with this RetValue array. */
  static Map<String, Object> list(Object[] values) {
    Map<String, Object> reply = new LinkedHashMap<>();
    reply.put("RetCode", "32000");
    reply.put("RetValue", values);
    return reply;
  }

  /** The banks of a payment type: credit (B000) and debit (B001) cards. */
  static Object[] banks(String payType) {
    if ("B003".equals(payType)) {
      return new Object[] { Map.of("BankID", "B003TCCARD", "BankName", "星云一卡通"), Map.of("BankID", "B003SZX", "BankName", "神州行充值卡") };
    }
    String kind = "B000".equals(payType) ? "信用卡" : "储蓄卡";
    return new Object[] { Map.of("BankID", payType + "ICBC", "BankName", "工商银行" + kind),
        Map.of("BankID", payType + "CMB", "BankName", "招商银行" + kind) };
  }

  /**
   * A recharge order, signed with the user's lk. Credit cards answer a link to the bank's page,
   * debit cards the bank's form, Alipay its order string, WeChat its pay request; the money is
   * only paid there, never here.
   */
  private void recharge(Response ex, Map<String, String> q) throws Exception {
    String signed = q.containsKey("eventNo") // a supplier's product or a typed amount, not the game's order
        ? "1.0" + q.get("userID") + q.get("servicecode") + q.get("ServerNO") + q.get("BankID") + q.get("eventNo") + q.get("buyCount")
            + q.get("ExchangeParas") + "{lk}"
        : "1.0" + q.get("userID") + q.get("servicecode") + q.get("ServerNO") + q.get("BankID") + q.get("OrderID")
            + q.get("ProductID") + q.get("ProductName") + q.get("ProductCount") + q.get("Money") + q.get("DisMoney")
            + q.get("ExchangeParas") + "{lk}";
    Account account = payer(q.get("userID"), signed, q.get("sign"));
    if (account == null) {
      pay(ex, Map.of("RetCode", "6110"));
      return;
    }
    recharges.put(String.valueOf(q.getOrDefault("OrderID", "T" + token(12))), q);
    String bank = String.valueOf(q.get("BankID"));
    String trade = "T" + token(12);
    if (bank.startsWith("B001")) {
      String form = "<form action='https://bank.example/pay' method='post'><input type='hidden' name='trade' value='" + trade
          + "'/><input type='hidden' name='amount' value='" + amount(q) + "'/></form>";
      ex.type = "application/json; charset=GBK";
      ex.body = ("{\"RetCode\":\"32000\",\"RetValue\":[{\"UserID\":\"" + account.name + "\",\"BankURL\":\"" + form
          + "\",\"RedirectType\":\"Post\"}]}").getBytes(GBK);
      return;
    }
    String url;
    if (bank.equals("B002ALIPAYSDK")) {
      url = "partner='2088000000000000'&out_trade_no='" + trade + "'&subject='" + q.get("ProductName") + "'&total_fee='"
          + amount(q) + "'&sign_type='RSA'";
    } else if (bank.equals("B006WXPAY")) {
      url = "appid='wx0000000000000000'&partnerid='1900000000'&prepayid='wx" + trade + "'&package='Sign=WXPay'&noncestr='"
          + token(16) + "'&timestamp='" + System.currentTimeMillis() / 1000 + "'&sign='" + token(32) + "'";
    } else {
      url = "https://bank.example/pay?trade=" + trade + "&bank=" + bank + "&amount=" + amount(q);
    }
    // the screens read the user as UserID or as userID
    pay(ex, list(new Object[] { Map.of("UserID", account.name, "userID", account.name, "BankURL", url, "RedirectType", "Get") }));
  }

  /**
   * What a recharge costs in yuan: the game order's DisMoney, else buyCount of the supplier's
   * product eventNo, or a typed amount (eventNo -1) at its discount.
   */
  static String amount(Map<String, String> q) {
    if (!q.containsKey("eventNo")) return q.get("DisMoney");
    int count = Integer.parseInt(q.get("buyCount"));
    for (Map<String, String> product : PRODUCTS) {
      if (product.get("ProdectNo").equals(q.get("eventNo"))) return String.valueOf(Double.parseDouble(product.get("Label")) * count);
    }
    String share = "1";
    for (Map<String, String> tier : DISCOUNTS) {
      if (count >= Integer.parseInt(tier.get("MinMoney")) && count <= Integer.parseInt(tier.get("MaxMoney"))) share = tier.get("discount");
    }
    return String.valueOf(new BigDecimal(share).multiply(BigDecimal.valueOf(count)).doubleValue());
  }

  /**
   * Pays an order with the account's TC points (ten to the yuan), or exchanges a typed amount
   * (buyCount) of them into the game: 6503 when they are short.
   */
  private void exchange(Response ex, Map<String, String> q) throws Exception {
    boolean typed = q.containsKey("eventNo");
    String signed = typed
        ? "1.0" + q.get("userID") + q.get("servicecode") + "B005TCCASH" + q.get("ServerNO") + q.get("eventNo") + q.get("buyCount")
            + q.get("ExchangeParas") + "{lk}" + q.get("bk")
        : "1.0" + q.get("userID") + q.get("servicecode") + q.get("ServerNO") + "B005TCCASH" + q.get("OrderID")
            + q.get("ProductID") + q.get("ProductName") + q.get("ProductCount") + q.get("Money") + q.get("ExchangeParas")
            + "{lk}" + q.get("bk");
    Account account = payer(q.get("userID"), signed, q.get("sign"));
    Map<String, Object> reply = new LinkedHashMap<>();
    if (account == null || !account.bk.equals(q.get("bk"))) {
      reply.put("RetCode", "6110");
      pay(ex, reply);
      return;
    }
    int points = typed ? Integer.parseInt(q.get("buyCount")) : (int) Math.round(Double.parseDouble(q.get("Money")) * 10);
    account.bk = token(8);
    if (account.balance < points) {
      reply.put("RetCode", "6503");
      reply.put("RetValue", "余额不足，还差" + (points - account.balance));
    } else {
      account.balance -= points;
      recharges.put(String.valueOf(q.getOrDefault("OrderID", "T" + token(12))), q);
      reply.put("RetCode", "32000");
    }
    reply.put("RetBk", account.bk);
    pay(ex, reply);
  }

  /** Redeems a platform prepaid card (its password as MD5, 16 digits, of the upper-cased text). */
  private void card(Response ex, Map<String, String> q) throws Exception {
    String signed = "1.0" + q.get("userID") + q.get("servicecode") + "B003TCCARD" + q.get("ServerNO") + q.get("CardNO")
        + q.get("CardPWD") + q.get("ExchangeParas") + "{lk}";
    Account account = payer(q.get("userID"), signed, q.get("sign"));
    String[] card = cards.get(String.valueOf(q.get("CardNO")));
    Map<String, Object> reply = new LinkedHashMap<>();
    if (account == null) {
      reply.put("RetCode", "6110");
    } else if (card == null || !md5(card[0].toUpperCase(), 16).equals(q.get("CardPWD"))) {
      reply.put("RetCode", "6106");
      reply.put("RetValue", "卡号或密码错误");
    } else {
      cards.remove(q.get("CardNO"));
      recharges.put("C" + q.get("CardNO"), q);
      reply.put("RetCode", "32000");
    }
    pay(ex, reply);
  }

  /** One page of the account's records whose TradeDT falls between beginDT and endDT (dates y-M-d). */
  private void bills(Response ex, Map<String, String> q) throws Exception {
    String signed = "1.0" + q.get("userID") + q.get("servicecode") + q.get("serverNo") + q.get("beginDT") + q.get("endDT")
        + q.get("pageBegin") + q.get("pageSize") + q.get("type") + "{lk}";
    Account account = payer(q.get("userID"), signed, q.get("sign"));
    if (account == null) {
      pay(ex, Map.of("RetCode", "6110"));
      return;
    }
    java.time.format.DateTimeFormatter day = java.time.format.DateTimeFormatter.ofPattern("y-M-d");
    java.time.LocalDate begin = java.time.LocalDate.parse(q.get("beginDT"), day);
    java.time.LocalDate end = java.time.LocalDate.parse(q.get("endDT"), day);
    List<Map<String, String>> month = new ArrayList<>();
    for (Map<String, String> record : account.records) {
      java.time.LocalDate date = java.time.LocalDate.parse(record.get("TradeDT").substring(0, 10));
      if (!date.isBefore(begin) && !date.isAfter(end)) month.add(record);
    }
    int from = Integer.parseInt(q.get("pageBegin")) - 1;
    int to = Math.min(month.size(), from + Integer.parseInt(q.get("pageSize")));
    Map<String, Object> value = new LinkedHashMap<>();
    value.put("total", month.size());
    value.put("Rows", from < to ? month.subList(from, to) : List.of());
    Map<String, Object> reply = new LinkedHashMap<>();
    reply.put("RetCode", "32000");
    reply.put("RetValue", value);
    pay(ex, reply);
  }

  /** The account's balance, and a new bk; 6110 when the login (lk, bk) is no longer valid. */
  private void balance(Response ex, Map<String, String> q) throws Exception {
    Account account = find(q.get("userID"));
    String bk = account == null ? "" : account.bk;
    account = payer(q.get("userID"), "1.0" + q.get("userID") + q.get("servicecode") + "{lk}" + q.get("bk"), q.get("sign"));
    Map<String, Object> reply = new LinkedHashMap<>();
    if (account == null || !bk.equals(q.get("bk"))) {
      reply.put("RetCode", "6110");
    } else {
      account.bk = token(8);
      reply.put("RetCode", "32000");
      reply.put("RetValue", String.valueOf(account.balance));
      reply.put("RetBk", account.bk);
    }
    pay(ex, reply);
  }

  /** A new login session: lk (ticket), bk, the mobile and the signs. */
  Map<String, Object> session(Account account) {
    account.lk = token(16);
    account.sign = token(16);
    Map<String, Object> session = new LinkedHashMap<>();
    session.put("lk", account.lk);
    account.bk = token(8);
    session.put("bk", account.bk);
    session.put("mb", account.mobile);
    session.put("sign", account.sign);
    session.put("signex", token(16));
    return session;
  }

  void resCommon(Response ex, int success, String returnString) {
    Map<String, Object> reply = new LinkedHashMap<>();
    reply.put("IsSuccess", String.valueOf(success));
    reply.put("ReturnObject", "");
    reply.put("ReturnString", returnString);
    json(ex, reply);
  }

  void json(Response ex, Object reply) {
    ex.type = "application/json; charset=GBK";
    ex.body = gson.toJson(reply).getBytes(GBK);
  }

  static Map<String, String> params(String text) throws IOException {
    Map<String, String> params = new LinkedHashMap<>();
    if (text == null) return params;
    for (String pair : text.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
    }
    return params;
  }

  String token(int length) {
    StringBuilder token = new StringBuilder();
    while (token.length() < length) token.append(Integer.toHexString(random.nextInt(16)));
    return token.toString();
  }

  /** MD5 as lower-case hex; 16 keeps the middle 16 characters, as the client does. */
  public static String md5(String text, int digits) throws Exception {
    StringBuilder hex = new StringBuilder();
    for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
      hex.append(String.format("%02x", b));
    }
    return digits == 16 ? hex.substring(8, 24) : hex.toString();
  }

  /** AES/CBC with the client's fixed IV; the key is the upper-case MD5 of im. Base64 text. */
  public static String encrypt(String text, String im) throws Exception {
    return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, im).doFinal(text.getBytes(StandardCharsets.UTF_8)));
  }

  public static String decrypt(String text, String im) throws Exception {
    return new String(cipher(Cipher.DECRYPT_MODE, im).doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
  }

  private static Cipher cipher(int mode, String im) throws Exception {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
    byte[] key = md5(im, 32).toUpperCase().getBytes(StandardCharsets.UTF_8);
    cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
    return cipher;
  }

  /** A plain PNG: one solid colour. */
  static byte[] image(int width, int height) throws IOException {
    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < width; x++) {
      for (int y = 0; y < height; y++) image.setRGB(x, y, 0x1565C0);
    }
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    javax.imageio.ImageIO.write(image, "png", png);
    return png.toByteArray();
  }
}
