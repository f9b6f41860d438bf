/*
 * Holds the total, facebook and friends counts for one source id, built from either ints or
 * strings from the server.
 */
package com.lansatro.mytvremote.comm.ryzserver;

public class UserCountOnChannel {
	private String _sourceId;
	private int _totalCount = 0;
	private int _facebookCount = 0;
	private int _friendsCount = 0;
	
	/**
	 * Each string is parsed by toInt, so a bad value becomes 0 instead of failing the whole
	 * object.
	 */
	public UserCountOnChannel(String sourceId, String totalCount, String facebookCount, String friendsCount)
	{
		_sourceId = sourceId;
		_totalCount = toInt(totalCount);
		_facebookCount = toInt(facebookCount);
		_friendsCount = toInt(friendsCount);
	}
        
        public UserCountOnChannel(String sourceId, int totalCount, int facebookCount, int friendsCount)
	{
		_sourceId = sourceId;
		_totalCount = totalCount;
		_facebookCount = facebookCount;
		_friendsCount = friendsCount;
	}
	
	/**
	 * Returns 0 for null, non-numeric or out-of-range text. For example, "42" gives 42, while "4x"
	 * and "3000000000" give 0. " 7" also gives 0, because parseInt does not trim spaces.
	 */
	private int toInt(String str)
	{
		int result = 0;
		try
		{
			result = Integer.parseInt(str);
		} catch(Exception e){}
		
		return result;
	}
	
	public String getSourceId() {return _sourceId;}
	public int getTotalCount() {return _totalCount;}
	public int getFacebookCount() {return _facebookCount;}
	public int getFriendsCount() {return _friendsCount;}
}
