/*
 * Builds a side-menu view by inflating a layout and filling it with the logged-in user's nickname
 * and avatar and the current weekday. The constructor inflates the layout, then findViewById looks
 * up the rows and images, then setValue fills them, and this order matters because setValue writes
 * into views that findViewById stores. changeLayoutBack marks one of five rows as selected and
 * restyles the rest. tongji reports how long the current screen has been open, using static state
 * in XKFBase. drawableToBitmap converts the loaded avatar so it can be rounded.
 */
package com.zalvetor.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zalvetor.utils.BitmapChange;
import com.zalvetor.utils.DateUtil;
import com.zalvetor.utils.ImageLoader;
import com.zalvetor.utils.XKFBase;

import java.util.HashMap;
import java.util.Map;

/**
 * LeftView菜单
 */
public class LeftViewBak implements View.OnClickListener {
	private View mDesktop;
	/**
	 * findViewById fills slots 0 to 4, and changeLayoutBack reads only those five.
	 */
	public RelativeLayout[] layout=new RelativeLayout[6];
	public RelativeLayout gerenLayout;
	/**
	 * Indexed in parallel with layout, so textViewleft[k] is the label of layout[k] and
	 * changeLayoutBack styles both with the same index.
	 */
	public TextView[] textViewleft=new TextView[5];
	public ImageView imageViewleft11;
	public ImageView imageViewleft22;
	public ImageView imageViewleft44;
	public ImageView imageViewleft55;
	public ImageView imageViewleftoutline;//退出图标
	public LinearLayout linearlayout1;
	public ImageView imageViewUser;//头像
	public TextView textviewUsername;
	public Button button;
	public LoginUserInfoDBManager loginUserInfoDBManager;
	public LoginUserInfo loginUserInfo;
	public UserInfoDBManager userInfoDBManager;
	public UserInfo userInfo;
	public ImageLoader imageLoader;
	public TextView lefTime;//时间
	public ImageView imgtowelcome;//欢迎
	private onChangeViewListener mOnChangeViewListener;
	
	/**
	 * Callback that receives an int key naming the view to show.
	 */
	public interface onChangeViewListener {
		/**
		 * change left and right view or add new view
		 * 
		 * @param whichView
		 *            the key of the view to show
		 */
		void onChangeView(int whichView);
	}
	/**
	 * Sends the usage records built in tongji.
	 */
	public TongJiApi tongJiApi= new TongJiApi();
	/**
	 * User info is read once here and reused by tongji, while login info is read again on every
	 * setValue call.
	 */
	public LeftViewBak(Context context) {
		loginUserInfoDBManager=new LoginUserInfoDBManager(context);
		userInfoDBManager=new 	UserInfoDBManager(context.getApplicationContext());
		userInfo=userInfoDBManager.getUserInfo();
		imageLoader=new ImageLoader();
		mDesktop = LayoutInflater.from(context).inflate(R.layout.leftview,null);
		// Must run before setValue, which writes into the views found here.
		findViewById();
		setValue();
		lefTime.setText(DateUtil.nowDayOfWeekZH());
	}
	/**
	 * Can be called again to refresh the header. It has three outcomes: logged in with a picture
	 * path, logged in without one, or not logged in.
	 */
	public void setValue(){
		loginUserInfo=loginUserInfoDBManager.getlLoginUserInfo();
		if(loginUserInfo!=null){
		textviewUsername.setText(loginUserInfo.getNickname());
		// A picture path counts only when it is neither null nor empty.
		if((loginUserInfo.getLoginuserpic() != null) && (loginUserInfo.getLoginuserpic().length() > 0))
		{imageViewUser.setTag(loginUserInfo.getLoginuserpic());
		// The loader may return null, in which case the default avatar is used instead.
		Drawable drawable =imageLoader.setView(gerenLayout, 1, loginUserInfo.getLoginuserpic()).loadImage(loginUserInfo.getLoginuserpic());
		if(drawable!=null){
			// drawableToBitmap throws for drawables other than BitmapDrawable and
			// NinePatchDrawable, so only those two can reach the rounding step. The 80 is passed
			// to BitmapChange.toRoundCorner.
			Bitmap bitmap= BitmapChange.toRoundCorner(drawableToBitmap(drawable), 80);
		imageViewUser.setImageBitmap(bitmap);
		}else 
			imageViewUser.setBackgroundResource(R.drawable.left_user_img);
		}else{
			imageViewUser.setBackgroundResource(R.drawable.left_user_img);
		}}else
		{textviewUsername.setText("点击登录...");
			imageViewUser.setImageResource(R.drawable.left_user_img);}
	}
	
	/**
	 * find layout view from main layout
	 */
	private void findViewById() {
		// This row is kept outside the layout array, so changeLayoutBack never restyles it. It is
		// also the view handed to the image loader.
		gerenLayout=(RelativeLayout)mDesktop.findViewById(R.id.leftview_layout3);
		gerenLayout.setOnClickListener(this);// 个人中心
		layout[0] = (RelativeLayout) mDesktop.findViewById(R.id.leftview_layout1);
		layout[0].setOnClickListener(this);
		layout[1] = (RelativeLayout) mDesktop.findViewById(R.id.leftview_layout2);
		layout[1].setOnClickListener(this);
		// Array index and id suffix differ from here on, because id suffix 3 belongs to
		// gerenLayout. Index 2 is id 4 and index 3 is id 5.
		layout[2] = (RelativeLayout) mDesktop.findViewById(R.id.leftview_layout4);
		layout[2].setOnClickListener(this);//遥控器
		layout[3] = (RelativeLayout) mDesktop.findViewById(R.id.leftview_layout5);
		layout[3].setOnClickListener(this);
		
		layout[4] = (RelativeLayout) mDesktop.findViewById(R.id.leftview_layout_outline);
		layout[4].setOnClickListener(this);//退出
		linearlayout1 = (LinearLayout) mDesktop.findViewById(R.id.leftview_linearlayout);
		imageViewUser=(ImageView) mDesktop.findViewById(R.id.left_host_img_user);
		imageViewleft11=(ImageView) mDesktop.findViewById(R.id.leftview_layout1_leftimg2);
		imageViewleft22=(ImageView) mDesktop.findViewById(R.id.leftview_layout2_leftimg2);
		imageViewleft44=(ImageView) mDesktop.findViewById(R.id.leftview_layout4_leftimg2);
		imageViewleft55=(ImageView) mDesktop.findViewById(R.id.leftview_layout5_leftimg2);
		imageViewleftoutline=(ImageView) mDesktop.findViewById(R.id.leftview_outline_leftimg2);
 textViewleft[0]=(TextView)mDesktop.findViewById(R.id.leftview_layout1_lefttext);
 textViewleft[1]=(TextView)mDesktop.findViewById(R.id.leftview_layout2_lefttext);
 textViewleft[2]=(TextView)mDesktop.findViewById(R.id.leftview_layout4_lefttext);
 // Overrides whatever label the layout gives this row.
 textViewleft[2].setText("遥控器");
 textViewleft[3]=(TextView)mDesktop.findViewById(R.id.leftview_layout5_lefttext);
 textViewleft[4]=(TextView)mDesktop.findViewById(R.id.leftview_outline_lefttext);
 
		textviewUsername=(TextView) mDesktop.findViewById(R.id.left_user_nickname);
		lefTime=(TextView)mDesktop.findViewById(R.id.left_time);
		imgtowelcome=(ImageView) mDesktop.findViewById(R.id.towelcome_img);
		imgtowelcome.setOnClickListener(this);
	}

	public View getView() {
		return mDesktop;
	}

	public void setOnChangeViewListener(onChangeViewListener l1) {
		mOnChangeViewListener = l1;

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/** 
	 * change the color and backgound of layout 's iamge and text
	 */
	public void changeLayoutBack(int index) {
		textViewleft[index].setTextColor(0xfffeae31);
		layout[index].setBackgroundResource(R.drawable.left_pressw_back);
		// The selected row's text and background are set above, so the loop restyles only the
		// other rows. Icons, however, are set for every row, including the selected one.
		for(int i=0;i<5;i++){
			if(i!=index){
				textViewleft[i].setTextColor(0xffd4d4d4);
				layout[i].setBackgroundColor(0xff312f2f);
				// Maps each row index to its icon view and unselected icon.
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
                    imageViewleftoutline.setBackgroundResource(R.drawable.image_outline1);
					break;
				}
			}else{
				// The selected row gets the second icon variant, for example image44 instead of
				// image4.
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
                    imageViewleftoutline.setBackgroundResource(R.drawable.image_outline11);
					break;
				}
			}
		}
	}
	
	/**
	 * Skips reporting when UIcode is -1 or 10. Elapsed seconds are found by integer division, so
	 * 12,500 ms gives 12, while 800 ms gives 0 and nothing is sent.
	 */
	public void tongji(){
		if(XKFBase.UIcode!=-1&&XKFBase.UIcode!=10){
			Log.i("tongji======", XKFBase.UIcode+"");
			long endTime = System.currentTimeMillis(); //获取结束时间
			long time = (endTime-XKFBase.startTime)/1000;
			if(time>0){
				Map<String, String> map = new HashMap<String, String>();
				// Every record has status "0" and the duration in whole seconds.
				map.put("userid", userInfo.getUserid());
				map.put("actity_code", String.valueOf(XKFBase.UIcode));
				map.put("status", "0");
				map.put("time_length", String.valueOf(time));
				map.put("appvalue", "2.0.8");
				tongJiApi.getData(map);
			}
		}
	}
	 /**
	  * A BitmapDrawable yields its own bitmap directly. A NinePatchDrawable is drawn at its
	  * intrinsic size into a new ARGB_8888 bitmap. Any other type throws IllegalArgumentException.
	  */
	 public static Bitmap drawableToBitmap(Drawable drawable) {

         Bitmap bitmap = null;

         if (drawable instanceof BitmapDrawable) {

                  BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

                  return bitmapDrawable.getBitmap();

         }

         if(!(drawable instanceof NinePatchDrawable)) {

                   throw new IllegalArgumentException("can not support this drawable to bitmap now!!!");

         }

         bitmap = Bitmap.createBitmap(

                  drawable.getIntrinsicWidth(),

                  drawable.getIntrinsicHeight(),

                  drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888

                           : Bitmap.Config.ARGB_8888);

         Canvas canvas = new Canvas(bitmap);

         // Bounds must be set before draw, since a drawable paints only within its bounds, and
         // these start empty.
         drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),

                   drawable.getIntrinsicHeight());

          drawable.draw(canvas);

          return bitmap;

 }
	
}
