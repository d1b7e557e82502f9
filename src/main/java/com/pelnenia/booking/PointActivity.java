/*
 * Lists the logged-in user's points history and shows the total in the toolbar. onCreate sets up
 * the toolbar and a vertical RecyclerView whose PointRecyclerAdapter is built over pList, then
 * starts PoinTask if a network is available. PoinTask posts the user's email and session id and
 * turns each entry of the returned points array into a Point added to pList. It then writes the
 * total into the toolbar title and asks the adapter to redraw. A result other than 1 shows the
 * server's message instead.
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

import com.pelnenia.booking.adapter.PointRecyclerAdapter;
import com.pelnenia.booking.model.Point;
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

public class PointActivity extends ActionBarActivity {
    Toolbar toolbar;

    PointRecyclerAdapter adapter;
    /**
     * Filled only by PoinTask, so the list stays empty until the response arrives.
     */
    List<Point> pList = new ArrayList<>();
    ProgressDialog progress;
    /**
     * The total from the response, kept as a string for the toolbar title.
     */
    String totalPoint;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point);

        setToolbar();
        // Runs before PoinTask starts, so adapter exists when onPostExecute calls
        // notifyDataSetChanged.
        initWidget();

        if (Utils.isNetworkAvailable(this)) {
            new PoinTask().execute();
        } else {
            Utils.showNoNetworkDialog(this);
        }


    }

    private void initWidget() {
        RecyclerView list = (RecyclerView) findViewById(R.id.cardList);

        // Tells RecyclerView that item changes never resize the list itself, so it can skip
        // re-measuring.
        list.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(llm);

        adapter = new PointRecyclerAdapter(this, pList);
        list.setAdapter(adapter);
        list.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        }));

    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Poin");
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private class PoinTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String jsonString = null;

            try {
                String url = Constant.URL_POIN;
                Log.e("CARBOOKING URL", url);

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("email", Utils.getUserEmail(PointActivity.this)));
                nameValuePairs.add(new BasicNameValuePair("sessionId", Utils.getUserSessionId(PointActivity.this)));

                jsonString = MyWebService.callHttpRequestGeneral(url, "POST", nameValuePairs);

            } catch (Exception e) {
                e.printStackTrace();

            }

            // Null if the request threw, and onPostExecute then shows the bad-network dialog.
            return jsonString;
        }

        @Override
        protected void onPreExecute() {
            progress = Utils.createProgressDialog(PointActivity.this);
            progress.show();
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // Closed first, so it goes away on every outcome.
            progress.dismiss();

            if (jsonString != null) {
                try {
                    JSONObject json = new JSONObject(jsonString);

                    if (json.getInt("result") == 1) {
                        JSONArray arr = json.getJSONArray("points");

                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject row = arr.getJSONObject(i);
                            // Each row needs invoice_number, a date in yyyy-MM-dd HH:mm:ss form
                            // and an integer point. A missing key throws JSONException.
                            Date d = Utils.stringToDate(row.getString("date"), "yyyy-MM-dd HH:mm:ss");

                            pList.add(new Point(
                                    row.getString("invoice_number"),
                                    d,
                                    row.getInt("point")
                            ));

                        }

                        // For example, a total of 150 sets the title to "Jumlah point: 150".
                        totalPoint = json.getInt("total") + "";
                        toolbar.setTitle("Jumlah point: "+ totalPoint);

                    } else {
                        String message = json.getString("message");

                        new AlertDialog.Builder(PointActivity.this)
                                .setTitle("Poin")
                                .setMessage(message)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }

                } catch (JSONException e) {
                    // A parse failure is only logged, with no dialog. Rows added before the
                    // failing one stay in pList and are still shown by the notify below.
                    e.printStackTrace();
                }

                // Reached after either result branch and after a parse failure, so the list always
                // reflects what pList holds.
                adapter.notifyDataSetChanged();

            } else {
                Utils.showBadNetworkDialog(PointActivity.this);
            }
        }
    }

}
