package com.zalvetor.ui.percenter;

import android.app.Activity;

public class MyRemindActivity extends Activity {
}
