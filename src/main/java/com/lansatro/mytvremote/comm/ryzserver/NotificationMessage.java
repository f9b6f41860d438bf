/*
 * Holds one server notification event (type, user id, timestamp and, for check-ins, a channel
 * name) and checks two events for duplicates with theSame.
 */
package com.lansatro.mytvremote.comm.ryzserver;

public class NotificationMessage {
    public enum NotificationType {
        UserLoggedIn, UserCheckedIn,
    }

    private NotificationType _type;
    private String _userId;
    private String _channelName;
    private String _timestamp;

    public NotificationMessage(NotificationType type, String timestamp) {
        this._type = type;
        this._timestamp = timestamp;
    }

    public NotificationMessage(NotificationType type, String timestamp, String userId) {
        this(type, timestamp);
        this._userId = userId;
    }

    public void setUserId(String userId) {
        this._userId = userId;
    }

    public String getUserId() {
        return this._userId;
    }

    public String getTimestamp() {
        return this._timestamp;
    }

    public NotificationType getType() {
        return this._type;
    }

    public void setChannelName(String channelName) {
        this._channelName = channelName;
    }

    public String getChannelName() {
        return this._channelName;
    }
    
    /**
     * Two messages match when type and user id are equal, and for UserCheckedIn also the channel
     * name; timestamps are not compared. The argument's type and user id, and for check-ins its
     * channel name, must be non-null or a NullPointerException is thrown. A null user id on this
     * object just gives false.
     */
    public boolean theSame(NotificationMessage message) {
    	boolean res = true;
    	
    	res = res && message._type.equals(_type);
    	res = res && message._userId.equals(_userId);
    	
    	if(res && _type == NotificationType.UserCheckedIn)
    		res = res & message._channelName.equals(_channelName);
    	
    	return res;
    }
}
