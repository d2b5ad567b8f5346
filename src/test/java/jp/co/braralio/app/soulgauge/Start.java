package jp.co.braralio.app.soulgauge;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.galrara.sdk.game.Screens;
import com.miritec.zooling.utils.SampleCache;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.PlatformServer;

/**
 * The start command (README): launches soulgauge as Android would, storage granted, with the
 * server stand-ins running (the game's server picked as position 2), draws the screen until the
 * game view shows, prints what reached the engine stand-in and the text on the
 * screen, and writes pictures of the screen to target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

  /**
   * Runs as a JUnit test, so Robolectric supplies the Android framework. The class's qualifiers
   * give a 640x360 dp landscape screen.
   */
  @Test
  public void start() throws Exception {
    Game.capture();
    // Started before the activity is built, so what the SDK sends during setup has a listener. A
    // second start() in the same process returns the instance already running.
    PlatformServer server = PlatformServer.start();
    // what Android grants at install (normal permissions) and the storage the player allows
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
        Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // setup() takes the activity through create, start and resume, so the SDK begins its startup
    // here.
    soulgauge game = Robolectric.buildActivity(soulgauge.class).setup().get();
    SampleCache.saveNetPosition(2, "DEVE"); // the game's server by host name: the stand-in
    SharedPreferences platform = game.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE);
    // A missing key prints as null for the strings and as 0 for the server.
    System.out.println("platform initialised: service code " + platform.getString("init_sc", null)
        + ", server " + platform.getInt("init_sn", 0) + ", region " + platform.getString("init_sr", null));
    Screens.waitFor(() -> !server.reports("launch").isEmpty());
    // get(0) relies on the wait above having seen at least one launch report.
    System.out.println("statistics stand-in received: launch " + server.reports("launch").get(0));
    show(game, "target/start-waiting.png");
    // Nine more frames (i runs 1 to 9) before idling.
    for (int i = 1; i < 10; i++) Game.draw(game);
    Game.idle();
    DemoGLSurfaceView.mRenderer.onSurfaceCreated(null, null); // as the GL thread would
    show(game, "target/start-game.png");
  }

  /**
   * Paths are relative to the working directory. FileOutputStream does not create target/, so the
   * folder must already exist.
   */
  private static void show(soulgauge game, String png) throws IOException {
    StringBuilder text = new StringBuilder();
    Bitmap screen = Game.draw(game, text);
    // Newlines become | so the screen's text stays on one output line.
    System.out.println("screen (" + png + "): " + text.toString().trim().replace('\n', '|'));
    try (FileOutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality of 100 is ignored.
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
