package com.zalvetor.newview.video;

import android.app.Activity;

public class VideoPlayerActivity extends Activity {
}
