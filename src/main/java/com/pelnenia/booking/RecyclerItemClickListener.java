/*
 * Turns taps on RecyclerView rows into onItemClick calls that carry the row view and its adapter
 * position. The GestureDetector sees every touch event passed through onInterceptTouchEvent and
 * returns true only for the up event of a single tap. Because interception is never claimed,
 * normal scrolling and clicks inside a row still work.
 */
package com.pelnenia.booking;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private OnItemClickListener mListener;

	GestureDetector mGestureDetector;

	public RecyclerItemClickListener(Context context, OnItemClickListener listener) {

		mListener = listener;
		// Only onSingleTapUp returns true; the other callbacks keep the default false, so a down,
		// a scroll or a fling reports no click.
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {

		// Null when the touch falls where no row is drawn.
		View childView = view.findChildViewUnder(e.getX(), e.getY());

		if (mGestureDetector.onTouchEvent(e) && childView != null) {

			// getChildAdapterPosition can return RecyclerView.NO_POSITION when the row no longer
			// maps to adapter data.
			mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
		}

		// Never intercepts, so a view inside the row (the Cancel button of a transaction) still
		// gets its own click.
		return false;
	}

	/**
	 * Stays empty because onInterceptTouchEvent never returns true, so no events are routed here.
	 */
	@Override
	public void onTouchEvent(RecyclerView view, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
