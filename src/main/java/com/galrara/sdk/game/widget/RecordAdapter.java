/*
 * Fills a list view with purchase-record rows, one per map in the list, reading the keys
 * ProductName, Money, PayMoney, TradeDT and Status. Every layout, view, string, drawable and
 * colour is resolved by name at run time through the $ and $id helpers, using the package name
 * read in the constructor. notifyDataChanged swaps in a new list and asks the view to rebind. The
 * status text takes the tc_color_light_green colour when it equals the success string resource,
 * and tc_color_orange_billing otherwise.
 */
package com.galrara.sdk.game.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class RecordAdapter extends BaseAdapter {

	private final Context context;
	private List<HashMap<String, Object>> mRecord;
	private Resources mResource;
	private String mPackageName;

	public RecordAdapter(Context context, List<HashMap<String, Object>> listRecord) {
		super();
		this.context = context;
		mRecord = listRecord;
		mResource = context.getResources();
		mPackageName = context.getPackageName();
	}

	@Override
	public int getCount() {
		return mRecord.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecord.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView tv_product_name, tc_money, tc_pay_money, tc_statu, tc_tradedt;
		LinearLayout mItem;
		HashMap<String, Object> mMap;
		//判断convertView是否为null，如果为null，则初始化converView，调用nflater的inflate加载布局，最后返回converView。 
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//布局填充器，将布局变为View 
			convertView = inflater.inflate($id("tc_record_item", "layout"), parent, false);//调用布局填充器将layout布局变为View 
		}
		// All field views are looked up inside this container, and its background is what sets the
		// first row apart from the rest.
		mItem = $(convertView, "tc_list_item");

		tv_product_name = $(mItem, "tv_product_name");
		tc_money = $(mItem, "tc_money");
		tc_pay_money = $(mItem, "tc_pay_money");
		tc_statu = $(mItem, "tc_statu");
		tc_tradedt = $(mItem, "tc_tradedt");
		// Only the head row differs; there is no separate background for the last row.
		if (position == 0) {
			mItem.setBackgroundResource($id("tc_list_item_head_record_bg", "drawable"));
		} else {
			mItem.setBackgroundResource($id("tc_list_item_middle_record_bg", "drawable"));
		}
		// These prefixes are fetched again for every row bound, and each is placed straight before
		// the raw map value, so a Money value of 10 shows as the prefix followed by 10.
		String money_pre = mResource.getString($id("tc_record_money", "string"));
		String pay_money_pre = mResource.getString($id("tc_record_pay_money", "string"));
		String status_succ = mResource.getString($id("tc_record_status_succ", "string"));
		
		mMap = mRecord.get(position);

		// Each key must be present with a non-null value, because toString is called on whatever
		// get returns.
		tv_product_name.setText(mMap.get("ProductName").toString());
		tc_money.setText(money_pre + mMap.get("Money").toString());
		tc_pay_money.setText(pay_money_pre + mMap.get("PayMoney").toString());
		tc_tradedt.setText(mMap.get("TradeDT").toString());

		String statu = mMap.get("Status").toString();
		tc_statu.setText(statu);

		// Exact string equality with the localized success text, so the status value must match it
		// character for character.
		if (status_succ.equals(statu)) {
			tc_statu.setTextColor(mResource.getColor($id("tc_color_light_green", "color")));
		} else {
			tc_statu.setTextColor(mResource.getColor($id("tc_color_orange_billing", "color")));
		}

		return convertView;//最后返回converView。
	}

	/**
	 * Replaces the held list with the given one by reference, then triggers a rebind of the
	 * visible rows.
	 */
	public void notifyDataChanged(List<HashMap<String, Object>> record) {
		mRecord = record;
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T $(View view, String id_name) {
		return (T) view.findViewById(mResource.getIdentifier(id_name, "id", mPackageName));
	}

	/**
	 * getIdentifier returns 0 when the package has no resource of that name and type.
	 */
	public int $id(String id_name, String defType) {
		return mResource.getIdentifier(id_name, defType, mPackageName);
	}

}
