/*
 * Fetches the app context and the server URL from providers found through the default Resolver;
 * getContext looks one up with a null context, while getServerURL passes the given one.
 */
package com.lansatro.mytvremote.logic;

import android.content.Context;

import lansaTro.blinQirSDK.IContext;
import lansaTro.blinQirSDK.IServerURL;
import lansaTro.resolver.Resolver;

public class Resolved {

    public static Context getContext() {
        IContext ictx = Resolver.getDefault().find(IContext.class, null);
        return ictx.getContext();
    }

    public static String getServerURL(Context ctx) {
        IServerURL iurl =  Resolver.getDefault().find(IServerURL.class, ctx);

        return iurl.getServerURL();
    }
}
