/*
 * Shows one message that InboxActivity stored as JSON under "selectedMessage". getExtra rebuilds
 * the Message, then initWidget renders the subject, the date as day-month-year and the body as
 * HTML in a WebView with JavaScript disabled.
 */
package com.pelnenia.booking;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pelnenia.booking.model.Message;
import com.pelnenia.booking.util.Constant;
import com.pelnenia.booking.util.Utils;

public class InboxDetailActivity extends AppCompatActivity {
	Message message;
	Toolbar toolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inbox_detail);

		getExtra();

		setToolbar();
		
		initWidget();
	}
	private void getExtra(){
		String messageJson = getSharedPreferences(Constant.GLOBAL_SHARED_PREF, MODE_PRIVATE).getString("selectedMessage", null);
		message = new Message(messageJson);
	}
	private void setToolbar(){
		toolbar=(Toolbar) findViewById(R.id.toolbar);	
		toolbar.setTitle("Pesan");		
		setSupportActionBar(toolbar);
	      getSupportActionBar().setHomeButtonEnabled(true);
	      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	private void initWidget(){
		// The subject is HTML-escaped, so a "<b>" in it shows as text. The body is inserted as
		// markup, so its tags render.
		String data = "<h3>"+TextUtils.htmlEncode(String.valueOf(message.getSubject()))+"</h3>"+
					  "<div style='font-style:italic;font-size:80%'>Tanggal: "+
					  Utils.dateToString(message.getDate(),"dd-MM-yyyy")+"</div>"+
					  "<div style='margin-top:20px'>"+message.getBody()+"</div>";
		WebView web = (WebView)findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(false);
		// A null base URL loads the built HTML string directly as UTF-8 text/html.
		web.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
	}
}
