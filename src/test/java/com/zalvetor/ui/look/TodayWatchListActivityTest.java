/*
 * Holds the shared look-item fixtures and tests TodayWatchListActivity, the list of pushed items
 * with a focus header pager. categories() saves the category rows. pushed() resets XKFBase's
 * static state, writes each item's .tox file under BaseApplication.hostpicuri and reloads the
 * in-memory data as at app start; the other look tests call both. The tests check the list rows,
 * the read-state colours, the header's page count and the intent that opens an item.
 */
package com.zalvetor.ui.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.WatchClassifyDBManager;
import com.zalvetor.model.ClassifyModel;
import com.zalvetor.net.WatchLookApi;
import com.zalvetor.newview.pullListview.PullToRefreshListView;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.look.headview.HeadViewPager;
import com.zalvetor.utils.FileTools;
import com.zalvetor.utils.XKFBase;

import standins.Looks;

@RunWith(AppRunner.class)
public class TodayWatchListActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The device's look categories, in this order on the home grid. */
	public static void categories(Context app, String... names) {
		// Ids run 1, 2, 3 and positions count down from 9, so three names give ids 1 to 3 with
		// positions 9, 8, 7, all with defaultvalue "0".
		List<ClassifyModel> types = new ArrayList<ClassifyModel>();
		for (int i = 0; i < names.length; i++) {
			ClassifyModel type = new ClassifyModel();
			type.setWatchtypeid(String.valueOf(i + 1));
			type.setWatchtypename(names[i]);
			type.setPosition(String.valueOf(9 - i));
			type.setDefaultvalue("0");
			types.add(type);
		}
		new WatchClassifyDBManager(app).saveWatchClassify(types);
	}

	/** The device's categories and the items the push server delivered (as .tox files), loaded as at app start. */
	static void pushed(Application app, int categories, long... items) {
		// The XKFBase collections are static and outlive a test, so they are cleared before
		// reloading.
		XKFBase.wMap.clear();
		XKFBase.watchLooKBeans.clear();
		XKFBase.usedWatchLooKBeans.clear();
		UserInfo user = new UserInfo();
		user.setUserid("800001");
		new UserInfoDBManager(app).saveUserInfo(user);
		// Takes the first n of the three names; asking for more than three pads the array with
		// null names.
		categories(app, Arrays.copyOf(new String[] { "新 知", "轻 松", "情 感" }, categories));
		for (long id : items) {
			// An id missing from Looks.items gives null here, and the next line throws.
			Looks.Item item = Looks.items.get(id);
			String dir = BaseApplication.hostpicuri + "/" + item.typeId;
			// Each item is written to hostpicuri/typeId/id, before initWatchLooKData builds
			// XKFBase.wMap for the saved categories.
			FileTools.save(dir, dir + "/" + id, item.tox());
		}
		new WatchLookApi(app).initWatchLooKData(new WatchClassifyDBManager(app).getWatchClassifys());
	}

	@Test
	public void listsPushedItemsUnderTheFocusHeaderAndOpensOne() {
		pushed(app, 3, 1001, 1002, 1003);
		// Renaming 1002's file from the _0 name to the _1 name marks it read, so after the reload
		// its title shows in the grey read colour.
		FileTools.amend(new java.io.File(BaseApplication.hostpicuri, "2/1002_0.tox"), "1002_1.tox");
		new WatchLookApi(app).initWatchLooKData(new WatchClassifyDBManager(app).getWatchClassifys());
		TodayWatchListActivity activity = Robolectric.buildActivity(TodayWatchListActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.watchlookview1_listView)).getRefreshableView();
		HeadViewPager header = (HeadViewPager) list.findViewById(R.id.myviewpager);
		// focus items of the first three categories, from watch/getwatchfocus.do, cached per category
		AppRunner.until(() -> header.getAdapter().getCount() == 5);
		assertNotNull(FileTools.getFocus("1"));

		// Row 0 is the header, so the three items sit at positions 1 to 3: 1001 is first and
		// unread (0xff414141), and 1002 is second and read (0xff909090).
		assertEquals(4, list.getAdapter().getCount());
		View first = list.getAdapter().getView(1, null, list);
		TextView title = (TextView) first.findViewById(R.id.watch3_textView_title);
		assertEquals("深海里的发光鱼", title.getText().toString());
		assertEquals(0xff414141, title.getCurrentTextColor());
		View read = list.getAdapter().getView(2, null, list);
		assertEquals(0xff909090, ((TextView) read.findViewById(R.id.watch3_textView_title)).getCurrentTextColor());

		// The click passes list position 1, but the intent carries position 0, the item's index
		// without the header; typeId is expected as 0.
		list.performItemClick(first, 1, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(TodayWatchActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(Looks.items.get(1001L).contentPath(), open.getStringExtra("url"));
		assertEquals(0, open.getIntExtra("position", -1));
		assertEquals(0, open.getIntExtra("typeId", -1));
	}

	@Test
	public void opensWithFewerThanThreeCategories() {
		// With only two categories saved, the header ends with one page fewer than in the
		// three-category case (4 rather than 5), and the screen must still open.
		pushed(app, 2, 1001);
		TodayWatchListActivity activity = Robolectric.buildActivity(TodayWatchListActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.watchlookview1_listView)).getRefreshableView();
		HeadViewPager header = (HeadViewPager) list.findViewById(R.id.myviewpager);
		AppRunner.until(() -> header.getAdapter().getCount() == 4);
	}
}
