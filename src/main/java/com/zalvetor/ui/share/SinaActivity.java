/*
 * Lets the user edit and post a microblog status, optionally with a picture, and then closes
 * itself. The "derFlg" intent extra chooses the mode in init: mode 1 is text only, prefilled with
 * the bracketed title and, when asked, the shared content. Modes 2 and 3 prefill promotional text
 * with the download link and fetch a picture from the "bitmap" extra. The send button posts
 * access_token and status on a worker thread, and modes 2 and 3 also attach the shared bitmap.
 * Every worker reports back through sendMess to handler, which closes the shared loading dialog on
 * the main thread.
 */
package com.zalvetor.ui.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.utils.BitmapChange;
import com.zalvetor.utils.DialogUtil;
import com.zalvetor.utils.Httpclients;
import com.zalvetor.utils.XKFBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 新浪微博
 */
public class SinaActivity extends Activity implements View.OnClickListener {
	public ImageView imageView, imageView2; // 分享图片
	public Button btnReturn, btnSend; // 返回按钮、发送按钮
	public EditText editContent; // 微博内容
	// 内容类分享用
	public int flg = 0;
	public String contentString; // 内容分享
	// 图片类分享用
	public String bitmaString;
	/**
	 * Appended to the prefilled text in modes 2 and 3.
	 */
	public String download = "http://download.example/statics/images/app.apk"; // 下载路径
	public String token;
	public String title; // 分享标题
	public Dialog dialog; // 加载提示
	/**
	 * Stays 0 when the intent lacks "derFlg"; then nothing is prefilled and the send button does
	 * nothing.
	 */
	public int derFlg = 0; // 分享标识
	/**
	 * Shared by the download thread, the image view and sendTextImage, which posts whatever it
	 * holds at send time.
	 */
	public Bitmap bitmap = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sinaactivity);
		init();
	}

	public void init() {
		// Decoded before any download so that a missing URL or a failed download still leaves a
		// picture to show and post.
		bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.focus_dir_photo_default);
		Intent intent = getIntent();
		// Must exist before the download calls below, which show it.
		dialog = DialogUtil.initDialog(getApplicationContext(), this, true,
				"正在加载...");
		btnReturn = (Button) findViewById(R.id.sina_btn_return);
		btnReturn.setOnClickListener(this);
		btnSend = (Button) findViewById(R.id.sina_btn_send);
		btnSend.setOnClickListener(this);
		editContent = (EditText) findViewById(R.id.sina_btn_content);
		imageView = (ImageView) findViewById(R.id.sina_btn_image);
		imageView.setImageBitmap(bitmap);
		if (intent != null) {
			derFlg = intent.getIntExtra("derFlg", 0);
			if (derFlg == 1) {
				contentString = intent.getStringExtra("shareContentString");
			}
			switch (derFlg) {
			case 1:
				imageView.setVisibility(View.GONE);
				token = intent.getStringExtra("access_token");
				title = intent.getStringExtra("title");
				flg = intent.getIntExtra("shareContentStringflgString", 0);
				// For example, title "News" with flg 1 and content "abc" yields "【News】abc"; with
				// flg 0 only "【News】" remains.
				editContent.setText("【" + title + "】");
				if (flg == 1) {
					contentString = intent
							.getStringExtra("shareContentString");
					editContent.append(contentString);
				}
				break;
			case 2:
				bitmaString = intent.getStringExtra("bitmap");
				token = intent.getStringExtra("access_token");
				title = intent.getStringExtra("title");
				// The download runs in the background; the text below is set at once, and the
				// image arrives later through message 51002.
				if (bitmaString != null)
					download(bitmaString);
				editContent
						.setText("我正在使用#新看法#，发现一篇不错的文章“"
								+ title
								+ "”,应用内还有手势投票等有趣的功能，\u00a0快来看看。下载地址:"
								+ download);
				break;
			case 3:
				bitmaString = intent.getStringExtra("bitmap");
				token = intent.getStringExtra("access_token");
				title = intent.getStringExtra("title");
				if (bitmaString != null)
					download(bitmaString);
				editContent.setText("我正在使用#新看法#，发现一个不错的节目“"
						+ title + "”，应用内还有手势投票等有趣功能，快来看看！下载地址:"
						+ download);
				break;
			default:
				break;
			}
			if (editContent.getText() != null) {
				// The cursor moves to the end only for text under 70 characters; longer text keeps
				// the cursor position setText left.
				if (editContent.getText().length() < 70) {
					editContent.setSelection(editContent.getText().length());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sina_btn_return:
			this.finish();
			overridePendingTransition(0, R.anim.roll_down);
			break;
		case R.id.sina_btn_send: // 发送微博
			// Mode 1 posts plain text and warns on empty input; modes 2 and 3 post text plus image
			// and silently ignore empty input.
			switch (derFlg) {
			case 1: {
				String conString = editContent.getText().toString();
				if (conString.length() > 0) {
					Map<String, String> postMap = new HashMap<String, String>();
					postMap.put("access_token", token);
					postMap.put("status", conString);
					send(postMap);
				} else {
					Toast.makeText(getApplicationContext(), "内容不能为空!", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			case 2: {
				String conString2 = editContent.getText().toString();
				if (conString2.length() > 0) {
					Map<String, String> postMap = new HashMap<String, String>();
					postMap.put("access_token", token);
					postMap.put("status", conString2);
					sendTextImage(postMap);
				}
				break;
			}
			case 3: {
				String conString3 = editContent.getText().toString();
				if (conString3.length() > 0) {
					Map<String, String> postMap = new HashMap<String, String>();
					postMap.put("access_token", token);
					postMap.put("status", conString3);
					sendTextImage(postMap);
				}
				break;
			}
			default:
				break;
			}
			break;
		}
	}

	// 发送微博
	public void send(final Map<String, String> postMap) {
		// Shown on the main thread before the worker starts; every result code cancels it in
		// handler.
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// No reply (no network, or the request was refused) is a failed post.
				sendMess(Httpclients.getHttpData(XKFBase.sendSinaUrlString, postMap) != null ? 51001 : 51003);
			}
		}).start();
	}

	// 发送微博带文字图片
	public void sendTextImage(final Map<String, String> postMap) {
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Both a null reply and an IOException count as failure (51003).
					sendMess(Httpclients.post(XKFBase.sendSinaTextImageUrlString,
							postMap, bitmap, "pic") != null ? 51001 : 51003);
				} catch (IOException e) {
					e.printStackTrace();
					sendMess(51003);
				}
			}
		}).start();
	}

	/**
	 * Called from worker threads; the message is queued to handler, so the UI work happens on the
	 * thread that created it.
	 */
	public void sendMess(int what) {
		Message msgMessage = handler.obtainMessage(what);
		handler.sendMessage(msgMessage);
	}

	/**
	 * Created while the activity is constructed on the main thread, so it runs handleMessage
	 * there.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On success it leaves with the same slide-down animation as the return button.
			case 51001:
				dialog.cancel();
				Toast.makeText(getApplicationContext(), "发布成功！", 100).show();
				finish();
				overridePendingTransition(0, R.anim.roll_down);
				break;
			// The download finished; the view shows the current bitmap, which is still the default
			// picture if loading failed.
			case 51002:
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				if (bitmap != null)
					imageView.setImageBitmap(bitmap);
				break;
			case 51003:
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				Toast.makeText(getApplicationContext(), "发布失败！", 100).show();
				break;

			default:
				break;
			}
		}
	};

	// 加载图片
	public void download(final String url) {
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap loaded = BitmapChange.loadImageFromUrl(url);
				// Keeping the old value on a null result preserves the default picture for display
				// and posting.
				if (loaded != null)
					bitmap = loaded;
				sendMess(51002);
			}
		}).start();
	}

	// Bitmap 转 PNG 字节
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the bytes.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	// 监听物理键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the slide-down animation; the event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.roll_down);
		}
		return super.onKeyDown(keyCode, event);
	}

}
