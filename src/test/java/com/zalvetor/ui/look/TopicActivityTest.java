/*
 * Drives TopicActivity from a subject bean with id 50 and type 2, waits for its list to fill, then
 * taps each of the three rows and checks which screen each one starts. The first row opens
 * TodayWatchActivity with the content path of Looks.items entry 1002 and both flag extras set to
 * 1. The second row opens VideoPlayerActivity, and the third opens WatchLookPic on a picture-set
 * path built from the subject id.
 */
package com.zalvetor.ui.look;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.model.WatchLooKBean;
import com.zalvetor.newview.video.VideoPlayerActivity;

import standins.Looks;

@RunWith(AppRunner.class)
public class TopicActivityTest {

	@Test
	public void listsTheSubjectAndOpensArticleVideoAndPictureSet() {
		// Called with a count of 3 before the activity is built, which matches the row count
		// awaited below.
		TodayWatchListActivityTest.pushed(RuntimeEnvironment.getApplication(), 3);
		WatchLooKBean subject = new WatchLooKBean();
		subject.setWatchSubjectId("50");
		subject.setWatchTypeId("2");
		TopicActivity activity = Robolectric.buildActivity(TopicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("subjectbean", subject)).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.topic_listView);
		// The list fills asynchronously, so the assertions wait until the adapter reports all
		// three rows.
		AppRunner.until(() -> list.getAdapter().getCount() == 3);
		assertEquals("慢慢喝一杯茶", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.watch3_textView_title)).getText().toString());

		list.performItemClick(null, 0, 0);
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(TodayWatchActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(Looks.items.get(1002L).contentPath(), article.getStringExtra("url"));
		assertEquals(1, article.getIntExtra("flag", 0));
		assertEquals(1, article.getIntExtra("Collect", 0));
		list.performItemClick(null, 1, 1);
		assertEquals(VideoPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 2, 2);
		Intent pictures = shadowOf(activity).getNextStartedActivity();
		assertEquals(WatchLookPic.class.getName(), pictures.getComponent().getClassName());
		// The picture URL is Looks.BASE plus pics/ plus the subject id 50, so changing
		// setWatchSubjectId above changes the expected path.
		assertEquals(Looks.BASE + "pics/50.xml", pictures.getStringExtra("url"));
	}
}
