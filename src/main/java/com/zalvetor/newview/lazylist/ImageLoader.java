package com.zalvetor.newview.lazylist;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

public class ImageLoader {

	public ImageLoader(Context context, int width) {
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView) {
	}
}
