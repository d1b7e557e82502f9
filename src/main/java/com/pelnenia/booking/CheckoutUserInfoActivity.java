/*
 * Collects account details from a guest before checkout and registers them with the server. On
 * creation, a user who is already logged in is sent straight to PaymentGatewayActivity and this
 * screen closes. Otherwise the toolbar, the title and phone-code lists and the form widgets are
 * set up. The checkout button runs RegisterTask, which posts the form fields. On success it writes
 * the returned session and profile into the global shared preferences, then shows the server's
 * message, whose OK button leads to PaymentActivity. The login button opens LoginActivity instead.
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelnenia.booking.adapter.CityAutoCompleteAdapter;
import com.pelnenia.booking.adapter.ProvinceAutoCompleteAdapter;
import com.pelnenia.booking.model.Phone;
import com.pelnenia.booking.model.UserTitle;
import com.pelnenia.booking.util.Constant;
import com.pelnenia.booking.util.MyWebService;
import com.pelnenia.booking.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutUserInfoActivity extends ActionBarActivity{
	
	Spinner spPhoneCode;
	Spinner spOtherPhoneCode;
	ProgressDialog progress;
	Spinner spTitle;
	/**
	 * Filled with five prefixes by populatePhoneCodeData, only on the not-logged-in path.
	 */
	ArrayList<Phone> phonecodes = new ArrayList<Phone>();
	/**
	 * Filled with three title choices by populateUserTitleData, only on the not-logged-in path.
	 */
	ArrayList<UserTitle> userTitles = new ArrayList<UserTitle>();
	Toolbar toolbar;
	EditText edtEmail;			
	EditText edtName;
	EditText edtAddress;
	AutoCompleteTextView edtCity;
	AutoCompleteTextView edtProvincy;
	EditText edtPhone;
	EditText edtCellular;
	EditText edtIdentityCard;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout_user_info);
		
		// finish() removes this screen, so Back from the payment gateway does not return here.
		// CLEAR_TOP also drops any activities stacked above an existing PaymentGatewayActivity.
		if(Utils.isLoggedIn(this)){
			Intent i = new Intent(this, PaymentGatewayActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);		
			finish();
		
		}
		else{
			// Widgets are bound only in this branch, so the EditText fields stay null when the
			// logged-in path runs.
			setToolbar();
			
			populateUserTitleData();
			
			populatePhoneCodeData();
			
			initWidget();
		}
	}
	
	private void initWidget(){
		edtEmail = (EditText)findViewById(R.id.email_edittext);			
		edtName = (EditText)findViewById(R.id.nama_edittext);
		edtAddress = (EditText)findViewById(R.id.alamat_edittext);
		edtCity = (AutoCompleteTextView)findViewById(R.id.city_autocomplete);
		edtProvincy = (AutoCompleteTextView)findViewById(R.id.province_autocomplete);
		edtIdentityCard = (EditText)findViewById(R.id.no_identitas_edittext);
		edtPhone = (EditText)findViewById(R.id.telepon_edittext);
		edtCellular = (EditText)findViewById(R.id.seluler_edittext);
		
		CityAutoCompleteAdapter autocompleteCityAdapter = 
				new CityAutoCompleteAdapter(this, Utils.getCities());
		
		// A threshold of 1 shows suggestions after the first typed character.
		edtCity.setThreshold(1);
		edtCity.clearComposingText();
		edtCity.setAdapter(autocompleteCityAdapter);
		
		ProvinceAutoCompleteAdapter autocompleteProvinceAdapter = 
				new ProvinceAutoCompleteAdapter(this, Utils.getProvincies());
		
		edtProvincy.setThreshold(1);
		edtProvincy.clearComposingText();
		edtProvincy.setAdapter(autocompleteProvinceAdapter);
		
		Button btnCheckout = (Button)findViewById(R.id.checkout_button);
		btnCheckout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press with a network starts a new RegisterTask that reads the current field
				// values.
				if(Utils.isNetworkAvailable(CheckoutUserInfoActivity.this))
					new RegisterTask().execute();
				else
					Utils.showNoNetworkDialog(CheckoutUserInfoActivity.this);
			}
		});
		
		Button btnLogin = (Button)findViewById(R.id.login_button);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen is not finished, so it stays under the login screen on the back
				// stack.
				Intent i = new Intent(CheckoutUserInfoActivity.this, LoginActivity.class);
				i.putExtra("referer", "checkout");
				startActivity(i);
				
			}
		});
				
		
	}
	
	/**
	 * Reached only from the OK button of the success dialog. Unlike the logged-in path in
	 * onCreate, it does not call finish().
	 */
	public void successRegister(){
		Intent i = new Intent(this, PaymentActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);		
	}
	
	private void populateUserTitleData(){
		userTitles.add(new UserTitle("Mr."));
		userTitles.add(new UserTitle("Mrs."));
		userTitles.add(new UserTitle("Miss"));
	}
	
	private void populatePhoneCodeData(){
		phonecodes.add(new Phone("+60"));
		phonecodes.add(new Phone("+61"));
		phonecodes.add(new Phone("+62"));
		phonecodes.add(new Phone("+63"));
		phonecodes.add(new Phone("+64"));
	}
	
	
	/**
	 * set toolbar
	 */
	private void setToolbar(){
		toolbar=(Toolbar) findViewById(R.id.toolbar);	
		toolbar.setTitle("Informasi Akun");		
		setSupportActionBar(toolbar);
	      getSupportActionBar().setHomeButtonEnabled(true);
	      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	
	/**
	 * doInBackground returns the raw response body, or null when any exception occurs.
	 * onPostExecute treats null as a network failure.
	 */
	private class RegisterTask extends AsyncTask<String,String,String>{

		@Override
		protected String doInBackground(String... arg0) {
			try {
				String url = Constant.URL_REGISTER;
				Log.e("PELNENIA URL", url);
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("email", edtEmail.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("name", edtName.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("address", edtAddress.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("city",edtCity.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("provincy", edtProvincy.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("phone",edtPhone.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("mobile", edtCellular.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("identity_number", edtIdentityCard.getText().toString()));

				
				// The eight form values are sent as POST parameters under the keys listed above,
				// spelled as shown, e.g. "provincy".
				return MyWebService.callHttpRequestGeneral(url, "POST",nameValuePairs);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
	
		@Override
		protected void onPreExecute() {
			// A new dialog is created for each run, and onPostExecute dismisses it before anything
			// else happens.
			progress=Utils.createProgressDialog(CheckoutUserInfoActivity.this);
			progress.show();					
		}
		
		@Override
		protected void onPostExecute(String jsonString) {
			progress.dismiss();
			if(jsonString!=null){
				try {
					JSONObject json = new JSONObject(jsonString);
					// Only a result of 1 counts as success. Any other value shows the server's
					// "message" and leaves the form as it is.
					int result = json.getInt("result");
					if(result==1){
						//save session
						SharedPreferences.Editor prefs = getSharedPreferences(Constant.GLOBAL_SHARED_PREF, MODE_PRIVATE).edit();
						prefs.putBoolean("loginStatus", true);
						prefs.putString("sessionId", json.getString("sessionId"));
						// "username" and "email" both take the response's email value.
						prefs.putString("username", json.getString("email"));
						prefs.putString("email", json.getString("email"));
						prefs.putString("address", json.getString("address"));
						prefs.putString("city", json.getString("city"));
						prefs.putString("provincy", json.getString("provincy"));
						prefs.putString("mobile", json.getString("mobile"));
						prefs.putString("phone", json.getString("phone"));
						prefs.putString("group", json.getString("group"));
						
						// commit() writes synchronously, so the session is stored before the user
						// can reach PaymentActivity.
						prefs.commit();
						
						String message = json.getString("message");
						new AlertDialog.Builder(CheckoutUserInfoActivity.this)
						.setTitle("Registrasi")
						.setMessage(message)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								successRegister();			
							}
						})
						.setIcon(android.R.drawable.ic_dialog_alert).show();						
					}
					else{
						String message = json.getString("message");
						new AlertDialog.Builder(CheckoutUserInfoActivity.this)
						.setTitle("Registrasi")
						.setMessage(message)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							// The OK button only closes the dialog, leaving the user on the form
							// to correct input.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						})
						.setIcon(android.R.drawable.ic_dialog_alert).show();						
					}
				} catch (JSONException e) {
					// A malformed response, or one missing "result" or "message", is reported as a
					// bad network.
					e.printStackTrace();
					Utils.showBadNetworkDialog(CheckoutUserInfoActivity.this);
				}
			}
			else{
				// Reached when doInBackground caught an exception and returned null.
				Utils.showBadNetworkDialog(CheckoutUserInfoActivity.this);
			}
		
					
		}
		
	}
}
