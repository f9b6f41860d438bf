/*
 * Gives callers a Context by delegating to Resolved.getContext().
 */
package lansaTro.netCouch;

import android.content.Context;

import com.lansatro.mytvremote.logic.Resolved;

public class CDP {

	public static Context getContext() {
		return Resolved.getContext();
	}
}
