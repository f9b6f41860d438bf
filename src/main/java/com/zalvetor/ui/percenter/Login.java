package com.zalvetor.ui.percenter;

import android.app.Activity;

public class Login extends Activity {
}
