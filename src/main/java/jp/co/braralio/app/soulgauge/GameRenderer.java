/*
 * Links the native game engine to the Android activity. The GL thread calls nativeRender once per
 * frame and then sleeps away the rest of a 1/30 s budget. The static On* methods store their
 * arguments in fields of the shared soulgauge activity, then post numbered messages to its
 * AppProcHandler or run work on the UI thread. The constructor must run first, because every
 * callback that reaches the activity reads the static mContext it sets. onSurfaceCreated
 * initialises the native side with version and login strings and then resumes it, and text input
 * reaches native code as UTF-16LE bytes through a DFInputDialog.
 */
package jp.co.braralio.app.soulgauge;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.braralio.app.zentelio.DFInputDialog;

class GameRenderer implements GLSurfaceView.Renderer {
  /**
   * Surface size in pixels, overwritten on each onSurfaceChanged.
   */
  int _screenWidth;
  int _screenHeight;

  static int stop_view = 0;
  /**
   * Set by the constructor and shared by all static callbacks, so constructing a second renderer
   * redirects every callback to the newer activity.
   */
  static soulgauge mContext;
  // The open input dialog, which OnCallInputClose (message 1000) closes.
  static DFInputDialog inputDialog;

  /**
   * The cast throws ClassCastException unless the context is a soulgauge activity.
   */
  public GameRenderer(Context crtcontext){
    // アクティビティを保管しておく。
    mContext = (soulgauge) crtcontext;
  }

  public static void OnStartSound(int sound_index, int isFlg, int vol){
    switch(sound_index){
      default:
        break;
    }
  }

  public static void OnStopSound(int sound_index, int fadeout){
    switch(sound_index){
      default:
        break;
    }
  }

  public static void OnSetSoundVol(int sound_index, int vol){
    // Converts a percentage to a float, e.g. vol 75 gives 0.75.
    float volume = (float) vol / 100.0f;	// volumeは0.0～1.0

    switch(sound_index){
      default:
        break;
    }
  }

  public static void OnGamePause(int finish, int fadeout){
    // The Java side keeps no pause state; finish and fadeout go straight to native code.
    nativePause(finish, fadeout);
  }

  public static void OnGameResume(){
    nativeResume();
  }

  public static void OnCallInputType(final int type,
                                     final int maxstringsize,
                                     final int hideKeyBoard){

    // Views may only be touched on the UI thread, so the dialog is built inside this runnable and
    // the method returns before it exists.
    mContext.runOnUiThread(new Runnable(){

      @Override
      public void run(){
        // ダイアログ表示
        final DFInputDialog dialog = new DFInputDialog(
            mContext,
            new DFInputDialog.OnEditorActionListener(){

              @Override
              public boolean onEditorAction(TextView v, int actionId, KeyEvent event){

                // Done and Next both finish input, and nativeBackEdit(0) runs even when the check
                // rejects the text or hideKeyBoard is nonzero.
                if(actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_NEXT){
                  // With hideKeyBoard 0 the text is checked and sent only once, when editing
                  // finishes; with any other value onTextChanged checks each edit as it is typed.
                  if(hideKeyBoard == 0){
                    // The trimmed text is sent as UTF-16LE bytes, and only a check result of
                    // exactly 1 lets nativeString receive it.
                    byte[] charArray = soulgauge.getBytesUTF16LE(v.getText().toString().trim());

                    if(soulgauge.nativeCheckAllCharacterSwitch(type, charArray) == 1)
                      soulgauge.nativeString(type, charArray);
                  }
                  soulgauge.nativeBackEdit(0);
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
              }
            }
        );
        dialog.setTextWatcher(new TextWatcher(){
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count){

            // In live mode the whole current text is rechecked after every change.
            if(hideKeyBoard != 0){
              byte[] charArray = soulgauge.getBytesUTF16LE(s.toString());

              if(soulgauge.nativeCheckAllCharacterSwitch(type, charArray) == 1)
                soulgauge.nativeString(type, charArray);
              else{
                // A rejected edit is undone by deleting the count characters inserted at start,
                // e.g. typing "x" at index 3 of "abcd" gives "abcxd", and deleting index 3 to 4
                // restores "abcd".
                StringBuilder sBuilder = new StringBuilder(s);
                sBuilder.delete(start, start + count);
                dialog.setText(sBuilder.toString());
              }
            }
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after){

          }

          @Override
          public void afterTextChanged(Editable s){

          }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
          @Override
          public void onCancel(DialogInterface dialog){
            // Cancelling reports the same nativeBackEdit(0) as finishing, but sends no text.
            soulgauge.nativeBackEdit(0);
          }
        });
        dialog.setMaxLength(maxstringsize);
        dialog.show();
        // Assigned only after show(), so until this runnable runs inputDialog still refers to the
        // previous dialog.
        inputDialog = dialog;
      }
    });
  }

  public static void OnCallInputClose(){

    // Closing is left to the activity's handler, and this call returns at once.
    mContext.AppProcHandler.sendMessage(
        Message.obtain(mContext.AppProcHandler, 1000));

  }

  public static void OnCallYahooADWebView(int AD_position){
    // The message carries no data, so the handler can only learn the position from url_position,
    // which must be set before posting.
    mContext.url_position = AD_position;
    mContext.AppProcHandler.sendMessage(
        Message.obtain(mContext.AppProcHandler, 110));
  }

  public static void OnCallYahooID(int mode){
    mContext.AppProcHandler.sendMessage(
        Message.obtain(mContext.AppProcHandler, 10000));
  }

  public static void OnCallWebPage(String url, int mode, int UI_change){
    Log.i("OnCallWebPage", "OnCallWebPage data = " + url);
    // URL, mode and UI flag travel only in these activity fields, so a second call before the
    // handler runs overwrites the first call's values.
    mContext.HttpsStr = url;
    mContext.HttpsType = mode;
    mContext.HttpsUIState = UI_change;

    mContext.AppProcHandler.sendMessage(
        Message.obtain(mContext.AppProcHandler, 130));
  }

  public static void OnShowTnkFreeShop(){
  }

  public static void OnShowFrogFreeShop(){
  }

  public static void OnEventPage(int finish){
  }

  public static void OnShowBanner(){
    mContext.showBanner();
  }

  public static void OnBannerVisible(final int flag){
    // Any flag other than 1, including 0 and negative values, hides the banner.
    if(flag == 1)
      mContext.setVisibleBanner(true);
    else
      mContext.setVisibleBanner(false);
  }

  public static void OnRemoveBanner(){
    mContext.removeBanner();

  }

  public static void OnMovieRun(){
  }

  public static void OnAdPageRun(int startPage){
    mContext.url_position = startPage;
    mContext.AppProcHandler.sendMessage(
        Message.obtain(mContext.AppProcHandler, 110));

  }

  public static void OnNoticeRun(){
  }

  public static void OnGooglePlayUnLockAchievements(int AchievementNum){
    final int secstion = AchievementNum;

    // The unlock runs on the UI thread and is skipped when GoogleIsSignedIn is not 1.
    // AchievementNum indexes AchivementsCode directly, so a number outside the array throws there.
    mContext.runOnUiThread(new Runnable(){
      @Override
      public void run(){
        if(soulgauge.GoogleIsSignedIn() == 1){
          Games.Achievements.unlock(soulgauge.getGoogleApiClient(), soulgauge.AchivementsCode[secstion]);
        }
      }
    });
  }

  public static void OnGooglePlayOpenAchievements(){

    mContext.AppProcHandler.sendMessage(
        Message.obtain(mContext.AppProcHandler, 9000));

  }

  public static void OnGoogleLoginSet(int LoginFlag){

    // Only LoginFlag 1 posts message 9900, and every other value does nothing.
    switch(LoginFlag){
      case 1:
        mContext.AppProcHandler.sendMessage(
            Message.obtain(mContext.AppProcHandler, 9900));
        break;
      default:
        break;
    }
  }

  public static void OnBlackUserFinish(){
  }

  public static void OnGetFreeCoin(){
  }

  public static void OnClearGC(){
    // System.gc only requests a collection and may return before one happens.
    System.gc();
  }

  public static void OnCheatAppCheck(int FormNum){
    switch(FormNum){
      case 1:
        break;
      default:
        break;
    }
  }

  public static void OnReviewPage(){
  }

  public static void OnExitMenu(){
    mContext.AppProcHandler.sendMessage(
        Message.obtain(mContext.AppProcHandler, 9999));
  }

  public static void OnItemBuy(int bill_kinds, int m_BuyItemIndex){
    SelectItemBuy(bill_kinds, m_BuyItemIndex);
  }

  public static void OnApkReinstall(){
    mContext.AppProcHandler.sendMessage(
        Message.obtain(mContext.AppProcHandler, 140));
  }

  /**
   * m_BuyItemIndex is set first on every path. Codes 1000, 1001 and 1002 post messages 9, 8 and 6.
   * Any other code is kept in m_PayCodeNum and posts message 10, e.g. billing_system 5 sets
   * m_PayCodeNum to 5.
   */
  public static void SelectItemBuy(int billing_system, int BuyItemIndex){
    mContext.m_BuyItemIndex = BuyItemIndex;

    switch(billing_system){
      case 1000:

        mContext.AppProcHandler.sendMessage(
            Message.obtain(mContext.AppProcHandler, 9));

        break;

      case 1001:

        mContext.AppProcHandler.sendMessage(
            Message.obtain(mContext.AppProcHandler, 8));

        break;

      case 1002:

        mContext.AppProcHandler.sendMessage(
            Message.obtain(mContext.AppProcHandler, 6));

        break;
      default:
        mContext.m_PayCodeNum = billing_system;
        mContext.AppProcHandler.sendMessage(
            Message.obtain(mContext.AppProcHandler, 10));

        break;
    }
  }

  public static void OnConsumeCommit(String order_id, int BuyItemIndex){
    // Order ID and item index are both stored before message 7 is posted, because the message
    // itself holds neither.
    mContext.m_BuyItemIndex = BuyItemIndex;
    Log.i("OnConsumeCommit", "OnConsumeCommit data = " + order_id);

    mContext.OrderID = order_id;
    mContext.AppProcHandler.sendMessage(
        Message.obtain(mContext.AppProcHandler, 7));
  }

  public static void OnItemResult(int bill_kinds, int result){
    nativeItemResult(bill_kinds, result);
  }

  public static void OnOpenFeintSet(int login){
    switch(login){
      case 1:

        break;
      default:
    }
  }

  public static void OnOpenFeintScoreUp(int stage_num, int score){

  }

  public static void OnUserInfoJSONSend(){
  }

  public static void OnStageVoiceSet(int voiceNum){

  }

  public static void OnStageVoiceDelete(int voiceNum){

  }

  public static void OnMetapsLog(String event_dt,
                                 String event_id,
                                 int level,
                                 int vt){

  }

  @Override
  public synchronized void onDrawFrame(GL10 gl){
    // Catching RuntimeException keeps the GL thread drawing after a failing frame, and that frame
    // is simply skipped.
    try{
      // 予定描画タイミングを算出
      long frameStartTime = System.nanoTime();

      nativeRender();

      // ゲーム処理の完了時刻を算出
      long elapsedFrameTimeInNanos = System.nanoTime() - frameStartTime;

      // Sleepする必要があるかどうかを調べる
      long sleepTime = targetFrameInterval - elapsedFrameTimeInNanos;

      try{
        // sleepTimeの分だけ休眠
        if(sleepTime > frame){// 時間が余っている場合
          long sleeptime = 0L;
          // Under one millisecond the whole remainder goes into the nanosecond argument, e.g.
          // 500,000 ns gives sleep(0, 500000). Larger values split as 13,333,333 → 13 ms + 333,333
          // ns.
          int sleeptimeNano = (int) sleepTime;

          if(sleepTime > 999999L){
            sleeptime = sleepTime / 1000000L; // ミリ秒に変換
            sleeptimeNano = (int) (sleepTime % 1000000L); // ナノ秒に変換
          }
          Thread.sleep(sleeptime, sleeptimeNano); // ミリ秒 + ナノ秒
        }
      } catch(InterruptedException ex){
      }
    } catch(RuntimeException e){
    }
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height){
    _screenWidth = width;
    _screenHeight = height;

    // Sets the current view port to the new size.
    gl.glViewport(0, 0, width, height);
  }

  /**
   * Runs on the GL thread whenever a new surface is created, so the native GL and maintenance
   * initialisation repeat each time. The strings are encoded with the platform default charset.
   */
  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config){
    nativeGLInit();

    nativeInitWithMainTenanace(mContext.getAppVersionName().getBytes(),
        mContext._loginAuth.getBytes(),
        mContext.getDevVersionName().getBytes());
    OnGameResume();
  }

  public void onPause(){

  }

  public void onDestroy(){

  }

  /**
   * Reads a w×h RGBA block from the current framebuffer and returns it as an ARGB_8888 bitmap, or
   * null when glReadPixels throws GLException.
   */
  private Bitmap createBitmapFromGLSurface(int x, int y, int w, int h, GL10 gl)
      throws OutOfMemoryError{
    // Both arrays hold w*h ints, e.g. 1080×1920 needs 2,073,600 pixels × 8 bytes, about 16.6 MB in
    // total, hence the declared OutOfMemoryError.
    int bitmapBuffer[] = new int[w * h];
    int bitmapSource[] = new int[w * h];
    IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
    intBuffer.position(0);

    try{
      gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
      int offset1, offset2;

      for(int i = 0; i < h; i++){
        offset1 = i * w;
        // GL rows start at the bottom, so row i is written to row h−i−1 and the image is flipped
        // upright.
        offset2 = (h - i - 1) * w;

        for(int j = 0; j < w; j++){
          int texturePixel = bitmapBuffer[offset1 + j];
          // RGBA bytes read as a little-endian int look like 0xAABBGGRR, and swapping the low and
          // third bytes gives 0xAARRGGBB as Bitmap expects.
          int blue = (texturePixel >> 16) & 0xff;
          int red = (texturePixel << 16) & 0x00ff0000;
          int pixel = (texturePixel & 0xff00ff00) | red | blue;
          bitmapSource[offset2 + j] = pixel;
        }
      }
    } catch(GLException e){
      return null;
    }
    Bitmap texturePixel = Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
    return texturePixel;
  }

  /**
   * 1000000000 / 30 is 33333333 nanoseconds.
   */
  private static long targetFrameInterval = 1000000000L / 30L;// ナノ秒で指定
  /**
   * Minimum leftover time, compared in nanoseconds in onDrawFrame, before the renderer sleeps.
   */
  private long frame = 30L;

  private static native void nativeGLInit();

  private static native void nativeInit(byte[] dev_ver, byte[] auth_str);

  private static native void nativeInitWithMainTenanace(byte[] dev_ver, byte[] auth_str, byte[] MainTenanaceStr);

  private static native void nativeResize(int w, int h);

  private static native void nativeRender();

  private static native void nativePause(int finish, int fadeout);

  private static native void nativeResume();

  private static native void nativeItemResult(int system_code, int result);

  int count = 0;

  // メンテナンス判定用のJSONを解析する
  public static void sendMaintenanceResultStr(String result){
    // Expects an object with integer MSG_CNT and NOTICE_URL_CNT and an array URL. Gson's get
    // returns null for a missing key, so a missing key throws NullPointerException here.
    JsonParser parser = new JsonParser();
    JsonObject obj = parser.parse(result).getAsJsonObject();
    int msg_cnt = obj.get("MSG_CNT").getAsInt();
    int url_cnt = obj.get("NOTICE_URL_CNT").getAsInt();
    JsonArray url = obj.get("URL").getAsJsonArray();

    Log.d("MSG : ", "url_cnt" + url_cnt + "msg_cnt" + msg_cnt);

    // url_cnt
    for(int i = 0; i < url_cnt; i++){
      // getAsString gives the value itself, unquoted and unescaped.
      soulgauge.url_str[i + 1] = url.get(i).getAsString();

      Log.d("MSG : ", soulgauge.url_str[i + 1]);

    }

    // msg_cnt
    if(msg_cnt > 0)
      soulgauge.url_str[0] = obj.get("MSG").getAsString();
  }
}
