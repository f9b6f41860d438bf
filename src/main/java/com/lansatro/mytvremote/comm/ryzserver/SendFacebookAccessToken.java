/*
 * Sends an access token for the stored user to user/SendUserAccessTokenForNetwork.php, as an HTTPS
 * GET made in the constructor.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.repositories.LocalRepository;

public class SendFacebookAccessToken extends RyzRequest {
	private final static class RequestParams
	{
		private static final String userId = "userId";
		private static final String networkId = "networkId";
		private static final String accessToken = "access_token";
		private static final String joinToSam = "joinToSam";
	}
	
	protected SendFacebookAccessToken(Context context, Bundle parameters) throws RequestFailedException {
		super(context, parameters);
		
		// The response stream is not read; sending the request is the whole effect.
		getResponse(parameters);
	}

	@Override
	protected String getMethodPath() {
		return "user/SendUserAccessTokenForNetwork.php";
	}
	
	/**
	 * The request carries the fixed values networkId "1" and joinToSam "no" along with the stored
	 * user id and the token. Every failure is swallowed silently.
	 */
	public static void send(Context context, String accessToken, boolean joinToSam) {
        try {
        	//prepare parameters
			Bundle params = new Bundle();
			LocalRepository repository = LocalRepository.getRepository(context);
			String userId = repository.load(LocalRepository.SettingsFields.USER_ID);
			params.putString(RequestParams.userId, userId);
			params.putString(RequestParams.networkId, "1");
			params.putString(RequestParams.accessToken, accessToken);
			params.putString(RequestParams.joinToSam, "no");
			
			new SendFacebookAccessToken(context, params);
        } catch (Exception e) {
        	
        }		
	}
}
