/*
 * Shows a list of TV stations received in the intent extra "tvstations" and lets the user renumber
 * them. get_data reads that list, and init_data sorts it by tvname into three category lists. Each
 * category gets its own ListView and adapter, and init_data_HSV builds matching tabs, with the
 * second tab selected at start. Tapping a row's number button opens SelectNumPopupWindow; its OK
 * click goes to clickListener, which refuses a number already in use and otherwise updates the
 * station. On close, the edited list is returned only if a number changed, while logos load
 * through a shared bitmap cache and a background thread pool.
 */
package com.zalvetor.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.Tvstations;
import com.zalvetor.file.DetailFile;
import com.zalvetor.utils.CustomProgressDialog;
import com.zalvetor.utils.DisplayUtil;
import com.zalvetor.utils.FileUtil;
import com.zalvetor.utils.SelectNumPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TVMenuChannelActivity extends Activity {

    private Activity activity = null;

    private DataAdapter adapter = null;
    private ArrayList<Tvstations> listAll_search = null;// 数据源
    private ArrayList<Tvstations> listAll_CCTV = null;// 数据源
    private ArrayList<Tvstations> listAll_SATV = null;// 数据源
    private ArrayList<Tvstations> listAll_COTV = null;// 数据源
    private ArrayList<Tvstations> listAll_DIGTV = null;// 数据源


    private ListView page_search_listview_1;
    private ListView page_search_listview_2;
    private ListView page_search_listview_3;

    private ArrayList<TextView> textViewList = null;
    private ArrayList<ListView> listViewList = null;
    /**
     * Every station's channel number as a decimal string, rebuilt after each change and used to
     * refuse a duplicate; null when the intent list is null or empty.
     */
    private ArrayList<String> tvnum = null;
    /**
     * Logo cache keyed by local file path; the UI thread in getView and the download tasks both
     * read and write it, which is why it is a concurrent map.
     */
    private ConcurrentHashMap<String, Bitmap> bitmaplist = null;

    private Button button_close = null;
    private RelativeLayout mainView = null;
    private SelectNumPopupWindow menuWindow_edit = null;

    private LinearLayout layout_contain = null;
    public static final String TV_CCTV = "中央电视台";
    public static final String TV_SATV = "各省卫视";
    public static final String TV_COTV = "地方电视台";
    public static final String TV_DIGTV = "数字电视台";
    private ArrayList<Tvstations> tvstations = null;
    /**
     * Tab titles in display order: index 0, 1 and 2 map to list views 1, 2 and 3, and each title
     * is also the exact tvname used to sort stations; TV_DIGTV is not among them.
     */
    private String[] tvns = { TV_CCTV, TV_SATV, TV_COTV};

    private CustomProgressDialog mypDialog = null;
    private ExecutorService executorService = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tv_station_dialog);
        init_var();
        init_view();
        init_listener();
        // get_data must run before init_data, which reads tvstations; init_var must run first
        // because init_view fills the lists it creates.
        get_data();
        init_data();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private void init_var() {
        activity = TVMenuChannelActivity.this;
        bitmaplist = new ConcurrentHashMap<String, Bitmap>();
        textViewList = new ArrayList<TextView>();
        listViewList = new ArrayList<ListView>();
    }

    private void init_view() {
        mainView = (RelativeLayout) activity
                .findViewById(R.id.tv_station_dialog_main_layout_id);
        button_close = (Button) activity
                .findViewById(R.id.tv_station_close_or_edit);

        layout_contain = (LinearLayout) activity
                .findViewById(R.id.tv_station_dialog_tab_linlayout_h);


        page_search_listview_1 = (ListView) activity
                .findViewById(R.id.tv_station_dialog_page_listview_1);

        page_search_listview_2 = (ListView) activity
                .findViewById(R.id.tv_station_dialog_page_listview_2);

        page_search_listview_3 = (ListView) activity
                .findViewById(R.id.tv_station_dialog_page_listview_3);


        // Only list 1 is shown here; when station data is present, init_data_HSV then shows list 2
        // and hides the others.
        page_search_listview_1.setVisibility(View.VISIBLE);

        listViewList.add(page_search_listview_1);
        listViewList.add(page_search_listview_2);
        listViewList.add(page_search_listview_3);
    }

    private void init_listener() {

        button_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                back_and_finish();
            }

        });

    }

    private void get_data() {
        Intent intent = getIntent();
        if (null != intent) {
            tvstations = (ArrayList<Tvstations>) intent
                    .getSerializableExtra("tvstations");
            tvnum = getTvNums(tvstations);
        }
    }

    private void init_data() {
        if (null != tvstations) {

            listAll_CCTV = new ArrayList<Tvstations>();
            listAll_SATV = new ArrayList<Tvstations>();
            listAll_COTV = new ArrayList<Tvstations>();

            // A station whose tvname equals none of the three titles lands in no list, so it is
            // not shown.
            for (int i = 0, size = tvstations.size(); i < size; i++) {

                Tvstations tvs = tvstations.get(i);
                String tvnames = tvs.getTvname();

                if (TV_CCTV.equals(tvnames)) {
                    listAll_CCTV.add(tvs);
                } else if (TV_SATV.equals(tvnames)) {
                    listAll_SATV.add(tvs);
                } else if (TV_COTV.equals(tvnames)) {
                    listAll_COTV.add(tvs);
                }
            }

            // The category lists hold the same Tvstations instances as tvstations, so a number set
            // on one is seen in the list returned on close.
            page_search_listview_1.setAdapter(new DataAdapter(listAll_CCTV));
            page_search_listview_2.setAdapter(new DataAdapter(listAll_SATV));
            page_search_listview_3.setAdapter(new DataAdapter(listAll_COTV));


            init_data_HSV();
        }
    }

    private void init_data_HSV() {
        for (int i = 0; i < tvns.length; i++) {
            TextView textView = new TextView(activity);
            // The tab width is this measured title width at size 15 plus 50, so longer titles get
            // wider tabs.
            int len = DisplayUtil.width4Char(activity, 15, tvns[i]);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    len + 50, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setText(tvns[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            params.setMargins(10, 0, 10, 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);
            // Tab 1 starts highlighted, matching the list it shows.
            if (i == 1) {
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackgroundResource(R.drawable.bar_channel_selected);
                data_tab_listView(page_search_listview_2);
            } else {
                textView.setTextColor(Color.parseColor("#7c3000"));
                textView.setBackgroundDrawable(null);
            }

            // The index is captured in a final local so each listener switches to its own list.
            final int position = i;
            textViewList.add(textView);
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    data_tab(textView);
                    switch (position) {
                        case 0:
                            data_tab_listView(page_search_listview_1);
                            break;
                        case 1:
                            data_tab_listView(page_search_listview_2);
                            break;
                        case 2:
                            data_tab_listView(page_search_listview_3);
                            break;
                        default:
                            break;
                    }
                }

            });
            layout_contain.addView(textView);
        }
    }

    /**
     * The popup gets clickListener, the row's number button and its station, and reports the
     * choice back through clickListener; the reference is kept so ISDISMISS can close it.
     */
    private void select_edit(Button button, Tvstations selitem) {

        menuWindow_edit = new SelectNumPopupWindow(activity, clickListener,
                button, selitem);

        menuWindow_edit.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Views are compared by identity, so exactly the passed list becomes visible and all others
     * are GONE.
     */
    private void data_tab_listView(ListView listView) {

        for (int i = 0; i < listViewList.size(); i++) {
            if (listViewList.get(i) == listView) {
                listView.setVisibility(View.VISIBLE);
            } else {
                listViewList.get(i).setVisibility(View.GONE);
            }
        }
    }

    private void data_tab(TextView textView) {
        for (int i = 0; i < textViewList.size(); i++) {
            if (textViewList.get(i) == textView) {
                textView.setBackgroundResource(R.drawable.bar_channel_selected);
                textView.setTextColor(Color.parseColor("#ffffff"));

            } else {
                // Unselected tabs get a fully transparent background.
                textViewList.get(i).setBackgroundColor(Color.parseColor("#00000000"));
                textViewList.get(i).setTextColor(Color.parseColor("#7c3000"));

            }

        }
    }

    private void ISDISMISS() {
        if (null != menuWindow_edit) {
            menuWindow_edit.dismiss();
        }
        // The reference is cleared so the next select_edit builds a fresh popup.
        menuWindow_edit = null;
    }

    /**
     * Set after any successful renumbering; back_and_finish returns the list only when it is true.
     */
    boolean ischged = false;
    private OnClickListener clickListener = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tg_ctrl_num_set_pop_num_ok:
                    // The OK button's tags hold the row's number button and the chosen number; the
                    // number button's own tag holds the station.
                    Button button_2 = (Button) v
                            .getTag(R.id.tg_ch_num_set_button_2_from_xml_strings);

                    button_2.setBackgroundResource(R.drawable.channel_number_default);

                    Tvstations selitem = (Tvstations) button_2
                            .getTag(R.id.tg_ch_num_set_button_from_xml_strings);
                    String btn_num = (String) v
                            .getTag(R.id.tg_ch_num_set_from_xml_strings);
                    // strip leading zeros from the chosen number
                    while (btn_num.startsWith("0")) {
                        btn_num = btn_num.substring(1);
                    }
                    // For example "007" becomes "7"; "000" becomes empty, which is neither flagged
                    // nor applied, so the popup just closes.
                    boolean ishas = false;
                    if (!"".equals(btn_num)) {
                        // The edited station's current number is in tvnum too, so picking its own
                        // number again counts as a duplicate.
                        ishas = tvnum.contains(btn_num);
                    }
                    if (ishas) {
                        Toast.makeText(
                                getApplicationContext(),
                                "已经有相同的台号了，请重新选择台号。", 100).show();
                    } else if (!"".equals(btn_num)) {
                        // The station is found again by chid in the full list, and only the first
                        // match is updated.
                        for (Tvstations tvTemp : tvstations) {
                            if (tvTemp.getChid().equals(selitem.getChid())) {
                                ischged = true;
                                button_2.setText(btn_num);
                                tvTemp.setNum(Integer.parseInt(btn_num));
                                // Rebuilt so the next duplicate check sees the new number.
                                tvnum = getTvNums(tvstations);

                                break;
                            }
                        }
                    }
                    // The popup is closed on every path, including a duplicate.
                    ISDISMISS();
                    break;


            }
        }

    };

    /**
     * Binds one category list to a ListView; it keeps the list it was given, so clear() empties
     * the caller's list.
     */
    private class DataAdapter extends BaseAdapter {

        ArrayList<Tvstations> _tvs = null;

        public DataAdapter(ArrayList<Tvstations> _tvs) {

            this._tvs = _tvs;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Tvstations stations = _tvs.get(position);
            ViewHolder holder = null;

            // A recycled row reuses its ViewHolder from the tag, avoiding repeated findViewById
            // calls.
            if (null != convertView) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.tv_menu_channel_list_item, null);

                holder = new ViewHolder();
                holder.layout = (RelativeLayout) convertView
                        .findViewById(R.id.tv_menu_channel_list_item_id);
                holder.iv_logo = (ImageView) convertView
                        .findViewById(R.id.tv_menu_channel_list_item_logo);
                holder.button_num = (Button) convertView
                        .findViewById(R.id.tv_menu_channel_list_item_numset);
                holder.button_hidden_plus = (Button) convertView
                        .findViewById(R.id.tv_menu_channel_list_item_hidden_plus);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_menu_channel_list_item_logo_name);
                convertView.setTag(holder);
            }

            // The background depends on position: with 3 rows, row 0 gets top, row 1 middle and
            // row 2 bottom, and a lone row gets single.
            if (getCount() == 1) {
                holder.layout
                        .setBackgroundResource(R.drawable.button_single_default);
            } else if (position == 0) {
                holder.layout
                        .setBackgroundResource(R.drawable.button_top_default);
            } else if (position == getCount() - 1) {
                holder.layout
                        .setBackgroundResource(R.drawable.button_bottom_default);
            } else {
                holder.layout
                        .setBackgroundResource(R.drawable.button_middle_default);
            }
            holder.tv_name.setText(stations.getChname());
            holder.button_num.setText(String.valueOf(stations.getNum()));

            // Only an ishidden value of "1" hides the plus button; any other value, null included,
            // shows it.
            if ("1".equals(stations.getIshidden())) {
                holder.button_hidden_plus
                        .setVisibility(View.GONE);
            } else {
                holder.button_hidden_plus
                        .setVisibility(View.VISIBLE);
            }

            String url = stations.getLogo();
            // The URL tag lets a background load check that the row still shows this station;
            // clearing the image keeps a recycled row from showing the old logo.
            holder.iv_logo.setTag(url);
            holder.iv_logo.setImageBitmap(null);
            // Lookup order is memory cache, then the local file, then a download task; a file hit
            // is also added to the cache.
            if (null != url) {
                String pic_path = DetailFile.getFilename(url,
                        getApplicationContext());
                Bitmap bitmap = bitmaplist.get(pic_path);
                if (null != bitmap) {
                    holder.iv_logo.setImageBitmap(bitmap);
                } else {
                    Bitmap bitmap_item = FileUtil.getLoacalBitmap(pic_path);
                    if (null != bitmap_item) {
                        holder.iv_logo.setImageBitmap(bitmap_item);
                        bitmaplist.put(pic_path, bitmap_item);
                    } else {
                        if (null == executorService) {
                            // The pool is created on the first cache and file miss, and it runs at
                            // most 6 downloads at once.
                            executorService = Executors.newFixedThreadPool(6);
                        }
                        MyThread imagethread = new MyThread(url, holder.iv_logo);
                        executorService.submit(imagethread);// 启动线程
                    }
                }
            }
            ViewHolder holder1 = holder;
            holder1.button_num.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select_edit(holder1.button_num, stations);
                }
            });

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return null == _tvs ? 0 : _tvs.size();
        }

        @Override
        public Tvstations getItem(int position) {

            // An out-of-range position returns null instead of throwing.
            return (position >= getCount() || position < 0) ? null : _tvs
                    .get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void clear() {
            if (null != _tvs) {
                _tvs.clear();
            }
            this.notifyDataSetChanged();
        }

    }

    /**
     * Background task for one logo: it downloads the file for myUrl, decodes it from pic_path, and
     * posts the bitmap to its ImageView on the UI thread.
     */
    private class MyThread implements Runnable {
        String myUrl = null;
        private String pic_path = null;

        ImageView imageView;

        public MyThread(String myUrl, ImageView imageView) {

            this.imageView = imageView;
            this.myUrl = myUrl;
            if (null != myUrl) {
                pic_path = DetailFile.getFilename(myUrl,
                        getApplicationContext());
            }
        }

        @Override
        public void run() {
            // No download is attempted for an empty URL; the local file is still tried.
            if (null != myUrl && !("".equals(myUrl))) {
                DetailFile tvlogfile = new DetailFile(myUrl, getApplicationContext());
                tvlogfile.downloadFile();
            }

            // If another task already cached this path, this task stops without touching the view.
            Bitmap bitmapitem = bitmaplist.get(pic_path);
            if (null == bitmapitem) {
                bitmapitem = FileUtil.getLoacalBitmap(pic_path);
                if (null != bitmapitem) {
                    final Bitmap loaded = bitmapitem;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The view may have been recycled for another station while loading;
                            // the bitmap is set only if its tag still equals this URL.
                            if (myUrl.equals(imageView.getTag())) {
                                imageView.setImageBitmap(loaded);
                            }
                        }
                    });
                    bitmaplist.put(pic_path, bitmapitem);
                }
            }

        }
    }

    private class ViewHolder {
        RelativeLayout layout = null;
        ImageView iv_logo = null;
        Button button_num = null;
        Button button_hidden_plus = null;
        TextView tv_name = null;
    }

    /**
     * Handles one message code, on which it dismisses the progress dialog and finishes the
     * activity.
     */
    class MyHandler extends Handler {

        public MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2013040316:
                    dialog_dismiss();
                    activity.finish();
                    break;
            }
        }
    }

    private void back_and_finish() {
        // Result code 10000 and the full station list are set only after a change; otherwise the
        // activity finishes without setting a result.
        if (this.ischged) {
            Intent mIntent = new Intent();
            mIntent.putExtra("tvstations", tvstations);
            activity.setResult(10000, mIntent);


        }
        activity.finish();
    }

    private void dialog_dismiss() {
        // Dismisses only a dialog that is showing while the activity is not finishing; the
        // reference is cleared either way.
        if (null != mypDialog && mypDialog.isShowing()
                && !activity.isFinishing()) {
            mypDialog.dismiss();
        }
        mypDialog = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != adapter)
            adapter.clear();

        if (null != listAll_CCTV)
            listAll_CCTV.clear();
        listAll_CCTV = null;

        if (null != listAll_SATV)
            listAll_SATV.clear();
        listAll_SATV = null;

        if (null != listAll_COTV)
            listAll_COTV.clear();
        listAll_COTV = null;
        if (null != listAll_DIGTV)
            listAll_DIGTV.clear();
        listAll_DIGTV = null;

        if (null != listAll_search)
            listAll_search.clear();
        listAll_search = null;

        if (null != textViewList)
            textViewList.clear();
        textViewList = null;

        if (null != listViewList)
            listViewList.clear();
        listViewList = null;

        // FileUtil.bitmaplist_recycle receives every cached logo bitmap once the lists have been
        // cleared.
        FileUtil.bitmaplist_recycle(bitmaplist);

        System.gc();

    }

    /**
     * Maps each station by chid; a later station with the same chid replaces an earlier one, and a
     * null or empty input gives null.
     */
    private Map<String, Tvstations> getTvstationsMap(ArrayList<Tvstations> tvstations) {
        if (tvstations == null || tvstations.size() <= 0) {
            return null;
        }

        Map<String, Tvstations> map = new HashMap<String, Tvstations>();
        for (int i = 0; i < tvstations.size(); i++) {
            map.put(tvstations.get(i).getChid(), tvstations.get(i));
        }
        return map;
    }

    /**
     * Numbers keep list order, duplicates included; a null or empty input gives null instead of an
     * empty list.
     */
    private ArrayList<String> getTvNums(ArrayList<Tvstations> tvstations) {
        if (tvstations == null || tvstations.size() <= 0) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < tvstations.size(); i++) {
            list.add(String.valueOf(tvstations.get(i).getNum()));
        }
        return list;
    }
}
