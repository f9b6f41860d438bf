package com.zalvetor.ui.percenter;

import android.app.Activity;

public class GerenSetAct extends Activity {
}
