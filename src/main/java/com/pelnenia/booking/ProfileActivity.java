/*
 * Shows and edits the signed-in user's profile. onCreate builds the toolbar and the form, then, if
 * the network is up, runs GetProfileTask, which posts the stored email and session id and fills
 * both the form and the shared preferences from the JSON reply. The button wired in initWidget
 * runs UpdateProfileTask, which posts the form's current text and, on success, writes the reply
 * back into the same preferences. Both tasks share the progress field: each onPreExecute creates
 * and shows a dialog into it on the UI thread, and each onPostExecute dismisses whatever dialog
 * the field holds at that moment.
 */
package com.pelnenia.booking;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.pelnenia.booking.adapter.CityAutoCompleteAdapter;
import com.pelnenia.booking.adapter.ProvinceAutoCompleteAdapter;
import com.pelnenia.booking.util.Constant;
import com.pelnenia.booking.util.MyWebService;
import com.pelnenia.booking.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends ActionBarActivity {
    Toolbar toolbar;
    /**
     * Shared by both tasks; it is assigned in onPreExecute and dismissed in onPostExecute, and
     * both of those run on the UI thread.
     */
    ProgressDialog progress;
    EditText edtEmail, edtAddress, edtName, edtIdentityCard, edtPhone, edtCellular;
    /**
     * Autocomplete boxes for city and province, fed from Utils lists in initWidget.
     */
    AutoCompleteTextView edtCity, edtProvincy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        setToolbar();
        initWidget();

        // The profile is fetched only when a network is available; otherwise the no-network dialog
        // is shown and the form is not filled from the server.
        if (Utils.isNetworkAvailable(this)) {
            new GetProfileTask().execute();
        }
        else {
            Utils.showNoNetworkDialog(this);
        }
    }


    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Profil");
        // setSupportActionBar must come before getSupportActionBar, which returns the action bar
        // installed from this toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }



    /**
     * Looks up every form view and attaches the autocomplete adapters; it must run before either
     * task, since both read or write these fields.
     */
    private void initWidget() {
        Button btnRegister = (Button) findViewById(R.id.register_button);

        edtEmail = (EditText) findViewById(R.id.email_edittext);
        edtName = (EditText) findViewById(R.id.nama_edittext);
        edtAddress = (EditText) findViewById(R.id.alamat_edittext);
        edtCity = (AutoCompleteTextView) findViewById(R.id.city_autocomplete);
        edtProvincy = (AutoCompleteTextView) findViewById(R.id.province_autocomplete);
        edtIdentityCard = (EditText) findViewById(R.id.no_identitas_edittext);
        edtPhone = (EditText) findViewById(R.id.telepon_edittext);
        edtCellular = (EditText) findViewById(R.id.seluler_edittext);


        CityAutoCompleteAdapter autocompleteCityAdapter
                = new CityAutoCompleteAdapter(this, Utils.getCities());
        // A threshold of 1 makes suggestions appear after the first typed character instead of the
        // default two.
        edtCity.setThreshold(1);
        edtCity.clearComposingText();
        edtCity.setAdapter(autocompleteCityAdapter);

        ProvinceAutoCompleteAdapter autocompleteProvinceAdapter
                = new ProvinceAutoCompleteAdapter(this, Utils.getProvincies());
        edtProvincy.setThreshold(1);
        edtProvincy.clearComposingText();
        edtProvincy.setAdapter(autocompleteProvinceAdapter);

        // On this screen the button with id register_button saves profile changes rather than
        // registering, and connectivity is checked again on each click.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(ProfileActivity.this)) {
                    new UpdateProfileTask().execute();
                }
                else {
                    Utils.showNoNetworkDialog(ProfileActivity.this);
                }

            }
        });

    }



    /**
     * Loads the profile: doInBackground posts on a worker thread, and onPostExecute interprets the
     * reply on the UI thread.
     */
    private class GetProfileTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {

            String jsonString = null;
            // Any exception while building or sending the request is printed and leaves jsonString
            // null, which onPostExecute reports with the bad-network dialog.
            try {
                String urlPage = Constant.URL_PROFILE;

                Log.e("BOOKING URL", urlPage);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                // The credentials come from Utils rather than from the form, so the request can be
                // built before any field is filled.
                nameValuePairs.add(new BasicNameValuePair("email", Utils.getUserEmail(ProfileActivity.this)));
                nameValuePairs.add(new BasicNameValuePair("sessionId", Utils.getUserSessionId(ProfileActivity.this)));

                jsonString = MyWebService.callHttpRequestGeneral(urlPage, "POST", nameValuePairs);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonString;
        }

        @Override
        protected void onPreExecute() {
            progress = Utils.createProgressDialog(ProfileActivity.this);
            progress.show();
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // Dismissed before the reply is checked, so the dialog closes on success, on failure
            // and on a null reply alike.
            progress.dismiss();
            if (jsonString != null) {
                try {
                    JSONObject json = new JSONObject(jsonString);
                    int result = json.getInt("result");

                    // Only result 1 counts as success; any other value, for example 0, shows the
                    // server's message instead.
                    if (result == 1) {

                        // Fields are filled one by one: if a later key such as "mobile" is
                        // missing, getString throws after the earlier fields are already set, the
                        // preferences are not written and the bad-network dialog appears.
                        edtEmail.setText(json.getString("email"));
                        edtName.setText(json.getString("name"));
                        edtAddress.setText(json.getString("address"));
                        edtCity.setText(json.getString("city"));
                        edtProvincy.setText(json.getString("provincy"));
                        edtIdentityCard.setText(json.getString("identity_number"));
                        edtPhone.setText(json.getString("phone"));
                        edtCellular.setText(json.getString("mobile"));

                        // Mirrors the reply into the app-wide preferences; the email is stored
                        // under both "username" and "email", and "group" is saved even though no
                        // form field shows it.
                        SharedPreferences.Editor editor = getSharedPreferences(Constant.GLOBAL_SHARED_PREF, MODE_PRIVATE).edit();
                        editor.putString("username", json.getString("email"));
                        editor.putString("email", json.getString("email"));
                        editor.putString("name", json.getString("name"));
                        editor.putString("address", json.getString("address"));
                        editor.putString("city", json.getString("city"));
                        editor.putString("provincy", json.getString("provincy"));
                        editor.putString("mobile", json.getString("mobile"));
                        editor.putString("phone", json.getString("phone"));
                        editor.putString("group", json.getString("group"));
                        // commit writes synchronously and returns only after the values are saved.
                        editor.commit();


                    }
                    else {
                        String message = json.getString("message");

                        new AlertDialog.Builder(ProfileActivity.this)
                                .setTitle("Profil")
                                .setMessage(message)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    // The listener is empty, so the button only closes the dialog
                                    // and the user stays on this screen.
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();


                    }

                }
                catch (JSONException e) {
                    // A reply that is not a JSON object, or that lacks "result" or "message",
                    // lands here and is handled like a network failure.
                    e.printStackTrace();
                    Utils.showBadNetworkDialog(ProfileActivity.this);
                }
            }
            else {
                Utils.showBadNetworkDialog(ProfileActivity.this);
            }
        }
    }


    /**
     * Saves the edited profile with the same threading and reply handling as GetProfileTask, but
     * its success branch updates only the preferences, not the form.
     */
    private class UpdateProfileTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {

            String jsonString = null;
            try {
                String urlPage = Constant.URL_PROFILEUPDATE;

                Log.e("BOOKING URL", urlPage);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                // The email sent is the stored one from Utils, not the text of edtEmail, so
                // editing the email box does not change which account the request names.
                nameValuePairs.add(new BasicNameValuePair("email", Utils.getUserEmail(ProfileActivity.this)));
                nameValuePairs.add(new BasicNameValuePair("sessionId", Utils.getUserSessionId(ProfileActivity.this)));
                // Every editable field is sent exactly as typed, including empty strings; nothing
                // is checked before the request.
                nameValuePairs.add(new BasicNameValuePair("name", edtName.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("address", edtAddress.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("city", edtCity.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("provincy", edtProvincy.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("phone", edtPhone.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("mobile", edtCellular.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("identity_number", edtIdentityCard.getText().toString()));

                jsonString = MyWebService.callHttpRequestGeneral(urlPage, "POST", nameValuePairs);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonString;
        }

        @Override
        protected void onPreExecute() {
            progress = Utils.createProgressDialog(ProfileActivity.this);
            progress.show();
        }

        @Override
        protected void onPostExecute(String jsonString) {
            progress.dismiss();
            if (jsonString != null) {
                try {
                    JSONObject json = new JSONObject(jsonString);
                    int result = json.getInt("result");

                    if (result == 1) {

                        // The preferences are refreshed from the server's reply rather than from
                        // the typed text, so they hold whatever values the server returned.
                        SharedPreferences.Editor editor = getSharedPreferences(Constant.GLOBAL_SHARED_PREF, MODE_PRIVATE).edit();
                        editor.putString("username", json.getString("email"));
                        editor.putString("email", json.getString("email"));
                        editor.putString("name", json.getString("name"));
                        editor.putString("address", json.getString("address"));
                        editor.putString("city", json.getString("city"));
                        editor.putString("provincy", json.getString("provincy"));
                        editor.putString("mobile", json.getString("mobile"));
                        editor.putString("phone", json.getString("phone"));
                        editor.putString("group", json.getString("group"));
                        editor.commit();

                        // On success the server's message is shown as well; dismissing it leaves
                        // the user on this screen.
                        String message = json.getString("message");
                        new AlertDialog.Builder(ProfileActivity.this)
                                .setTitle("Profil")
                                .setMessage(message)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                    else {
                        // On failure the message is shown and the form keeps the user's input so
                        // it can be corrected and sent again.
                        String message = json.getString("message");

                        new AlertDialog.Builder(ProfileActivity.this)
                                .setTitle("Profile")
                                .setMessage(message)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();


                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed or incomplete JSON is reported with the same dialog as a missing
                    // reply.
                    Utils.showBadNetworkDialog(ProfileActivity.this);
                }
            }
            else {
                Utils.showBadNetworkDialog(ProfileActivity.this);
            }
        }
    }
}
