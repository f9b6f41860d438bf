package com.zalvetor.ui.look;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.db.manager.WatchCollect;
import com.zalvetor.model.WatchLooKBean;
import com.zalvetor.utils.XKFBase;

@RunWith(AppRunner.class)
public class SubjectCollectListTest {

	@Test
	public void listsCollectedSubjectsAndOpensOne() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TodayWatchListActivityTest.pushed(app, 3, 1005);
		WatchLooKBean subject = XKFBase.watchLooKBeans.get(0);
		new WatchCollect(app).insertRemind(subject);

		SubjectCollectList activity = Robolectric.buildActivity(SubjectCollectList.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.subjectcollect_list_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("冬日专题：慢生活", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.watch3_textView_title)).getText().toString());
		list.performItemClick(null, 0, 0);
		Intent topic = shadowOf(activity).getNextStartedActivity();
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("50", ((WatchLooKBean) topic.getSerializableExtra("subjectbean")).getWatchSubjectId());
	}
}
