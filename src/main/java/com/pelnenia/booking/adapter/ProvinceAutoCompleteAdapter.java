/*
 * Backs an auto-complete list of Location names, drawing each as a CheckedTextView row and
 * narrowing the shown entries with a case-insensitive prefix filter. list is the displayed set and
 * fullList the complete set the filter searches, so each filter pass rebinds list while the data
 * passed in stays as it was.
 */
package com.pelnenia.booking.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import com.pelnenia.booking.R;
import com.pelnenia.booking.model.Location;

import java.util.ArrayList;
import java.util.Locale;

public class ProvinceAutoCompleteAdapter extends BaseAdapter implements Filterable {

	private ArrayList<Location> list = new ArrayList<Location>();
	private ArrayList<Location> fullList = new ArrayList<Location>();

	LocationAdapterFilter adapterFilter;

	private Context mContext;
	
	public ProvinceAutoCompleteAdapter(Context context, ArrayList<Location> newList) {

		mContext = context;
		// Both fields refer to the caller's list at first; the filter only reads fullList and then
		// rebinds list to a new one.
		list = newList;
		fullList = list;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the name string rather than the Location object.
	 */
	public Object getItem(int position) {
		return list.get(position).getName();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		// Reuses a recycled row when available and inflates location_spinner_row only when none is
		// given.
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.location_spinner_row, null);
		}
		
		CheckedTextView text = (CheckedTextView) v.findViewById(R.id.text);
		text.setText(list.get(position).getName());
		
		return v;
	}

	@Override
	public Filter getFilter() {
		
		// Built lazily on the first call and reused afterwards.
		if (adapterFilter == null) {

			adapterFilter = new LocationAdapterFilter();
		}
		
        return adapterFilter;
	}

	private class LocationAdapterFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
        
			FilterResults results = new FilterResults();

			// A null or empty query brings back the complete list.
			if (constraint == null || constraint.length() == 0) {

				results.values = fullList;
				results.count = fullList.size();
			} else {

				ArrayList<Location> tempList = new ArrayList<Location>();
				
				for (Location cl : fullList) {
					
					// Name and query are lowercased with the default locale and compared as a
					// prefix; for example, with names Bandung and Bogor, the query BA matches only
					// Bandung.
					if (cl.getName().toLowerCase(Locale.getDefault()).startsWith(constraint.toString().toLowerCase(Locale.getDefault()))) {
						
						tempList.add(cl);
					}
				}
				
				Log.e("a", "performFiltering");

				results.values = tempList;
				results.count = tempList.size();
			}
				
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

			Log.e("a", "publishResults");
			
			// No matches leaves list unchanged and only invalidates the view.
			if (results.count == 0) {
			
				notifyDataSetInvalidated();
			} else {
			
				list = (ArrayList<Location>) results.values;
				Log.e("a", "publishResults - ada count");
				notifyDataSetChanged();
			}
		}
	}
}
