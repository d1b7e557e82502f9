/*
 * Fetches the user's unpaid invoices in the background as soon as the screen opens and adds their
 * numbers to the list behind the spinner. The confirm button then posts the session pairs together
 * with the chosen invoice number and the bank, account name and amount fields. Both tasks send the
 * stored email and session id built by sessionPairs. Both also share the progress field, shown in
 * onPreExecute and dismissed in onPostExecute. Server messages from both tasks are shown by
 * showMessage, and a request that returns null shows the bad-network dialog.
 */
package com.pelnenia.booking;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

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

/**
 * Confirms the payment of one of the user's unpaid invoices: the invoices are fetched when the
 * screen opens, the user picks one and gives bank, account name and amount.
 */
public class OrderConfirmationActivity extends ActionBarActivity {
    Toolbar toolbar;
    ProgressDialog progress;
    Spinner spInvoice;
    EditText edtBank, edtAccountName, edtAmount;
    /**
     * Backs the spinner through the adapter, which holds this same list; InvoiceTask adds to it in
     * place, so replacing the field would leave the spinner on the old list.
     */
    List<String> invoices = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation);

        setToolbar();
        initWidget();

        // Without a connection the spinner stays empty, and the invoice number sent on confirm is
        // null.
        if (Utils.isNetworkAvailable(this)) {
            new InvoiceTask().execute();
        } else {
            Utils.showNoNetworkDialog(this);
        }
    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Konfirmasi Pembayaran");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initWidget() {
        spInvoice = (Spinner) findViewById(R.id.invoice_spinner);
        edtBank = (EditText) findViewById(R.id.bank_edittext);
        edtAccountName = (EditText) findViewById(R.id.account_name_edittext);
        edtAmount = (EditText) findViewById(R.id.amount_edittext);

        // ArrayAdapter works on the list it is given, so later adds to invoices reach the spinner
        // after notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, invoices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spInvoice.setAdapter(adapter);

        Button btnConfirm = (Button) findViewById(R.id.confirm_button);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(OrderConfirmationActivity.this)) {
                    new ConfirmTask().execute();
                } else {
                    Utils.showNoNetworkDialog(OrderConfirmationActivity.this);
                }
            }
        });
    }

    /**
     * Builds a new list on each call, so ConfirmTask can append its four fields, for six pairs in
     * all, without affecting any other request.
     */
    private List<NameValuePair> sessionPairs() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("email", Utils.getUserEmail(this)));
        nameValuePairs.add(new BasicNameValuePair("sessionId", Utils.getUserSessionId(this)));
        return nameValuePairs;
    }

    /**
     * Used both when the server refuses the invoice request and for every confirm reply; OK only
     * closes the dialog.
     */
    private void showMessage(String message) {
        new AlertDialog.Builder(this)
                .setTitle("Konfirmasi Pembayaran")
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private class InvoiceTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String jsonString = null;
            try {
                String url = Constant.URL_UNPAID_INVOICE;
                Log.e("CARBOOKING URL", url);

                // Only the session pairs are sent; the server chooses which invoices to return.
                jsonString = MyWebService.callHttpRequestGeneral(url, "POST", sessionPairs());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonString;
        }

        @Override
        protected void onPreExecute() {
            progress = Utils.createProgressDialog(OrderConfirmationActivity.this);
            progress.show();
        }

        @Override
        protected void onPostExecute(String jsonString) {
            progress.dismiss();
            if (jsonString != null) {
                try {
                    JSONObject json = new JSONObject(jsonString);

                    // Any result other than 1 shows the server's message and leaves the spinner
                    // empty.
                    if (json.getInt("result") == 1) {
                        JSONArray arr = json.getJSONArray("invoices");
                        for (int i = 0; i < arr.length(); i++) {
                            // Appends one entry per array element; a reply with two invoice
                            // objects adds two numbers in the order received.
                            invoices.add(arr.getJSONObject(i).getString("invoice_number"));
                        }
                        // Needed because the list changed without the adapter's knowledge; without
                        // this the spinner would not show the new entries.
                        adapter.notifyDataSetChanged();
                    } else {
                        showMessage(json.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Utils.showBadNetworkDialog(OrderConfirmationActivity.this);
            }
        }
    }

    private class ConfirmTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String jsonString = null;
            try {
                String url = Constant.URL_CONFIRM;
                Log.e("CARBOOKING URL", url);

                List<NameValuePair> nameValuePairs = sessionPairs();
                // getSelectedItem returns null when no invoices were loaded; the cast holds
                // because the adapter contains only Strings.
                nameValuePairs.add(new BasicNameValuePair("invoiceNumber", (String) spInvoice.getSelectedItem()));
                nameValuePairs.add(new BasicNameValuePair("bank", edtBank.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("accountName", edtAccountName.getText().toString()));
                // The amount is sent as typed, with no parsing or check here.
                nameValuePairs.add(new BasicNameValuePair("amount", edtAmount.getText().toString()));

                jsonString = MyWebService.callHttpRequestGeneral(url, "POST", nameValuePairs);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonString;
        }

        @Override
        protected void onPreExecute() {
            progress = Utils.createProgressDialog(OrderConfirmationActivity.this);
            progress.show();
        }

        @Override
        protected void onPostExecute(String jsonString) {
            progress.dismiss();
            if (jsonString != null) {
                try {
                    // The server's message is shown whatever the result value; a reply without
                    // "message" is only logged and shows nothing.
                    showMessage(new JSONObject(jsonString).getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Utils.showBadNetworkDialog(OrderConfirmationActivity.this);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without confirming anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
