/*
 * Robolectric test of posting a comment on CommentList for a programme built by GuideFixture.bill,
 * one hour ahead on hunantv. Send first opens Login while no login user exists; after
 * GuideFixture.login saves user c1 directly in the database, the same screen posts the text. The
 * list then holds one row with that text and the user's nickname, and the edit box is cleared.
 */
package com.zalvetor.ui.lives;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.ui.percenter.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppRunner.class)
public class CommentListTest {

	@Test
	public void loggedInUserPostsCommentThatTheListShows() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentList.class)
				.putExtra("program", GuideFixture.bill("p303", "科技之光", "203", "hunantv", 1));
		final CommentList screen = Robolectric.buildActivity(CommentList.class, intent).setup().get();
		EditText edit = (EditText) screen.findViewById(R.id.connmentlist_editcontent);
		edit.setText("好看");
		// without a login the send asks for one
		screen.findViewById(R.id.connmentlist_send).performClick();
		assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Stored straight in the database; the screen reads it on the next send, with no Login
		// screen run.
		GuideFixture.login(RuntimeEnvironment.getApplication(), "c1");
		screen.findViewById(R.id.connmentlist_send).performClick();
		final ListView list = (ListView) screen.findViewById(R.id.programcomment_listView);
		// The post and the reload are asynchronous; exactly one row proves that only this comment
		// is listed.
		AppRunner.until(() -> list.getChildCount() == 1);
		assertEquals("好看", ((TextView) list.getChildAt(0).findViewById(R.id.connmentlist_item_content)).getText().toString());
		// The nickname comes from login()'s prefix followed by the user id.
		assertEquals("观众c1", ((TextView) list.getChildAt(0).findViewById(R.id.connmentlist_item_username)).getText().toString());
		assertEquals("", edit.getText().toString());
	}
}
