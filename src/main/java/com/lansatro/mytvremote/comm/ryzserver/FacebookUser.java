package com.lansatro.mytvremote.comm.ryzserver;

/**
 * Holds user details received from server
 */
public class FacebookUser {
	private String _userId,
			_facebookId;
	
	/**
	 * Both ids are stored as given. FetchAggregatedWatchingUsers always passes "" as the user id
	 * and may pass null as the Facebook id.
	 */
	public FacebookUser(String userId, String facebookId) {
		_userId = userId;
		_facebookId = facebookId;
	}
	
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return _userId;
	}
	
	/**
	 * @return the facebookId
	 */
	public String getFacebookId() {
		return _facebookId;
	}
}
