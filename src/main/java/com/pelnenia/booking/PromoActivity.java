/*
 * Lists promotional cars for the search stored in shared preferences and opens the detail screen
 * for a tapped car. onCreate first copies the pickup and drop-off timestamps, the location and the
 * quantity into the form fields, then binds carList to a RecyclerView, then runs SearchTask if the
 * network is up. SearchTask posts those values, parses the reply as a JSON array of cars, appends
 * each one to carList and notifies the adapter. Tapping a row saves that car as JSON under
 * "selectedCar" before DetailActivity starts.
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

public class PromoActivity extends ActionBarActivity {

    Toolbar toolbar;
    ProgressDialog progress;
    /**
     * Backing list shared with the adapter; it is changed in place, so the adapter created once in
     * initWidget sees new rows after notifyDataSetChanged.
     */
    List<Car> carList = new ArrayList<Car>();
    SearchResultRecyclerAdapter adapter;
    String formStartDate;
    String formEndDate;
    String formLocation;
    String formNumberOfCars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo);
        Log.e("a", "onCreate");

        // getExtras must run before SearchTask starts, because doInBackground reads the fields it
        // sets.
        getExtras();
        setToolbar();
        initWidget();

        if (Utils.isNetworkAvailable(this)) {
            new SearchTask().execute();
        }
        else {
            Utils.showNoNetworkDialog(this);
        }
    }

    private void getExtras() {
        SharedPreferences prefs = getSharedPreferences(Constant.GLOBAL_SHARED_PREF, MODE_PRIVATE);
        // Missing numeric preferences fall back to 0, so an unset pickup time is sent as the
        // string "0", and a stored 42 becomes "42".
        formStartDate = ""+prefs.getLong("tsPickUp", 0);
        formEndDate = ""+prefs.getLong("tsDropOff", 0);
        // location has no fallback, so when it is absent the pair is built with a null value.
        formLocation = prefs.getString("location", null);
        formNumberOfCars = ""+prefs.getInt("qty", 0);
    }

    private void initWidget() {

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.cardList);
        // A fixed size lets the RecyclerView skip re-measuring itself when its items change.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        adapter = new SearchResultRecyclerAdapter(this, carList);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // commit finishes before startActivity, so the stored car is already saved
                        // when DetailActivity starts.
                        SharedPreferences.Editor editor = getSharedPreferences(Constant.GLOBAL_SHARED_PREF, MODE_PRIVATE).edit();
                        // position indexes carList directly, which matches the adapter's rows
                        // because both use the same list.
                        editor.putString("selectedCar", carList.get(position).toJSON());
                        editor.commit();

                        Intent intent = new Intent(PromoActivity.this, DetailActivity.class);
                        PromoActivity.this.startActivity(intent);
                    }
                })
        );

    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Promo");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private List<Car> createList() {

        List<Car> result = new ArrayList<Car>();
        return result;
    }

    private class SearchTask extends AsyncTask<String, String, String> {

        /**
         * Replaces the dialog text with the first published value; it relies on progress having
         * been set in onPreExecute.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            progress.setMessage(values[0]);
        }

        @Override
        protected String doInBackground(String... params) {

            String jsonString = null;
            try {
                String urlPage = Constant.URL_PROMO;

                Log.e("BOOKING URL", urlPage);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("startDate", formStartDate));
                nameValuePairs.add(new BasicNameValuePair("endDate", formEndDate));
                nameValuePairs.add(new BasicNameValuePair("location", formLocation));
                nameValuePairs.add(new BasicNameValuePair("numberOfCars", formNumberOfCars));

                // Every value is sent as a string; for example, a qty of 2 becomes numberOfCars
                // "2".
                Log.e("BOOKING PARAM", nameValuePairs.toString());
                jsonString = MyWebService.callHttpRequestGeneral(urlPage, "POST", nameValuePairs);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonString;
        }

        @Override
        protected void onPreExecute() {

            progress = Utils.createProgressDialog(PromoActivity.this);
            progress.show();

        }

        @Override
        protected void onPostExecute(String jsonString) {
            // Dismissed before parsing, so the dialog closes whatever the reply turns out to be.
            progress.dismiss();
            if (jsonString != null) {
                try {
                    JSONArray arr = new JSONArray(jsonString);

                    // An empty array adds nothing and leaves the list unchanged, with no message
                    // to the user.
                    if ( arr.length() > 0 )
                    {
                        Log.e("a", String.valueOf(arr.length()));
                        for ( int i = 0; i < arr.length(); i++ )
                        {
                            Log.e("abc", "-----------");
                            JSONObject row = arr.getJSONObject(i);
                            Log.e("xxx", row.toString());

                            // Each row is appended after any cars already in the list; the eighth
                            // argument true, the label "Driver Included" and the final false are
                            // constants, not values read from the row.
                            carList.add(new Car(row.getInt("id"),
                                    row.getString("name"),
                                    row.getString("image"),
                                    row.getString("transmition"),
                                    row.getInt("capacity"),
                                    row.getInt("price12"),
                                    row.getInt("price24"),
                                    true,
                                    row.getString("vendor"),
                                    row.getString("baggage"),
                                    "Driver Included",
                                    row.getString("brandId"),
                                    row.getString("brandTypeId"),
                                    row.getString("rentalId"),
                                    row.getString("policy"),
                                    false
                                    ));
                            Log.e("x", row.toString());
                        }

                        adapter.notifyDataSetChanged();
                        Log.e("cars", carList.toString());
                    }

                }
                catch (JSONException e) {
                    // A reply that is not an array, or a row missing any key, ends parsing here;
                    // cars appended before the failing row stay in the list and are still shown by
                    // the notify below.
                    e.printStackTrace();
                    Utils.showBadNetworkDialog(PromoActivity.this);
                }

                adapter.notifyDataSetChanged();
                Log.e("carsxx", carList.toString());
            }
            else {
                Utils.showBadNetworkDialog(PromoActivity.this);
            }
        }
    }
}
