/*
 * Builds a new Apache HttpClient for each call, with its own connection manager and timeouts, and
 * sends one request through it. The answer is read as a string by BasicResponseHandler, and the
 * manager is shut down before returning.
 */
package com.pelnenia.booking.util;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MyWebService {

	/**
	 * The private constructor means the class is used only through its static method.
	 */
	private MyWebService() {
	}

	/**
	 * Sends a GET, or a POST with the pairs form-encoded in UTF-8 (params may be null for a GET),
	 * and returns the answer's body. Throws when the server cannot be reached or answers with a
	 * status other than 2xx.
	 */
	public static String callHttpRequestGeneral(String url, String method,
			List<NameValuePair> params) throws Exception {

		HttpParams httpParameters = new BasicHttpParams();
		// 60 * 1000 = 60000 ms, applied once to connecting and once to waiting for data, so a slow
		// server can take up to a minute at each stage.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 60 * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// URLs may use http on port 80 or https on port 443; no other scheme is registered.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// A fresh manager per call, so shutting it down below affects no other request.
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParameters,
				schemeRegistry);
		HttpClient httpclient = new DefaultHttpClient(ccm, httpParameters);

		HttpUriRequest request;
		// The comparison is case-sensitive: "post" or any other value sends a GET, and the params
		// are then ignored. A null method throws NullPointerException.
		if (method.equals("POST")) {
			HttpPost post = new HttpPost(url);
			// For a POST, params must be non-null, since the pairs are encoded into the body here.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			request = post;
		} else {
			request = new HttpGet(url);
		}

		try {
			return httpclient.execute(request, new BasicResponseHandler());
		} finally {
			// The finally block releases the connections whether execute returns a body or throws.
			ccm.shutdown();
		}
	}
}
