/*
 * Shows the entries of one subject as a list and opens each entry according to its content type.
 * onCreate reads the subject from the intent extra "subjectbean" and builds the service around
 * `handler`. It then calls getData, which shows the loading dialog and sends the stored user id
 * and the subject id to the service. When `handler` receives message 3301 it closes the dialog,
 * takes the service's list if it is non-empty, and refreshes LAdapter. A row tap switches on the
 * content type: "4" opens TodayWatchActivity, "1" opens VideoPlayerActivity and "2" opens
 * WatchLookPic.
 */
package com.zalvetor.ui.look;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.zalvetor.bean.UserInfo;
import com.zalvetor.business.WatchlookSubjectService;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.model.WatchLooKBean;
import com.zalvetor.model.WatchSubjectModel;
import com.zalvetor.newview.video.VideoPlayerActivity;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.DialogUtil;
import com.zalvetor.utils.ImageLoader;
import com.zalvetor.utils.ShareData;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicActivity extends Activity implements View.OnClickListener
{
    private ListView                   listView;

    /**
     * Rows shown by LAdapter; it starts empty and is replaced by the service's list object when
     * message 3301 delivers a non-empty result.
     */
    public ArrayList<WatchSubjectModel> list     = new ArrayList<WatchSubjectModel>();
    public ImageLoader                 imageLoader;
    public UserInfoDBManager           userInfoDBManager;
    public UserInfo                    userInfo;
    public String                      url       = "";
    public String                      subjectid;
    public String                      userid    = "";
    /**
     * Request parameters for the service; getData fills the keys "userid" and "subject_id", so a
     * repeated call overwrites both values rather than adding entries.
     */
    public HashMap<String, String>     hashMap   = new HashMap<String, String>();
    public LAdapter                    adapter;
    public WatchlookSubjectService      subjectService;
    public Dialog                      dialog;
    /**
     * Start time of the request, used only to log the elapsed milliseconds when message 3301
     * arrives.
     */
    public Long                        timeLong;
    public WatchLooKBean watchLooKBean = null;
    public BaseApplication             application;
    /**
     * Picture mode read once at creation; getView reads ShareData.isPicture again for every row
     * instead of using this field.
     */
    public boolean                     ispic;
    private Button                     btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toipc_layout);
        System.out.println("专题列表");
        findViewById();
        ispic = ShareData.isPicture(TopicActivity.this);
        application = (BaseApplication) TopicActivity.this.getApplication();
        subjectService = new WatchlookSubjectService(handler);
        dialog = DialogUtil.initDialog(getApplicationContext(), TopicActivity.this, true);
        imageLoader = new ImageLoader();
        watchLooKBean = (WatchLooKBean) TopicActivity.this.getIntent().getSerializableExtra("subjectbean");
        // getData sends this id as "subject_id", so it must be set before getData is called; a
        // missing extra makes watchLooKBean null and this call throws.
        subjectid = watchLooKBean.getWatchSubjectId();
        adapter = new LAdapter();
        // Taken just before the request so the handler's log shows the load time, e.g. a start of
        // 1000 and a reply at 1450 logs "450".
        timeLong = System.currentTimeMillis();
        getData();

        btnBack.setOnClickListener(this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Content types arrive as strings; a non-numeric value throws
                // NumberFormatException here, and numbers other than 1, 2 and 4 fall through the
                // switch with no action.
                int typeid = Integer.parseInt(list.get(position).getContentType());

                switch (typeid)
                {
                case 4:
                    Intent intent = new Intent(TopicActivity.this, TodayWatchActivity.class);
                    intent.putExtra("url", list.get(position).getContentPath());
                    System.out.println("---->" + list.get(position).getContentPath());
                    // This logs the subject's file path, not the tapped row's path, which was
                    // printed on the line before.
                    Log.d("路径1", watchLooKBean.getFilePath());
                    intent.putExtra("flag", 1);
                    // The "Collect" extra is only added when the row's collect value is exactly
                    // "1"; a null or any other value leaves it out.
                    if (list.get(position).getCollect() != null)
                    {
                        if (list.get(position).getCollect().equals("1"))
                        {
                            intent.putExtra("Collect", 1);
                        }
                    }
                    // The whole subject bean is passed along so the next screen gets the same
                    // "subjectbean" extra this screen was started with.
                    intent.putExtra("subjectbean", watchLooKBean);
                    startActivity(intent);
                    break;
                case 1:
                    Intent intent1 = new Intent(TopicActivity.this, VideoPlayerActivity.class);
                    intent1.putExtra("url", list.get(position).getContentPath());
                    startActivity(intent1);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    break;
                case 2:
                    Intent intent2 = new Intent(TopicActivity.this, WatchLookPic.class);
                    intent2.putExtra("url", list.get(position).getContentPath());
                    startActivity(intent2);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    break;
                }
            }

        });
    }

    public void findViewById()
    {
        dialog = DialogUtil.initDialog(getApplicationContext(), TopicActivity.this, true, "正在加载...");
        listView = (ListView) findViewById(R.id.topic_listView);
        btnBack = (Button) findViewById(R.id.topic_back);
    }

    /**
     * Must run after subjectService, dialog and subjectid are set in onCreate; it reads the user
     * from the local database and throws if getUserInfo returns null.
     */
    public void getData()
    {
        Log.d("专题", "1");
        dialog.show();
        userInfoDBManager = new UserInfoDBManager(getApplicationContext());
        userInfo = userInfoDBManager.getUserInfo();
        hashMap.put("userid", userInfo.getUserid());

        hashMap.put("subject_id", subjectid);
        subjectService.getData(hashMap);

    }

    /**
     * Binds each WatchSubjectModel to a recycled row that holds two alternative layouts, one with
     * a picture and one without.
     */
    class LAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // The null check keeps the count at 0 if the field is ever null; when the list is
            // empty the adapter also reports 0 rows.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            // Row clicks read `list` directly by position, so this adapter never needs to return
            // an item or a stable id.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View3Hodler hodler;
            WatchSubjectModel bean = list.get(position);
            // A fresh row is inflated and its child views are cached in a holder stored as the
            // tag; a recycled row reuses that holder.
            if (convertView == null)
            {
                hodler = new View3Hodler();

                convertView = LinearLayout.inflate(TopicActivity.this, R.layout.watchlookview1istview_item3, null);

                hodler.isPic = (RelativeLayout) convertView.findViewById(R.id.watch3_rel1);
                hodler.noPic = (RelativeLayout) convertView.findViewById(R.id.watch3_rel2);

                hodler.imageLogo = (ImageView) convertView.findViewById(R.id.watch3_imageView_logo);
                hodler.textName = (TextView) convertView.findViewById(R.id.watch3_textView_title);
                hodler.content = (TextView) convertView.findViewById(R.id.watch3_textView_content);
                hodler.text = (TextView) convertView.findViewById(R.id.textView1);
                hodler.textName2 = (TextView) convertView.findViewById(R.id.watch3_textView_title2);
                hodler.content2 = (TextView) convertView.findViewById(R.id.watch3_textView_content2);

                hodler.img_type1 = (ImageView) convertView.findViewById(R.id.image_type1);
                hodler.img_type2 = (ImageView) convertView.findViewById(R.id.image_type2);


                convertView.setTag(hodler);
            } else
            {
                hodler = (View3Hodler) convertView.getTag();
            }
            // With no picture path the logo is left as is, so a recycled row keeps the image of
            // the entry it showed before.
            if (bean.getDirectoryPic() != null)
            {
                hodler.imageLogo.setTag(bean.getDirectoryPic());
                Drawable drawables = imageLoader.setView(listView, 0, bean.getDirectoryPic()).loadImage(bean.getDirectoryPic());
                // A null result from loadImage shows the look_def placeholder instead.
                if (drawables != null)
                {
                    hodler.imageLogo.setImageDrawable(drawables);
                } else
                {
                    hodler.imageLogo.setImageResource(R.drawable.look_def);
                }
            }
            // Only one of the two layouts is visible; the title and subtitle go into the text
            // views of whichever layout is shown.
            if (ShareData.isPicture(TopicActivity.this))
            {
                hodler.isPic.setVisibility(View.VISIBLE);
                hodler.noPic.setVisibility(View.GONE);
                hodler.textName.setText(bean.getDirectoryTitle());
                hodler.content.setText(bean.getDirectorySubtitle());
            } else
            {
                hodler.noPic.setVisibility(View.VISIBLE);
                hodler.isPic.setVisibility(View.GONE);
                hodler.textName2.setText(bean.getDirectoryTitle());
                hodler.content2.setText(bean.getDirectorySubtitle());
            }
            // Both layouts' type icons are set together: "1" shows the video icon, "2" the gallery
            // icon and "4" hides both. Any other type leaves the visibility the recycled row
            // already had.
            if (bean.getContentType().equals("1"))
            {
                hodler.img_type1.setVisibility(View.VISIBLE);
                hodler.img_type1.setBackgroundResource(R.drawable.shipin);
                hodler.img_type2.setVisibility(View.VISIBLE);
                hodler.img_type2.setBackgroundResource(R.drawable.shipin);
            } else if (bean.getContentType().equals("2"))
            {
                hodler.img_type1.setVisibility(View.VISIBLE);
                hodler.img_type1.setBackgroundResource(R.drawable.tuji);
                hodler.img_type2.setVisibility(View.VISIBLE);
                hodler.img_type2.setBackgroundResource(R.drawable.tuji);
            } else if (bean.getContentType().equals("4"))
            {
                hodler.img_type1.setVisibility(View.GONE);
                hodler.img_type2.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Holds a row's child views so getView does not look them up again on every bind; imgPlay and
     * text are assigned but not used in binding.
     */
    class View3Hodler
    {
        ImageView    imgPlay;
        ImageView    imageLogo;
        TextView     textName;
        TextView     textName2;
        TextView     content2;
        TextView     content;
        TextView     text;
        ImageView    img_type1;
        ImageView    img_type2;
        RelativeLayout isPic;
        RelativeLayout noPic;
    }

    public Handler handler = new Handler()
                                       {
                                           @Override
                                           public void handleMessage(Message msg)
                                           {

                                               switch (msg.what)
                                               {
                                               // Reacts to the service's list reply; 3301 is the
                                               // only message code handled, and every other code is
                                               // ignored.
                                               case 3301:

                                                   Log.d("请求专题列表结束",
                                                           (System.currentTimeMillis() - timeLong) + "");
                                                   // The dialog is cancelled only if it is still
                                                   // showing, so a late or repeated reply does no harm
                                                   // to it.
                                                   if (dialog.isShowing())
                                                   {
                                                       dialog.cancel();
                                                   }
                                                   // An empty or null result keeps the rows already
                                                   // shown instead of clearing them.
                                                   if (subjectService.list != null && subjectService.list.size() > 0)
                                                   {
                                                       // The adapter reads the field `list`, so reassigning
                                                       // it and then notifying is enough for the rows to
                                                       // redraw from the new data.
                                                       list = subjectService.list;
                                                       adapter.notifyDataSetChanged();
                                                   }
                                                   break;
                                               }
                                           }
                                       };

    @Override
    public void onClick(View v)
    {
        // Only the back button is registered with this listener, and it closes the screen.
        switch (v.getId())
        {
        case R.id.topic_back:
            finish();
            break;

        default:
            break;
        }
    }
}
