/*
 * Reads the typed email and password, posts them as a form on a background LoginTask, and shows a
 * progress dialog while the request runs. A reply with result 1 has its session id and profile
 * fields written to the shared preferences, and then successLogin starts the next screen. Any
 * other reply shows the server's message and keeps the user here. A null reply, meaning the
 * request failed, shows the bad-network dialog. The progress field is set in onPreExecute and
 * dismissed in onPostExecute, so both steps always run on the main thread around the request.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelnenia.booking.util.Constant;
import com.pelnenia.booking.util.MyWebService;
import com.pelnenia.booking.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the user in. The extra "referer" says where to go on afterwards: "home" rebuilds
 * MainActivity, "checkout" goes back to PaymentActivity.
 */
public class LoginActivity extends ActionBarActivity {
    Toolbar toolbar;
    ProgressDialog progress;
    EditText edtEmail, edtPassword;
    String referer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Null when the caller passed no extra; successLogin treats null like any value other than
        // "checkout", so the user goes home.
        referer = getIntent().getStringExtra("referer");

        setToolbar();
        initWidget();
    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Login");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initWidget() {
        edtEmail = (EditText) findViewById(R.id.email_edittext);
        edtPassword = (EditText) findViewById(R.id.password_edittext);

        Button btnLogin = (Button) findViewById(R.id.login_button);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection nothing is sent and no progress dialog appears.
                if (Utils.isNetworkAvailable(LoginActivity.this)) {
                    new LoginTask().execute();
                }
                else {
                    Utils.showNoNetworkDialog(LoginActivity.this);
                }
            }
        });
    }

    private class LoginTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            // Stays null when any step throws, including a server answer MyWebService rejects;
            // onPostExecute reads null as a network failure.
            String jsonString = null;
            try {
                String url = Constant.URL_LOGIN;
                Log.e("BOOKING URL", url);

                // Initial capacity 2 matches the two form fields, email and password.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("email", edtEmail.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("password", edtPassword.getText().toString()));

                jsonString = MyWebService.callHttpRequestGeneral(url, "POST", nameValuePairs);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonString;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is showing for the
            // whole request.
            progress = Utils.createProgressDialog(LoginActivity.this);
            progress.show();
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // Dismissed first, so the dialog closes on every outcome, including a reply that fails
            // to parse.
            progress.dismiss();
            if (jsonString != null) {
                try {
                    JSONObject json = new JSONObject(jsonString);

                    // A missing or non-numeric "result" throws JSONException, which is only
                    // logged: no dialog and no navigation follow.
                    if (json.getInt("result") == 1) {
                        // Edits are buffered until commit; if any getString below throws for a
                        // missing key, nothing is written and successLogin is not called.
                        SharedPreferences.Editor editor = getSharedPreferences(Constant.GLOBAL_SHARED_PREF, MODE_PRIVATE).edit();
                        editor.putBoolean("loginStatus", true);
                        editor.putString("sessionId", json.getString("sessionId"));
                        // "username" and "email" both receive the server's email value.
                        editor.putString("username", json.getString("email"));
                        editor.putString("email", json.getString("email"));
                        editor.putString("name", json.getString("name"));
                        editor.putString("address", json.getString("address"));
                        editor.putString("city", json.getString("city"));
                        editor.putString("provincy", json.getString("provincy"));
                        editor.putString("mobile", json.getString("mobile"));
                        editor.putString("phone", json.getString("phone"));
                        editor.putString("group", json.getString("group"));
                        // commit writes synchronously, so the stored session is already in place
                        // when successLogin starts the next screen.
                        editor.commit();

                        successLogin();
                    }
                    else {
                        // The OK button only closes the dialog, so the user can correct the fields
                        // and try again.
                        new AlertDialog.Builder(LoginActivity.this)
                                .setTitle("Login")
                                .setMessage(json.getString("message"))
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                Utils.showBadNetworkDialog(LoginActivity.this);
            }
        }
    }

    public void successLogin() {
        // Example: a referer of "checkout" picks PaymentActivity, while "home" or null picks
        // MainActivity.
        Class<?> next = "checkout".equals(referer) ? PaymentActivity.class : MainActivity.class;
        Intent intent = new Intent(LoginActivity.this, next);
        // CLEAR_TOP reuses an instance of the target that is already in the back stack and removes
        // the activities above it, including this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without logging in.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
