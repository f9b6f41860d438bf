/*
 * A retained side-menu fragment that shows the logged-in user's name and avatar, the current
 * weekday and five entries that switch the main content. Clicking an entry passes a page index to
 * the registered onChangeViewListener, adjusts the host activity's sliding menu, and recolors all
 * entries through changeLayoutBack so that only the chosen one is highlighted. Most clicks also
 * call tongji to report how long the previous screen was shown, using the static XKFBase.UIcode
 * and startTime, which each click then resets. The view is inflated once and reused.
 */
package com.zalvetor.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.db.manager.LoginUserInfoDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.net.TongJiApi;
import com.zalvetor.ui.LauncherActivity2;
import com.zalvetor.ui.look.WatchLook;
import com.zalvetor.ui.percenter.Login;
import com.zalvetor.ui.percenter.PersonCenterView;
import com.zalvetor.utils.BitmapChange;
import com.zalvetor.utils.DateUtil;
import com.zalvetor.utils.ImageLoader;
import com.zalvetor.utils.XKFBase;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.HashMap;
import java.util.Map;

public class LeftView extends Fragment implements View.OnClickListener {

	private View mDesktop;

	/**
	 * Slots 0 to 4 are filled by findViewById and walked by changeLayoutBack; each slot index
	 * equals the textViewleft index and the page index sent to the listener: 0 home, 1 live, 2
	 * remote, 3 settings, 4 offline.
	 */
	public RelativeLayout[] layout = new RelativeLayout[6];
	public TextView[] textViewleft = new TextView[5];
	public ImageView imageViewleft11, imageViewleft22, imageViewleft44,
			imageViewleft55;
	public Button button;

	public LinearLayout linearlayout1;

	public ImageView imageViewUser;

	public TextView textviewUsername;
	public TextView lefTime;

	public UserInfo userInfo;
	public LoginUserInfo loginUserInfo;

	public UserInfoDBManager userInfoDBManager;
	public LoginUserInfoDBManager loginUserInfoDBManager;

	public RelativeLayout gerenLayout;
	public ImageLoader imageLoader;

	/**
	 * Stays null until setOnChangeViewListener is called; while null, clicks still recolor entries
	 * but switch no page.
	 */
	private onChangeViewListener mOnChangeViewListener;

	public TongJiApi tongJiApi;// 统计数据
	public ImageView imageViewleftoutline;
	public ImageView imgtowelcome;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so mDesktop survives and onCreateView
		// hands back the same view.
		setRetainInstance(true);
		tongJiApi = new TongJiApi();
		loginUserInfoDBManager = new LoginUserInfoDBManager(getActivity()
				.getApplicationContext());
		userInfoDBManager = new UserInfoDBManager(getActivity()
				.getApplicationContext());
		// Read once at creation; tongji takes the reported userid from it.
		userInfo = userInfoDBManager.getUserInfo();
		imageLoader = new ImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated only on the first call; later calls return the same view without rerunning
		// setValue or refreshing the weekday text.
		if (mDesktop == null) {
			mDesktop = LayoutInflater.from(getActivity()).inflate(
					R.layout.leftview, null);
			findViewById();
			setValue();
			lefTime.setText(DateUtil.nowDayOfWeekZH());
		}
		return mDesktop;
	}

	// 从服务器加载头像缓存
	public void setValue() {
		/* 获取本地缓存的数据 */
		loginUserInfo = loginUserInfoDBManager.getlLoginUserInfo();
		Drawable drawables;
		// loginUserInfo also steers onClick for the user area: non-null opens PersonCenterView,
		// null opens Login.
		if (null != loginUserInfo) {
			textviewUsername.setText(loginUserInfo.getNickname());
			boolean flag = (null != loginUserInfo.getLoginuserpic())
					&& (loginUserInfo.getLoginuserpic().length() > 0);
			// The picture URL also becomes the avatar view's tag. When loadImage returns null, the
			// default avatar is set as a background and no rounded image is drawn.
			if (flag) {
				imageViewUser.setTag(loginUserInfo.getLoginuserpic());
				drawables = imageLoader.setView(gerenLayout, 1,
						loginUserInfo.getLoginuserpic()).loadImage(
						loginUserInfo.getLoginuserpic());
				if (drawables != null) {
					Bitmap avatar = drawableToBitmap(drawables);
					// drawableToBitmap throws for drawables that are neither BitmapDrawable nor
					// NinePatchDrawable, and nothing here catches it.
					Bitmap roundAvatar = BitmapChange.toRoundCorner(avatar, 80);
					imageViewUser.setImageBitmap(roundAvatar);
				} else {
					imageViewUser.setBackgroundResource(R.drawable.left_user_img);
				}
			} else {
				imageViewUser.setBackgroundResource(R.drawable.left_user_img);
			}
		} else {
			textviewUsername.setText("点击登录...");
			imageViewUser.setImageResource(R.drawable.left_user_img);
		}
	}

	/**
	 * Slot order does not follow the id numbers: leftview_layout4 goes in slot 2, leftview_layout5
	 * in slot 3 and leftview_layout_outline in slot 4, while leftview_layout3 is the separate user
	 * area gerenLayout.
	 */
	private void findViewById() {
		gerenLayout = (RelativeLayout) mDesktop
				.findViewById(R.id.leftview_layout3);
		gerenLayout.setOnClickListener(this);
		layout[0] = (RelativeLayout) mDesktop
				.findViewById(R.id.leftview_layout1);
		layout[0].setOnClickListener(this);
		layout[1] = (RelativeLayout) mDesktop
				.findViewById(R.id.leftview_layout2);
		layout[1].setOnClickListener(this);
		layout[2] = (RelativeLayout) mDesktop
				.findViewById(R.id.leftview_layout4);
		layout[2].setOnClickListener(this);

		layout[3] = (RelativeLayout) mDesktop
				.findViewById(R.id.leftview_layout5);
		layout[3].setOnClickListener(this);
		layout[4] = (RelativeLayout) mDesktop
				.findViewById(R.id.leftview_layout_outline);
		layout[4].setOnClickListener(this);

		linearlayout1 = (LinearLayout) mDesktop
				.findViewById(R.id.leftview_linearlayout);
		imageViewUser = (ImageView) mDesktop
				.findViewById(R.id.left_host_img_user);
		imageViewleft11 = (ImageView) mDesktop
				.findViewById(R.id.leftview_layout1_leftimg2);
		imageViewleft22 = (ImageView) mDesktop
				.findViewById(R.id.leftview_layout2_leftimg2);
		imageViewleft44 = (ImageView) mDesktop
				.findViewById(R.id.leftview_layout4_leftimg2);
		imageViewleft55 = (ImageView) mDesktop
				.findViewById(R.id.leftview_layout5_leftimg2);
		imageViewleftoutline = (ImageView) mDesktop
				.findViewById(R.id.leftview_outline_leftimg2);

		textViewleft[0] = (TextView) mDesktop
				.findViewById(R.id.leftview_layout1_lefttext);
		textViewleft[1] = (TextView) mDesktop
				.findViewById(R.id.leftview_layout2_lefttext);
		textViewleft[2] = (TextView) mDesktop
				.findViewById(R.id.leftview_layout4_lefttext);
		textViewleft[2].setText("遥控器");
		textViewleft[3] = (TextView) mDesktop
				.findViewById(R.id.leftview_layout5_lefttext);
		textViewleft[4] = (TextView) mDesktop
				.findViewById(R.id.leftview_outline_lefttext);
		textviewUsername = (TextView) mDesktop
				.findViewById(R.id.left_user_nickname);
		lefTime = (TextView) mDesktop.findViewById(R.id.left_time);
		imgtowelcome = (ImageView) mDesktop
				.findViewById(R.id.towelcome_img);
		imgtowelcome.setOnClickListener(this);
	}

	@Override
	public View getView() {
		return mDesktop;
	}

	public void setOnChangeViewListener(onChangeViewListener onChangeViewListener) {
		this.mOnChangeViewListener = onChangeViewListener;
	}

	/**
	 * Branches that report call tongji before resetting XKFBase.UIcode and startTime, so the
	 * report covers the screen being left. The new UIcode marks the screen being entered: -1 for
	 * home, remote and the user area, 1 for live, 2 for settings.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftview_layout3:// 用户设置
			if (loginUserInfo != null) {
				startActivity(new Intent(getActivity(), PersonCenterView.class));
			} else {
				startActivity(new Intent(getActivity(), Login.class));
			}
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			tongji();
			XKFBase.UIcode = -1;
			XKFBase.startTime = System.currentTimeMillis();
			break;
		case R.id.towelcome_img:// 欢迎页面
			startActivity(new Intent(getActivity(),
					LauncherActivity2.class));
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			break;
		case R.id.leftview_layout1:// 首页
			WatchLook.mhomepager.setVisibility(View.VISIBLE);
			if (mOnChangeViewListener != null) {
				// The sliding menu is reconfigured only when a listener is set. getActivity() must
				// be a SlidingFragmentActivity or the cast fails. Live uses LEFT_RIGHT; every other
				// page uses LEFT with TOUCHMODE_MARGIN.
				mOnChangeViewListener.onChangeView(0);
				((SlidingFragmentActivity) getActivity()).getSlidingMenu()
						.setMode(SlidingMenu.LEFT);
				((SlidingFragmentActivity) getActivity()).getSlidingMenu()
						.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			}
			changeLayoutBack(0);
			tongji();
			XKFBase.UIcode = -1;
			XKFBase.startTime = System.currentTimeMillis();
			break;
		// Only the mode changes here; the touch mode stays whatever the last other entry set.
		case R.id.leftview_layout2:// 视频直播
			if (mOnChangeViewListener != null) {
				mOnChangeViewListener.onChangeView(1);
				((SlidingFragmentActivity) getActivity()).getSlidingMenu()
						.setMode(SlidingMenu.LEFT_RIGHT);
			}
			changeLayoutBack(1);
			tongji();
			XKFBase.UIcode = 1;
			XKFBase.startTime = System.currentTimeMillis();
			break;
		case R.id.leftview_layout4:// 遥控器
			if (mOnChangeViewListener != null) {
				mOnChangeViewListener.onChangeView(2);
				((SlidingFragmentActivity) getActivity()).getSlidingMenu()
						.setMode(SlidingMenu.LEFT);
				((SlidingFragmentActivity) getActivity()).getSlidingMenu()
						.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			}
			changeLayoutBack(2);
			tongji();
			XKFBase.UIcode = -1;
			XKFBase.startTime = System.currentTimeMillis();
			break;
		// This branch neither reports nor resets the timer, so the next report also counts the
		// time spent on the offline page.
		case R.id.leftview_layout_outline:// 离线下载
			if (mOnChangeViewListener != null) {
				mOnChangeViewListener.onChangeView(4);
				((SlidingFragmentActivity) getActivity()).getSlidingMenu()
						.setMode(SlidingMenu.LEFT);
				((SlidingFragmentActivity) getActivity()).getSlidingMenu()
						.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			}
			changeLayoutBack(4);
			break;
		case R.id.leftview_layout5:// 设置
			tongji();
			XKFBase.UIcode = 2;
			XKFBase.startTime = System.currentTimeMillis();

			if (mOnChangeViewListener != null) {
				mOnChangeViewListener.onChangeView(3);
				((SlidingFragmentActivity) getActivity()).getSlidingMenu()
						.setMode(SlidingMenu.LEFT);
				((SlidingFragmentActivity) getActivity()).getSlidingMenu()
						.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			}
			changeLayoutBack(3);
			break;
		default:
			break;
		}
	}

	// 改变背景
	public void changeLayoutBack(int Id) {
		// Id must be 0 to 4, because textViewleft has five slots and any other value throws.
		// Example: changeLayoutBack(2) gives entry 2 orange text, the pressed background and
		// image44, while entries 0, 1, 3 and 4 get grey text, the dark background and their plain
		// icons.
		textViewleft[Id].setTextColor(Color.parseColor("#feae31"));
		layout[Id].setBackgroundResource(R.drawable.left_pressw_back);

		// Every pass repaints all five entries, so the result does not depend on which entry was
		// highlighted before.
		for (int i = 0; i < 5; ++i) {
			if (i != Id) {
				textViewleft[i].setTextColor(Color.parseColor("#d4d4d4"));
				layout[i].setBackgroundColor(Color.parseColor("#312f2f"));
				switch (i) {
				case 0:
					imageViewleft11.setBackgroundResource(R.drawable.image1);
					break;
				case 1:
					imageViewleft22.setBackgroundResource(R.drawable.image2);
					break;
				case 2:
					imageViewleft44.setBackgroundResource(R.drawable.image4);
					break;
				case 3:
					imageViewleft55.setBackgroundResource(R.drawable.image5);
					break;
				case 4:
					imageViewleftoutline
							.setBackgroundResource(R.drawable.image_outline1);
					break;
				default:
					break;
				}
			} else {
				switch (i) {
				case 0:
					imageViewleft11.setBackgroundResource(R.drawable.image11);
					break;
				case 1:
					imageViewleft22.setBackgroundResource(R.drawable.image22);
					break;
				case 2:
					imageViewleft44.setBackgroundResource(R.drawable.image44);
					break;
				case 3:
					imageViewleft55.setBackgroundResource(R.drawable.image55);
					break;
				case 4:
					imageViewleftoutline
							.setBackgroundResource(R.drawable.image_outline11);
					break;
				default:
					break;
				}
			}
		}
	}

	// 统计数据
	public void tongji() {
		// Codes -1 and 10 are never reported, so from this class only live (1) and settings (2)
		// time is sent.
		if (XKFBase.UIcode != -1 && XKFBase.UIcode != 10) {
			Log.i("tongji======", XKFBase.UIcode + "");

			long endTime = System.currentTimeMillis();
			// Integer division truncates to whole seconds: 1,999 ms gives 1, while 999 ms gives 0
			// and sends nothing.
			long tongjiTime = (endTime - XKFBase.startTime) / 1000;
			if (tongjiTime > 0) {
				Map<String, String> postMap = new HashMap<String, String>();
				postMap.put("userid", userInfo.getUserid());
				postMap.put("actity_code", (XKFBase.UIcode) + "");
				postMap.put("status", "0");
				postMap.put("time_length", (tongjiTime) + "");
				postMap.put("appvalue", "2.0.8");
				// Each report carries the user id, the screen code, status "0", the seconds spent
				// and a fixed app value.
				tongJiApi.getData(postMap);
			}
		}
	}

	// Bitmap和Drawable的转换
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable hands back its own bitmap. A NinePatchDrawable is drawn at its
		// intrinsic size onto a new ARGB_8888 bitmap. Any other type throws
		// IllegalArgumentException.
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable instanceof NinePatchDrawable) {
			Bitmap bitmap1 = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(),
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap1);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			bitmap = bitmap1;
		} else {
			throw new IllegalArgumentException(
					"can not support this drawable to bitmap now!!!");
		}
		return bitmap;
	}

	/**
	 * 向主Activity传递数据，用于区分是哪一項被点击
	 *
	 */
	public interface onChangeViewListener {
		/**
		 * i is the page index, 0 to 4, matching the slot of the entry that was clicked.
		 */
		void onChangeView(int i);
	}

}
