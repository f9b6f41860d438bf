/*
 * Holds a friend's Facebook id with an optional TMS id and source id; the one-argument constructor
 * leaves the other two null, and each field has a plain getter and setter.
 */
package com.lansatro.mytvremote.comm.ryzserver;

public class FriendOnline {
	
	private String _facebookId = null;
	private String _tmsId = null;
	private String _sourceId = null;
	
	public FriendOnline(String facebookId) {
		_facebookId = facebookId;
	}
	
	public FriendOnline(String facebookId, String tmsId, String sourceId) {
		_facebookId = facebookId;
		_tmsId = tmsId;
		_sourceId = sourceId;
	}

	public String getFacebookId() {
		return _facebookId;
	}
	public void setFacebookId(String facebookId) {
		this._facebookId = facebookId;
	}
	public String getTMSId() {
		return _tmsId;
	}
	public void setTMSId(String tmsId) {
		this._tmsId = tmsId;
	}
	public String getSourceId() {
		return _sourceId;
	}
	public void setSourceId(String sourceId) {
		this._sourceId = sourceId;
	}
}
