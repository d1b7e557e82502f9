/*
 * Shows a booking summary for the car chosen earlier and sends the order to the server. getExtra
 * reads the car, the car count and the pick-up and drop-off timestamps from the global shared
 * preferences. initWidget fills the views and works out the rental price from those values. The
 * checkout button sends a user who is not logged in to CheckoutUserInfoActivity, and otherwise
 * runs CheckoutTask. CheckoutTask posts the session, the car's ids, the timestamps and the count,
 * and on a result of 1 opens PaymentGatewayActivity once the server's message is confirmed.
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.pelnenia.booking.model.Car;
import com.pelnenia.booking.util.Constant;
import com.pelnenia.booking.util.MyWebService;
import com.pelnenia.booking.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends ActionBarActivity {
    /**
     * Built from the string saved under selectedCar. initWidget reads it for display and pricing,
     * and CheckoutTask reads it for the ids it posts.
     */
    Car car;
    Toolbar toolbar;

    SmartImageView image;
    TextView name, seat, price, price2, transmition, baggage, supplier, driver, hargaSewa, jumlahMobil, jumlahHari, total;

    /**
     * Shared by CheckoutTask's callbacks: created and shown in onPreExecute, then dismissed in
     * onPostExecute.
     */
    ProgressDialog progress;
    /**
     * Treated as milliseconds, since initWidget divides their difference by 1000. They are also
     * posted unchanged as startDate and endDate.
     */
    long tsPickUp, tsDropOff;
    /**
     * Number of cars booked; every total computed in initWidget is multiplied by it.
     */
    int qty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // getExtra has to run first because initWidget reads car, qty and both timestamps.
        getExtra();
        setToolbar();
        initWidget();
    }

    private void getExtra() {
        // Retrieve extra from sharedPreference
        SharedPreferences prefs = this.getSharedPreferences(Constant.GLOBAL_SHARED_PREF, MODE_PRIVATE);

        // Missing keys fall back to defaults: one car, timestamps of 1, and a null string handed
        // to Car.
        qty = prefs.getInt("qty", 1);
        tsPickUp = prefs.getLong("tsPickUp", 1);
        tsDropOff = prefs.getLong("tsDropOff", 1);
        String s = prefs.getString("selectedCar", null);

        car = new Car(s);
    }

    private void initWidget() {
        name = (TextView) findViewById(R.id.name_textview);
        image = (SmartImageView) findViewById(R.id.image_imageview);
        price = (TextView) findViewById(R.id.price_textview);
        price2 = (TextView) findViewById(R.id.price2_textview);
        seat = (TextView) findViewById(R.id.passenger_textview);
        transmition = (TextView) findViewById(R.id.transmition_textview);
        baggage = (TextView) findViewById(R.id.baggage_textview);
        driver = (TextView) findViewById(R.id.driver_textview);
        supplier = (TextView) findViewById(R.id.supplier_textview);
        hargaSewa = (TextView) findViewById(R.id.harga_sewa_textview);
        jumlahMobil = (TextView) findViewById(R.id.jumlah_mobil_textview);
        jumlahHari = (TextView) findViewById(R.id.jumlah_hari_textview);
        total = (TextView) findViewById(R.id.total_textview);

        name.setText(car.getName());
        image.setImageUrl(car.getImage());
        transmition.setText(car.getTransmition());
        seat.setText(car.getSeat() + " ");
        // price is labelled as the 12-hour rate and price2 as the 24-hour rate, and both go
        // through Utils.moneyFormatWithRp.
        price.setText(Utils.moneyFormatWithRp(car.getPrice()) + "/12 jam");
        price2.setText(Utils.moneyFormatWithRp(car.getPrice2()) + "/24 jam");
        baggage.setText(car.getBaggage());
        driver.setText(car.getDriver());
        supplier.setText(car.getSupplier());


        // Harga Sewa kalau punya harga 12jam dan 24 jam
        if (car.getPrice() == 0) {
            // A 12-hour rate of 0 means the car has no such rate, so its row is hidden. The total
            // below then uses price2 instead.
            price.setVisibility(View.GONE);
        }


        // Jumlah hari
        long seconds = (tsDropOff - tsPickUp) / 1000;
        int jam = (int) Math.ceil((seconds / 3600f));
        int hari = (int) Math.ceil(jam / 24f);
        int sisaJam = jam % 24;
        Log.e("ts", "sisa jam: " + sisaJam);


        // Hitung Total Bayar
        int _hargaSewa = car.getPrice();
        int _total = 0;

        if (sisaJam == 0) {
            _total = hari * car.getPrice2() * qty;
        } else if (sisaJam < 12) {
            _total = ((hari - 1) * car.getPrice2() + car.getPrice()) * qty;
        } else {
            _total = hari * car.getPrice2() * qty;
        }


        // Kalau sewa dibawah 12 jam maka harga dihitung harga 12 jam.
        if (jam <= 12) {
            if (car.getPrice() == 0) {
                _total = car.getPrice2() * qty;
                _hargaSewa = car.getPrice2();
            } else {
                _total = car.getPrice() * qty;
                _hargaSewa = car.getPrice();
            }

        } else {
            _total = car.getPrice2() * qty * hari;
            _hargaSewa = car.getPrice2();
        }

        hargaSewa.setText(Utils.moneyFormatWithRp(_hargaSewa));
        jumlahMobil.setText(" " + qty);
        // Shows days followed by the rounded-up hours, for example " 2 (30 jam)".
        jumlahHari.setText(" " + hari + " (" + jam + " jam)");
        total.setText(Utils.moneyFormatWithRp(_total));


        // Checkout Button
        Button btnCheckout = (Button) findViewById(R.id.checkout_button);
        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent for a user who is not logged in. A logged-in user still needs a
                // network before CheckoutTask starts.
                if (Utils.isLoggedIn(PaymentActivity.this)) {
                    if (Utils.isNetworkAvailable(PaymentActivity.this)) {
                        new CheckoutTask().execute();
                    } else {
                        Utils.showNoNetworkDialog(PaymentActivity.this);
                    }
                } else {
                    startActivity(new Intent(PaymentActivity.this, CheckoutUserInfoActivity.class));
                }
            }
        });
    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Pembayaran");
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Sends the checkout request off the main thread, and reports the outcome with dialogs on the
     * main thread.
     */
    private class CheckoutTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Stays null if anything in the request throws, and onPostExecute treats null as a bad
            // network.
            String jsonString = null;

            try {
                String url = Constant.URL_CHECKOUT;
                Log.e("CARBOOKING URL", url);

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                // The session fields come from Utils. The car ids come from car, and numOfCar is
                // qty.
                nameValuePairs.add(new BasicNameValuePair("email", Utils.getUserEmail(PaymentActivity.this)));
                nameValuePairs.add(new BasicNameValuePair("sessionId", Utils.getUserSessionId(PaymentActivity.this)));
                nameValuePairs.add(new BasicNameValuePair("brandId", car.getBrandId()));
                nameValuePairs.add(new BasicNameValuePair("brandTypeId", car.getBrandTypeId()));
                nameValuePairs.add(new BasicNameValuePair("rentalId", car.getRentalId()));
                nameValuePairs.add(new BasicNameValuePair("startDate", tsPickUp + ""));
                nameValuePairs.add(new BasicNameValuePair("endDate", tsDropOff + ""));
                nameValuePairs.add(new BasicNameValuePair("startAt", ""));
                nameValuePairs.add(new BasicNameValuePair("endAt", ""));
                nameValuePairs.add(new BasicNameValuePair("numOfCar", qty + ""));

                jsonString = MyWebService.callHttpRequestGeneral(url, "POST", nameValuePairs);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonString;
        }

        @Override
        protected void onPreExecute() {
            progress = Utils.createProgressDialog(PaymentActivity.this);
            progress.show();
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // The dialog is dismissed before any parsing, so it closes whatever the outcome.
            progress.dismiss();

            if (jsonString != null) {
                try {
                    JSONObject json = new JSONObject(jsonString);

                    // Result 1 moves on to the payment instructions; any other result shows the
                    // server's message, and an answer that cannot be read the bad-network dialog.
                    if (json.getInt("result") == 1) {
                        String message = json.getString("message");

                        new AlertDialog.Builder(PaymentActivity.this)
                                .setTitle("Pembayaran")
                                .setMessage(message)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(PaymentActivity.this, PaymentGatewayActivity.class);
                                        // If a PaymentGatewayActivity is already on the back
                                        // stack, the activities above it are cleared instead of
                                        // stacking another copy.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else {
                        String message = json.getString("message");

                        new AlertDialog.Builder(PaymentActivity.this)
                                .setTitle("Pembayaran")
                                .setMessage(message)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    // The button only closes the dialog, so the user stays on this
                                    // screen.
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showBadNetworkDialog(PaymentActivity.this);
                }

            } else {
                Utils.showBadNetworkDialog(PaymentActivity.this);
            }
        }
    }
}
