/*
 * Binds a list of Car objects to cards inflated from search_result_card in a RecyclerView.
 * onCreateViewHolder inflates a card, and CarViewHolder looks up its child views once.
 * onBindViewHolder then fills those cached views for the car at a position, setting every text and
 * both visibilities it touches on each bind, because a recycled card still holds the previous
 * car's values. The adapter keeps the list reference it was given, so the item count and contents
 * follow that list.
 */
package com.pelnenia.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.pelnenia.booking.R;
import com.pelnenia.booking.model.Car;
import com.pelnenia.booking.util.Utils;

import java.util.List;

public class SearchResultRecyclerAdapter extends RecyclerView.Adapter<SearchResultRecyclerAdapter.CarViewHolder>{
	
    /**
     * Read on every getItemCount and bind call, so a null list makes both throw.
     */
    private List<Car> list;
    private Context context;

    public SearchResultRecyclerAdapter(Context context, List<Car> carList) {
        this.list = carList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(CarViewHolder carViewHolder, int i) {
    	Car car = list.get(i);
    	
    	// Visibility is set in both branches because holders are recycled: a card last used for a
    	// promo car would otherwise keep showing its badge.
    	if(car.isPromo()) {
    		carViewHolder.promo.setVisibility(View.VISIBLE);
    	} else {
    		carViewHolder.promo.setVisibility(View.GONE);    		
    	}
    	
		String title = car.getName();
		carViewHolder.name.setText(title);
		carViewHolder.image.setImageUrl(car.getImage());
		carViewHolder.transmition.setText(car.getTransmition());
		// Appending +"" turns the int seat count into text; passing the int directly would make
		// setText treat it as a string resource id.
		carViewHolder.seat.setText(car.getSeat()+"");
		// Both prices go through Utils.moneyFormatWithRp and then get a period suffix, so price
		// holds the 12-hour amount and price2 the 24-hour amount.
		carViewHolder.price.setText(Utils.moneyFormatWithRp(car.getPrice())+"/12 jam");
		carViewHolder.price2.setText(Utils.moneyFormatWithRp(car.getPrice2())+"/24 jam");
    	carViewHolder.baggage.setText(car.getBaggage());
    	carViewHolder.driver.setText(car.getDriver());
    	carViewHolder.supplier.setText(car.getSupplier());
    	
    	// A zero 12-hour price hides that label, leaving only the 24-hour price. Both branches
    	// set visibility, as for the promo badge above.
    	if (car.getPrice()==0)
    		carViewHolder.price.setVisibility(View.GONE);
    	else
    		carViewHolder.price.setVisibility(View.VISIBLE);
    }

    /**
     * Static holder, so it keeps no reference to the adapter; each view is looked up by id once
     * per inflated card rather than on every bind.
     */
    public static class CarViewHolder extends RecyclerView.ViewHolder{

        protected TextView name;
        protected SmartImageView image;
        protected TextView price;
        protected TextView price2;
        protected TextView seat;
        protected TextView transmition;
        protected TextView baggage;
		protected TextView driver;
		protected TextView supplier;
		protected TextView promo;
		
        protected TextView ac;
        protected RelativeLayout container;

        public CarViewHolder(View v) {
            super(v);
        	name = (TextView) v.findViewById(R.id.name_textview);
        	image = (SmartImageView) v.findViewById(R.id.image_imageview);
        	price = (TextView) v.findViewById(R.id.price_textview);
        	price2 = (TextView) v.findViewById(R.id.price2_textview);
        	seat = (TextView) v.findViewById(R.id.passenger_textview);
        	transmition = (TextView) v.findViewById(R.id.transmition_textview);
        	baggage = (TextView) v.findViewById(R.id.baggage_textview);
        	driver = (TextView) v.findViewById(R.id.driver_textview);
        	supplier = (TextView) v.findViewById(R.id.supplier_textview);
        	promo = (TextView) v.findViewById(R.id.promo_textview);
            container = (RelativeLayout) v.findViewById(R.id.container);        
        }
    }

	@Override
	public SearchResultRecyclerAdapter.CarViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
	    // Passing the parent with attachToRoot false lets the card's layout params resolve against
	    // the RecyclerView while leaving attachment to the RecyclerView itself.
	    View itemView = LayoutInflater.from(viewGroup.getContext())
	                                  .inflate(R.layout.search_result_card, viewGroup, 
	                                     false);	 
	    return new CarViewHolder(itemView);
	}

}
