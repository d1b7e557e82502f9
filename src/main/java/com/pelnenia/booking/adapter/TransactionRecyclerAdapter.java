/*
 * Shows the user's transactions as cards inflated from transaction_card and lets the user cancel
 * one. onBindViewHolder maps numeric payment and transaction status codes to labels and decides
 * whether the cancel button shows. The holder's button opens a confirmation dialog; confirming
 * records the card's position in selectedIndex and starts CancelTask. CancelTask posts the stored
 * email, session id and that row's invoice number to the cancel endpoint off the main thread, then
 * shows the server's message and asks the hosting activity to reload. The context must therefore
 * implement MyReloadActivityInterface, and the list must still hold the row at selectedIndex when
 * the task runs.
 */
package com.pelnenia.booking.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelnenia.booking.MyReloadActivityInterface;
import com.pelnenia.booking.R;
import com.pelnenia.booking.model.Transaction;
import com.pelnenia.booking.util.Constant;
import com.pelnenia.booking.util.MyWebService;
import com.pelnenia.booking.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionRecyclerAdapter extends RecyclerView.Adapter<TransactionRecyclerAdapter.TransactionViewHolder>{
	
    private List<Transaction> list;
    private Context context;
	/**
	 * Overwritten on every bind, so it holds only the last bound transaction, not the one a click
	 * came from; the cancel flow uses selectedIndex instead.
	 */
	Transaction tr;
	/**
	 * Shared between onPreExecute, which creates and shows it, and onPostExecute, which dismisses
	 * it.
	 */
	ProgressDialog progress;    
    /**
     * Written on the dialog's YES click on the main thread and read by CancelTask.doInBackground
     * on a background thread to pick the invoice to cancel.
     */
    int selectedIndex = 0;
    
    public TransactionRecyclerAdapter(Context context, List<Transaction> transactionList) {
        this.list = transactionList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder trViewHolder, int i) {
    	tr = list.get(i);    	
    	
    	trViewHolder.invoiceNumber.setText(tr.getInvoiceNumber());
    	trViewHolder.unitCar.setText(tr.getUnitCar());
    	trViewHolder.transactionDate.setText(Utils.dateToString(tr.getTransactionDate(), "dd-MM-yyyy"));
    	// The confirmation date may be null; the card then shows a dash instead of a formatted
    	// date.
    	if (tr.getConfirmationDate()!=null)
    		trViewHolder.confirmationDate.setText(Utils.dateToString(tr.getConfirmationDate(), "dd-MM-yyyy"));
    	else
    		trViewHolder.confirmationDate.setText("-");
    	trViewHolder.total.setText(Utils.moneyFormatWithRp(tr.getTotal()));
    	
    	if (tr.getPaymentStatus() == 0) {
    		trViewHolder.paymentStatus.setText("Belum terbayar");
    	} else if (tr.getPaymentStatus() == 1){
    		trViewHolder.paymentStatus.setText("Sudah terbayar");
    	} else if (tr.getPaymentStatus() == 2){
    		trViewHolder.paymentStatus.setText("Sedang diproses");
    	} else if (tr.getPaymentStatus() == 3) {
    		trViewHolder.paymentStatus.setText("Masa pembayaran telah lewat");
    		// Payment status 3 hides the cancel button here, but the transaction-status block
    		// below runs afterwards and sets visibility again for codes 0 to 4, so its decision
    		// wins; for example, payment 3 with transaction 0 ends with the button visible.
    		trViewHolder.btnCancel.setVisibility(View.GONE);
    	}
    	
    	// Codes 0 and 3 leave the cancel button visible; 1, 2 and 4 hide it.
    	if (tr.getTransactionStatus() == 0) {
    		trViewHolder.transactionStatus.setText("Open");
    		trViewHolder.btnCancel.setVisibility(View.VISIBLE);
    	} else if (tr.getTransactionStatus() == 1){
    		trViewHolder.transactionStatus.setText("Disetujui");
    		trViewHolder.btnCancel.setVisibility(View.GONE);    		
    	} else if (tr.getTransactionStatus() == 2) {
    		trViewHolder.transactionStatus.setText("Ditolak");
    		trViewHolder.btnCancel.setVisibility(View.GONE);
    	} else if (tr.getTransactionStatus() == 3) {
    		trViewHolder.transactionStatus.setText("Belum ada konfirmasi");
    		trViewHolder.btnCancel.setVisibility(View.VISIBLE);
    	} else if (tr.getTransactionStatus() == 4) {
    		trViewHolder.transactionStatus.setText("Dibatalkan");
    		trViewHolder.btnCancel.setVisibility(View.GONE);
    	}
    }

    /**
     * Inner, non-static class so the click handler can write the adapter's selectedIndex and start
     * its CancelTask.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder{

        TextView invoiceNumber;
        TextView unitCar;
        TextView total;
        TextView transactionDate;
        TextView confirmationDate;
        TextView paymentStatus;
        TextView transactionStatus;
        Button btnCancel;
        
        public TransactionViewHolder(View v) {
            super(v);
        	invoiceNumber = (TextView) v.findViewById(R.id.invoice_number_textview);
        	unitCar = (TextView) v.findViewById(R.id.car_textview);
        	total = (TextView) v.findViewById(R.id.price_textview);
        	transactionDate = (TextView) v.findViewById(R.id.date_rent_textview);
        	confirmationDate = (TextView) v.findViewById(R.id.date_confirm_textview);
        	paymentStatus = (TextView) v.findViewById(R.id.payment_status_textview);
        	transactionStatus = (TextView) v.findViewById(R.id.transaction_status_textview);
        	btnCancel = (Button) v.findViewById(R.id.cancel_button);
        	
        	// The listener is attached once per inflated card, not once per bind, so it cannot
        	// capture a bind-time index and reads the position when clicked.
        	btnCancel.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
					builder.setTitle("Pembatalan");
					builder.setMessage("Apakah anda yakin akan membatalkan transaksi ini?");
					builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The position is taken when the user confirms, so it reflects the
							// card's current place in the adapter rather than where it was when
							// the dialog opened.
							selectedIndex = getAdapterPosition();
							dialog.dismiss();
							new CancelTask().execute();
						}
					});
					builder.setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					AlertDialog alert = builder.create();
					alert.show();
				}
			});
        }
    }
    
	@Override
	public TransactionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
	    View itemView = LayoutInflater.from(viewGroup.getContext())
	                                  .inflate(R.layout.transaction_card, viewGroup, 
	                                     false);	 
	    return new TransactionViewHolder(itemView);
	}

	/**
	 * Non-static inner AsyncTask so it can read the adapter's list, context, selectedIndex and
	 * progress; it takes no arguments and yields the raw response body.
	 */
	private class CancelTask extends AsyncTask<String, String, String>{

		String result;
		
		@Override
		protected String doInBackground(String... args) {			
			try {
		    	final String url = Constant.URL_CANCEL_TRANSACTION;
		    	Log.e("BOOKING URL", url);
		    	
		        // Add your data
		        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		        // Email and session id are read through Utils from the adapter's context and sent
		        // with the invoice number as POST form fields.
		        nameValuePairs.add(new BasicNameValuePair("email", Utils.getUserEmail(context)));
		        nameValuePairs.add(new BasicNameValuePair("sessionId", Utils.getUserSessionId(context)));
		        nameValuePairs.add(new BasicNameValuePair("invoiceNumber", list.get(selectedIndex).getInvoiceNumber()));

		        // If anything above throws, result stays null, which onPostExecute treats as
		        // a failed request.
		        result = MyWebService.callHttpRequestGeneral(url, "POST", nameValuePairs);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {		
			progress = Utils.createProgressDialog(context);
			progress.show();
		}

		@Override
		protected void onPostExecute(String jsonString) {
			// Dismissed before any branch, so the progress dialog is also closed when the request
			// failed or the JSON cannot be parsed.
			progress.dismiss();
			
			// request failed: the bad-network dialog, as the other screens show
			if (jsonString == null) {
				Utils.showBadNetworkDialog(context);
				return;
			}
			
			try {
				JSONObject json = new JSONObject(jsonString);
			
				// getInt throws JSONException if result is missing or not a number; the catch
				// below only logs it, so no dialog appears in that case.
				int r = json.getInt("result");
				
				// A result of 1 and any other value both show the server's message in the same
				// dialog and reload the activity on confirm.
				if(r==1) {
					String info = json.getString("message");
					
					new AlertDialog.Builder(context)
				    .setTitle("Pembatalan")
				    .setMessage(info)
				    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				        // This cast requires the adapter's context to implement
				        // MyReloadActivityInterface; otherwise the tap throws ClassCastException.
				        public void onClick(DialogInterface dialog, int which) { 
				        	((MyReloadActivityInterface)context).reloadActivity();
				        }
				     })
				    .setIcon(android.R.drawable.ic_dialog_alert)
				     .show();

				} else {
					String error = json.getString("message");
					
					new AlertDialog.Builder(context)
				    .setTitle("Pembatalan")
				    .setMessage(error)
				    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				        	((MyReloadActivityInterface)context).reloadActivity();
				        }
				     })
				    .setIcon(android.R.drawable.ic_dialog_alert)
				     .show();					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
}
