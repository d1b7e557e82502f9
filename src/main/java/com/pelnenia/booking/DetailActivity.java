/*
 * Shows the details of a car that another screen stored as JSON under "selectedCar" in the global
 * shared preferences. getExtra rebuilds the Car, and initWidget must run after it because it reads
 * that object to fill the views. The policy card is hidden when the policy is empty, and the
 * 12-hour price is hidden when it is zero. The book button opens PaymentActivity.
 */
package com.pelnenia.booking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.pelnenia.booking.model.Car;
import com.pelnenia.booking.util.Constant;
import com.pelnenia.booking.util.Utils;

public class DetailActivity extends ActionBarActivity {
	TextView name;
	SmartImageView image;	
	TextView driver;
	TextView price;
	TextView seat;
	TextView baggage;
	TextView transmition;
	TextView price2;
	TextView supplier;
	TextView policy;
	
	Car car;
	Toolbar toolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		getExtra();
		
		setToolbar();
		
		initWidget();
	}
	
	private void getExtra(){
		// The value is null when nothing was stored, and null is then passed to the Car
		// constructor.
		String carJson = getSharedPreferences(Constant.GLOBAL_SHARED_PREF, MODE_PRIVATE).getString("selectedCar", null);
		car = new Car(carJson);
	}
	
	private void initWidget(){
		name = (TextView)findViewById(R.id.name_textview);
		image = (SmartImageView)findViewById(R.id.image_imageview);
		
		
		price = (TextView)findViewById(R.id.price_textview);
		price2 = (TextView)findViewById(R.id.price2_textview);
		seat = (TextView)findViewById(R.id.passenger_textview);
		transmition = (TextView)findViewById(R.id.transmition_textview);
		baggage = (TextView)findViewById(R.id.baggage_textview);
		driver = (TextView)findViewById(R.id.driver_textview);
		supplier = (TextView)findViewById(R.id.supplier_textview);
		policy = (TextView)findViewById(R.id.policy_textview);

		CardView policyContainer = (CardView)findViewById(R.id.policy_cardview);
		//remove container
		if(car.getPolicy().length()==0){
            policyContainer.setVisibility(View.GONE);
        }
		
		name.setText(car.getName());
		image.setImageUrl(car.getImage());
		transmition.setText(car.getTransmition());
		// Concatenating " " makes the argument a String for setText.
		seat.setText(car.getSeat()+" ");
		// price is labelled per 12 hours and price2 per 24 hours, both formatted by
		// Utils.moneyFormatWithRp.
		price.setText(Utils.moneyFormatWithRp(car.getPrice())+"/12 jam");
		price2.setText(Utils.moneyFormatWithRp(car.getPrice2())+"/24 jam");
		baggage.setText(car.getBaggage());
		driver.setText(car.getDriver());
		supplier.setText(car.getSupplier());
		policy.setText(car.getPolicy());
		
		//hide price
		if(car.getPrice()==0) price.setVisibility(View.GONE);
		
		Button btnBook = (Button)findViewById(R.id.book_button);
		btnBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent carries no extras.
				Intent i = new Intent(DetailActivity.this,PaymentActivity.class);
				startActivity(i);
			}
		});
		
	}
	
	private void setToolbar(){
		toolbar=(Toolbar) findViewById(R.id.toolbar);	
		toolbar.setTitle("Informasi Mobil");		
		setSupportActionBar(toolbar);
	      getSupportActionBar().setHomeButtonEnabled(true);
	      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

}
