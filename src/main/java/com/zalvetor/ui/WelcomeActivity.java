package com.zalvetor.ui;

import android.app.Activity;

public class WelcomeActivity extends Activity {
}
