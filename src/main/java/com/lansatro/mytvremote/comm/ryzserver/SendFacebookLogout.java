/*
 * Asks user/DeauthorizeApp.php to deauthorize the app for the stored user. Only userId is sent,
 * through an HTTPS GET made in the constructor.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.repositories.LocalRepository;

public class SendFacebookLogout extends RyzRequest {
	private final static class RequestParams
	{
		private static final String userId = "userId";
	}
	
	protected SendFacebookLogout(Context context, Bundle parameters) throws RequestFailedException {
		super(context, parameters);
		
		getResponse(parameters);
	}

	@Override
	protected String getMethodPath() {
		return "user/DeauthorizeApp.php";
	}
	
	/**
	 * The user id is loaded from LocalRepository under USER_ID. Any exception is swallowed, so the
	 * caller never learns whether the request went out.
	 */
	public static void send(Context context) {
        try {
        	//prepare parameters
			Bundle params = new Bundle();
			LocalRepository repository = LocalRepository.getRepository(context);
			String userId = repository.load(LocalRepository.SettingsFields.USER_ID);
			params.putString(RequestParams.userId, userId);
			
			new SendFacebookLogout(context, params);
        } catch (Exception e) {
        	
        }		
	}
}
