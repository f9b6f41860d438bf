/*
 * Lets the logged-in user change the nickname and avatar and send both to the server. Tapping the
 * avatar opens a popup that picks from the gallery (request 201) or takes a photo (202). Either
 * result goes to the system crop screen (203), whose 150×150 bitmap is kept in picTitleBitmap.
 * Save checks the name, then posts the fields and bitmap on a worker thread, and the handler
 * receives code 1, 2 or 3. On code 1 it writes the new nickname to the local login record and
 * closes the screen.
 */
package com.zalvetor.ui.percenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.business.UserInfoService;
import com.zalvetor.db.manager.LoginUserInfoDBManager;
import com.zalvetor.net.UserInfoApi;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.DialogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class CompleteuserInfo extends Activity implements View.OnClickListener {

	public Button btnSave, btnReturn;
	public EditText editName, editPhone, editEmail;
	public ImageView userImageView;
	public Bitmap picTitleBitmap;
	public Toast toast;
	/**
	 * loginuserInfo is the stored record read at start. loginUserInfox is the parsed server reply,
	 * set by the worker thread and read by message 1.
	 */
	public LoginUserInfo loginUserInfox, loginuserInfo;
	public LoginUserInfoDBManager loginUserInfoDBManager;
	public TextView txttitle;
	public Dialog dialog;
	public PopupWindow popupWindow;
	/**
	 * The leading slash makes the plain concatenation hostpicuri + fileName in onActivityResult
	 * name the same file that new File(hostpicuri, fileName) gives the camera.
	 */
	public String fileName = "/markettip.jpeg"; // 缓存文件名称
	public RelativeLayout relativeLayout;
	public BaseApplication baseApplication, application;
	public Button popupWindow_PicButton;// 相册
	public Button popupWindow_CameraButton;// 照相
	public Button popupWindow_CancleButton;// 取消
	public String email = "", phone = "", userid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hostpersonname);

		baseApplication = (BaseApplication) getApplication();
		init();
		// The current nickname is shown only as a hint, so the field starts empty and saving needs
		// a typed name.
		if (loginuserInfo != null) {
			editName.setHint(loginuserInfo.getNickname());
		}
		initPopupWindow();
	}

	private void init() {
		loginUserInfoDBManager = new LoginUserInfoDBManager(
				getApplicationContext());
		loginuserInfo = loginUserInfoDBManager.getlLoginUserInfo();
		dialog = DialogUtil.initDialog(getApplicationContext(), this, true,
				"正在保存...");
		btnReturn = (Button) findViewById(R.id.hostpersonname_left_personinformation);
		btnReturn.setOnClickListener(this);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		editName = (EditText) findViewById(R.id.hostpersonname_editname);
		userImageView = (ImageView) findViewById(R.id.image_user);
		userImageView.setOnClickListener(this);
	}

	private void initPopupWindow() {
		View view = LinearLayout.inflate(getApplicationContext(),
				R.layout.hostpersonpopupwindow, null);
		popupWindow_PicButton = (Button) view
				.findViewById(R.id.hostpersonpopupwindow_picce);
		popupWindow_PicButton.setOnClickListener(this);
		popupWindow_CameraButton = (Button) view
				.findViewById(R.id.hostpersonpopupwindow_piccamera);
		popupWindow_CameraButton.setOnClickListener(this);
		popupWindow_CancleButton = (Button) view
				.findViewById(R.id.hostpersonpopupwindow_cancle);
		popupWindow_CancleButton.setOnClickListener(this);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(null);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_user:
			popupWindowShow();
			break;
		case R.id.hostpersonname_left_personinformation:
			// ViewFLG is set to -1 before finish and to 5 after it; finish only schedules the
			// close, so 5 is the value that remains.
			BaseApplication.ViewFLG = -1;
			finish();
			BaseApplication.ViewFLG = 5;
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.btn_save:
			getData();
			break;
		case R.id.hostpersonpopupwindow_picce:
			popupWindow.dismiss();
			photo();
			break;
		case R.id.hostpersonpopupwindow_piccamera:
			popupWindow.dismiss();
			camera();
			break;
		case R.id.hostpersonpopupwindow_cancle:
			popupWindow.dismiss();
			break;
		}
	}

	public void sendHandlerMessage(int what) {
		Message msg = handler.obtainMessage(what);
		handler.sendMessage(msg);
	}

	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// The saved nickname is taken from the field's current text, not from the server
			// reply, before the record is written.
			case 1:// 成功
				dialog.cancel();
				loginUserInfox.setNickname(editName.getText().toString());
				loginUserInfoDBManager.updateUserInfo(loginUserInfox);
				showToast("修改成功!");
				BaseApplication.ViewFLG = 5;
				finish();
				break;
			case 2:
				showToast("修改失败!");
				dialog.cancel();
				break;
			// An IOException during the upload shows the same failure toast as a null parse
			// result.
			case 3:
				showToast("修改失败!");
				dialog.cancel();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Name length is counted with String.length, so 2 to 25 characters pass; for example 张三 has
	 * length 2. Each early return happens before the dialog opens.
	 */
	public void getData() {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		if (loginuserInfo != null) {
			dataMap.put("userid", loginuserInfo.getLoginuserid());
			if (editName.getText().toString().length() > 25) {
				Toast.makeText(getApplicationContext(), "昵称不能超过25个字！", 100)
						.show();
				return;
			}
			if (editName.getText().toString().length() < 2) {
				Toast.makeText(getApplicationContext(), "昵称不能少于2个字！", 100)
						.show();
				return;
			}
			if (editName.getText() != null) {
				dataMap.put("nickname", editName.getText().toString());
			} else {
				dataMap.put("nickname", "未设置");
			}
		}
		// A map holding only one entry with no new picture counts as nothing to change. Otherwise
		// the dialog opens and is closed by the handler on message 1, 2 or 3.
		if (dataMap.size() == 1 && picTitleBitmap == null) {
			Toast.makeText(getApplicationContext(), "没有要修改的信息！", 100).show();
		} else {
			dialog.show();
			postHttpData(UserInfoApi.URL, dataMap, picTitleBitmap);
		}
	}

	/**
	 * The upload runs on a new thread. A null parse result sends 2 and an I/O error sends 3, so
	 * either failure closes the dialog.
	 */
	public void postHttpData(final String url,
			final HashMap<String, String> dataMap, final Bitmap bitmap) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String getPostData = UserInfoApi.post(url, dataMap, bitmap);
					loginUserInfox = UserInfoService.getXmlData(getPostData,
							loginuserInfo);
					if (loginUserInfox != null) {
						sendHandlerMessage(1);
					} else {
						sendHandlerMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
					sendHandlerMessage(3);
				}
			}
		}).start();
	}

	public void popupWindowShow() {
		popupWindow_PicButton.setText("相 册");
		popupWindow_CameraButton.setText("拍 照");
		// The popup is anchored at the bottom of the screen's root layout.
		popupWindow.showAtLocation((View) findViewById(R.id.wanshan_layout),
				Gravity.BOTTOM, 0, 0);
	}

	public void photo() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/jpeg");
			startActivityForResult(intent, 201);
		} else {
			Toast.makeText(getApplicationContext(), "SD卡不存在", 100).show();
		}
	}

	public void camera() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intentf = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The output extra tells the camera to write the image to this file, which is why
			// request 202 reads the file back instead of the result intent.
			intentf.putExtra("output", Uri.fromFile(new File(
					BaseApplication.hostpicuri, fileName)));
			startActivityForResult(intentf, 202);
		} else {
			Toast.makeText(getApplicationContext(), "SD卡不存在", 100).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 201:// 相册
			// The gallery returns no intent when nothing is picked, so the crop step is skipped.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 202:// 相机
			File temp = new File(BaseApplication.hostpicuri + fileName);
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 203:
			if (data != null) {
				setPicToView(data);
			} else {
				Log.d("data为空", "");
			}
			break;
		default:
			break;
		}
	}

	// 裁剪图片方法实现
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// return-data makes the crop screen put the bitmap in the result extras under "data",
		// which setPicToView reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 203);
	}

	// 保存裁剪之后的图片数据
	public void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			picTitleBitmap = extras.getParcelable("data");
			userImageView.setImageBitmap(picTitleBitmap);
			// Once the cropped bitmap is in memory the camera's temporary file is deleted; the
			// delete has no effect when the image came from the gallery.
			new File(BaseApplication.hostpicuri, fileName).delete();
		}
	}

	public void showToast(String str) {
		View inflate = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.hostpersonchangpasstoast, null);
		TextView txt = (TextView) inflate
				.findViewById(R.id.reports_fabu_toast_txt_ti);
		txt.setText(str);
		toast = new Toast(this);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(inflate);
		// The toast is centred and shifted 130 px down.
		toast.setGravity(Gravity.CENTER, 0, 130);
		toast.show();
	}

}
