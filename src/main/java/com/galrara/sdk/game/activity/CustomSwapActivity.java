/*
 * Lets the player recharge an amount they type in, paying through either Alipay or a bank chosen
 * on the previous screen. On creation it reads session values from the "galrara_sdk" preferences
 * and requests the discount tiers, which fill a two-by-three table. While the player types, the
 * amount is turned into a discount, a payable sum and a tenfold figure. OK validates the amount
 * and sends a recharge request. Both requests share setUI, which chooses how to parse a reply from
 * numberCommon, so numberCommon must be set before each request is sent.
 */
package com.galrara.sdk.game.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.Utils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义金额充值
 * 
 */
public class CustomSwapActivity extends BaseActivity implements View.OnClickListener {
	
    private static final String TAG = "CustomSwapActivity";
    
	private TextView mTitleName;
	private TextView mClose;
	private TextView mBack;
	private TextView mCustom_1;
	private TextView mCustom_2;
	private TextView mCustom_3;
	private TextView mOK;
	private EditText mCustom;
	/**
	 * Grid cells named row_column: rows 1 and 3 hold the amount range of a tier, rows 2 and 4 its
	 * discount label, and columns 2 to 4 are three tiers per row pair.
	 */
	private TextView mMoneyTable_1_2;
	private TextView mMoneyTable_1_3;
	private TextView mMoneyTable_1_4;
	private TextView mMoneyTable_2_2;
	private TextView mMoneyTable_2_3;
	private TextView mMoneyTable_2_4;
	private TextView mMoneyTable_3_2;
	private TextView mMoneyTable_3_3;
	private TextView mMoneyTable_3_4;
	private TextView mMoneyTable_4_2;
	private TextView mMoneyTable_4_3;
	private TextView mMoneyTable_4_4;
	
	SharedPreferences	sharedPrefrences;
    /**
     * Discount tiers from the server once the leading RetCode row has been removed, so index 0 is
     * the first tier shown in the table.
     */
    private List<HashMap<String, String>> listData;
    private String userName = "";
    private String lk = "";
    private String scValue = "";
    private String mExchangeParas = "";
    private int severNo = 0;
    private int buyCount = 0;
    private HashMap<String, String> mHashMap;
    
    private String mID = "";
    private String mName = "";
    private String mPayType = "";
    
    /**
     * Which request is pending: 1 for the discount list, 2 for the recharge, 0 once setUI has
     * taken the reply.
     */
    private int numberCommon = 0;
    
    /**
     * Last amount parsed from the input box; it is restored into the new views after a
     * configuration change.
     */
    private long money = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // These preferences hold the session values this screen signs and sends; ExchangeParas is
        // cleared again when the player closes or backs out.
        sharedPrefrences = getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE);
        userName = sharedPrefrences.getString("id", "");
        scValue = sharedPrefrences.getString("SCValue", "");
        mExchangeParas = sharedPrefrences.getString("ExchangeParas", "");
        severNo = sharedPrefrences.getInt("ServerNO", 0);
        lk = sharedPrefrences.getString("lk", "");
        
		Bundle bundle = this.getIntent().getExtras();
		mPayType   = bundle.getString("PayType");
		
		// Alipay has no bank extras, so its pay type doubles as the ID and the title comes from a
		// string resource; otherwise ID and name come from the extras.
		if ("B002ALIPAY".equals(mPayType)) { //支付宝
			mID   = mPayType;
			mName = getResources().getString(mResource.getIdentifier("tc_alipay_text", "string", mPackageName));
		} else {
			mID   = bundle.getString("BankID");
			mName = bundle.getString("BankName");
		}
		
		// Views must be bound before init sends its request, since the reply writes into the
		// table.
		initView();
		init();
		
	}
	
	private void initView() {
		
		setContentView(mResource.getIdentifier("tc_custom_swap_activity", "layout", mPackageName));
		mTitleName  = (TextView) findViewById(mResource.getIdentifier("tc_title_name", "id", mPackageName));
		mClose      = (TextView) findViewById(mResource.getIdentifier("tc_close", "id", mPackageName));
		mBack       = (TextView) findViewById(mResource.getIdentifier("tc_back", "id", mPackageName));
		
		mCustom_1 = (TextView) findViewById(mResource.getIdentifier("tc_custom_1", "id", mPackageName));
		mCustom_2 = (TextView) findViewById(mResource.getIdentifier("tc_custom_2", "id", mPackageName));
		mCustom_3 = (TextView) findViewById(mResource.getIdentifier("tc_custom_3", "id", mPackageName));
		mOK = (TextView) findViewById(mResource.getIdentifier("tc_ok", "id", mPackageName));
		
		mCustom = (EditText) findViewById(mResource.getIdentifier("tc_custom", "id", mPackageName));
		
		mMoneyTable_1_2 = (TextView) findViewById(mResource.getIdentifier("tc_money_table_1_2", "id", mPackageName));
		mMoneyTable_1_3 = (TextView) findViewById(mResource.getIdentifier("tc_money_table_1_3", "id", mPackageName));
		mMoneyTable_1_4 = (TextView) findViewById(mResource.getIdentifier("tc_money_table_1_4", "id", mPackageName));
		
		mMoneyTable_2_2 = (TextView) findViewById(mResource.getIdentifier("tc_money_table_2_2", "id", mPackageName));
		mMoneyTable_2_3 = (TextView) findViewById(mResource.getIdentifier("tc_money_table_2_3", "id", mPackageName));
		mMoneyTable_2_4 = (TextView) findViewById(mResource.getIdentifier("tc_money_table_2_4", "id", mPackageName));
		
		mMoneyTable_3_2 = (TextView) findViewById(mResource.getIdentifier("tc_money_table_3_2", "id", mPackageName));
		mMoneyTable_3_3 = (TextView) findViewById(mResource.getIdentifier("tc_money_table_3_3", "id", mPackageName));
		mMoneyTable_3_4 = (TextView) findViewById(mResource.getIdentifier("tc_money_table_3_4", "id", mPackageName));
		
		mMoneyTable_4_2 = (TextView) findViewById(mResource.getIdentifier("tc_money_table_4_2", "id", mPackageName));
		mMoneyTable_4_3 = (TextView) findViewById(mResource.getIdentifier("tc_money_table_4_3", "id", mPackageName));
		mMoneyTable_4_4 = (TextView) findViewById(mResource.getIdentifier("tc_money_table_4_4", "id", mPackageName));
		
		mClose.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mOK.setOnClickListener(this);
		
		mTitleName.setText(mName);
		
		// The three result fields show 0 until an amount is typed and tiers are loaded.
		mCustom_1.setText("0");
		mCustom_2.setText("0");
		mCustom_3.setText("0");
		
		mCustom.addTextChangedListener(watcher);
		
	}
	
	private void init(){
		
		startProgressDialog();
		
		// Marks the reply as a discount list for setUI.
		numberCommon = 1;
		
		// The signature is a 32-character digest of the version, bank ID, service code and a fixed
		// suffix, in the same order the values appear in the request.
		String md5 = Utils.toMessageDigest("1.0" + mID + scValue + "SIGN_KEY_PLACEHOLDER", 32);
    	String param = "version=1.0&BankID=" + mID + "&servicecode=" + scValue + "&sign=" + Utils.getResolve(md5);
    	
    	HttpAsyncTask hAsyncTask = new HttpAsyncTask();
    	hAsyncTask.execute("https://pay.example/wireLess/GetDiscountList.aspx", param);
		
	}
	
	/**
	 * Recomputes the result fields on every edit, including edits made by setText when the screen
	 * is rebuilt.
	 */
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Empty text leaves money and the displayed figures at their previous values.
			if (s.toString().length() > 0) {
				money = Integer.valueOf(s.toString());
				setBigDecimal();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	/**
	 * Fills the three result fields from money and the loaded tiers. With money 100 and a discount
	 * of 5.0 it shows 5.0, then 95.0 (100 - 5 rounded half up to two places), then 1000. With no
	 * tiers loaded all three reset to 0.
	 */
	private void setBigDecimal() {
		
		if (listData != null && listData.size() > 0) {
			
			double discount = Utils.getDiscount(money, listData);
			mCustom_1.setText("" + discount);
			
			BigDecimal b = new BigDecimal(money - discount);
    		mCustom_2.setText("" + b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
    		mCustom_3.setText("" + money * 10);
    		
		} else {
			mCustom_1.setText("0");
			mCustom_2.setText("0");
			mCustom_3.setText("0");
		}
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == mResource.getIdentifier("tc_ok", "id", mPackageName)) {
			
			try {
				
				// Local money holds the raw text and hides the numeric field of the same name.
				String money = mCustom.getText().toString();
				
				if (money == null || "".equals(money)) {
					dialogError("tc_custom_exchange_error", "string");
					return ;
				} else {
					
					// A non-numeric or too-large entry throws here and the catch below shows the
					// same error as an out-of-range amount.
					buyCount = Integer.valueOf(mCustom.getText().toString());
					
					// Accepted range is 5 to 10000 inclusive: 4 is rejected, 5 and 10000 go
					// through.
					if (buyCount >= 5 && buyCount <= 10000) {
						
						// The event number is fixed at "-1", and the text as typed is sent as the
						// buy count.
						userRecharge("-1", money);
						
					} else {
						dialogError("tc_custom_exchange_error", "string");
						return ;
					}
					
				}
				
				
			} catch (Exception ex) {
				dialogError("tc_custom_exchange_error", "string");
				return ;
			}
			
		} else if (v.getId() == mResource.getIdentifier("tc_back", "id", mPackageName)) {
			
			// Reopens the payment-method screen with the same bank extras, so it can rebuild its
			// state.
			Intent intent = new Intent(CustomSwapActivity.this, SwapPayActivity.class);
	        
			Bundle bundle = new Bundle();
			bundle.putString("BankID", mID);
			bundle.putString("BankName", mName);
			bundle.putString("PayType", mPayType);
			
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			
		} else if (v.getId() == mResource.getIdentifier("tc_close", "id", mPackageName)) {
			
			// Clearing ExchangeParas before closing every SDK activity keeps a later session from
			// reusing these parameters.
			SharedPreferences.Editor editor = sharedPrefrences.edit();
	        editor.putString("ExchangeParas", "");
	        editor.commit();
	        
	        mActManager.finishAllActivity();
			
		}
	}
	
	/**
	 * Sends the recharge request; the buyCount parameter is the typed text and hides the int field
	 * of the same name.
	 */
	private void userRecharge(String eventNO, String buyCount) {
		
        startProgressDialog();
		
		// Marks the reply as a recharge result for setUI.
		numberCommon = 2;
		
		// The signed string follows the request's parameter order and ends with lk, which is not
		// itself sent as a parameter.
		String md5Recharge = Utils.toMessageDigest("1.0" + userName + scValue + severNo + mID + eventNO + buyCount + mExchangeParas + lk, 32);
    	String paramRecharge = "version=1.0&userID=" + userName + "&servicecode=" + scValue + "&ServerNO=" + severNo + "&BankID=" + mID
                               + "&eventNo=" + eventNO + "&buyCount=" + buyCount + "&ExchangeParas=" + mExchangeParas + "&sign="
                               + Utils.getResolve(md5Recharge);
    	
    	HttpAsyncTask rAsyncTask = new HttpAsyncTask();
    	rAsyncTask.execute("https://pay.example/wireLess/UserRecharge.aspx", paramRecharge);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts; repeats of a held key are ignored. The method returns false
		// in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		    SharedPreferences.Editor editor = sharedPrefrences.edit();
		    editor.putString("ExchangeParas", "");
		    editor.commit();
		    
			finish();
		}
		return false;
	}
	
	@Override
	public void setUI(String result, String flag) {
		
		stopProgressDialog();
		
		// An empty or null reply is treated as a network failure whatever request was pending.
		if (result == null || "".equals(result)) {
			dialogError("tc_network_anomaly", "string");
			return ;
		}
  
		switch (numberCommon) {
			
      	    case 1:
      	    	
      	    	numberCommon = 0;
      	    	
      	    	listData = JsonObject.getDiscount(result);
      	    	
      	    	if (listData == null || listData.size() == 0) {
      	    		dialogError("tc_network_anomaly", "string");
            		break;
      	    	}
      	    	
          	    // The first parsed row carries the status; 32000 means the rows after it are
          	    // tiers, and any other code leaves the table unchanged without a message.
          	    String retCode = listData.get(0).get("RetCode").toString();
          	  
          	    if ("32000".equals(retCode)) {
          	    	
          	    	listData.remove(0);
          	    	
          	    	setDiscount();
          	    	
          	    }
          	    
      	    	break;
      	    	
      	    case 2:
      	    	
      	    	numberCommon = 0;
      	    	
      	    	// A reply containing "input type" is read as a bank form by Utils.getBankPost; any
      	    	// other reply is parsed as JSON and passed on to gotoIntentWeb.
      	    	if (!result.contains("input type")) {
      	    		
      	    		mHashMap = JsonObject.getIntentWeb(result);
      	            
      		        if (mHashMap == null) {
      		        	 dialogError("tc_network_anomaly", "string");
      		             break ;
      		        }
      		        
      		        gotoIntentWeb();
      	    		
      	    	} else {
      	    		
      	    		mHashMap = Utils.getBankPost(result);
      	    		
                    if (mHashMap == null) {
                        dialogError("tc_network_anomaly", "string");
                        break ;
                    }
                     
                    String retCodeRC = mHashMap.get("RetCode").toString();
                     
                    if ("32000".equals(retCodeRC)) {
                     	
                     	// The reply is used only if it names the signed-in user; otherwise a
                     	// mismatch error is shown.
                     	if (userName.equals(mHashMap.get("userID").toString())) {
                     		
                         	// RedirectType "None" means BankURL carries an error message rather
                         	// than a page.
                         	if ("None".equalsIgnoreCase(mHashMap.get("RedirectType").toString())) { // 错误
                         		
                         		String mLog = mHashMap.get("BankURL").toString();
                 	    		dialogError(mLog);
                         		
                         	} else {
                         		
                         		Intent intent = new Intent(CustomSwapActivity.this, WebViewActivity.class);
                                
                         		Bundle bundle = new Bundle();
                         		bundle.putString("BankURL", mHashMap.get("BankURL").toString());
                         		
                         		intent.putExtras(bundle);
                         		startActivity(intent);
                         		
                         	}
                         	
                     	} else {
                     		 dialogError("tc_error_userid_not_match", "string");
                     	}
                     	
                    } else {
                     	// Non-success codes are handed to setBaseError as integers, so a
                     	// non-numeric RetCode would throw here.
                     	setBaseError(Integer.valueOf(retCodeRC));
                    }
      	    		
      	    	}
      	    	
      	    	break;
      	    	
      	}
		
	}
	
	@Override
	public void setBitmapUI(String result) {
		
	}
	
	@Override
	public void setHeaderUI(String result) {
		
	}
	
    /**
     * Handles the JSON recharge reply: on 32000 it either shows the BankURL text as an error or
     * opens the URL in an external viewer via ACTION_VIEW. A user mismatch or an empty URL does
     * nothing at all.
     */
    private void gotoIntentWeb() {
    	
    	String retCode = mHashMap.get("RetCode").toString();
    	
		if ("32000".equals(retCode)) {
			
			String userID = mHashMap.get("userID").toString();
			String web = mHashMap.get("BankURL").toString();
			
			String mRedirectType = mHashMap.get("RedirectType").toString();
			
        	if ("None".equalsIgnoreCase(mRedirectType)) { // 错误
        		
        		dialogError(web);
        		
        	} else if (userName.equals(userID) && web != null && !"".equals(web)) {
				
				Uri uri = Uri.parse(web);
			    Intent it = new Intent(Intent.ACTION_VIEW, uri);// 显示网页
			    startActivity(it);
				
            }
			
		} else {
			setBaseError(Integer.valueOf(retCode));
		}
		
    }
    
    /**
     * Writes up to six tiers into the grid: tiers 0 to 2 fill rows 1 and 2, tiers 3 to 5 fill rows
     * 3 and 4, and any further tiers are ignored.
     */
    private void setDiscount() {
    	
    	for (int i = 0; i < listData.size(); i++) {
        	
        	HashMap<String, String> mMap = listData.get(i);
        	
        	String minMoney = mMap.get("MinMoney");
        	String maxMoney = mMap.get("MaxMoney");
        	String discount = mMap.get("discount");

        	switch (i) {
        	
    	    	case 0:
    	    		mMoneyTable_1_2.setText(minMoney + "~" + maxMoney);
    	    		// A discount of 1 means full price. Otherwise the first two characters are
    	    		// dropped and the discount suffix is added, so "0.95" is shown as "95"
    	    		// followed by that suffix.
    	    		if (Float.valueOf(discount) == 1) {
    	    			mMoneyTable_2_2.setText(getResources().getString(mResource.getIdentifier("tc_money_no_discount", "string", mPackageName)));
    	    		} else {
    	    			mMoneyTable_2_2.setTextColor(getResources().getColor(mResource.getIdentifier("tc_color_orange_billing", "color", mPackageName)));
    	    			mMoneyTable_2_2.setText(discount.substring(2) + getResources().getString(mResource.getIdentifier("tc_money_discount", "string", mPackageName)));
                    }
    	    		break;
    	    		
    	    	case 1:
    	    		mMoneyTable_1_3.setText(minMoney + "~" + maxMoney);
    	    		if (Float.valueOf(discount) == 1) {
    	    			mMoneyTable_2_3.setText(getResources().getString(mResource.getIdentifier("tc_money_no_discount", "string", mPackageName)));
    	    		} else {
    	    			mMoneyTable_2_3.setTextColor(getResources().getColor(mResource.getIdentifier("tc_color_orange_billing", "color", mPackageName)));
    	    			mMoneyTable_2_3.setText(discount.substring(2) + getResources().getString(mResource.getIdentifier("tc_money_discount", "string", mPackageName)));
                    }
    	    		break;
    	    		
    	    	case 2:
    	    		mMoneyTable_1_4.setText(minMoney + "~" + maxMoney);
    	    		if (Float.valueOf(discount) == 1) {
    	    			mMoneyTable_2_4.setText(getResources().getString(mResource.getIdentifier("tc_money_no_discount", "string", mPackageName)));
    	    		} else {
    	    			mMoneyTable_2_4.setTextColor(getResources().getColor(mResource.getIdentifier("tc_color_orange_billing", "color", mPackageName)));
    	    			mMoneyTable_2_4.setText(discount.substring(2) + getResources().getString(mResource.getIdentifier("tc_money_discount", "string", mPackageName)));
                    }
    	    		break;
    	    		
    	    	case 3:
    	    		mMoneyTable_3_2.setText(minMoney + "~" + maxMoney);
    	    		if (Float.valueOf(discount) == 1) {
    	    			mMoneyTable_4_2.setText(getResources().getString(mResource.getIdentifier("tc_money_no_discount", "string", mPackageName)));
    	    		} else {
    	    			mMoneyTable_4_2.setTextColor(getResources().getColor(mResource.getIdentifier("tc_color_orange_billing", "color", mPackageName)));
    	    			mMoneyTable_4_2.setText(discount.substring(2) + getResources().getString(mResource.getIdentifier("tc_money_discount", "string", mPackageName)));
                    }
    	    		break;
    	    		
    	    	case 4:
    	    		mMoneyTable_3_3.setText(minMoney + "~" + maxMoney);
    	    		if (Float.valueOf(discount) == 1) {
    	    			mMoneyTable_4_3.setText(getResources().getString(mResource.getIdentifier("tc_money_no_discount", "string", mPackageName)));
    	    		} else {
    	    			mMoneyTable_4_3.setTextColor(getResources().getColor(mResource.getIdentifier("tc_color_orange_billing", "color", mPackageName)));
    	    			mMoneyTable_4_3.setText(discount.substring(2) + getResources().getString(mResource.getIdentifier("tc_money_discount", "string", mPackageName)));
                    }
    	    		break;
    	    		
    	    	case 5:
    	    		mMoneyTable_3_4.setText(minMoney + "~" + maxMoney);
    	    		if (Float.valueOf(discount) == 1) {
    	    			mMoneyTable_4_4.setText(getResources().getString(mResource.getIdentifier("tc_money_no_discount", "string", mPackageName)));
    	    		} else {
    	    			mMoneyTable_4_4.setTextColor(getResources().getColor(mResource.getIdentifier("tc_color_orange_billing", "color", mPackageName)));
    	    			mMoneyTable_4_4.setText(discount.substring(2) + getResources().getString(mResource.getIdentifier("tc_money_discount", "string", mPackageName)));
                    }
    	    		break;
    	    		
    	    	default :
    	    		
    	    		break;
            }
        	
        }
    	
    }
    
	/**
	 * Rebuilds the layout for the new configuration, so the new views get the tier table and the
	 * amount again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		initView();
		
		if (listData != null && listData.size() > 0) {
			setDiscount();
		}
		
		if (money > 0) {
			// Setting the text fires the watcher, which recomputes the result fields for a
			// non-zero amount.
			mCustom.setText(String.valueOf(money));
		}
		
		// Also covers money 0, which is not written back into the box above.
		setBigDecimal();
        
	}
	
}
