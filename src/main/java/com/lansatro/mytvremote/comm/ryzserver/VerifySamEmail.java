/*
 * Checks an email with sam/validate.php and reads a one-character answer, where '1' means success.
 * getData builds and sends the request and turns every failure into a null result.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class VerifySamEmail extends RyzRequest {
	private final static class RequestParams
	{
		private static final String email = "email";
	}
	
	private boolean _isSuccessed = false;
	public boolean isSuccessed() {return this._isSuccessed;}
	
	/**
	 * Throws RequestFailedException when no response arrives, so getData returns null rather than
	 * an object holding false.
	 */
	protected VerifySamEmail(Context context, Bundle parameters) throws RequestFailedException, IOException {
		super(context, parameters);
		
		InputStream response = getResponse(parameters);
		if(response == null)
			throw new RequestFailedException();
		
		InputStreamReader reader = new InputStreamReader(response);
		char resp = '0';
		resp = (char)reader.read();
		
		this._isSuccessed = resp == '1';
		
		if(response != null)
			response.close();
	}
	
	/**
	 * Returns null on any failure; a non-null result still needs isSuccessed checked.
	 */
	public static VerifySamEmail getData(Context context, String email) {
		VerifySamEmail result = null;
        try {
        	//prepare parameters
			Bundle params = new Bundle();
			params.putString(RequestParams.email, email);
						
            result = new VerifySamEmail(context, params);
        }
        catch (Exception e)
        {}
        
        return result;
	}

	@Override
	protected String getMethodPath() {
		return "sam/validate.php";
	}
}
