/*
 * Fills a list view with one row per map in the given list, each row a text view showing that
 * map's "BankName" value. The row layout, view id and three background drawables are looked up by
 * name at run time, through the resources and package name read once in the constructor. The first
 * row gets the top background, the last row the bottom one, and every row between them the centre
 * one.
 */
package com.galrara.sdk.game.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class BankAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * The caller's list is kept by reference, so later changes to it appear once the list view
	 * rebinds.
	 */
	private List<HashMap<String, Object>> mBank;
	private Resources mResource;
	private String mPackageName;

	public BankAdapter(Context context, List<HashMap<String, Object>> listBank) {
		super();
		this.context = context;
		mBank = listBank;
		mResource = context.getResources();
		mPackageName = context.getPackageName();
	}

	@Override
	public int getCount() {
		return mBank.size();
	}

	@Override
	public Object getItem(int position) {
		return mBank.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap<String, Object> mMap;
		TextView bank;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with the parent for layout params but not attached, because the list view
			// adds the row itself; a recycled view skips this and is only refilled below.
			convertView = inflater.inflate(mResource.getIdentifier("tc_bank_item", "layout", mPackageName), parent, false);
		}
		mMap = mBank.get(position);
		bank = (TextView) convertView.findViewById(mResource.getIdentifier("tc_bank_item", "id", mPackageName));

		bank.setText(mMap.get("BankName").toString());
		// This check runs first, so in a one-row list position 0 is both first and last and gets
		// the top background. Example: three rows at positions 0, 1, 2 get top, centre, bottom.
		if (position == 0) {
			bank.setBackgroundResource(mResource.getIdentifier("tc_btn_select_top", "drawable", mPackageName));
		} else if (position == mBank.size() - 1) {
			bank.setBackgroundResource(mResource.getIdentifier("tc_btn_select_bottom", "drawable", mPackageName));
		} else {
			bank.setBackgroundResource(mResource.getIdentifier("tc_btn_select_center", "drawable", mPackageName));
		}

		return convertView;
	}

}
