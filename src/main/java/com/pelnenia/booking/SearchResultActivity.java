/*
 * Loads the car search form values saved in shared preferences, posts them to the search endpoint
 * on a background task, and fills a vertical RecyclerView with one Car per JSON array element.
 * onCreate must run getExtras and initWidget before starting SearchTask, because the task reads
 * the form fields and its result handler appends to carList and notifies the adapter. Tapping a
 * row writes that Car as JSON into the same preferences and opens DetailActivity.
 */
package com.pelnenia.booking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.pelnenia.booking.adapter.SearchResultRecyclerAdapter;
import com.pelnenia.booking.model.Car;
import com.pelnenia.booking.util.Constant;
import com.pelnenia.booking.util.MyWebService;
import com.pelnenia.booking.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends ActionBarActivity {

	Toolbar toolbar;

	SearchResultRecyclerAdapter adapter;
	
	/**
	 * Backing list handed to the adapter in initWidget; it is never reassigned, and onPostExecute
	 * appends parsed cars here before notifying the adapter.
	 */
	List<Car> carList = new ArrayList<Car>();

	/**
	 * Created in onPreExecute of SearchTask and dismissed in its onPostExecute.
	 */
	ProgressDialog progress;
	
	/**
	 * Request parameters kept as strings, filled by getExtras from shared preferences before the
	 * task starts.
	 */
	String formStartDate;
	String formEndDate;
	String formLocation;
	String formNumberOfCars;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		
		Log.e("a", "onCreate");
		
		getExtras();
		
		setToolbar();
		
		initWidget();
		
		// Without a connection no request is made and the list stays empty.
		if (Utils.isNetworkAvailable(this))
			new SearchTask().execute();
		else
			Utils.showNoNetworkDialog(this);
	}

	/**
	 * Stored numbers become strings by concatenation, so a missing timestamp or quantity becomes
	 * "0"; for example, an unset qty gives formNumberOfCars "0". A missing location leaves
	 * formLocation null.
	 */
	private void getExtras() {
		SharedPreferences prefs = getSharedPreferences(Constant.GLOBAL_SHARED_PREF, MODE_PRIVATE);
		formStartDate = "" + prefs.getLong("tsPickUp", 0);
		formEndDate = "" + prefs.getLong("tsDropOff", 0);
		formLocation = prefs.getString("location", null);
		formNumberOfCars = "" + prefs.getInt("qty", 0);
	}

	private void initWidget() {
		RecyclerView list = (RecyclerView) findViewById(R.id.cardList);
		
	    list.setHasFixedSize(true);
	    LinearLayoutManager llm = new LinearLayoutManager(this);
	    llm.setOrientation(LinearLayoutManager.VERTICAL);
	    list.setLayoutManager(llm);
	    
	    adapter = new SearchResultRecyclerAdapter(this, carList);
	    list.setAdapter(adapter);
	    list.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {

				SharedPreferences prefs = getSharedPreferences(Constant.GLOBAL_SHARED_PREF, MODE_PRIVATE);
				
				SharedPreferences.Editor pEdit = prefs.edit();
				
				// Row positions match carList indexes, so the tapped Car is stored as JSON under
				// selectedCar for the next screen.
				pEdit.putString("selectedCar", carList.get(position).toJSON());
				
				// commit writes synchronously, so the value is saved before DetailActivity is
				// started.
				pEdit.commit();

				Intent i = new Intent(SearchResultActivity.this, DetailActivity.class);
				
				startActivity(i);
			}
		}));
	}

	private void setToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Pencarian");
		
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	private List<Car> createList() {
		List<Car> result = new ArrayList<Car>();
		
		return result;
	}
	
	private class SearchTask extends AsyncTask<String, String, String> {
		
		@Override
		protected void onProgressUpdate(String... values) {
			
			progress.setMessage(values[0]);
		}

		@Override
		protected String doInBackground(String... args) {
			
			String result = null;
			
			try {

				String url = Constant.URL_SEARCH;
				
				Log.e("PELNENIA URL", url);
				
				// Four pairs are added; the capacity of 2 only sizes the initial array.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("startDate", formStartDate));
	            nameValuePairs.add(new BasicNameValuePair("endDate", formEndDate));
	            nameValuePairs.add(new BasicNameValuePair("location", formLocation));
	            nameValuePairs.add(new BasicNameValuePair("numberOfCars", formNumberOfCars));

				Log.e("PELNENIA PARAM", nameValuePairs.toString());
				
				// Any exception from the request is caught below and leaves result null, which
				// onPostExecute reports with the bad network dialog.
				result = MyWebService.callHttpRequestGeneral(url, "POST", nameValuePairs);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			progress = Utils.createProgressDialog(SearchResultActivity.this);
			progress.show();
		};
		
		@Override
		protected void onPostExecute(String jsonString) {
			
			progress.dismiss();
			
			if (jsonString != null) {

				try {
					JSONArray arr = new JSONArray(jsonString);
					
					if (arr.length() > 0) {
						
						Log.e("a", String.valueOf(arr.length()));
						
						for (int i = 0; i < arr.length(); i++) {
							
							Log.e("abc", "-----------");
							
							JSONObject row = arr.getJSONObject(i);
							
							Log.e("xxx", row.toString());
							
							// A missing or mistyped key throws JSONException and ends the loop;
							// cars already added stay in carList and are shown by the notify after
							// the catch. The availability flag and the driver text are the same
							// literals for every row.
							carList.add(new Car(row.getInt("id"), row.getString("name"), 
									row.getString("image"), row.getString("transmition"), 
									row.getInt("capacity"), row.getInt("price12"), row.getInt("price24"), 
									true, row.getString("vendor"), row.getString("baggage"), "Driver Included", 
									row.getString("brandId"), row.getString("brandTypeId"), 
									row.getString("rentalId"), row.getString("policy"), row.getBoolean("promo")));
							
							Log.e("x", row.toString());
						}
						
						adapter.notifyDataSetChanged();

						Log.e("cars", carList.toString());
					}
					
				} catch (JSONException e) {

					e.printStackTrace();
				}

				adapter.notifyDataSetChanged();

				Log.e("carsxx", carList.toString());
				
			} else {

				Utils.showBadNetworkDialog(SearchResultActivity.this);
			}
		}
	}
}
