/*
 * Registers the c2dmId for the stored user. It sends userId and c2dmId to c2dm/register.php as an
 * HTTPS GET from the constructor.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.repositories.LocalRepository;

public class SendC2DMId extends RyzRequest {
	private final static class RequestParams
	{
		private static final String userId = "userId";
		private static final String c2dmId = "c2dmId";
	}
	
	protected SendC2DMId(Context context, Bundle parameters) throws RequestFailedException {
		super(context, parameters);
		
		// The response is ignored; only sending matters.
		getResponse(parameters);
	}

	@Override
	protected String getMethodPath() {
		return "c2dm/register.php";
	}
	
	/**
	 * The user id is read from LocalRepository under USER_ID. Any exception, from loading or from
	 * sending, is swallowed and nothing is returned to the caller.
	 */
	public static void send(Context context, String c2dmId) {
        try {
        	//prepare parameters
			Bundle params = new Bundle();
			LocalRepository repository = LocalRepository.getRepository(context);
			String userId = repository.load(LocalRepository.SettingsFields.USER_ID);
			params.putString(RequestParams.userId, userId);
			params.putString(RequestParams.c2dmId, c2dmId);
			
			new SendC2DMId(context, params);
        } catch (Exception e) {
        	
        }		
	}
}
