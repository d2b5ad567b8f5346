/*
 * Runs game_tool.installGame under Robolectric against a real folder. Unpacked into the app's
 * files directory, the data must leave data/version.txt holding the expected line. Aimed at a
 * folder that does not exist, installGame must throw IOException.
 */
package game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameToolTest {

  @Test
  public void installGameUnpacksTheDataAsset() throws IOException {
    Context context = RuntimeEnvironment.getApplication();
    File dir = context.getFilesDir();
    game_tool.installGame(context, dir);
    assertEquals("soulgauge data 1\n",
        new String(Files.readAllBytes(new File(dir, "data/version.txt").toPath()), "UTF-8"));
  }

  @Test
  public void installGameRefusesAMissingFolder() {
    Context context = RuntimeEnvironment.getApplication();
    // The absent subfolder is never created, so installGame gets a path with no folder behind it.
    assertThrows(IOException.class,
        () -> game_tool.installGame(context, new File(context.getFilesDir(), "absent")));
  }
}
