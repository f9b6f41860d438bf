/*
 * Exercises the offline-download screen. Each test seeds the watch category table and writes .tox
 * item files under BaseApplication.hostpicuri/7. It then builds DownLoadActivity, starts the
 * download through the button and the mobile-network confirmation, and pumps the main looper until
 * the button shows the done label. Results are checked as files named by the MD5 of each URL:
 * content under watchCacheContent/7 and images as .png under TvNew/del.
 */
package com.zalvetor.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.db.manager.WatchClassifyDBManager;
import com.zalvetor.model.ClassifyModel;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standins.StandIns;

@RunWith(AppRunner.class)
public class DownLoadActivityTest {

	/**
	 * ARTICLE and VIDEO share the path routed in each test, so both get the same XML reply;
	 * PICTURE is the image named by that reply and by every .tox item.
	 */
	private static final String ARTICLE = "http://files.example/standins/test/article.xml";
	private static final String VIDEO = "http://files.example/standins/test/video.xml";
	private static final String PICTURE = "http://files.example/standins/more/tvremote.png";

	/** The download's state is static: each test starts it afresh. */
	@Before
	public void noDownloadYet() {
		// Progress index, status and the per-item flags go back to 0, 0 and empty, which are the
		// values the tests expect before the first click.
		BaseApplication.outlinestatus = 0;
		BaseApplication.outlineindex = 0;
		BaseApplication.outlineflag.clear();
	}

	@Test
	public void downloadsTodaysArticlesWithTheirImagesAcrossPauseAndResume() throws Exception {
		// Every request under /standins/test/ gets one XML body with a timestamp and an img
		// element naming PICTURE; the final check expects that picture saved as a .png.
		StandIns.route("/standins/test/*", (ex, params) -> StandIns.xml(ex, "<timestamp>20261215</timestamp><img>" + PICTURE + "</img>"));
		ClassifyModel news = new ClassifyModel();
		news.setWatchtypeid("7");
		news.setWatchtypename("要闻");
		// Category id 7 matches the watchTypeId in every .tox item and the /7 directories checked
		// at the end, and its name is what downtext_list0 shows.
		new WatchClassifyDBManager(RuntimeEnvironment.getApplication()).saveWatchClassify(Arrays.asList(news));
		// 推送保存的看点：一篇文章，一个视频（视频不离线下载）
		tox("101_0.tox", ARTICLE, "4");
		// The article has content type 4 and the video type 3; the two cache checks at the end
		// expect only the article's file.
		tox("102_0.tox", VIDEO, "3");

		DownLoadActivity activity = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.outline_layout0).getVisibility());
		assertEquals("要闻", ((TextView) activity.findViewById(R.id.downtext_list0)).getText().toString());
		Button button = (Button) activity.findViewById(R.id.download_btn);
		button.performClick();
		// 测试机的网络不是 wifi：确认用移动网络下载
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the confirmation, after which the button
		// shows the pause label.
		ShadowLooper.idleMainLooper();
		assertEquals("暂停下载", button.getText().toString());
		// Two more clicks pause and then resume, so the rest of the download has to carry on after
		// a pause in the middle.
		button.performClick();
		assertEquals("继续下载", button.getText().toString());
		button.performClick();
		// Waits at most 10 s, sleeping 20 ms and idling the main looper each turn so that updates
		// the download posts reach the UI; on timeout the loop just ends and the asserts below
		// decide.
		for (long end = System.currentTimeMillis() + 10000; !button.getText().toString().equals("完成") && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("离线下载进度： 100 %", ((TextView) activity.findViewById(R.id.text_pro)).getText().toString());
		assertTrue(new File(BaseApplication.watchCacheContent + "/7/" + MD5.getMD5(ARTICLE.getBytes())).exists());
		assertFalse(new File(BaseApplication.watchCacheContent + "/7/" + MD5.getMD5(VIDEO.getBytes())).exists());
		// The check is length > 0, so an empty file that was created but never written would not
		// pass.
		assertTrue(new File(Environment.getExternalStorageDirectory() + "/TvNew/del/" + MD5.getMD5(PICTURE.getBytes()) + ".png").length() > 0);
	}

	@Test
	public void downloadsTheArticlesOfAnEighthCategory() throws Exception {
		StandIns.route("/standins/test/*", (ex, params) -> StandIns.xml(ex, "<timestamp>20261215</timestamp><img>" + PICTURE + "</img>"));
		List<ClassifyModel> kinds = new ArrayList<ClassifyModel>();
		// Category 7 comes eighth, after 8, so this test checks that an article in the eighth slot
		// is still downloaded.
		for (String id : new String[] { "1", "2", "3", "4", "5", "6", "8", "7" }) {
			ClassifyModel kind = new ClassifyModel();
			kind.setWatchtypeid(id);
			kind.setWatchtypename("类" + id);
			kinds.add(kind);
		}
		new WatchClassifyDBManager(RuntimeEnvironment.getApplication()).saveWatchClassify(kinds);
		tox("101_0.tox", ARTICLE, "4");

		DownLoadActivity activity = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
		Button button = (Button) activity.findViewById(R.id.download_btn);
		button.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Same bounded wait as in the first test, with no pause and resume in between.
		for (long end = System.currentTimeMillis() + 10000; !button.getText().toString().equals("完成") && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(new File(BaseApplication.watchCacheContent + "/7/" + MD5.getMD5(ARTICLE.getBytes())).exists());
	}

	/**
	 * Writes one .tox file holding a single category 7 item with the given content URL and type
	 * and PICTURE as its directory picture. mkdirs creates the folder on first use, and the text
	 * is written as UTF-8.
	 */
	private void tox(String name, String contentPath, String contentType) throws Exception {
		File dir = new File(BaseApplication.hostpicuri + "/7");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			out.write(("<root><item><watchTypeId>7</watchTypeId><contentPath>" + contentPath + "</contentPath><contentType>"
					+ contentType + "</contentType><directoryPic>" + PICTURE + "</directoryPic></item></root>").getBytes("UTF-8"));
		}
	}
}
