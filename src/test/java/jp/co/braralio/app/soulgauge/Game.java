package jp.co.braralio.app.soulgauge;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.miritec.zooling.utils.SampleCache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.PlatformServer;

/** Starts soulgauge as Android and the engine would, and keeps what was printed meanwhile. */
public final class Game {

  /** Lines printed since the last start: the engine stand-in's and the other stand-ins'. */
  public static final List<String> printed = new CopyOnWriteArrayList<>();
  /**
   * The original System.out. Once set, capture never wraps System.out again, so a repeated start
   * cannot record each line twice.
   */
  private static PrintStream console;

  /**
   * Launches soulgauge with storage granted and draws the waiting view until the game view shows.
   * The platform's servers are the stand-in; the game's server is picked as position 2.
   */
  public static ActivityController<soulgauge> start() {
    // Capturing comes first so lines printed while starting are kept.
    capture();
    try {
      PlatformServer.start();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
    install();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    ActivityController<soulgauge> game = Robolectric.buildActivity(soulgauge.class).setup();
    SampleCache.saveNetPosition(2, "DEVE");
    // Ten frames and an idle are what this start relies on for the waiting view to hand over to
    // the game view.
    for (int i = 0; i < 10; i++) draw(game.get());
    idle();
    // the GL thread: Robolectric never runs the renderer itself
    DemoGLSurfaceView.mRenderer.onSurfaceCreated(null, null);
    return game;
  }

  /** What Android grants when the app is installed: its normal permissions. */
  public static void install() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
        Manifest.permission.ACCESS_NETWORK_STATE);
  }

  public static Bitmap draw(Activity activity) {
    return draw(activity, new StringBuilder());
  }

  /** Draws the activity's window as the screen would, adding each text it draws to {@code text}. */
  public static Bitmap draw(Activity activity, final StringBuilder text) {
    View decor = activity.getWindow().getDecorView();
    // The decor view must already be laid out. A zero width or height makes createBitmap throw
    // IllegalArgumentException.
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    // Every text-drawing overload is overridden, so text is recorded whichever one a view calls.
    // Each call adds one line.
    decor.draw(new Canvas(bitmap) {
      @Override
      public void drawText(String s, float x, float y, Paint paint) {
        text.append(s).append('\n');
        super.drawText(s, x, y, paint);
      }

      @Override
      public void drawText(CharSequence s, int start, int end, float x, float y, Paint paint) {
        text.append(s, start, end).append('\n');
        super.drawText(s, start, end, x, y, paint);
      }

      @Override
      public void drawText(char[] s, int index, int count, float x, float y, Paint paint) {
        text.append(s, index, count).append('\n');
        super.drawText(s, index, count, x, y, paint);
      }

      @Override
      public void drawTextRun(CharSequence s, int start, int end, int contextStart, int contextEnd, float x,
          float y, boolean isRtl, Paint paint) {
        text.append(s, start, end).append('\n');
        super.drawTextRun(s, start, end, contextStart, contextEnd, x, y, isRtl, paint);
      }
    });
    return bitmap;
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Whether a printed line starts with the given text. */
  public static boolean printed(String start) {
    for (String line : printed) {
      if (line.startsWith(start)) return true;
    }
    return false;
  }

  public static void capture() {
    // The list is emptied on every call, but the console is wrapped only once.
    printed.clear();
    if (console != null) return;
    console = System.out;
    // Autoflush is on, so each println reaches the stream at once.
    System.setOut(new PrintStream(new OutputStream() {
      private final ByteArrayOutputStream line = new ByteArrayOutputStream();

      @Override
      public synchronized void write(int b) {
        // Every byte still reaches the real console.
        console.write(b);
        // Lines end at '\n' only. A line with no newline yet is held back, and a '\r' stays in the
        // recorded text.
        if (b != '\n') {
          line.write(b);
          return;
        }
        printed.add(line.toString());
        line.reset();
      }
    }, true));
  }
}
