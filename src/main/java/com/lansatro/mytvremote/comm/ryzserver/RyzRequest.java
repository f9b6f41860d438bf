/*
 * Base class for requests to the Ryz server. Subclasses supply a method path and send through
 * getResponse. The server address comes from Resolved.getServerURL at construction. It is joined
 * with the method path and a scheme chosen by _useHttps. getResponse returns the raw response
 * stream, or null on failure after logging the error body when one can be read. The caller owns
 * the returned stream and must close it, as getStrResponse does.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lansatro.mytvremote.comm.Request;
import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.logger.Logger;
import com.lansatro.mytvremote.logic.Resolved;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public abstract class RyzRequest extends Request
{
	private String _ryzServer;
	/**
	 * Defaults to true, so every request is HTTPS unless useHttps(false) is called before
	 * getResponse.
	 */
	private boolean _useHttps = true;
	
	public void useHttps(boolean value) {this._useHttps = value;}
	
	protected RyzRequest(Context context, Bundle parameters) throws RequestFailedException
	{
		super();
		this._ryzServer = Resolved.getServerURL(context);
	}
	
	protected abstract String getMethodPath();
	
	/**
	 * Returns "" when getResponse yields null or when readResponse fails; the read failure is
	 * logged. The stream is closed in finally, and an exception from close reaches the caller.
	 */
	protected String getStrResponse(Bundle parameters) throws Exception {
		String result = "";
		InputStream response = null;
		try {
			response = getResponse(parameters);	
			if(response != null) {
				try {
					result = readResponse(response);
				} catch(Exception e) {
					Logger.e(e, "RyzRequest.getSTRResponse", "Error parsing response to string");
				}	
			}			
		} catch(Exception e) {
			throw e;
		} finally {
			if(response != null)
				response.close();
		}
		
		return result;
	}
	
	/**
	 * Uses the stored server address and the subclass path with GET.
	 */
	protected InputStream getResponse(Bundle parameters) {
		return getResponse(parameters, this._ryzServer, getMethodPath(), RequestMethod.GET);
	}
	
	protected InputStream getResponse(Bundle parameters, RequestMethod method) {
		return getResponse(parameters, this._ryzServer, getMethodPath(), method);		
	}
	
	// GET requests and plain HTTP go through HttpURLConnection, HTTPS POST is sent through HttpClient
	@Override
	protected InputStream getResponse(Bundle parameters, String APIBasisPath, String methodPath, RequestMethod method) {
		String url = APIBasisPath + methodPath;
		// logged address without the query string, which may carry user data
		String loggedUrl = url;
		HttpURLConnection conn = null;
		InputStream responseStream = null;
		String result = null;
		try
		{
			if(!this._useHttps)
				url = "http://" + url;
			else
				url = "https://" + url;
			loggedUrl = url;
			if(method == RequestMethod.GET)
			{
				// Only GET puts the parameters in the query string; POST sends them in the body
				// instead.
				url += "?" + encodeGETParams(parameters);
				Log.d("blinq request: ", loggedUrl);
			}
			
			// True for every plain HTTP request and for HTTPS GET; only HTTPS POST reaches the
			// else branch.
			if(!_useHttps || method != RequestMethod.POST)
			{
				conn = (HttpURLConnection) new URL(url).openConnection();
				if(method == RequestMethod.POST)
				{
					// This adds method=POST to the caller's Bundle, so it is also encoded into the
					// body written next.
					parameters.putString("method", "POST"); 
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					// The body uses the same encoding as the query string and is written as UTF-8
					// bytes.
					conn.getOutputStream().write(encodeGETParams(parameters).getBytes("UTF-8"));
				}
				// getInputStream sends the request. An HTTP error status throws here and is
				// handled in the catch block.
				responseStream = conn.getInputStream();					
			}
			else
			{
				if(method == RequestMethod.POST)
				{
					HttpPost post = new HttpPost(url);
					
					// Every Bundle entry becomes a form field through convert.
					post.setEntity(new UrlEncodedFormEntity(convert(parameters)));
					
					SchemeRegistry schemeRegistry = new SchemeRegistry();
			        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			        HttpParams params = new BasicHttpParams();
			        // A new connection manager limited to one connection is built for each POST.
			        params.setParameter("http.conn-manager.max-total", 1);
			        params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(1));
			        // Turning off expect-continue sends the body at once instead of waiting for a
			        // 100 Continue reply.
			        params.setParameter("http.protocol.expect-continue", false);
			        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			        HttpProtocolParams.setContentCharset(params, "utf8");

			        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
			        
			        HttpClient client = new DefaultHttpClient(cm, params);
			        HttpResponse response = client.execute(post);
			        
			        // The status is not checked here, so an HTTPS error response still returns a
			        // non-null body stream.
			        responseStream = response.getEntity().getContent();
				}
			}
		}
		catch (Exception ex)
		{
			Logger.e(ex, "RyzRequest.getResponse", "Error getting response to " + loggedUrl);
			try
			{
				// An error body can only come from the HttpURLConnection. When reading it fails,
				// the inner catch logs why and the method returns null.
				result = readResponse(conn.getErrorStream());
				Logger.e(ex, "RyzRequest.getResponse", "Error on request to " + loggedUrl + ": " + result);
			}
			catch (Exception ex2) { Logger.e(ex, "RyzRequest.getResponse", "Tried to parse the error message, but failed: " +  ex2.getMessage());}
		}

		// Null when the request failed; callers check for it.
		return responseStream;
	}
	
	/**
     * Converts a bundle into a NameValuePair list.
     */
    private List<NameValuePair> convert(final Bundle bundle) {
        // Values are read with getString, so entries that are not strings become null values.
        List<NameValuePair> list = new LinkedList<NameValuePair>();
        for (String key : bundle.keySet()) {
            list.add(new BasicNameValuePair(key, bundle.getString(key)));
        }
        return list;
    }
}
