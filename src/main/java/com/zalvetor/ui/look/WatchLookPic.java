package com.zalvetor.ui.look;

import android.app.Activity;

public class WatchLookPic extends Activity {
}
