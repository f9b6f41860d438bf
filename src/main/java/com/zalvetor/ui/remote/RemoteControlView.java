/*
 * Builds the set-top-box remote panel from the remotecontrol layout and turns its button presses
 * into infrared key requests. The constructor inflates the view, finds the buttons, registers this
 * object as their click and touch listener, and then creates the popup; callers embed the view
 * returned by getView. onClick maps each button id to a signal and passes it to sendSignal.
 * sendSignal checks the hardware, starts a BlinQThread worker on first use and queues the key, or
 * else shows a toast or the popup. onTouch only swaps the direction pad's pressed image and never
 * consumes the event.
 */
package com.zalvetor.ui.remote;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.zalvetor.R;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.BlinQManger;
import com.zalvetor.utils.MyToast;
import com.zalvetor.utils.TipHelper;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import lansaTro.blinQirSDK.BlinQirSDK;

public class RemoteControlView implements View.OnClickListener,
		View.OnTouchListener {
	private Button btnBack;
	private Button btnNum1;
	private Button btnNum2;
	private Button btnNum3;
	private Button btnNum4;
	private Button btnNum5;
	private Button btnNum6;
	private Button btnNum7;
	private Button btnNum8;
	private Button btnNum9;
	private Button btnNum0;
	private Button btnTvAvChoose;
	public Button btnTvChoose;
	private Button btnClose;
	public Button btnTvreturn;
	public Button btnTvup;
	public Button btnExit;
	public Button btnVoiceup;
	public Button btnOk;
	public Button btnVoicedown;
	public Button btnTvMuen;
	public Button btnTvdown;
	public Button btnVoiceClose;
	/**
	 * A single image sits behind the direction pad, and onTouch swaps its background to show which
	 * pad button is held.
	 */
	public ImageView image_controllerview;
	/**
	 * Passed to ShowBlinQPop, which reads its noRerome flag before showing.
	 */
	public BaseApplication application;
	private Context mContext;
	private Activity mActivity;
	public WindowManager wm = null;
	private View mView;
	/**
	 * Shown when no infrared hardware is connected.
	 */
	private ShowBlinQPop showBlinQPop;
	// single worker that sends the queued IR commands
	private BlinQThread blinQThread;

	/**
	 * The order matters: the view must be inflated before findViewById, and findViewById must fill
	 * the fields before setOnListener dereferences them. Inflating with a null root means the
	 * layout's root gets no parent layout params until a caller adds it.
	 */
	public RemoteControlView(BaseApplication application, Context context,
			Activity activity) {
		this.application = application;
		mContext = context;
		mActivity = activity;
		mView = LayoutInflater.from(context).inflate(R.layout.remotecontrol,
				null);
		findViewById();
		setOnListener();
		initVar();
	}

	/**
	 * sendSignal relies on this having run, because showBlinQPop is assigned only here.
	 */
	public void initVar() {
		showBlinQPop = new ShowBlinQPop(mView.getContext(), application);
	}

	private void findViewById() {
		// The panel container also gets this click listener, but its id matches no case in
		// onClick, so tapping the background sends nothing.
		mView.findViewById(R.id.remotecontrollinerlayout)
				.setOnClickListener(this);
		btnBack = (Button) mView.findViewById(R.id.remote_back);
		btnNum1 = (Button) mView.findViewById(R.id.uc_ctrl_num_a_1);
		btnNum2 = (Button) mView.findViewById(R.id.uc_ctrl_num_a_2);
		btnNum3 = (Button) mView.findViewById(R.id.uc_ctrl_num_a_3);
		btnNum4 = (Button) mView.findViewById(R.id.uc_ctrl_num_a_4);
		btnNum5 = (Button) mView.findViewById(R.id.uc_ctrl_num_a_5);
		btnNum6 = (Button) mView.findViewById(R.id.uc_ctrl_num_a_6);
		btnNum7 = (Button) mView.findViewById(R.id.uc_ctrl_num_a_7);
		btnNum8 = (Button) mView.findViewById(R.id.uc_ctrl_num_a_8);
		btnNum9 = (Button) mView.findViewById(R.id.uc_ctrl_num_a_9);
		btnNum0 = (Button) mView.findViewById(R.id.uc_ctrl_num_a_0);
		btnClose = (Button) mView.findViewById(R.id.button_on_off);
		btnTvAvChoose = (Button) mView.findViewById(R.id.uc_ctrl_num_a_avtv);
		btnTvChoose = (Button) mView.findViewById(R.id.uc_ctrl_num_a_choose);

		image_controllerview = (ImageView) mView
				.findViewById(R.id.topboxcontroller_image_controllerview);
		btnTvreturn = (Button) mView.findViewById(R.id.topboxreturn);
		btnTvup = (Button) mView.findViewById(R.id.topboxup);
		btnExit = (Button) mView.findViewById(R.id.topboxexit);
		// The left and right pad buttons are held in volume fields; onClick sends VOL_MINUS for
		// left and VOL_PLUS for right.
		btnVoiceup = (Button) mView.findViewById(R.id.topboxleft);
		btnOk = (Button) mView.findViewById(R.id.topboxmid);
		btnVoicedown = (Button) mView.findViewById(R.id.topboxright);
		btnTvMuen = (Button) mView.findViewById(R.id.topboxlist);
		btnTvdown = (Button) mView.findViewById(R.id.topboxdown);
		btnVoiceClose = (Button) mView.findViewById(R.id.topboxsound);
	}

	/**
	 * Digits, power and back get click handling only, while the eleven pad and mode buttons also
	 * get touch handling. For the two mode buttons, onTouch has no pressed image, so touching them
	 * only resets the pad image on release.
	 */
	public void setOnListener() {
		btnBack.setOnClickListener(this);
		btnNum1.setOnClickListener(this);
		btnNum2.setOnClickListener(this);
		btnNum3.setOnClickListener(this);
		btnNum4.setOnClickListener(this);
		btnNum5.setOnClickListener(this);
		btnNum6.setOnClickListener(this);
		btnNum7.setOnClickListener(this);
		btnNum8.setOnClickListener(this);
		btnNum9.setOnClickListener(this);
		btnNum0.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		btnTvAvChoose.setOnClickListener(this);
		btnTvChoose.setOnClickListener(this);
		btnTvreturn.setOnClickListener(this);
		btnTvup.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		btnVoiceup.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnVoicedown.setOnClickListener(this);
		btnTvMuen.setOnClickListener(this);
		btnTvdown.setOnClickListener(this);
		btnVoiceClose.setOnClickListener(this);

		btnTvAvChoose.setOnTouchListener(this);
		btnTvChoose.setOnTouchListener(this);
		btnTvreturn.setOnTouchListener(this);
		btnTvup.setOnTouchListener(this);
		btnExit.setOnTouchListener(this);
		btnVoiceup.setOnTouchListener(this);
		btnOk.setOnTouchListener(this);
		btnVoicedown.setOnTouchListener(this);
		btnTvMuen.setOnTouchListener(this);
		btnTvdown.setOnTouchListener(this);
		btnVoiceClose.setOnTouchListener(this);
	}

	/**
	 * Returns the same panel on every call; it is built once in the constructor.
	 */
	public View getView() {
		return mView;
	}

	@Override
	public void onClick(View v) {
		// The back button casts mActivity to SlidingFragmentActivity and toggles its menu, so the
		// panel must be hosted by that kind of activity.
		if (v.getId() == R.id.remote_back) {
			((SlidingFragmentActivity) mActivity).toggle();
		} else {
			// The signal stays null for ids with no case, and the check below turns that into an
			// early return.
			BlinQirSDK.BlinQirSignalType signalType = null;
			switch (v.getId()) {
			case R.id.topboxreturn:// 返回
				// The return button sends HOME rather than a back key.
				signalType = BlinQirSDK.BlinQirSignalType.HOME;
				break;
			case R.id.topboxup:// 上
				// The up and down pad buttons step the channel (CHANNEL_PLUS and CHANNEL_MINUS)
				// rather than move a cursor.
				signalType = BlinQirSDK.BlinQirSignalType.CHANNEL_PLUS;
				break;
			case R.id.topboxexit:// 退出
				signalType = BlinQirSDK.BlinQirSignalType.EXIT;
				break;
			case R.id.topboxmid:// 确定
				signalType = BlinQirSDK.BlinQirSignalType.OK;
				break;
			case R.id.topboxleft:// 左
				signalType = BlinQirSDK.BlinQirSignalType.VOL_MINUS;
				break;
			case R.id.topboxright:// 右
				signalType = BlinQirSDK.BlinQirSignalType.VOL_PLUS;
				break;
			case R.id.topboxlist:// 菜单
				signalType = BlinQirSDK.BlinQirSignalType.MENU;
				break;
			case R.id.topboxdown:// 下
				signalType = BlinQirSDK.BlinQirSignalType.CHANNEL_MINUS;
				break;
			case R.id.topboxsound: // 静音
				signalType = BlinQirSDK.BlinQirSignalType.VOL_MUTE;
				break;
			case R.id.uc_ctrl_num_a_1://数字1
				signalType = BlinQirSDK.BlinQirSignalType.DIGIT_1;
				break;
			case R.id.uc_ctrl_num_a_2://数字2
				signalType = BlinQirSDK.BlinQirSignalType.DIGIT_2;
				break;
			case R.id.uc_ctrl_num_a_3://数字3
				signalType = BlinQirSDK.BlinQirSignalType.DIGIT_3;
				break;
			case R.id.uc_ctrl_num_a_4:// 数字4
				signalType = BlinQirSDK.BlinQirSignalType.DIGIT_4;
				break;
			case R.id.uc_ctrl_num_a_5://数字5
				signalType = BlinQirSDK.BlinQirSignalType.DIGIT_5;
				break;
			case R.id.uc_ctrl_num_a_6://数字6
				signalType = BlinQirSDK.BlinQirSignalType.DIGIT_6;
				break;
			case R.id.uc_ctrl_num_a_7:// 数字7
				signalType = BlinQirSDK.BlinQirSignalType.DIGIT_7;
				break;
			case R.id.uc_ctrl_num_a_8://数字8
				signalType = BlinQirSDK.BlinQirSignalType.DIGIT_8;
				break;
			case R.id.uc_ctrl_num_a_9://数字9
				signalType = BlinQirSDK.BlinQirSignalType.DIGIT_9;
				break;
				
			case R.id.uc_ctrl_num_a_0://数字0
				signalType = BlinQirSDK.BlinQirSignalType.DIGIT_0;
				break;
			case R.id.uc_ctrl_num_a_choose://已选择回车
				signalType = BlinQirSDK.BlinQirSignalType.DVRRENT;
				break;
			case R.id.uc_ctrl_num_a_avtv:
				signalType = BlinQirSDK.BlinQirSignalType.STB_TV;
				break;
			case R.id.button_on_off:
				signalType = BlinQirSDK.BlinQirSignalType.POWER;
				break;
			}
			// 不是按键（如整个面板）时不发送
			if (signalType == null) {
				return;
			}
			// All signals go through sendSignal, which decides between sending, the driver toast and
			// the purchase popup.
			sendSignal(BlinQirSDK.BlinQirDeviceType.STB,signalType);
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only DOWN and UP are handled; a cancelled gesture falls into default and leaves the
		// pressed image in place.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.topboxreturn:// 返回
				image_controllerview
						.setBackgroundResource(R.drawable.ctr_button_back_pressed);
				break;
			case R.id.topboxup:// 上
				image_controllerview
						.setBackgroundResource(R.drawable.ctr_button_up_pressed);
				break;
			case R.id.topboxexit:// 退出
				image_controllerview
						.setBackgroundResource(R.drawable.ctr_button_quit_pressed);
				break;
			case R.id.topboxmid:// 确定
				image_controllerview
						.setBackgroundResource(R.drawable.ctr_button_ok_pressed);
				break;
			case R.id.topboxleft:// 左
				image_controllerview
						.setBackgroundResource(R.drawable.ctr_button_left_pressed);
				break;
			case R.id.topboxright:// 右
				image_controllerview
						.setBackgroundResource(R.drawable.ctr_button_right_pressed);
				break;
			case R.id.topboxlist:// 菜单
				image_controllerview
						.setBackgroundResource(R.drawable.ctr_button_menu_pressed);
				break;
			case R.id.topboxdown:// 下
				image_controllerview
						.setBackgroundResource(R.drawable.ctr_button_down_pressed);
				break;
			case R.id.topboxsound: // 静音
				image_controllerview
						.setBackgroundResource(R.drawable.ctr_button_mute_pressed);
				break;
				default:
					break;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Any release resets the shared image, including on buttons that never set a pressed
			// image.
			image_controllerview.setBackgroundResource(R.drawable.ctr_button_default);
			break;
			default:
				break;
			
		}
		// Returning false leaves the event unconsumed, so the Button still handles it and onClick
		// fires.
		return false;
	}
	
	/**
	 * There are three outcomes. If the hardware is connected and checkBlinQ returns non-null, the
	 * key is queued as action 1 and the phone vibrates. If it is connected but checkBlinQ returns
	 * null, a toast asks the user to download the infrared driver. If it is not connected, the
	 * purchase popup is anchored on the back button.
	 */
	private void sendSignal(BlinQirSDK.BlinQirDeviceType deviceType,BlinQirSDK.BlinQirSignalType signalType){
		if(BlinQManger.checkBlinQConnected(mView.getContext())){
			if(BlinQManger.checkBlinQ(mView.getContext())!=null){
				// The worker is created on the first successful send and reused afterwards. The
				// Thread object is not kept, so this class holds no handle to it.
				if (blinQThread == null) {
					blinQThread = new BlinQThread();
					new Thread(blinQThread).start();
				}
				// The call returns at once and the actual send happens later on the worker thread.
				blinQThread.setIRCommand(1,deviceType,signalType);
				// The vibration confirms that the key was queued, not that it was sent.
				TipHelper.Vibrate(mActivity);
			}else{
				MyToast.showToast(mView.getContext(), "请下载红外驱动");
			}
		}else{
			showBlinQPop.showPopwindow(btnBack);
		}
	}

}
