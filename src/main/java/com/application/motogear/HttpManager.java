package com.application.motogear;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Provides easy access to the HTTP transmit service on the device.
 */
public class HttpManager {

	// Debug
	private static final String TAG = HttpManager.class.getSimpleName();

	/**
	 * One client for the whole process, built once when the class loads and shared by every
	 * request method on any thread.
	 */
	private static final DefaultHttpClient sClient;
	static
	{
	HttpParams httpParams = new BasicHttpParams();

	// Use HTTP Version 1.1
	HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
	HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
	// With Expect: 100-continue the body is held back until the server sends an interim response,
	// so a server that rejects the request early spares the upload.
	HttpProtocolParams.setUseExpectContinue(httpParams, true);
	// Set User-Agent
	HttpProtocolParams.setUserAgent(httpParams, "androidv4");

	// Set number of maximal simultaneous connections per host
	ConnPerRoute connPerRoute = new ConnPerRouteBean(12);
	// At most 12 connections may go to one host, within an overall cap of 20, so two busy hosts
	// cannot both reach 12 at the same time.
	ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);
	// Set number of maximal overall connections
	ConnManagerParams.setMaxTotalConnections(httpParams, 20);

	// Disable stale connection check and set timeouts
	HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
	// 120000 ms is two minutes to open the connection.
	HttpConnectionParams.setConnectionTimeout(httpParams, 120000);
	// Two minutes is the longest wait for each read, not for the whole response.
	HttpConnectionParams.setSoTimeout(httpParams, 120000);
	// Socket buffer of 8192 bytes (8 KiB).
	HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

	// Various other options
	HttpClientParams.setRedirecting(httpParams, true);

	// Create and initialize scheme registry 
	SchemeRegistry schemeRegistry = new SchemeRegistry();
	// Only http and https are registered, on their default ports 80 and 443, so URLs with any
	// other scheme cannot be executed.
	schemeRegistry.register(
			new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	schemeRegistry.register(
			new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

	// Create an HttpClient with the ThreadSafeClientConnManager.
	// This connection manager must be used if more than one thread will
	// be using the HttpClient.
	ClientConnectionManager cm =
			new ThreadSafeClientConnManager(httpParams, schemeRegistry);

	sClient = new DefaultHttpClient(cm, httpParams);
	}
	/**
	 * Constructor.
	 */
	private HttpManager() {
		// Not used.
	}

	/**
	 * Performs POST request with the given entity as body.
	 *
	 * @param aUrl    Full URL to use for connect, including protocol and servername
	 * @param mEntity Entity to send as request body
	 * @return InputStream Raw response data, also for non-200 responses.
	 */
	public static InputStream entityRequest
	(String aUrl, HttpEntity mEntity)
	{
		try
		{
			HttpPost request = new HttpPost(aUrl);
			// The token header is added only when the token is non-null and non-empty; otherwise
			// the request is still sent, without the header, after the reload call.
			if(CommonLibrary.USER_TOKEN!=null && !CommonLibrary.USER_TOKEN.isEmpty())
			{
				request.addHeader(new BasicHeader("X-Auth-Token", CommonLibrary.USER_TOKEN));
			}
			else
			{
				UserActionsWrapper.reloadAppState();
			}
			request.setEntity(mEntity);

			long startTime, endTime;
			startTime = System.currentTimeMillis();
			// Only IOException is caught below; runtime exceptions such as those from a malformed
			// URL reach the caller.
			HttpResponse resp = HttpManager.execute(request);
			Log.i(TAG, "request url: " + aUrl);
			Log.i(TAG, "request time: " + ((endTime = System.currentTimeMillis()) - startTime));
			InputStream stream = null;
			// Both branches return the body, so the caller gets error pages too and cannot tell
			// the status from the stream.
			if(resp.getStatusLine().getStatusCode() == 200){
				stream = HttpManager.getStream(resp);
			}else{
				Log.i(TAG, "Response Code: "+resp.getStatusLine().getStatusCode());
				stream = HttpManager.getStream(resp);
			}
			return stream;
		}
		catch(IOException e)
		{
			Log.e(TAG, "fetch failed, url: " + aUrl, e);
		}

		// Reached only after an IOException.
		return null;
	}

	/**
	 * Performs PUT request with the given entity as body.
	 *
	 * @param aUrl    Full URL to use for connect, including protocol and servername
	 * @param mEntity Entity to send as request body
	 * @return InputStream Raw response data, or null if the response code is not 200.
	 */
	public static InputStream putRequest
	(String aUrl, HttpEntity mEntity)
	{
		try
		{
			HttpPut request = new HttpPut(aUrl);
			if(CommonLibrary.USER_TOKEN!=null && !CommonLibrary.USER_TOKEN.isEmpty())
			{
				request.addHeader(new BasicHeader("X-Auth-Token", CommonLibrary.USER_TOKEN));
			}
			else
			{
				UserActionsWrapper.reloadAppState();
			}
			request.setEntity(mEntity);

			long startTime;
			startTime = System.currentTimeMillis();
			HttpResponse resp = HttpManager.execute(request);
		
			InputStream stream = null;
			// Any status other than 200, including 201 or 204, yields null; its body is consumed so
			// the connection goes back to the pool.
			if(resp.getStatusLine().getStatusCode() == 200){
				stream = HttpManager.getStream(resp);
			}else{
				Log.i(TAG, "Response Code: "+resp.getStatusLine().getStatusCode());
				if(resp.getEntity() != null) resp.getEntity().consumeContent();
			}
			return stream;
		}
		catch(IOException e)
		{
			Log.e(TAG, "fetch failed, url: " + aUrl, e);
		}

		return null;
	}

	
	
	
	
	/**
	 * Performs POST request with url-encoded form parameters.
	 *
	 * @param aUrl    Full URL to use for connect, including protocol and servername
	 * @param aParams Parameters to include as separate value POST-parameter
	 * @return InputStream Raw response data, or null if the response code is not 200.
	 */
	public static InputStream postRequest
	(String aUrl, List<NameValuePair> aParams)
	{
		try
		{
			HttpPost request = new HttpPost(aUrl);
			if(CommonLibrary.USER_TOKEN!=null && !CommonLibrary.USER_TOKEN.isEmpty())
			{
				request.addHeader(new BasicHeader("X-Auth-Token", CommonLibrary.USER_TOKEN));
			}
			else
			{
				UserActionsWrapper.reloadAppState();
			}
			// Parameters are form-encoded as UTF-8; an unsupported encoding would raise an
			// IOException, which is caught below.
			request.setEntity(new UrlEncodedFormEntity(aParams, "UTF-8"));

			long startTime, endTime;
			startTime = System.currentTimeMillis();
			HttpResponse resp = HttpManager.execute(request);
			Log.i(TAG, "request url: " + aUrl);
			Log.i(TAG, "request time: " + ((endTime = System.currentTimeMillis()) - startTime));

			if(resp.getStatusLine().getStatusCode() == 200){
				InputStream stream = HttpManager.getStream(resp);
				return stream;
			}else{
				Log.i(TAG, "Response Code: "+resp.getStatusLine().getStatusCode());
				if(resp.getEntity() != null) resp.getEntity().consumeContent();
			}

		}
		catch(IOException e)
		{
			Log.e(TAG, "fetch failed, url: " + aUrl, e);
		}

		return null;
	}





	/**
	 * Performs GET request.
	 *
	 * @param aUrl    Full URL to use for connect, including protocol and servername
	 * @return InputStream Raw response data, regardless of the response code.
	 */
	public static InputStream getRequest
	(String aUrl)
	{
		try
		{
			HttpGet request = new HttpGet(aUrl);
			if(CommonLibrary.USER_TOKEN!=null && !CommonLibrary.USER_TOKEN.isEmpty())
			{
				request.addHeader(new BasicHeader("X-Auth-Token", CommonLibrary.USER_TOKEN));
			}
			else
			{
				UserActionsWrapper.reloadAppState();
			}


			long startTime, endTime;
			startTime = System.currentTimeMillis();
			HttpResponse resp = HttpManager.execute(request);
			Log.i(TAG, "GET request url: " + aUrl);
			Log.i(TAG, "request time: " + ((endTime = System.currentTimeMillis()) - startTime));
			// The status code is read but ignored, so the body is returned for every status.
			resp.getStatusLine().getStatusCode();
			InputStream stream = HttpManager.getStream(resp);
			return stream;

		}
		catch(IOException e)
		{
			Log.e(TAG, "fetch failed, url: " + aUrl, e);
		}

		return null;
	}


	/**
	 * These overloads all pass the request to the one shared client.
	 */
	private static HttpResponse execute(HttpPut aRequest)
			throws IOException
			{
		return sClient.execute(aRequest);
			}

	private static HttpResponse execute(HttpHead aRequest)
			throws IOException
			{
		return sClient.execute(aRequest);
			}

	private static HttpResponse execute(HttpHost aHost, HttpGet aRequest)
			throws IOException
			{
		return sClient.execute(aHost, aRequest);
			}
	  public static HttpResponse execute(HttpGet aRequest)
			    throws IOException
			    {
			  return sClient.execute(aRequest);
			    }
	public static HttpResponse execute(HttpPost aRequest)
			throws IOException
			{
		return sClient.execute(aRequest);
			}
	 
	
	  /**
	   * The returned store is the client's own, so cookies added to it are sent on later requests.
	   */
	  public static synchronized CookieStore getCookieStore(){
		  return sClient.getCookieStore();
	  }

	/**
	 * Retrieve response data as InputStream.
	 *
	 * @param aResponse HTTP response
	 * @return Input steam for the response data, or null for a response without a body.
	 */
	public static InputStream getStream(HttpResponse aResponse)
			throws IllegalStateException,
			IOException
			{
		// The caller must close the stream to hand the pooled connection back; unclosed streams
		// count against the limits of 12 and 20.
		InputStream stream = null;
		HttpEntity entity = aResponse.getEntity();
		if (entity != null) stream = entity.getContent();
		return stream;
			}
}
