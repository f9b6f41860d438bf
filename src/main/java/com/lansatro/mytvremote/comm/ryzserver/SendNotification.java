/*
 * Joins notification XML fragments into one events document and POSTs it to events/add_events.php
 * under the EventType field. sendNotification builds the document, and the constructor sends it
 * over HTTPS, which takes RyzRequest's HttpClient path. Success only means that a response stream
 * came back.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.Request;
import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.logger.Logger;

import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;

public class SendNotification extends RyzRequest {
	private final static class RequestParams {
		private static final String eventType = "EventType";
	}

	/**
	 * Set by the constructor: true whenever getResponse returned a stream, whatever its status or
	 * content.
	 */
	boolean requestSucceed = false;

	@Override
	protected String getMethodPath() {
		return "events/add_events.php";
	}

	protected SendNotification(Context context, Bundle parameters)
			throws RequestFailedException {
		super(context, parameters);
		// HTTPS combined with POST selects the HttpClient branch of getResponse.
		this.useHttps(true);

		InputStream response = getResponse(parameters,
				Request.RequestMethod.POST);
		if (response != null)
			requestSucceed = true;
		else
			requestSucceed = false;
	}

	/**
	 * Returns false for a null list or any exception, and true for an empty list without
	 * contacting the server. Fragments are appended as they are: ["<e1/>", "<e2/>"] becomes
	 * "<events><e1/><e2/></events>".
	 */
	public static boolean sendNotification(Context context,
			ArrayList<String> notifications) {
		boolean result = true;
		try {
			Bundle params = new Bundle();
			
			if (notifications == null)
				throw new InvalidParameterException(
						"Missing mandatory parameter notificationXML");

			if (notifications.size() != 0) {
				StringBuilder notificationsXML = new StringBuilder();

				notificationsXML.append("<events>");
				for (String notification : notifications)
					notificationsXML.append(notification);

				notificationsXML.append("</events>");

				params.putString(RequestParams.eventType, notificationsXML.toString());

				SendNotification request = new SendNotification(
						context, params);
				result = request.isRequestSucceed();
			}
			
		} catch (Exception e) {
			Logger.d(e, "SendNotification.sendNotification", "Failed to send notification to the server");
			result = false;
		}

		return result;
	}

	protected boolean isRequestSucceed() {
		return this.requestSucceed;
	}
}
