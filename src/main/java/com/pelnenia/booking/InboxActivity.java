/*
 * Lists the logged-in user's messages and shows their point total. PesanTask posts the email and
 * session id from Utils to Constant.URL_MESSAGE. It parses each returned message into mList, the
 * same list instance the adapter displays, then refreshes the adapter. initWidget runs before the
 * task starts so the adapter exists when results arrive. Tapping a row stores that message's JSON
 * under "selectedMessage" in shared preferences and opens InboxDetailActivity.
 */
package com.pelnenia.booking;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.pelnenia.booking.adapter.InboxRecyclerAdapter;
import com.pelnenia.booking.model.Message;
import com.pelnenia.booking.util.Constant;
import com.pelnenia.booking.util.MyWebService;
import com.pelnenia.booking.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxActivity extends ActionBarActivity {
	ProgressDialog progress;
	Toolbar toolbar;
	InboxRecyclerAdapter adapter;
	String totalPoint;
	/**
	 * Shared by reference with InboxRecyclerAdapter. Items added here appear after
	 * notifyDataSetChanged.
	 */
	List<Message> mList = new ArrayList<Message>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inbox);
		
		setToolbar();
		initWidget();
		// The task starts only after initWidget, because onPostExecute calls
		// adapter.notifyDataSetChanged.
		if(Utils.isNetworkAvailable(this))
			new PesanTask().execute();
		else
			Utils.showNoNetworkDialog(this);
	}

	private void initWidget() {
		RecyclerView list = (RecyclerView) findViewById(R.id.cardList);
		// Tells RecyclerView that item changes do not change its own size.
		list.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		list.setLayoutManager(llm);
		
		
		adapter = new InboxRecyclerAdapter(this, mList); 
		list.setAdapter(adapter); 
		
		// handle list touch events
		list.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            	//store selected message
        		SharedPreferences.Editor prefs = getSharedPreferences(Constant.GLOBAL_SHARED_PREF, MODE_PRIVATE).edit();
        		// position indexes mList, the same list the adapter shows, so the stored message
        		// matches the tapped row.
        		prefs.putString("selectedMessage", mList.get(position).toJSON());
        		// commit() writes synchronously, so the value is in place before
        		// InboxDetailActivity reads it.
        		prefs.commit();
            	startActivity(new Intent(InboxActivity.this, InboxDetailActivity.class));
            }
        }));

	}
	private void setToolbar(){
		toolbar=(Toolbar) findViewById(R.id.toolbar);	
		toolbar.setTitle("Pesan");		
		setSupportActionBar(toolbar);
	      getSupportActionBar().setHomeButtonEnabled(true);
	      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * doInBackground returns the response body, or null on any exception. Null leads to the
	 * bad-network dialog.
	 */
	private class PesanTask extends AsyncTask<String,String,String>{

		@Override
		protected String doInBackground(String... arg0) {
			try {
				
				String url = Constant.URL_MESSAGE;
				Log.e("PELNENIA URL", url);
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("email",Utils.getUserEmail(InboxActivity.this)));
				nameValuePairs.add(new BasicNameValuePair("sessionId",Utils.getUserSessionId(InboxActivity.this)));
				
				return MyWebService.callHttpRequestGeneral(url, "POST",nameValuePairs);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
	
		@Override
		protected void onPreExecute() {
			progress=Utils.createProgressDialog(InboxActivity.this);
			progress.show();					
		}
		
		@Override
		protected void onPostExecute(String jsonString) {
			progress.dismiss();
			if(jsonString!=null){
				try {
					JSONObject json = new JSONObject(jsonString);
					// Only a result of 1 is treated as success. Otherwise the server's message is
					// shown and the list is left unchanged.
					if(json.getInt("result") == 1){
						JSONArray arr = json.getJSONArray("messages");
						for(int i=0;i<arr.length();i++){
							JSONObject o = arr.getJSONObject(i);
							// The "date" text is parsed with the pattern year-month-day and
							// 24-hour time.
							Date date = Utils.stringToDate(o.getString("date"), "yyyy-MM-dd HH:mm:ss");
							mList.add(new Message(o.getInt("id"),
									o.getString("subject"),
									o.getString("description"),
									date));
						}
						totalPoint = ""+json.getInt("total");
						// Replaces the "Pesan" title with the point total, e.g. a total of 15
						// gives "Jumlah point: 15".
						toolbar.setTitle("Jumlah point: "+totalPoint);
					}
					else{
						String message = json.getString("message");
						new AlertDialog.Builder(InboxActivity.this)
						.setTitle("Inbox")
						.setMessage(message)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						})
						.setIcon(android.R.drawable.ic_dialog_alert).show();						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.showBadNetworkDialog(InboxActivity.this);
				}
				// Runs after success, error and parse failure alike, so messages added before a
				// failing entry are still shown.
				adapter.notifyDataSetChanged();
			}
			else{
				Utils.showBadNetworkDialog(InboxActivity.this);
			}
		}
		
	}
}
