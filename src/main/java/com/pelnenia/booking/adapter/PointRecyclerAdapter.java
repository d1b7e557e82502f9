/*
 * Binds a list of Point objects to RecyclerView cards, each showing only the point's invoice
 * number.
 */
package com.pelnenia.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenia.booking.R;
import com.pelnenia.booking.model.Point;

import java.util.List;

public class PointRecyclerAdapter extends RecyclerView.Adapter<PointRecyclerAdapter.PointViewHolder> {

	private List<Point> list;
	private Context context;

	public PointRecyclerAdapter(Context context, List<Point> pointList) {

		// The caller's list is kept by reference and read on each count and bind.
		list = pointList;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		
		return list.size();
	}

	@Override
	public void onBindViewHolder(PointViewHolder pointViewHolder, int i) {

		Point p = list.get(i);

		pointViewHolder.invoiceNumber.setText(p.getInvoiceNumber());
	}

	@Override
	public PointViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		// Inflated with the parent for layout parameters but not attached; RecyclerView attaches
		// the holder's view itself.
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.point_card, viewGroup, false);

		return new PointViewHolder(itemView);
	}

	public static class PointViewHolder extends RecyclerView.ViewHolder {

		TextView invoiceNumber;

		public PointViewHolder(View v) {
			
			super(v);
			
			// The view is found once per holder and reused whenever the holder is rebound.
			invoiceNumber = (TextView) v.findViewById(R.id.invoice_number_textview);
		}
	}
}
