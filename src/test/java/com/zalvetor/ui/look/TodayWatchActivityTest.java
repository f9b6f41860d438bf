/*
 * Exercises the screen that shows one pushed reading item: its content rows, likes, collections,
 * font size, neighbours, video and picture saving. pushedItems seeds the shared XKFBase.wMap and
 * the Looks server before each test. open builds the screen from a WatchLooKBean as the launching
 * screens do, then waits until the list holds the item's rows and the like and collect status has
 * arrived. Tests then act on the views and poll the Looks server state, the statistics recorded by
 * Start, or the files on external storage. Several tests reopen the screen, which replaces
 * controller, activity and list, so these fields refer to the latest opening.
 */
package com.zalvetor.ui.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.db.manager.FontDBManager;
import com.zalvetor.db.manager.LoginUserInfoDBManager;
import com.zalvetor.model.WatchLooKBean;
import com.zalvetor.newview.video.VideoPlayerActivity;
import com.zalvetor.ui.MainActivity;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.percenter.PersonCenterView;
import com.zalvetor.utils.MD5;
import com.zalvetor.utils.XKFBase;

import standins.Looks;
import standins.Start;

@RunWith(AppRunner.class)
public class TodayWatchActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<TodayWatchActivity> controller;
	private TodayWatchActivity activity;
	private ListView list;

	@Before
	public void pushedItems() {
		TodayWatchListActivityTest.pushed(app, 3, 1001, 1004);
	}

	/** Opens item 1001 (second in its category) as the home grid or the notification does, and waits for its content. */
	private void open(int notificationflag) {
		open(1, notificationflag);
	}

	/** Position 1 is item 1001 (four content rows), 0 the newer item 1004 (one row). */
	private void open(int position, int notificationflag) {
		open(1, position, notificationflag);
	}

	/** Opens the item at this position of its category and waits for its rows (two more than its content rows). */
	private void open(int typeId, int position, int notificationflag) {
		// typeId is turned into the string key of wMap and position indexes that category's list,
		// so position must lie within the pushed items.
		WatchLooKBean bean = XKFBase.wMap.get(String.valueOf(typeId)).get(position);
		Intent intent = new Intent(app, TodayWatchActivity.class).putExtra("url", bean.getContentPath()).putExtra("position", position)
				.putExtra("subjectbean1", bean).putExtra("typeId", typeId).putExtra("notificationflag", notificationflag);
		controller = Robolectric.buildActivity(TodayWatchActivity.class, intent).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.todaywatch_listview);
		// The list holds two rows beyond the content rows, so item 1001, with four content rows,
		// is ready at a count of 6. Waiting on statusAndCount as well keeps the like and collect
		// counts from being read before they load.
		int rows = Looks.items.get(Long.valueOf(bean.getTogetherId())).rows.length + 2;
		AppRunner.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && activity.statusAndCount != null);
	}

	private void login(String userid) {
		LoginUserInfo login = new LoginUserInfo();
		login.setLoginuserid(userid);
		login.setNickname("小明");
		new LoginUserInfoDBManager(app).saveLoginUserInfo(login);
	}

	/**
	 * The together id and the directory id of item 1001, joined by a slash, form the key under
	 * which the Looks server keeps that item's likers and collectors.
	 */
	private String key() {
		return "1001/d1001";
	}

	@Test
	public void showsTheItemMarksItReadAndReportsScreenTime() throws Exception {
		// One liker is seeded before opening, so a shown like count of 1 can only come from the
		// server.
		Set<String> likers = Looks.likes.computeIfAbsent(key(), k -> ConcurrentHashMap.newKeySet());
		likers.add("someone");
		open(0);
		assertEquals("深海里的发光鱼", ((TextView) activity.findViewById(R.id.watchlook_title)).getText().toString());
		// Adapter position 1 is the first content row and position 2 holds a picture row.
		View text = list.getAdapter().getView(1, null, list);
		assertTrue(((TextView) text.findViewById(R.id.todaywatchlistview_txt)).getText().toString().contains("在没有阳光的深海"));
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.todaywatchlistview_image).getVisibility());
		assertEquals("1", ((TextView) activity.findViewById(R.id.watch_like_num)).getText().toString());
		assertTrue(new File(BaseApplication.hostpicuri, "1/1001_1.tox").exists());
		assertEquals(1, XKFBase.wMap.get("1").get(1).getIsReaded());
		String url = Looks.items.get(1001L).contentPath();
		// the content is cached on the card, not under ./null/ in the working folder
		File cache = new File(Environment.getExternalStorageDirectory(), "TvNew/watchcontent/1/" + MD5.getMD5(url.getBytes()));
		// The cached content is named by the MD5 of the content URL, under TvNew/watchcontent/ and
		// the category id on external storage.
		assertTrue(cache.exists());

		// Moving startTime two seconds back gives the pause a measurable viewing time. The report
		// is then found in Start.statistics by its path together with the item's action code,
		// directory id and type id.
		activity.startTime -= 2000;
		controller.pause();
		AppRunner.until(() -> Start.statistics.stream().anyMatch(s -> s.get("path").endsWith("addwatchcount.do")
				&& "11".equals(s.get("actity_code")) && "d1001".equals(s.get("watchdirectoryid")) && "1".equals(s.get("watchtypeid"))));

		// an older cached copy is replaced by the server's once the item is opened again
		long length = cache.length();
		// Replacing the 8-character phrase with a 4-character one shrinks the file by 12 UTF-8
		// bytes (24 down to 12). Its length only returns to the saved value when reopening writes
		// the server's copy over it.
		Files.write(cache.toPath(), new String(Files.readAllBytes(cache.toPath()), UTF_8).replace("在没有阳光的深海", "旧的正文").getBytes(UTF_8));
		open(0);
		AppRunner.until(() -> cache.length() == length);
	}

	@Test
	public void likeAndCollectNeedALoginThenChangeTheServerCounts() {
		open(0);
		activity.imgLike.performClick();
		// With no saved login, the like tap only raises the login alert.
		assertEquals("对不起您还没有登录！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		login("L9001");
		// Clearing statusAndCount and cycling pause and resume makes the screen fetch the status
		// again under the new login before the like is tried.
		activity.statusAndCount = null;
		controller.pause().resume();
		AppRunner.until(() -> activity.statusAndCount != null);
		activity.imgLike.performClick();
		// After a like, likecode reads "2". collectcode reads "2" after collecting and "4" after
		// the second tap removes the collection, each checked against the server's sets.
		AppRunner.until(() -> Looks.likes.get(key()).contains("L9001") && "2".equals(activity.likecode));
		// The server's liker set may hold likers added earlier, so the expected count is read from
		// that set rather than fixed.
		assertEquals(String.valueOf(Looks.likes.get(key()).size()), ((TextView) activity.findViewById(R.id.watch_like_num)).getText().toString());
		activity.imgCollect.performClick();
		AppRunner.until(() -> Looks.collections.get(key()).contains("L9001") && "2".equals(activity.collectcode));
		activity.imgCollect.performClick();
		AppRunner.until(() -> !Looks.collections.get(key()).contains("L9001") && "4".equals(activity.collectcode));
	}

	/** 我的追吧 as the personal centre's 我的资讯 opens it. */
	private ListView zhuiba() {
		// Going through the personal centre's tap gives SubjectCollectList exactly the intent that
		// screen builds.
		PersonCenterView center = Robolectric.buildActivity(PersonCenterView.class).setup().get();
		center.findViewById(R.id.relmy_zhuiba).performClick();
		Intent intent = shadowOf(center).getNextStartedActivity();
		return (ListView) Robolectric.buildActivity(SubjectCollectList.class, intent).setup().get().findViewById(R.id.subjectcollect_list_listview);
	}

	private static String title(ListView rows, int position) {
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.watch3_textView_title)).getText().toString();
	}

	@Test
	public void collectedSubjectItemsAreListedInMyZhuibaAndOpenTheirTopic() {
		// The loop below opens position 0 of categories 1 and 2, which are the plain item and the
		// item of subject 50, and collects each.
		TodayWatchListActivityTest.pushed(app, 3, 1001, 1005);
		login("L9002");
		// a plain item (1001) and an item of subject 50 (1005)
		for (int typeId : new int[] { 1, 2 }) {
			open(typeId, 0, 0);
			activity.imgCollect.performClick();
			AppRunner.until(() -> "2".equals(activity.collectcode));
		}
		ListView rows = zhuiba();
		// Only the subject item is listed although both were collected, so plain items stay out of
		// 我的追吧.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("冬日专题：慢生活", title(rows, 0));
		rows.performItemClick(null, 0, 0);
		Intent intent = shadowOf((android.app.Activity) rows.getContext()).getNextStartedActivity();
		assertEquals("50", ((WatchLooKBean) intent.getSerializableExtra("subjectbean")).getWatchSubjectId());
		// The row's intent carries the subject bean, and the topic screen built from it lists
		// three entries once loaded.
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
		ListView entries = (ListView) topic.findViewById(R.id.topic_listView);
		AppRunner.until(() -> entries.getAdapter().getCount() == 3);

		// activity is still the last screen opened, the subject item, so removing its collection
		// leaves 我的追吧 empty.
		activity.imgCollect.performClick();
		AppRunner.until(() -> "4".equals(activity.collectcode));
		assertEquals(0, zhuiba().getAdapter().getCount());
	}

	@Test
	public void fontSizeIsAppliedToTheRowsAndSaved() {
		open(0);
		activity.findViewById(R.id.font_big).performClick();
		// The big font is saved as type 3 and applied to content rows as 19 sp, compared in pixels
		// through applyDimension.
		assertEquals(3, new FontDBManager(app).getFontsize().getType());
		TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.todaywatchlistview_txt);
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 19, app.getResources().getDisplayMetrics()), row.getTextSize(), 0.01);
	}

	@Test
	public void tapsOpenTheNeighbourTheCommentsAndTheVideo() {
		open(0);
		// From position 1, the previous button opens the newer item 1004 at position 0 and passes
		// its content URL and position.
		activity.imgPrevious.performClick();
		Intent previous = shadowOf(activity).getNextStartedActivity();
		assertEquals(Looks.items.get(1004L).contentPath(), previous.getStringExtra("url"));
		assertEquals(0, previous.getIntExtra("position", -1));

		open(0);
		activity.findViewById(R.id.comment_count).performClick();
		Intent comments = shadowOf(activity).getNextStartedActivity();
		assertEquals(LookCommentList.class.getName(), comments.getComponent().getClassName());
		// The comments intent carries the two parts of the key the server uses for likes.
		assertEquals("1001", comments.getStringExtra("together_id"));
		assertEquals("d1001", comments.getStringExtra("directory_id"));

		// Adapter position 4 of item 1001 is the video row, and tapping it plays the file under
		// the Looks base URL.
		list.getAdapter().getView(4, null, list).findViewById(R.id.rel_video).performClick();
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(Looks.BASE + "video/1001.mp4", video.getStringExtra("url"));
	}

	@Test
	public void openedFromTheNotificationBackGoesToTheMainScreen() {
		// Opening with notificationflag 5 makes the return button start MainActivity and finish
		// the screen.
		open(5);
		activity.findViewById(R.id.todaywatch_return).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void enlargedPictureIsSavedToTheGallery() {
		open(0);
		activity.findViewById(R.id.todaywatchheadview_imagecontent).performClick();
		// The enlarged picture sits in a popup window, so the download button is reached from
		// imageView's root view rather than from the activity.
		View popup = activity.imageView.getRootView();
		popup.findViewById(R.id.todaywatch_download).performClick();
		AppRunner.until(() -> "已保存到相册！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}
}
