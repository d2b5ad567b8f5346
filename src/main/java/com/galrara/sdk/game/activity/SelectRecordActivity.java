/*
 * Shows the signed-in user's transaction records for one month, loaded a page at a time. init
 * reads the user id and "lk" from the "galrara_sdk" preferences, builds the six-month menu and
 * sets the date range to the current month. onCreate then builds the views and sends the first
 * request. setUI appends each response to listData and records the server's total row count.
 * Scrolling to the footer loads the next page through mHandler. Picking a month in the dialog
 * clears the list and starts again from record 1.
 */
package com.galrara.sdk.game.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrara.sdk.game.bean.GameInfo;
import com.galrara.sdk.game.bean.PayInfo;
import com.galrara.sdk.game.net.RequestProvider;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.Utils;
import com.galrara.sdk.game.widget.RecordAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 交易记录查询
 *
 */
public class SelectRecordActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener{
	private static final String TAG = "SelectRecordActivity";
	/**
	 * 账户管理界面
	 */
	public static final String JUMP_FLAG_MY_ACCOUNT = "account";
	/**
	 * 用户中心
	 */
	public static final String JUMP_FLAG_USER_CENTER = "usercenter";
	/**
	 * Activity标示
	 */
	public static final String JUMP_FLAG = "key";
	private GameInfo gameInfo;
	private TextView mClose;
	private TextView mBack;
	private TextView mMonth;          //查询月份
	private TextView mNotRecord;      //暂无交易记录
	private LinearLayout mMonthLayout;
	private ListView listView;
	private SharedPreferences sharedPrefrences;
	private RequestProvider mRequestProvider;
	private final int PAGE_SIZE = 10; //默认分页记录条数
	/**
	 * Index of the last visible row, footer included; set in onScroll and compared with count to
	 * tell when the footer is on screen.
	 */
	private int lastItem;
	/**
	 * Number of records loaded so far, which is also the list position of the footer row.
	 */
	private int count;
	private PayInfo payInfo;
	private View footerView;
	private List<HashMap<String, Object>> listData = new ArrayList<HashMap<String,Object>>();
	private RecordAdapter mRecordAdapter;
	
	/**
	 * Total number of records for the month, as returned by the server; paging stops once count
	 * reaches it.
	 */
	private int mBankRows = 0;
	private String startDate = "",endDate = "";
	private int year,month;
	/**
	 * Six {Year, Month} entries, oldest first, ending with the current month; button i in the
	 * month dialog maps to entry i.
	 */
	private ArrayList<HashMap<String, Integer>> sMonth;

	/**
	 * One-based offset of the first record to request, not a page number: after 10 records it
	 * becomes 11.
	 */
	private int mPageBegin = 1;
	/**
	 * Set while a page request is pending so scroll events cannot queue a second one; setUI clears
	 * it.
	 */
	boolean isConnection = false;
	
	private String userName =""; 
	private String lk = "";
	private String scValue = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		initView();
		requestUserBillList();
	}
	private void init(){
		gameInfo = getIntent().getParcelableExtra("gameInfo");
		payInfo = getIntent().getParcelableExtra("payInfo");
		sharedPrefrences = getSharedPreferences("galrara_sdk", MODE_PRIVATE);
		userName = sharedPrefrences.getString("id", "");
		lk = sharedPrefrences.getString("lk", "");
		sMonth = new ArrayList<HashMap<String, Integer>>();
		mRequestProvider = new RequestProvider();
		getCalendar();
		// Month and day are not zero-padded, so month 3 gives "<year>-3-01".
		startDate = year + "-" + month + "-" + "01";
		// End of range is the month's last day as reported by Utils.getMonthLastDay, so one
		// request covers the whole month.
		endDate = year + "-" + month + "-" + Utils.getMonthLastDay(year, month);
        mPageBegin = 1;
        listData.clear();
	}
	
	private void initView(){
		setContentView($id("tc_select_record_activity","layout"));
		mClose = (TextView)$("tc_close");
		mBack = (TextView)$("tc_back");
		mMonthLayout = (LinearLayout)$("tc_select_month_layout");
		mMonth = (TextView)$("tc_select_month");
		mNotRecord = (TextView)$("tc_not_record");
		listView = (ListView)$("tc_list_info");
		footerView = getLayoutInflater().inflate($id("tc_listview_footer","layout"), null);
		
		mClose.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mMonthLayout.setOnClickListener(this);
		mMonth.setText(String.valueOf(month));
		
		// Starts in the empty state; setUI switches to the list only when the server reports at
		// least one row.
		mNotRecord.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		
		// Footer must be added before setAdapter so the list shows it; it stays hidden until a
		// load-more is triggered.
		listView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
		
		mRecordAdapter = new RecordAdapter(this, listData);
		listView.setAdapter(mRecordAdapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(itemListener);
	}
	
	/**
	 * Sets year/month to today and fills sMonth. Example with current month 2: the loop yields 2,
	 * 1, 12, 11, 10, 9, subtracting one from the year when it wraps to 12, and the reverse copy
	 * stores 9 through 2, oldest first.
	 */
	private void getCalendar(){
		Calendar cal = Calendar.getInstance();
		month = cal.get(Calendar.MONTH) + 1;
		year = cal.get(Calendar.YEAR);
		
		ArrayList<HashMap<String, Integer>>  mMonthList = new ArrayList<HashMap<String, Integer>>();
		int tempMonth = cal.get(Calendar.MONTH)  + 1;
		int tempYear = cal.get(Calendar.YEAR);
		// Exactly six entries, one per button in the month dialog; the first pass keeps the
		// current month unchanged.
		for(int i = 0; i < 6; i++){
			if (i != 0) {
	            int addMonth = tempMonth - 1;
	            if (addMonth == 0)
	            {
	                addMonth = 12;
	                tempYear = tempYear - 1;
	            }
	            tempMonth = addMonth;
	        }
			HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
			hashMap.put("Year", tempYear);
			hashMap.put("Month", tempMonth);
			mMonthList.add(hashMap);
		}
		
		// Reversed so sMonth runs from oldest to newest.
		for(int i = mMonthList.size() - 1; i >= 0; i--){
			sMonth.add(mMonthList.get(i));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back (first press only) closes this screen; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
	
	private void requestUserBillList(){
		startProgressDialog();
		// Requests PAGE_SIZE records starting at mPageBegin within startDate..endDate; the
		// response comes back through setUI.
		mRequestProvider.requestUserBillList(userName, lk, startDate, endDate, mPageBegin, PAGE_SIZE,gameInfo,new HttpAsyncTask());
	}

	@Override
	public void setUI(String result, String flag) {
		// Clearing the flag here lets the next scroll to the footer request another page, whether
		// this call succeeded or not.
		isConnection = false;
		stopProgressDialog();
		if (TextUtils.isEmpty(result)) {
			dialogError("tc_network_anomaly", "string");
		}else{
			mBankRows = JsonObject.registerGetUserBillRows(result);
			// A zero total returns early, before anything is appended, and shows the empty-state
			// text.
			if (mBankRows == 0){
				mNotRecord.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				footerView.setVisibility(View.GONE);
				return;
			}
			listView.setVisibility(View.VISIBLE);
			mNotRecord.setVisibility(View.GONE);
			List<HashMap<String, Object>> list = JsonObject.registerGetUserBankBillList(result);
			// Rows are appended rather than replaced, so successive pages build one list; count is
			// updated to match.
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					listData.add(list.get(i));
				}
				count = listData.size();
				mRecordAdapter.notifyDataChanged(listData);
			}
		}
	}
	
	@Override
	public void setBitmapUI(String result) {
	}
	@Override
	public void setHeaderUI(String result) {
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With 10 records the footer sits at position 10, so lastItem equals count exactly when
		// the footer is visible.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Triggers only when the footer is visible and the list is idle or flinging.
		if ((lastItem == count && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) 
				|| lastItem == count && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			if (!isConnection) {
				isConnection = true;
				footerView.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessage(0);
			}
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// All rows loaded: the footer is removed for good (getSelectMonth adds it back)
				// and a completion toast is shown instead of a request.
				if (count >= mBankRows) {
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
					Toast.makeText(SelectRecordActivity.this, getResources().getString($id("tc_listview_complete_label","string")),
							Toast.LENGTH_SHORT).show();
					break;
				}
				// Next request starts just after the last loaded record, e.g. 20 loaded gives 21.
				mPageBegin = count + 1;
				requestUserBillList();
				footerView.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	/**
	 * Opens a dialog with six month buttons. Each label is the month number followed by the
	 * tc_select_month string, and each tag is the button's index into sMonth. Each button's
	 * listener reloads that month and closes the dialog.
	 */
	private void showMonth(){
		String strMonth = getResources().getString($id("tc_select_month","string"));
		final Dialog dialog = new Dialog(this, $id("processDialog","style"));
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate($id("tc_select_month","layout"), null);
		dialog.setContentView(layout);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		final TextView mSelectMonth_1 = (TextView)$(layout, "tc_btn_select_month_1");
		final TextView mSelectMonth_2 = (TextView)$(layout, "tc_btn_select_month_2");
		final TextView mSelectMonth_3 = (TextView)$(layout, "tc_btn_select_month_3");
		final TextView mSelectMonth_4 = (TextView)$(layout, "tc_btn_select_month_4");
		final TextView mSelectMonth_5 = (TextView)$(layout, "tc_btn_select_month_5");
		final TextView mSelectMonth_6 = (TextView)$(layout, "tc_btn_select_month_6");
		
		// sMonth always holds six entries, so every case from 0 to 5 is filled.
		for (int i = 0; i < sMonth.size(); i++) {
			HashMap<String, Integer> mMap = sMonth.get(i);
			String month = mMap.get("Month") + strMonth;
			switch (i) {
			case 0:
				mSelectMonth_1.setText(month);
				mSelectMonth_1.setTag(i);
				break;
			case 1:
				mSelectMonth_2.setText(month);
				mSelectMonth_2.setTag(i);
				break;
			case 2:
				mSelectMonth_3.setText(month);
				mSelectMonth_3.setTag(i);
				break;
			case 3:
				mSelectMonth_4.setText(month);
				mSelectMonth_4.setTag(i);
				break;
			case 4:
				mSelectMonth_5.setText(month);
				mSelectMonth_5.setTag(i);
				break;
			case 5:
				mSelectMonth_6.setText(month);
				mSelectMonth_6.setTag(i);
				break;

			default:
				break;
			}
		}
		
		mSelectMonth_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = Integer.valueOf(mSelectMonth_1.getTag().toString());
				getSelectMonth(tag);
				dialog.dismiss();
			}
		});
		
		mSelectMonth_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = Integer.valueOf(mSelectMonth_2.getTag().toString());
				getSelectMonth(tag);
				dialog.dismiss();
			}
		});
		
		mSelectMonth_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = Integer.valueOf(mSelectMonth_3.getTag().toString());
				getSelectMonth(tag);
				dialog.dismiss();
			}
		});
		
		mSelectMonth_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = Integer.valueOf(mSelectMonth_4.getTag().toString());
				getSelectMonth(tag);
				dialog.dismiss();
			}
		});
		
		mSelectMonth_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = Integer.valueOf(mSelectMonth_5.getTag().toString());
				getSelectMonth(tag);
				dialog.dismiss();
			}
		});
		
		mSelectMonth_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = Integer.valueOf(mSelectMonth_6.getTag().toString());
				getSelectMonth(tag);
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Switches the query to sMonth[tag]: updates the month label and date range, resets paging to
	 * record 1, clears the list and requests again.
	 */
	private void getSelectMonth(int tag){
		HashMap<String, Integer> mHashMap = sMonth.get(tag);
		month = mHashMap.get("Month");
		year = mHashMap.get("Year");
		mMonth.setText(String.valueOf(month));
		startDate = year + "-" + month + "-" + "01";
		endDate = year + "-" + month + "-" + Utils.getMonthLastDay(year, month);
		mPageBegin = 1;
		listData.clear();
		mRecordAdapter.notifyDataChanged(listData);
		// The footer may have been removed when the previous month ran out of rows; it is restored
		// so paging works for the new month.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView);
			footerView.setVisibility(View.GONE);
		}
		requestUserBillList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == $id("tc_select_month_layout","id")) {
			showMonth();
		}else if (v.getId() == $id("tc_back","id")) {
			finish();
		}else if (v.getId() == $id("tc_close","id")) {
			// Close ends the whole activity stack through mActManager, not just this screen.
			mActManager.finishAllActivity();
		}
	}
	
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Each map in listData must hold all seven keys below with non-null values; each is
			// passed as a string to RecordInfoActivity along with gameInfo and payInfo.
			Bundle mBundle = new Bundle();
			HashMap<String, Object> mMap = listData.get(position);
			mBundle.putString("TransID", mMap.get("TransID").toString());
			mBundle.putString("ProductName", mMap.get("ProductName").toString());
			mBundle.putString("PayMoney", mMap.get("PayMoney").toString());
			mBundle.putString("Money", mMap.get("Money").toString());
			mBundle.putString("BankName", mMap.get("BankName").toString());
			mBundle.putString("Status", mMap.get("Status").toString());
			mBundle.putString("TradeDT", mMap.get("TradeDT").toString());
			mBundle.putParcelable("gameInfo", gameInfo);
			mBundle.putParcelable("payInfo", payInfo);
			Intent mIntent = new Intent(SelectRecordActivity.this, RecordInfoActivity.class);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
		}
	};

}
