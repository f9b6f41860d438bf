/*
 * Supplies an Android Context; the SDK constructor binds it to Settings.
 */
package lansaTro.blinQirSDK;

import android.content.Context;

public interface IContext
{
    Context getContext();
}
