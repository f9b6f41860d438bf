/*
 * Binds a list of TV station previews to rows that show a channel number and name, a logo, and a
 * horizontally scrollable strip of up to 75 program cells. The adapter keeps its own copy of the
 * list, which setLiveList or notifys replaces. getView inflates or recycles a row and caches its
 * views in a ViewHolder. It then fills the label, loads the logo through the shared ImageLoader,
 * and fills the cells through setPamas. Each newly inflated row registers a listener on the
 * header's scroll view, so the row's strip follows the header's horizontal position, and each
 * data-set refresh also sends message 1 to the supplied Handler.
 */
package com.zalvetor.ui.lives.mk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.model.TvstationsPreview;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.DateUtil;
import com.zalvetor.utils.ImageLoader;

import java.util.ArrayList;

public class HolderAdapter extends BaseAdapter {
	/**
	 * Holds the row's child views, found once at inflation, so a recycled row needs no
	 * findViewById lookups.
	 */
	class ViewHolder {
		TextView txt1;
		MyHScrollView scrollView;
		ImageView imageView;
		 /**
		  * Slot k holds the cell with id textView(k+2), assigned in getView. setPamas walks all 75
		  * slots, so the array length must match the number of cells assigned there.
		  */
		 MyTextView[] myTextViews=  new MyTextView[75];
	}
    //结构
	class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener{
        /**
         * The row scroll view that follows the header; getView creates one instance per inflated
         * row.
         */
        MyHScrollView mScrollViewArg;
        public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
            mScrollViewArg = scrollViewar;
        }
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Copies the header's new offsets, so a header scrolled to x=240 brings this row's
            // strip to x=240. The old offsets are not needed.
            mScrollViewArg.smoothScrollTo(l, t);
        }
    }

	public Context context;
	//imageloader
   public ImageLoader imageLoader;
    public ListView mListView1;
	public BaseApplication baseApplication;
	private LinearLayout mHead;
	private LayoutInflater mInflater;
	public Handler handler;
	/**
	 * A list owned by the adapter: the setters copy the elements into it instead of keeping the
	 * caller's list, so later changes to that list are not seen until the next copy. Passing null
	 * throws from addAll after the list has already been cleared.
	 */
	private ArrayList<TvstationsPreview> liveList= new ArrayList<TvstationsPreview>();
	/**
	 * Replaces the contents without notifying the view; use notifys when the list must redraw.
	 */
	public void setLiveList(ArrayList<TvstationsPreview> liveList) {
		this.liveList.clear();
		this.liveList.addAll(liveList);
	}
	
	//background color
	int  colors[]={Color.rgb(102, 102, 51),Color.rgb(153, 153, 51)};
	

	/**
	 * Stores the header layout whose horizontal scroll view rows follow, the list view passed to
	 * the image loader, and the handler that notifyDataSetChanged posts to. liveList starts empty,
	 * so getCount is 0 until a list is set.
	 */
	public HolderAdapter(Context context, LinearLayout mHead, BaseApplication baseApplication, ImageLoader imageLoader, ListView mListView1, Handler handler) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.baseApplication = baseApplication;
		this.mHead = mHead;
        this.imageLoader=imageLoader;
        this.mListView1=mListView1;
        this.handler=handler;
	}
	/**
	 * Replaces the rows and triggers a redraw through the overridden notifyDataSetChanged, which
	 * also messages the handler.
	 */
	public void notifys(ArrayList<TvstationsPreview> liveList) {
		this.liveList.clear();
		this.liveList.addAll(liveList);
		notifyDataSetChanged();
	}

	public int getCount() {
		return liveList.size();
	}

	/**
	 * Returns null for every position; getView and setPamas read liveList by position instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row has its views looked up and its header listener registered; a
		// recycled row reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item, null);
			holder = new ViewHolder();
			holder.scrollView = (MyHScrollView) convertView
			.findViewById(R.id.horizontalScrollView1);
            holder.imageView=(ImageView) convertView.findViewById(R.id.live_imageView1);
			holder.txt1 = (TextView) convertView.findViewById(R.id.textView1);
            holder.myTextViews[0]=(MyTextView) convertView.findViewById(R.id.textView2);
            holder.myTextViews[1]=(MyTextView) convertView.findViewById(R.id.textView3);
            holder.myTextViews[2]=(MyTextView) convertView.findViewById(R.id.textView4);
            holder.myTextViews[3]=(MyTextView) convertView.findViewById(R.id.textView5);
            holder.myTextViews[4]=(MyTextView) convertView.findViewById(R.id.textView6);
            holder.myTextViews[5]=(MyTextView) convertView.findViewById(R.id.textView7);
            holder.myTextViews[6]=(MyTextView) convertView.findViewById(R.id.textView8);
            holder.myTextViews[7]=(MyTextView) convertView.findViewById(R.id.textView9);
            holder.myTextViews[8]=(MyTextView) convertView.findViewById(R.id.textView10);
            holder.myTextViews[9]=(MyTextView) convertView.findViewById(R.id.textView11);
            holder.myTextViews[10]=(MyTextView) convertView.findViewById(R.id.textView12);
            holder.myTextViews[11]=(MyTextView) convertView.findViewById(R.id.textView13);
            holder.myTextViews[12]=(MyTextView) convertView.findViewById(R.id.textView14);
            holder.myTextViews[13]=(MyTextView) convertView.findViewById(R.id.textView15);
            holder.myTextViews[14]=(MyTextView) convertView.findViewById(R.id.textView16);
            holder.myTextViews[15]=(MyTextView) convertView.findViewById(R.id.textView17);
            holder.myTextViews[16]=(MyTextView) convertView.findViewById(R.id.textView18);
            holder.myTextViews[17]=(MyTextView) convertView.findViewById(R.id.textView19);
            holder.myTextViews[18]=(MyTextView) convertView.findViewById(R.id.textView20);
            holder.myTextViews[19]=(MyTextView) convertView.findViewById(R.id.textView21);
            holder.myTextViews[20]=(MyTextView) convertView.findViewById(R.id.textView22);
            holder.myTextViews[21]=(MyTextView) convertView.findViewById(R.id.textView23);
            holder.myTextViews[22]=(MyTextView) convertView.findViewById(R.id.textView24);
            holder.myTextViews[23]=(MyTextView) convertView.findViewById(R.id.textView25);
            holder.myTextViews[24]=(MyTextView) convertView.findViewById(R.id.textView26);
            holder.myTextViews[25]=(MyTextView) convertView.findViewById(R.id.textView27);
            holder.myTextViews[26]=(MyTextView) convertView.findViewById(R.id.textView28);
            holder.myTextViews[27]=(MyTextView) convertView.findViewById(R.id.textView29);
            holder.myTextViews[28]=(MyTextView) convertView.findViewById(R.id.textView30);
            holder.myTextViews[29]=(MyTextView) convertView.findViewById(R.id.textView31);
            holder.myTextViews[30]=(MyTextView) convertView.findViewById(R.id.textView32);
            holder.myTextViews[31]=(MyTextView) convertView.findViewById(R.id.textView33);
            holder.myTextViews[32]=(MyTextView) convertView.findViewById(R.id.textView34);
            holder.myTextViews[33]=(MyTextView) convertView.findViewById(R.id.textView35);
            holder.myTextViews[34]=(MyTextView) convertView.findViewById(R.id.textView36);
            holder.myTextViews[35]=(MyTextView) convertView.findViewById(R.id.textView37);
            holder.myTextViews[36]=(MyTextView) convertView.findViewById(R.id.textView38);
            holder.myTextViews[37]=(MyTextView) convertView.findViewById(R.id.textView39);
            holder.myTextViews[38]=(MyTextView) convertView.findViewById(R.id.textView40);
            holder.myTextViews[39]=(MyTextView) convertView.findViewById(R.id.textView41);
            holder.myTextViews[40]=(MyTextView) convertView.findViewById(R.id.textView42);
            holder.myTextViews[41]=(MyTextView) convertView.findViewById(R.id.textView43);
            holder.myTextViews[42]=(MyTextView) convertView.findViewById(R.id.textView44);
            holder.myTextViews[43]=(MyTextView) convertView.findViewById(R.id.textView45);
            holder.myTextViews[44]=(MyTextView) convertView.findViewById(R.id.textView46);
            holder.myTextViews[45]=(MyTextView) convertView.findViewById(R.id.textView47);
            holder.myTextViews[46]=(MyTextView) convertView.findViewById(R.id.textView48);
            holder.myTextViews[47]=(MyTextView) convertView.findViewById(R.id.textView49);
            holder.myTextViews[48]=(MyTextView) convertView.findViewById(R.id.textView50);
            holder.myTextViews[49]=(MyTextView) convertView.findViewById(R.id.textView51);
            holder.myTextViews[50]=(MyTextView) convertView.findViewById(R.id.textView52);
            holder.myTextViews[51]=(MyTextView) convertView.findViewById(R.id.textView53);
            holder.myTextViews[52]=(MyTextView) convertView.findViewById(R.id.textView54);
            holder.myTextViews[53]=(MyTextView) convertView.findViewById(R.id.textView55);
            holder.myTextViews[54]=(MyTextView) convertView.findViewById(R.id.textView56);
            holder.myTextViews[55]=(MyTextView) convertView.findViewById(R.id.textView57);
            holder.myTextViews[56]=(MyTextView) convertView.findViewById(R.id.textView58);
            holder.myTextViews[57]=(MyTextView) convertView.findViewById(R.id.textView59);
            holder.myTextViews[58]=(MyTextView) convertView.findViewById(R.id.textView60);
            holder.myTextViews[59]=(MyTextView) convertView.findViewById(R.id.textView61);
            holder.myTextViews[60]=(MyTextView) convertView.findViewById(R.id.textView62);
            holder.myTextViews[61]=(MyTextView) convertView.findViewById(R.id.textView63);
            holder.myTextViews[62]=(MyTextView) convertView.findViewById(R.id.textView64);
            holder.myTextViews[63]=(MyTextView) convertView.findViewById(R.id.textView65);
            holder.myTextViews[64]=(MyTextView) convertView.findViewById(R.id.textView66);
            holder.myTextViews[65]=(MyTextView) convertView.findViewById(R.id.textView67);
            holder.myTextViews[66]=(MyTextView) convertView.findViewById(R.id.textView68);
            holder.myTextViews[67]=(MyTextView) convertView.findViewById(R.id.textView69);
            holder.myTextViews[68]=(MyTextView) convertView.findViewById(R.id.textView70);
            holder.myTextViews[69]=(MyTextView) convertView.findViewById(R.id.textView71);
            holder.myTextViews[70]=(MyTextView) convertView.findViewById(R.id.textView72);
            holder.myTextViews[71]=(MyTextView) convertView.findViewById(R.id.textView73);
            holder.myTextViews[72]=(MyTextView) convertView.findViewById(R.id.textView74);
            holder.myTextViews[73]=(MyTextView) convertView.findViewById(R.id.textView75);
            holder.myTextViews[74]=(MyTextView) convertView.findViewById(R.id.textView76);
            // Finds the header's scroll view, which uses the same id as the row's, and registers a
            // listener bound to this row's strip. One listener is added per inflated row, not per
            // bind.
            MyHScrollView headSrcrollView = (MyHScrollView) mHead
                    .findViewById(R.id.horizontalScrollView1);
            headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(
                    holder.scrollView));

            convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
        // Alternates the two colors by position: rows 0, 2 and 4 get the first, rows 1, 3 and 5
        // the second. Cells paint themselves white in MyTextView.onDraw, so the color shows only
        // outside them.
        convertView.setBackgroundColor(colors[position%2]);
		// The label is the channel number, a space, then the channel name; for example, 5 and
		// "News" give "5 News".
		holder.txt1.setText(liveList.get(position).getTvstations().getNum()+ " "+liveList.get(position).getTvstations().getChname());

       if(liveList.get(position).getTvstations().getLogo()!=null){
        holder.imageView.setTag(liveList.get(position).getTvstations().getLogo());//给imageview设置tag，为了回调哪个url正确
        // The loader's result is used directly, and a null drawable falls back to the bundled
        // default logo below.
        Drawable drawable= imageLoader.setView(mListView1,0,liveList.get(position).getTvstations().getLogo()).loadImage(liveList.get(position).getTvstations().getLogo(), "tvlogo");
        if(drawable==null){
             holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_default));
        }else {
           holder.imageView.setImageDrawable(drawable);
        }
       } else {
        // With no logo, the tag is cleared so the recycled view no longer carries the previous
        // row's URL, and the default logo is shown.
        holder.imageView.setTag(null);
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_default));
       }
		 //设置节目单数据
        setPamas(holder.myTextViews,position);
		return convertView;
	}


	//传递当前listview的位置
	public void setPamas(MyTextView[] myTextViews,int position){
        // Fills the 75 cells in order from the row's program bills. Bills past the 75th are not
        // shown, and a null or shorter list hides the remaining cells.
        for(int j=0;j<myTextViews.length;j++){
       //超过节目单数量的隐藏
               if(liveList.get(position).getProgramBills()!=null&&liveList.get(position).getProgramBills().size()>j){
               // Edits the cell's existing LinearLayout params in place. When the bill has no time
               // length, the width is left as it was, which on a recycled row is the width set for
               // an earlier bill.
               LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) myTextViews[j].getLayoutParams();
                if(liveList.get(position).getProgramBills().get(j).getTimeLength()!=null&&liveList.get(position).getProgramBills().get(j).getTimeLength().length()>0){	
                // The time length string becomes the width in pixels directly: "90" gives a 90 px
                // cell. A non-numeric string makes parseInt throw NumberFormatException out of
                // getView.
                layoutParams.width=Integer.parseInt(liveList.get(position).getProgramBills().get(j).getTimeLength());
                }
             // Visibility is reset because an earlier bind with fewer bills may have hidden this
             // cell.
             myTextViews[j].setVisibility(View.VISIBLE);
             // Reapplying the params makes the changed width take effect.
             myTextViews[j].setLayoutParams(layoutParams);
             // The time text comes from DateUtil.palyTime on the bill's start and end. The sizes
             // 12 and 14 are scaled by screen density inside MyTextView.
             myTextViews[j].setTexttimeString(DateUtil.palyTime(liveList.get(position).getProgramBills().get(j).getStarttime(),liveList.get(position).getProgramBills().get(j).getEndtime()), 12);
             myTextViews[j].setTexttitleString(liveList.get(position).getProgramBills().get(j).getProgramname(), 14);
             } else {
             // GONE rather than INVISIBLE, so hidden cells take no width in the strip.
             myTextViews[j].setVisibility(View.GONE);
             }
       }
	}
    
    @Override
    public void notifyDataSetChanged() {
    	// Runs the normal refresh first, then sends an empty message with what = 1 to the handler
    	// given at construction. Every notify, whether from notifys or elsewhere, posts it.
    	super.notifyDataSetChanged();
    	 handler.sendEmptyMessage(1); 
    }
}
