/*
 * Lists the items the user has collected, read once from the WatchCollect store when the screen is
 * created. Each row shows a picture or text-only layout, depending on the ShareData picture
 * setting, plus a badge picked from the item's content type or subject id. Tapping a row passes
 * that item to TopicActivity. The back button closes the screen with its own slide animation.
 */
package com.zalvetor.ui.look;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.db.manager.WatchCollect;
import com.zalvetor.model.WatchLooKBean;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.ImageLoader;
import com.zalvetor.utils.ShareData;

import java.util.ArrayList;

public class SubjectCollectList extends Activity implements View.OnClickListener{

	public ListView listView;
	
	public Button close;
	
	public LAdapter adapter;
	
	public WatchCollect watchCollect;
	
	public BaseApplication application;
	
	public ImageLoader imageLoader;
	
	public int typeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_collect_list);
		// Views must be found first: the adapter and click listener below are attached to
		// listView.
		init();
		application = (BaseApplication) this.getApplication();
		imageLoader = new ImageLoader();
		
		watchCollect = new WatchCollect(this.getApplicationContext());
		// The empty list from the field initializer is replaced here by the stored collection.
		arrayList = watchCollect.getWatchList();
		adapter = new LAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(SubjectCollectList.this,TopicActivity.class);
				// The whole bean goes in the intent, so WatchLooKBean must be Serializable or
				// Parcelable for this putExtra call to compile.
				i.putExtra("subjectbean", arrayList.get(position));
				startActivity(i);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
	}
	
	public void init(){
		listView = (ListView) this.findViewById(R.id.subjectcollect_list_listview);
		close = (Button) this.findViewById(R.id.subjectcollect_back);
		close.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subjectcollect_back:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;

		default:
			break;
		}
	}
	
	
	// 定义一个 ArrayList 集合
	ArrayList<WatchLooKBean> arrayList = new ArrayList<WatchLooKBean>();

	class LAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list is shown as an empty list rather than failing.
			return arrayList != null ? arrayList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WatchLooKBean watchB = arrayList.get(position);
			View3Hodler hodler;
			if (convertView == null) {
				hodler = new View3Hodler();
				convertView = LinearLayout.inflate(getApplicationContext(),
						R.layout.watchlookview1istview_item3, null);

				hodler.isPic = (RelativeLayout) convertView
						.findViewById(R.id.watch3_rel1);

				hodler.noPic = (RelativeLayout) convertView
						.findViewById(R.id.watch3_rel2);

				
					hodler.imageLogo = (ImageView) convertView
							.findViewById(R.id.watch3_imageView_logo);

					

				hodler.textName = (TextView) convertView
						.findViewById(R.id.watch3_textView_title);

				hodler.content = (TextView) convertView
						.findViewById(R.id.watch3_textView_content);
				
				hodler.text = (TextView) convertView
						.findViewById(R.id.textView1);

				hodler.textName2 = (TextView) convertView
						.findViewById(R.id.watch3_textView_title2);

				hodler.content2 = (TextView) convertView
						.findViewById(R.id.watch3_textView_content2);
				
				hodler.img_type1=(ImageView) convertView.findViewById(R.id.image_type1);
				hodler.img_type2=(ImageView) convertView.findViewById(R.id.image_type2);

				convertView.setTag(hodler);
			} else {
				hodler = (View3Hodler) convertView.getTag();
			}
			

			
				// The tag and the picture are reset before loading, so a recycled row does not
				// keep the previous item's URL or image when this item has no picture.
				hodler.imageLogo.setTag(null);
				hodler.imageLogo.setImageResource(R.drawable.look_def);
				if (watchB.getDirectoryPic() != null ) {
					hodler.imageLogo.setTag(watchB.getDirectoryPic());
					// The loader is given the list view, mode 0 and the URL, and its result is
					// shown directly; a null result leaves the default image in place.
					Drawable d = imageLoader.setView(listView, 0,
							watchB.getDirectoryPic()).loadImage(
							watchB.getDirectoryPic());

					if (d != null) {
						hodler.imageLogo.setImageDrawable(d);
					} else {
						hodler.imageLogo.setImageResource(R.drawable.look_def);
					}

				}

			
			
			// The checks run in order, so an item of type "4" that also has a non-empty subject id
			// gets the zhuiba badge and stays visible; both badges are set the same way because
			// only one layout variant is shown.
			if(watchB.getContentType().equals("1")){
				hodler.img_type1.setVisibility(View.VISIBLE);
				hodler.img_type1.setBackgroundResource(R.drawable.shipin);
				hodler.img_type2.setVisibility(View.VISIBLE);
				hodler.img_type2.setBackgroundResource(R.drawable.shipin);
			}else if(watchB.getContentType().equals("2")){
				hodler.img_type1.setVisibility(View.VISIBLE);
				hodler.img_type1.setBackgroundResource(R.drawable.tuji);
				hodler.img_type2.setVisibility(View.VISIBLE);
				hodler.img_type2.setBackgroundResource(R.drawable.tuji);
			}else if(watchB.getWatchSubjectId() != null && watchB.getWatchSubjectId().length() >0){
				hodler.img_type1.setVisibility(View.VISIBLE);
				hodler.img_type1.setBackgroundResource(R.drawable.zhuiba);
				hodler.img_type2.setVisibility(View.VISIBLE);
				hodler.img_type2.setBackgroundResource(R.drawable.zhuiba);
			}else if (watchB.getContentType().equals("4")) {
				hodler.img_type1.setVisibility(View.GONE);
				hodler.img_type2.setVisibility(View.GONE);
			}
			
				// The picture setting decides which of the two row layouts is visible, and the
				// other one is set to GONE.
				if (ShareData
						.isPicture(getApplicationContext())) {
					hodler.isPic.setVisibility(View.VISIBLE);
					hodler.noPic.setVisibility(View.GONE);

				} else {
					hodler.noPic.setVisibility(View.VISIBLE);
					hodler.isPic.setVisibility(View.GONE);
				}

			

			// Title and subtitle are written into both layout variants, so the text is correct
			// whichever variant the setting shows.
			hodler.textName.setText(watchB.getDirectoryTitle());

			hodler.content.setText(watchB.getDirectorySubtitle());
			
			hodler.textName2.setText(watchB.getDirectoryTitle());

			hodler.content2.setText(watchB.getDirectorySubtitle());
			return convertView;
		}

		

	}
	
	/**
	 * Caches the row's child views in the row's tag so that recycled rows skip the findViewById
	 * calls.
	 */
	class View3Hodler {
		ImageView imageLogo,imgPlay,img_type1,img_type2;
		TextView textName, content,text,textName2,content2;
		RelativeLayout isPic, noPic;

	}
	
}
