/*
 * Checks the tracking reports soulgauge sends, as seen by PlatformServer, which records each
 * reported event as a map of fields. Each test counts only events that arrived after it began.
 * Before counting, it logs a unique marker event and waits for it to arrive. The tests cover a
 * single activation across two launches, a new session only after a long enough pause, preset and
 * custom event names, and refusal to report before the tracker exists.
 */
package jp.co.braralio.app.soulgauge;

import static com.galrara.sdk.game.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.qq.gdt.track.GDTTracker;
import com.qq.gdt.track.TrackerManager;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AdTrackingTest {

  private PlatformServer server;
  /**
   * Index into server.tracks at the test's start; received looks only at entries from here on.
   */
  private int seen;

  @Before
  public void start() throws Exception {
    server = PlatformServer.start();
    seen = server.tracks.size();
  }

  /** The events received since the test began, once the marker sent last has arrived. */
  private long received(Context context, String event) {
    String marker = "marker" + System.nanoTime();
    GDTTracker.logEvent(context, marker);
    // Counting once the marker shows assumes that events reach the server in the order they were
    // logged.
    waitFor(() -> server.tracks.stream().anyMatch(t -> marker.equals(t.get("event"))));
    return server.tracks.subList(seen, server.tracks.size()).stream().map(t -> t.get("event"))
        .filter(event::equals).count();
  }

  @Test
  public void theActivationIsReportedOnceWithinThirtyDays() {
    soulgauge game = Game.start().get();
    Robolectric.buildActivity(soulgauge.class).setup();
    assertEquals(1, received(game, "MOBILEAPP_ACTIVE"));
    // The reduce keeps the last matching entry of the whole list, so this reads the newest
    // activation's channel.
    Map<String, String> active = server.tracks.stream().filter(t -> "MOBILEAPP_ACTIVE".equals(t.get("event")))
        .reduce((a, b) -> b).get();
    assertEquals("ANDROID", active.get("channel"));
  }

  @Test
  public void aSessionStartsAgainOnlyAfterAPauseLongerThanTheInterval() {
    ActivityController<soulgauge> game = Game.start();
    assertEquals(1, received(game.get(), "MOBILEAPP_START"));
    // A pause and resume under the default interval must not start a second session.
    game.pause().resume();
    assertEquals(1, received(game.get(), "MOBILEAPP_START"));

    // Shrinks the interval so that the pause below exceeds it; commit writes synchronously before
    // the pause.
    game.get().getSharedPreferences("gdt_track", Context.MODE_PRIVATE).edit().putLong("session_interval", 1).commit();
    game.pause();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    // Waits until the stored session end lies more than 5 ms behind the clock; a missing value
    // reads as 0 and passes at once.
    waitFor(() -> System.currentTimeMillis() - game.get().getSharedPreferences("gdt_track", Context.MODE_PRIVATE)
        .getLong("last_session_end", 0) > 5);
    game.resume();
    assertEquals(2, received(game.get(), "MOBILEAPP_START"));
  }

  @Test
  public void presetAndCustomEventsAreReportedTheCustomOneEncoded() {
    soulgauge game = Game.start().get();
    GDTTracker.logEvent(game, "MOBILEAPP_COST", 600);
    GDTTracker.logEvent(game, "购买 道具");
    assertEquals(1, received(game, "MOBILEAPP_COST"));
    assertEquals(1, received(game, "%E8%B4%AD%E4%B9%B0+%E9%81%93%E5%85%B7"));
  }

  @Test
  public void reportingBeforeInitThrows() throws Exception {
    // Clearing the static instance by reflection leaves the tracker uninitialised for both calls
    // below.
    java.lang.reflect.Field instance = TrackerManager.class.getDeclaredField("sInstance");
    instance.setAccessible(true);
    instance.set(null, null); // a new process
    Context context = Robolectric.buildActivity(android.app.Activity.class).get();
    assertThrows(IllegalStateException.class, () -> GDTTracker.logEvent(context, "MOBILEAPP_COST"));
    assertThrows(IllegalStateException.class, () -> GDTTracker.activateApp(context));
  }
}
