/*
 * Checks in-app billing. An engine call on GameRenderer makes soulgauge start the DFGoogleIAP
 * screen for a result, and billing() opens that screen and requires it to finish at once. Results
 * are read from printed engine lines and from the iab_store preferences, which hold what the
 * player owns, keyed by order ID.
 */
package jp.co.braralio.app.soulgauge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galrara.sdk.game.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {

  private static final String RECEIPT = "{\"orderId\":\"GPA.1234\",\"productId\":\"com.galrara.pjxce.tc.soul_60\"}";
  private soulgauge game;

  @Before
  public void start() {
    game = Game.start().get();
  }

  /** The billing screen soulgauge started for this message, run to its end. */
  private Activity billing() {
    Game.idle();
    Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
    assertEquals(DFGoogleIAP.class.getName(), intent.getComponent().getClassName());
    Activity billing = Screens.open(intent);
    // The billing screen must have done all its work while opening.
    assertTrue(billing.isFinishing());
    return billing;
  }

  /** What the player owns in the store, put there as a purchase made elsewhere. */
  private void own(String orderId, String receipt) {
    game.getSharedPreferences("iab_store", Context.MODE_PRIVATE).edit().putString(orderId, receipt).commit();
  }

  @Test
  public void aPurchaseTheStoreDoesNotChargeIsRefused() {
    GameRenderer.OnItemBuy(1000, 2);
    billing();
    // Nothing was charged, so the engine is told false and every other field is empty.
    assertTrue(Game.printed("engine: nativeOnPurchase(false, , , , , )"));
  }

  @Test
  public void anUnconsumedPurchaseIsHandedToTheEngine() {
    own("GPA.1234", RECEIPT);
    GameRenderer.OnItemBuy(1001, 0);
    billing();
    assertTrue(Game.printed("engine: nativeOnPurchase(true, inapp, GPA.1234, " + RECEIPT + ", , com.galrara.pjxce.tc.soul_60)"));
  }

  @Test
  public void aCommitConsumesThePurchase() {
    own("GPA.1234", RECEIPT);
    own("GPA.5678", RECEIPT.replace("1234", "5678"));
    GameRenderer.OnConsumeCommit("GPA.1234", 0);
    billing();
    // Only the committed order is removed; the other stays owned.
    assertEquals(java.util.Set.of("GPA.5678"), game.getSharedPreferences("iab_store", Context.MODE_PRIVATE).getAll().keySet());
    GameRenderer.OnItemBuy(1001, 0);
    billing();
    // printed covers the whole test since Game.start, so the GPA.1234 purchase must not have been
    // handed to the engine at any point.
    assertFalse(Game.printed("engine: nativeOnPurchase(true, inapp, GPA.1234"));

    // billing code 1002 consumes the order the engine named
    game.OrderID = "GPA.5678";
    GameRenderer.OnItemBuy(1002, 0);
    billing();
    // The store is empty once GPA.5678, set as the game's OrderID, is consumed.
    assertTrue(game.getSharedPreferences("iab_store", Context.MODE_PRIVATE).getAll().isEmpty());
  }
}
