/*
 * Asks the server to remove a room for this device. It sends the device UUID as UserId, plus the
 * room id, to device/remove_room.php. The request is made inside the constructor as RyzRequest's
 * default GET over HTTPS.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.logic.DeviceUuidFactory;

public class RemoveRoom extends RyzRequest {
	private final static class RequestParams
	{
		private static final String uuid = "UserId";
		private static final String roomId = "RoomId";
	}
	
	protected RemoveRoom(Context context, Bundle parameters) throws RequestFailedException {
		super(context, parameters);
		
		// The response stream is ignored; sending the request is the whole effect.
		getResponse(parameters);
	}

	@Override
	protected String getMethodPath() {
		return "device/remove_room.php";
	}
	
	/**
	 * Any failure is swallowed, so callers get no result. The int room id becomes its decimal
	 * text, for example 12 becomes "12".
	 */
	public static void send(Context context, int roomId) {
        try {
        	//prepare parameters
			Bundle params = new Bundle();
			String uuid = new DeviceUuidFactory(context).getDeviceUuid().toString();
			params.putString(RequestParams.uuid, uuid);
			params.putString(RequestParams.roomId, roomId + "");
			
			new RemoveRoom(context, params);
        } catch (Exception e) {
        	
        }		
	}
}
