/*
 * Builds MainActivitybak on a device user and three categories stored through the database
 * managers, plus items written as .tox files under BaseApplication.hostpicuri, then drives the
 * WatchLook page. The first test goes from the home grid into category 2 and taps each of its five
 * rows; each row's contentType, type and subject id decide which screen starts. The second test
 * makes category 1 the default, so the pager starts on it and its focus header loads with no files
 * written. Both helpers run before the activity is built.
 */
package com.zalvetor.ui.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.WatchClassifyDBManager;
import com.zalvetor.model.ClassifyModel;
import com.zalvetor.newview.video.VideoPlayerActivity;
import com.zalvetor.ui.MainActivitybak;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.percenter.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import standins.Looks;

@RunWith(AppRunner.class)
public class WatchLookTest {

	/** 推送保存的看点：hostpicuri/<类型>/<合集id>_0.tox */
	private void tox(String typeId, String togetherId, String contentType, String subjectId, String type, String title)
			throws Exception {
		// Each category id gets its own directory, and the file is named after the together id
		// with _0, so two items in one category never share a file.
		File dir = new File(BaseApplication.hostpicuri, typeId);
		dir.mkdirs();
		// Builds one watch document holding a single item. contentPath and videoPath both derive
		// from togetherId: 105 gives .../105.xml and .../105.mp4, which the row taps below check.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><watch><timestamp>20261215080000</timestamp><item>"
				+ "<watchDirectoryId>d" + togetherId + "</watchDirectoryId><watchTogetherId>" + togetherId + "</watchTogetherId>"
				+ "<directoryTitle>" + title + "</directoryTitle><directorySubtitle>副标题</directorySubtitle><directoryPic></directoryPic>"
				+ "<type>" + type + "</type><watchTypeId>" + typeId + "</watchTypeId>"
				+ "<contentPath>http://files.example/standins/looks/" + togetherId + ".xml</contentPath>"
				+ "<videoPath>http://files.example/standins/looks/" + togetherId + ".mp4</videoPath>"
				+ "<contentType>" + contentType + "</contentType><watchSubjectId>" + subjectId + "</watchSubjectId></item></watch>";
		FileOutputStream out = new FileOutputStream(new File(dir, togetherId + "_0.tox"));
		out.write(xml.getBytes("UTF-8"));
		out.close();
	}

	private Intent clickRow(MainActivitybak activity, WatchLookView3 page, int row) {
		// Position 0 of the list is taken by the header view (see the second test), so data row n
		// is clicked at position n + 1.
		page.listView.performItemClick(null, row + 1, row);
		// Runs posted main-thread work so the started intent is recorded before it is read.
		ShadowLooper.idleMainLooper();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** 设备用户和三个栏目，defaultType 为默认栏目（"" 为无） */
	private void categories(String defaultType) {
		Context context = RuntimeEnvironment.getApplication();
		BaseApplication.ViewFLG = -1;
		UserInfo userInfo = new UserInfo();
		userInfo.setUserid("u1");
		new UserInfoDBManager(context).saveUserInfo(userInfo);
		ArrayList<ClassifyModel> types = new ArrayList<ClassifyModel>();
		String[][] rows = { { "1", "新 知", "3" }, { "2", "轻 松", "2" }, { "3", "美 食", "1" } };
		for (String[] row : rows) {
			ClassifyModel model = new ClassifyModel();
			model.setWatchtypeid(row[0]);
			model.setWatchtypename(row[1]);
			model.setPosition(row[2]);
			// Only the category whose id equals defaultType is marked "1". Passing "" marks none,
			// which keeps the home grid on screen.
			model.setDefaultvalue(row[0].equals(defaultType) ? "1" : "0");
			types.add(model);
		}
		new WatchClassifyDBManager(context).saveWatchClassify(types);
	}

	@Test
	public void choosingACategoryListsItsItemsAndRowsOpenByContentType() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		categories("");
		// Five items go to category 2 and one to category 3. In order they are: 105 (contentType
		// 4, no subject), 104 (contentType 2), 103 (contentType 3), 102 (subject 7, type 1000) and
		// 101 (subject 8, type 1). These are rows 0 to 4, tapped at the end.
		tox("2", "105", "4", "", "1", "文章");
		tox("2", "104", "2", "", "1", "图集");
		tox("2", "103", "3", "", "1", "视频");
		tox("2", "102", "4", "7", "1000", "专题合集");
		tox("2", "101", "4", "8", "1", "专题");
		tox("3", "100", "4", "", "1", "别的栏目");

		MainActivitybak activity = Robolectric.buildActivity(MainActivitybak.class).setup().get();
		ShadowLooper.idleMainLooper();
		WatchLook look = activity.changeView.watchLook;
		// With no default category, the static home pager stays visible.
		assertEquals(View.VISIBLE, WatchLook.mhomepager.getVisibility());
		// 栏目名不在图标表里也照样显示
		assertEquals(3, look.gridView.getChildCount());
		assertEquals("美 食", ((TextView) look.gridView.getChildAt(2).findViewById(R.id.watchhome_text)).getText().toString());
		assertEquals("点击登录...", look.username.getText().toString());
		look.homelogin.performClick();
		assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// 首页选默认栏目“轻 松”
		look.gridView.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, WatchLook.mhomepager.getVisibility());
		assertEquals(1, look.viewPager.getCurrentItem());
		assertEquals("1", new WatchClassifyDBManager(context).getWatchClassifys().get(1).getDefaultvalue());
		// 栏目标题切换页面
		look.radioButtons[2].performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, look.viewPager.getCurrentItem());
		// The chosen title takes this text colour, and lookViews[2] holds the single category-3
		// item.
		assertEquals(0xFFFEAE31, look.radioButtons[2].getCurrentTextColor());
		assertEquals("别的栏目", look.lookViews[2].arrayList.get(0).get(0).getDirectoryTitle());
		look.radioButtons[1].performClick();
		ShadowLooper.idleMainLooper();

		WatchLookView3 page = look.lookViews[1];
		assertEquals(5, page.adapter.getCount());
		assertEquals("文章", page.arrayList.get(0).get(0).getDirectoryTitle());
		assertEquals(View.GONE, page.imageJiazai.getVisibility());

		Intent intent = clickRow(activity, page, 0);
		assertEquals(TodayWatchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://files.example/standins/looks/105.xml", intent.getStringExtra("url"));
		assertEquals(2, intent.getIntExtra("typeId", 0));
		// Opening an article leaves a second file, 105_1.tox, beside the 105_0.tox written by
		// tox().
		assertTrue(new File(BaseApplication.hostpicuri + "/2/105_1.tox").exists());
		assertEquals(WatchLookPic.class.getName(), clickRow(activity, page, 1).getComponent().getClassName());
		intent = clickRow(activity, page, 2);
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://files.example/standins/looks/103.mp4", intent.getStringExtra("url"));
		// A subject id with type 1000 starts SubjectCollectList, while a subject id with type 1
		// starts TopicActivity.
		assertEquals(SubjectCollectList.class.getName(), clickRow(activity, page, 3).getComponent().getClassName());
		assertEquals(TopicActivity.class.getName(), clickRow(activity, page, 4).getComponent().getClassName());
	}

	@Test
	public void defaultCategoryShowsItsFocusHeaderFromTheServer() {
		// Category 1 is the default here, so the pager starts at index 0, and no .tox files are
		// written for it.
		categories("1");
		MainActivitybak activity = Robolectric.buildActivity(MainActivitybak.class).setup().get();
		WatchLook look = activity.changeView.watchLook;
		assertEquals(0, look.viewPager.getCurrentItem());
		WatchLookView3 page = look.lookViews[0];
		// 栏目 1 在服务器上有两条焦点
		AppRunner.until(() -> page.linearLayout.getChildCount() == 2);
		assertEquals(View.VISIBLE, page.relativeLayout.getVisibility());
		assertEquals("深海里的发光鱼", page.watchFocusesList.get(0).getDirectoryTitle());
		// The header pager fills after the focus list, so the test waits again before tapping its
		// first child, which opens Looks.items entry 1001.
		AppRunner.until(() -> page.headViewPager.getChildCount() > 0);
		page.headViewPager.getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TodayWatchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Looks.items.get(1001L).contentPath(), intent.getStringExtra("url"));
		// a tap on the header's own list row opens nothing
		page.listView.performItemClick(page.headview, 0, 0);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
