/*
 * Binds a list of Message objects to RecyclerView cards that show each message's date and subject.
 */
package com.pelnenia.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenia.booking.R;
import com.pelnenia.booking.model.Message;
import com.pelnenia.booking.util.Utils;

import java.util.List;

public class InboxRecyclerAdapter extends RecyclerView.Adapter<InboxRecyclerAdapter.InboxViewHolder> {

	private List<Message> list;
	private Context context;

	public InboxRecyclerAdapter(Context context, List<Message> messageList) {

		// Holds the caller's list reference; getItemCount and binding read it directly, so changes
		// to that list appear after the adapter is notified.
		list = messageList;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		
		return list.size();
	}

	@Override
	public void onBindViewHolder(InboxViewHolder inboxViewHolder, int i) {

		Message m = list.get(i);

		// The date is rendered through Utils.dateToString with a day-month-year pattern.
		inboxViewHolder.date.setText(Utils.dateToString(m.getDate(), "dd-MM-yyyy"));
		inboxViewHolder.subject.setText(m.getSubject());
	}

	@Override
	public InboxViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		// Inflated against the parent without attaching it, leaving RecyclerView to add the view
		// itself.
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inbox_card, viewGroup, false);

		return new InboxViewHolder(itemView);
	}

	public static class InboxViewHolder extends RecyclerView.ViewHolder {

		TextView date;
		TextView subject;

		public InboxViewHolder(View v) {
			
			super(v);
			
			// Looked up once per holder, so binding does not repeat findViewById.
			date = (TextView) v.findViewById(R.id.date_textview);
			subject = (TextView) v.findViewById(R.id.subject_textview);
		}
	}
}
