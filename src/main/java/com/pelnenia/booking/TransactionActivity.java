/*
 * Shows the user's transaction list. TransactionTask posts the email and session id taken from
 * Utils, and when the result is 1 it parses each transaction into trList before the adapter is
 * notified. Any other result shows the server's message in an alert. A null response or malformed
 * JSON shows the bad network dialog. reloadActivity restarts the screen with its original intent,
 * which repeats the whole fetch.
 */
package com.pelnenia.booking;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.pelnenia.booking.adapter.TransactionRecyclerAdapter;
import com.pelnenia.booking.model.Transaction;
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

public class TransactionActivity extends ActionBarActivity implements MyReloadActivityInterface {

	Toolbar toolbar;

	TransactionRecyclerAdapter adapter;
	
	/**
	 * Given to the adapter in initWidget and only appended to by onPostExecute; a reload creates a
	 * new activity, so the list starts empty again.
	 */
	List<Transaction> trList = new ArrayList<Transaction>();

	ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction);
		
		setToolbar();
		
		initWidget();
		
		// initWidget runs first because onPostExecute calls adapter.notifyDataSetChanged.
		if (Utils.isNetworkAvailable(this))
			new TransactionTask().execute();
		else
			Utils.showNoNetworkDialog(this);
	}

	private void initWidget() {
		RecyclerView list = (RecyclerView) findViewById(R.id.cardList);
		
	    list.setHasFixedSize(true);
	    LinearLayoutManager llm = new LinearLayoutManager(this);
	    llm.setOrientation(LinearLayoutManager.VERTICAL);
	    list.setLayoutManager(llm);
	    
	    adapter = new TransactionRecyclerAdapter(this, trList);
	    list.setAdapter(adapter);
	    list.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				
			}
		}));
	}

	private void setToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Daftar Transaksi");
		
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public void reloadActivity() {
		
		// finish followed by startActivity with getIntent launches a new instance with the same
		// extras, so onCreate fetches the list again.
		finish();
		startActivity(getIntent());   
	}

	private class TransactionTask extends AsyncTask<String, String, String> {
		
		@Override
		protected String doInBackground(String... args) {
			
			String result = null;
			
			try {

				String url = Constant.URL_TRANSACTION;
				
				Log.e("PELNENIA URL", url);
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("email", Utils.getUserEmail(TransactionActivity.this)));
				nameValuePairs.add(new BasicNameValuePair("sessionId", Utils.getUserSessionId(TransactionActivity.this)));
				
				// Exceptions are swallowed here and leave result null, which onPostExecute turns
				// into the bad network dialog.
				result = MyWebService.callHttpRequestGeneral(url, "POST", nameValuePairs);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			progress = Utils.createProgressDialog(TransactionActivity.this);
			progress.show();
		};
		
		@Override
		protected void onPostExecute(String jsonString) {
			
			progress.dismiss();
			
			if (jsonString != null) {

				try {
					JSONObject json = new JSONObject(jsonString);

					int result = json.getInt("result");

					// Only result 1 is read as carrying a transactions array; for example, a
					// response with result 0 and a message goes to the alert branch instead.
					if (result == 1) {
						
						JSONArray arr = json.getJSONArray("transactions");
						
						for (int i = 0; i < arr.length(); i++) {
							
							JSONObject row = arr.getJSONObject(i);
														
							// Both dates are parsed with the pattern year-month-day
							// hour:minute:second. confirmation_date may be JSON null, and then the
							// Transaction gets a null confirmation date.
							Date transactionDate = Utils.stringToDate(row.getString("transaction_date"), "yyyy-MM-dd HH:mm:ss");
							Date confirmationDate = null;
							if (!row.isNull("confirmation_date")) {
								
								confirmationDate = Utils.stringToDate(row.getString("confirmation_date"), "yyyy-MM-dd HH:mm:ss");
							}
							
							// A missing key throws JSONException, which stops the loop and keeps
							// earlier rows in trList.
							trList.add(new Transaction(row.getString("invoice_number"), row.getString("unit_car"), 
									transactionDate, confirmationDate, row.getInt("total"), 
									row.getInt("payment_status"), row.getInt("transaction_status")));
						}
					} else {

						String message = json.getString("message");

						new AlertDialog.Builder(TransactionActivity.this)
						    .setTitle("Daftar Transaksi")
						    .setMessage(message)
						    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						        // The button only closes the dialog.
						        public void onClick(DialogInterface dialog, int which) { 
						        }
						     })
						    .setIcon(android.R.drawable.ic_dialog_alert)
						     .show();
					}
					
				} catch (JSONException e) {

					e.printStackTrace();
					// Malformed JSON, including a result of 1 without a transactions array, shows
					// the same dialog as a failed request.
					Utils.showBadNetworkDialog(TransactionActivity.this);
				}

				// Runs after both branches and after a parse failure, so rows added before an
				// exception are still displayed.
				adapter.notifyDataSetChanged();
			} else {

				Utils.showBadNetworkDialog(TransactionActivity.this);
			}
		}
	}
}
