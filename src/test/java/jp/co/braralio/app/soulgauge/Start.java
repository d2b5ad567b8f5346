package jp.co.braralio.app.soulgauge;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches soulgauge as Android would, storage granted, draws the
 * screen until the game view shows, prints what reached the engine stand-in and the text on the
 * screen, and writes pictures of the screen to target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

  @Test
  public void start() throws IOException {
    Game.capture();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    soulgauge game = Robolectric.buildActivity(soulgauge.class).setup().get();
    show(game, "target/start-waiting.png");
    for (int i = 1; i < 10; i++) Game.draw(game);
    Game.idle();
    DemoGLSurfaceView.mRenderer.onSurfaceCreated(null, null); // as the GL thread would
    show(game, "target/start-game.png");
  }

  private static void show(soulgauge game, String png) throws IOException {
    StringBuilder text = new StringBuilder();
    Bitmap screen = Game.draw(game, text);
    System.out.println("screen (" + png + "): " + text.toString().trim().replace('\n', '|'));
    try (FileOutputStream out = new FileOutputStream(png)) {
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
