/*
 * Runs Google Play in-app billing requests inside a short-lived activity that the game starts for
 * a result. Each static entry point needs `initialize` to have stored the game activity first.
 * Each one packs an action code, the public key and any argument into an Intent and starts this
 * activity from that stored game activity. `onCreate` builds a fresh static `IabHelper` from the
 * key, and once setup succeeds `runAction` dispatches on the action code. The purchase, consume
 * and inventory listeners report to native code through `nativeOnPurchase` or `nativeOnConsume`
 * where they do, and then call `finish()`.
 */
package jp.co.braralio.app.soulgauge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class DFGoogleIAP extends Activity
{
	// publicKey はご自身のゲームの鍵を設定してください
	private static final String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	
	// 以下、そのままにしておいてください
	private static final int requestCode = 10001; 
	/**
	 * The game activity set by `initialize`; every static entry point starts this activity from
	 * it, so it must be set before any of them is called.
	 */
	static soulgauge mContext;
	
	/**
	 * Shared across instances; it is replaced in each fresh `onCreate`, and `onActivityResult`
	 * forwards results to whichever helper is current.
	 */
	private static IabHelper _billingService = null;  
	
	private static final String TAG = "DFGoogleIAP";
	
	/**
	 * Extras read by `consume()` to rebuild a `Purchase` from its item type, receipt JSON and
	 * signature.
	 */
	public static final String KEY_ITEM_TYPE	= "ITEM_TYPE";
	public static final String KEY_JSON_RECEIPT	= "JSON_RECEIPT";
	public static final String KEY_SIGNATURE	= "SIGNATURE";
	private static final String KEY_PID			= "PID";
	private static final String KEY_ORDER_ID	= "ORDER_ID";
	private static final String KEY_PUBLICKEY = "PUBLICKEY";
	private static final String KEY_ACTION		= "ACTION";
	public  static final String KEY_RESULT		= "RESULT";
	/**
	 * Default when the intent carries no action extra; `runAction` does nothing for it.
	 */
	private static final int ACTION_NONE			= -1;
	private static final int ACTION_PURCHASE		= 0;
	private static final int ACTION_CONSUME			= 1;
	private static final int ACTION_CONSUME_INVEN	= 2;	// 未コンシューム消耗品の検索とネイティブ側への通知
	private static final int ACTION_CONSUME_INVEN_COMMIT= 3;// 未コンシューム消耗品の指定IDのコンシューム確定
	
	public static final int RESULT_PURCHASE_FINISHED  	= 20001;
	public static final int RESULT_CONSUME_FINISHED  	= 20002;
	public static final int RESULT_CONSUME_LIST_FINISHED  	= 20003;
	
	/**
	 * Code under which the game activity gets this activity's result; it equals `requestCode`, the
	 * separate code this activity passes to the billing purchase flow.
	 */
	private static final int REQUEST_CODE_PURCHASE = 10001;
	
	public static void initialize(Context context)
	{
		// Casts to the game's activity class, so a context of any other type throws
		// `ClassCastException` here.
		mContext = (soulgauge)context;
	}
	
	public static void Purchase(String pid)
	{
		Intent intent = new Intent(mContext, DFGoogleIAP.class);
		intent.putExtra(KEY_ACTION,	ACTION_PURCHASE);
		intent.putExtra(KEY_PUBLICKEY, publicKey);
		intent.putExtra(KEY_PID, pid);
		
		// `FLAG_ACTIVITY_REORDER_TO_FRONT` brings an already running instance of this activity to
		// the front instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		
		mContext.startActivityForResult(intent, REQUEST_CODE_PURCHASE);
				
	}
	
	public static void Consume(String order_id)
	{
		Intent intent = new Intent(mContext, DFGoogleIAP.class);
		// Sends the same action as `ConsumeInvenCommit`, so this consumes the owned purchase whose
		// order ID matches rather than running `consume()`.
		intent.putExtra(KEY_ACTION,	ACTION_CONSUME_INVEN_COMMIT);
		intent.putExtra(KEY_PUBLICKEY, publicKey);
		intent.putExtra(KEY_ORDER_ID, order_id);

		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		
		mContext.startActivityForResult(intent, REQUEST_CODE_PURCHASE);
	}
	
	public static void ConsumeInven()
	{
		Intent intent = new Intent(mContext, DFGoogleIAP.class);
		intent.putExtra(KEY_ACTION,	ACTION_CONSUME_INVEN);
		intent.putExtra(KEY_PUBLICKEY, publicKey);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		
		mContext.startActivityForResult(intent, REQUEST_CODE_PURCHASE);
	}
	
	public static void ConsumeInvenCommit(String order_id)
	{
		Intent intent = new Intent(mContext, DFGoogleIAP.class);
		intent.putExtra(KEY_ACTION,	ACTION_CONSUME_INVEN_COMMIT);
		intent.putExtra(KEY_PUBLICKEY, publicKey);
		intent.putExtra(KEY_ORDER_ID, order_id);

		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		
		mContext.startActivityForResult(intent, REQUEST_CODE_PURCHASE);
	}
	
	/**
	 * Called once per reported purchase; a failed purchase is reported with `false` and empty
	 * strings for every field.
	 */
	private static native void nativeOnPurchase(boolean isSuccess, String product,
		String order_id, String receipt_js, String signature, String productID);
	
	private static native void nativeOnConsume(boolean isSuccess);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		final int flags = getWindow().getDecorView().getSystemUiVisibility();

        // The OR leaves `flags` unchanged only when the sticky bit is already set; this test only
        // chooses the log message, and the flags below are added either way.
        boolean immersiveSticky = (flags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == flags;
        if(immersiveSticky)
        	Log.i(TAG, "Turning immersive mode mode off. ");
        else
        	Log.i(TAG, "Turning immersive mode mode on.");
        // 対応機種は見て分岐だよねぇ？
        int newFlags = flags; 
        if (Build.VERSION.SDK_INT >= 14)
        {
        	newFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= 16)
        {
        	newFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= 18)
        {
        	newFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(newFlags);
		
		// Billing is set up only on a fresh creation, so a recreated instance with saved state
		// neither builds a new helper nor runs the action again.
		if(savedInstanceState == null)
		{
			final Intent intent = getIntent();
			
			if(intent == null)
			{
				Log.e(TAG, "intent == null!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}
			
			_billingService = new IabHelper(this, intent.getStringExtra(KEY_PUBLICKEY));
			
			_billingService.enableDebugLogging(true);
			
			// Setup is asynchronous; the requested action runs only from this callback, after the
			// helper can take requests.
			_billingService.startSetup(new IabHelper.OnIabSetupFinishedListener()
			{
				public void onIabSetupFinished(IabResult result)
				{
					// On setup failure the activity finishes without any native callback.
					if (!result.isSuccess())
					{
						Log.d(TAG, "Problem setting up in-app billing: " + result);
						finish();
					}
					else
					{
						if(_billingService == null)
						{
							Log.e(TAG, "mBillingService == null");
							finish();
						}
						else
						{
							// The action is read from the launching intent when setup completes; a
							// missing extra yields `ACTION_NONE`.
							int action = getIntent().getIntExtra(KEY_ACTION, ACTION_NONE);
							runAction(action);
						}
					}
				}
			});
		}
				
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if(_billingService != null)
		{
			// Hands the purchase flow's result to the helper, which in turn calls the
			// `OnIabPurchaseFinishedListener` given in `purchase()`.
			_billingService.handleActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	public void purchase()
	{
		String pid = getIntent().getStringExtra(KEY_PID);
		
		try
		{
			// Starts the purchase flow for the product ID from the intent; its result comes back
			// through `onActivityResult` above.
			_billingService.launchPurchaseFlow(this, pid, requestCode,
					new IabHelper.OnIabPurchaseFinishedListener()
					{
						@Override
						public void onIabPurchaseFinished(IabResult result, Purchase info)
						{
							if(result.isSuccess())
							{
								nativeOnPurchase(true, info.getItemType(), info.getOrderId(),
										info.getOriginalJson(), info.getSignature(), info.getSku());
							}
							// The two checks are separate `if`s, so exactly one native call is
							// made when the result is either a success or a failure.
							if(result.isFailure())
							{
								nativeOnPurchase(false, "", "", "", "", "");
							}
							
							finish();
						}
					});
		}
		catch (IabHelper.IabAsyncInProgressException e)
		{
			e.printStackTrace();
		}
	}
	
	public void consume()
	{
		final Intent intent = getIntent();
		
		String product = intent.getStringExtra(KEY_ITEM_TYPE);
		String receipt_js = intent.getStringExtra(KEY_JSON_RECEIPT);
		String signature = intent.getStringExtra(KEY_SIGNATURE);
		
		try
		{
			// The `Purchase` constructor parses the receipt JSON, which is how a malformed receipt
			// ends in the `JSONException` branch below.
			Purchase info = new Purchase(product, receipt_js, signature);
			try
			{
				_billingService.consumeAsync(info, new IabHelper.OnConsumeFinishedListener() {
					public void onConsumeFinished(Purchase purchase, IabResult result)
					{
						// Native gets only the success flag, after which the activity closes.
						nativeOnConsume(result.isSuccess());
						
						finish();
						
					}
				});
			}
			catch (IabHelper.IabAsyncInProgressException e)
			{
				e.printStackTrace();
			}
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Queries owned purchases and reports each one to native as a successful purchase; nothing is
	 * consumed here.
	 */
	public void consumeInven()
	{
		try
		{
			// 購入済み品取得
			_billingService.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener()
			{
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inv)
				{
					// 購入済み一覧を回して、すべてネイティブ側へ通知
					List<Purchase>  purList = inv.getAllPurchases();
					// A null list skips reporting, but the activity still finishes.
					if(purList != null)
					{
						Log.d(TAG, "Consume Inven List Info");
						Iterator<Purchase> purIt = purList.iterator();
						while(purIt.hasNext())
						{
							Purchase item = purIt.next();
							Log.d(TAG, "puchased : " + item.toString());
							
							nativeOnPurchase(true, item.getItemType(), item.getOrderId(),
									item.getOriginalJson(), item.getSignature(), item.getSku());
						}
					}
					
					finish();
					Log.d(TAG, "Consume Inven List Info end");
				}
			});
			
		}
		catch (IabHelper.IabAsyncInProgressException e)
		{
			e.printStackTrace();
		}
		
	}
	
	
	public void consumeInvenCommit()
	{
		final Intent intent = getIntent();
		// Held in a final local so the inventory callback below can compare against it.
		final String order_id = intent.getStringExtra(KEY_ORDER_ID);
		
		try
		{
			// 購入済み品取得
			_billingService.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener()
			{
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inv)
				{
					// 購入済み一覧を回して、OrderIDが一致するものを未購入に
					List<Purchase>  purList = inv.getAllPurchases();
					if(purList != null)
					{
						Log.d(TAG, "Consume Inven Commit.");
						Iterator<Purchase> purIt = purList.iterator();
						while(purIt.hasNext())
						{
							Purchase item = purIt.next();
							Log.d(TAG, "puchased : " + item.toString());
							Log.d(TAG, "order_id : " + order_id);
							// Every owned purchase whose order ID equals the requested one is
							// passed to `consumeAsync`; while one consume is still running, a
							// second one throws and is only printed.
							if(item.getOrderId().equals(order_id))
							{
								// コンシューム
								try
								{
									_billingService.consumeAsync(item, new IabHelper.OnConsumeFinishedListener() {
										public void onConsumeFinished(Purchase purchase, IabResult result)
										{
											// The consume result is only logged; native code is
											// not notified here.
											Log.d(TAG, "onConsumeFinished" + purchase);
											
										}
									});
								}
								catch (IabHelper.IabAsyncInProgressException e)
								{
									e.printStackTrace();
								}
							}
						}
					}
					
					// Runs right after the consume requests are started, without waiting for their
					// callbacks.
					finish();
				}
			});
			
		}
		catch (IabHelper.IabAsyncInProgressException e)
		{
			e.printStackTrace();
		}
		
	}
	
	public void runAction(int action)
	{
		// Unknown codes fall to `default` and, like `ACTION_NONE`, run nothing.
		switch(action)
		{
		case ACTION_NONE:
			break;
		case ACTION_PURCHASE:
			purchase();
			break;
			
		case ACTION_CONSUME:
			consume();// afterpurchase
			break;
			
		case ACTION_CONSUME_INVEN:
			consumeInven();// afterpurchase
			break;
			
		case ACTION_CONSUME_INVEN_COMMIT:
			consumeInvenCommit();
			break;
			
		default:
			break;
		}
	}
	
}
