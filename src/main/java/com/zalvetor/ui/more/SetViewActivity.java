package com.zalvetor.ui.more;

import android.app.Activity;

public class SetViewActivity extends Activity {
}
