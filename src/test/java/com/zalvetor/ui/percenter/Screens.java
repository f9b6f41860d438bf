/*
 * Holds steps shared by the personal-centre tests, all working on the Robolectric application.
 * They seed the anonymous user row and the login row through the app's DB managers, log in through
 * the real Login screen, read toast text and play a drag gesture on PullToRefreshListView.
 * loggedIn writes the login row directly, while logIn goes through the UI; both return what is
 * stored.
 */
package com.zalvetor.ui.percenter;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.db.manager.LoginUserInfoDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.newview.pullListview.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the personal-centre tests: logging in, reading toasts, pulling a list. */
final class Screens {

	/** Drags the list by dy pixels and lets go, as a finger does (dy < 0 pulls up for more). */
	static void pull(PullToRefreshListView view, float dy) {
		// Runs pending main-looper work first so that the drag starts from the list's current
		// layout.
		ShadowLooper.idleMainLooper(); // lays the list out where it was scrolled to
		long now = SystemClock.uptimeMillis();
		// Every event shares the downtime `now`, and the finger stays at x 100 while y starts at
		// 400.
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int step = 1; step <= 10; step++) {
			// Sends ten moves 10 ms apart, each advancing dy/10. With dy −300, y goes 370, 340, …
			// 100.
			view.onTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, 100, 400 + dy * step / 10, 0));
		}
		// The finger lifts at the final position 400 + dy, 120 ms after touching down.
		view.onTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
	}

	/** Text of the latest toast, plain or with the app's own toast view. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// No toast has been shown yet.
		if (toast == null) {
			return null;
		}
		View view = toast.getView();
		// The app's custom toast view keeps its text in this TextView. A plain toast has no such
		// view, so its text is read from ShadowToast instead.
		if (view != null && view.findViewById(R.id.reports_fabu_toast_txt_ti) != null) {
			return ((TextView) view.findViewById(R.id.reports_fabu_toast_txt_ti)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The anonymous user every screen's statistics read. */
	static void anonymousUser() {
		// Only the user id is set, since that is the one value stored for the anonymous user.
		UserInfo userInfo = new UserInfo();
		userInfo.setUserid("u100");
		new UserInfoDBManager(app()).saveUserInfo(userInfo);
	}

	static LoginUserInfo loginRow() {
		return new LoginUserInfoDBManager(app()).getlLoginUserInfo();
	}

	/** Logs in through the login screen, as a user does. */
	static LoginUserInfo logIn(String name, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.edit_zhanghao)).setText(name);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
		// The login request runs asynchronously; when its progress dialog closes, the result has
		// been stored, and only then is the row read.
		AppRunner.until(() -> !login.dialog.isShowing());
		return loginRow();
	}

	static LoginUserInfo loggedIn(String userid, String name, String nickname) {
		LoginUserInfo info = new LoginUserInfo();
		info.setLoginuserid(userid);
		info.setLoginusername(name);
		// The login name is stored both as the username and as the email.
		info.setEmail(name);
		info.setNickname(nickname);
		new LoginUserInfoDBManager(app()).saveLoginUserInfo(info);
		return info;
	}
}
