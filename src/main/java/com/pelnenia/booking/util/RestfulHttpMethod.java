/*
 * Sends one HTTP request to a URL and returns the response body as text. Each call to connect
 * builds a fresh client: timeouts and protocol settings, a single-connection pool, and a
 * credentials provider carried in the request context. It then creates a request whose verb comes
 * from the Constant REST codes. The pool is shut down after the call whether it succeeds or
 * throws, so no connection outlives the call.
 */
package com.pelnenia.booking.util;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class RestfulHttpMethod {

	private static final String TAG = "RestfulHttpMethod";

	/**
	 * Private so the class is used only through its static method.
	 */
	private RestfulHttpMethod() {
	}

	public static String connect(String url, int method)
			throws ClientProtocolException, SocketException,
			SocketTimeoutException, ConnectTimeoutException, Exception {
		// Set timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used.
		HttpParams httpParameters = new BasicHttpParams();
		// Both the connect and read timeouts are 60 * 1000 = 60000 ms, one minute each.
		int timeoutConnection = 60 * 1000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set timeout in milliseconds until a socket read times out.
		// The default value is zero, that means the timeout is not used.
		int timeoutSocket = 60 * 1000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		// These pool limits go to the connection manager, not to the client parameters; with both
		// set to 1, this manager opens at most one connection.
		HttpParams params = new BasicHttpParams();
		params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 1);
		params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE,
				new ConnPerRouteBean(1));
		// Disabling Expect: 100-continue makes a request with a body send it at once instead of
		// waiting for the server's interim reply.
		httpParameters.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParameters, "utf8");

		CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
		// The credentials are offered only for targets matching this host and port; requests to
		// other hosts get none from this provider.
		credentialsProvider.setCredentials(
				new AuthScope("203.0.113.10", 8443),
				new UsernamePasswordCredentials("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER"));

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		
		HttpContext localContext = new BasicHttpContext();
		localContext.setAttribute(ClientContext.CREDS_PROVIDER,
				credentialsProvider);
		HttpClient httpclient = new DefaultHttpClient(ccm,
				httpParameters);

		// BasicResponseHandler returns the body as a string for status codes below 300 and throws
		// HttpResponseException otherwise.
		ResponseHandler<String> handler = new BasicResponseHandler();

		HttpUriRequest request = null;
		switch (method) {
		case Constant.REST_GET:
			request = new HttpGet(url);
			break;
		case Constant.REST_PUT:
			request = new HttpPut(url);
			break;
		case Constant.REST_POST:
			request = new HttpPost(url);
			break;
		case Constant.REST_DELETE:
			request = new HttpDelete(url);
			break;
		// Any code other than the four REST constants falls back to GET, so request is never null
		// below.
		default:
			request = new HttpGet(url);
		}
		request.addHeader("Accept-Language", "ind");

		try {
			// The context carries the credentials provider into this execution.
			return httpclient.execute(request, handler, localContext);
		} finally {
			// Runs after a return or an exception and closes the pool built for this call.
			ccm.shutdown();
		}
	}
}
