/*
 * Adapts a list of DrawerMenuItem for a list view, showing each entry's title in the
 * CheckedTextView with id text of the location_spinner_row layout. getItem returns the title
 * string, not the item, and ids equal positions. The list passed to the constructor is kept by
 * reference, so changes to it show once notifyDataSetChanged is called.
 */
package com.pelnenia.booking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.pelnenia.booking.R;
import com.pelnenia.booking.model.DrawerMenuItem;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {

	private ArrayList<DrawerMenuItem> list = new ArrayList<DrawerMenuItem>();

	private Context mContext;

	public DrawerListAdapter(Context context, ArrayList<DrawerMenuItem> newList) {

		mContext = context;
		list = newList;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position).getTitle();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// Row views are inflated only when there is no recycled view to reuse; a reused row just
		// has its text reset.
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.location_spinner_row, null);
		}

		CheckedTextView text = (CheckedTextView) v.findViewById(R.id.text);
		text.setText(list.get(position).getTitle());

		return v;
	}
}
