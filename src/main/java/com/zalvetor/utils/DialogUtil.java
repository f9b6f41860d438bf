/*
 * Builds a loading dialog from the down_dialog layout, whose image runs a frame animation, and
 * shows short custom toasts. The dialog and its AnimationDrawable are kept in static fields, so
 * dialogStart and dialogClose act on whichever dialog initDialog built last, and initDialog must
 * run before them. The animation starts when the dialog is shown and stops when it is cancelled.
 */
package com.zalvetor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;

public class DialogUtil {
	/**
	 * Last dialog built by initDialog; each call replaces it.
	 */
	public static Dialog dialog = null;
	/**
	 * Read by the listeners of every built dialog, so they act on whichever drawable was stored
	 * last.
	 */
	public static AnimationDrawable animation;
	
	public static Dialog initDialog(Context context, Activity act,boolean isCancle) {
		View layout = LayoutInflater.from(context).inflate(
				R.layout.down_dialog, null);
		final ImageView img = (ImageView) layout
				.findViewById(R.id.dialog_toast_img);
		//加载动画资源
		img.setBackgroundResource(R.anim.progress_round);
		// 创建自定义样式的Dialog
		dialog = new Dialog(act, R.style.selectorDialog);
		dialog.setContentView(layout);
		 
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// 获取动画的drawable
				animation = (AnimationDrawable) img.getBackground();
				// The drawable is read from the image background at show time, after
				// progress_round was set as that background.
				if (!animation.isRunning()) {
					animation.start();
				}
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (animation.isRunning()) {
					animation.stop();
				}
			}
		});
		// isCancle decides whether the back key can cancel the dialog.
		dialog.setCancelable(isCancle);
		return dialog;
	}

	
	public static Dialog initDialog(Context context, Activity act,boolean isCancle, String msg) {
		View layout = LayoutInflater.from(context).inflate(
				R.layout.down_dialog, null);
		final ImageView img = (ImageView) layout
				.findViewById(R.id.dialog_toast_img);
		TextView txt=(TextView) layout
				.findViewById(R.id.dialog_toast_txt);
		// Also sets msg as the text, and reads the animation drawable once at build time rather
		// than when the dialog is shown.
		txt.setText(msg);
		//加载动画资源
		img.setBackgroundResource(R.anim.progress_round);
		// 创建自定义样式的Dialog
		dialog = new Dialog(act, R.style.selectorDialog);
		dialog.setContentView(layout);
		// 获取动画的drawable
		animation = (AnimationDrawable) img.getBackground();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (!animation.isRunning()) {
					animation.start();
				}
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (animation.isRunning()) {
					animation.stop();
				}
			}
		});
		dialog.setCancelable(isCancle);
		return dialog;
	}

	public static void dialogStart() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void dialogClose() {
		if (dialog != null&&dialog.isShowing()) {
				// cancel, not dismiss, so the cancel listener runs and stops the animation.
				dialog.cancel();
		}
	}
	public static void showToast(String text,Toast toast,Context context){
		View layout=LayoutInflater.from(context).inflate(R.layout.hostpersonchangpasstoast, null);
		TextView txt=(TextView) layout.findViewById(R.id.reports_fabu_toast_txt_ti);
		txt.setText(text);
		// The toast argument is overwritten with a new Toast, so the caller's reference is not
		// changed by this call.
		toast=new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		// Centered and shifted 130 pixels down.
		toast.setGravity(Gravity.CENTER, 0, 130);
		toast.show();
	}
	
}
