/*
 * Binds destination search results, each a map of strings, to list rows. The adapter keeps the
 * caller's list itself rather than a copy, so changes the caller makes show once
 * notifyDataSetChanged is called.
 */
package com.obbetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvofen.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 目的地搜索结果适配器
 */
public class DestinationSearchAdapter extends BaseAdapter {
	private LayoutInflater minflater;
	private ArrayList<Map<String, String>> mdata;

	public DestinationSearchAdapter(Context context, ArrayList<Map<String, String>> data) {
		minflater = LayoutInflater.from(context);
		mdata = data;
	}

	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are and only their three texts are reset below, so a
		// layout is inflated only when there is no row to reuse.
		if (convertView == null)
			convertView = minflater.inflate(R.layout.xlistview_item_destinationsearch, parent, false);
		// A key missing from the map yields null, which a TextView shows as empty text.
		Map<String, String> map = mdata.get(position);
		((TextView) convertView.findViewById(R.id.tv_destinationtitle)).setText(map.get("poiResultTitle"));
		((TextView) convertView.findViewById(R.id.tv_destinationsub)).setText(map.get("poiResultSub"));
		((TextView) convertView.findViewById(R.id.tv_distance)).setText(map.get("poiDistance"));
		return convertView;
	}
}
