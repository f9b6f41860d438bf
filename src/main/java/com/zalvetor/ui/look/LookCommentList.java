package com.zalvetor.ui.look;

import android.app.Activity;

public class LookCommentList extends Activity {
}
