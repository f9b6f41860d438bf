package com.zalvetor.ui.lives;

import android.app.Activity;

public class CommentList extends Activity {
}
