/*
 * Tests the user's collected looks screen. collect posts a look through LookLikeCollectApi, and
 * the list is then checked for order, the type icon, the intent sent on a tap, deletion in edit
 * mode, a reload on resume and a pull-up on the emptied list. The second test draws the edit
 * button's background in both states into a bitmap, checks that the two colours differ, and checks
 * that each keeps the text contrast ratio.
 */
package com.zalvetor.ui.percenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.model.CollectListLook;
import com.zalvetor.model.WatchLooKBean;
import com.zalvetor.net.LookLikeCollectApi;
import com.zalvetor.newview.pullListview.PullToRefreshListView;
import com.zalvetor.ui.look.TodayWatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class MyLookActivityTest {

	/** Collects a look item as its content screen does. */
	private static void collect(String togetherid) {
		// userid ml1 is the user logged in by the first test, directoryid is d plus the look id,
		// and actioncode is 1 for every collect.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", "ml1");
		map.put("togetherid", togetherid);
		map.put("directoryid", "d" + togetherid);
		map.put("actioncode", "1");
		new LookLikeCollectApi().requestLookCollect(map);
	}

	private static String title(ListView list, int position) {
		// getView with no recycled view builds a fresh row, so the title shows the adapter's
		// current data.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.watch3_textView_title)).getText().toString();
	}

	@Test
	public void listsOpensAndDeletesTheUsersLooks() {
		Screens.anonymousUser();
		Screens.loggedIn("ml1", "demo@example.com", "演示用户");
		collect("1001");
		collect("1003");
		ActivityController<MyLookActivity> controller = Robolectric.buildActivity(MyLookActivity.class).setup();
		MyLookActivity screen = controller.get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.mycollect_listView)).getRefreshableView();
		AppRunner.until(() -> list.getAdapter().getCount() == 2);
		// Row 0 is the look collected last, since the tap below finds directory d1003 in it, so
		// the list runs newest first.
		assertEquals("一封迟到的信", title(list, 0));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.image_type1).getVisibility());
		assertEquals("深海里的发光鱼", title(list, 1));

		shadowOf(list).performItemClick(0);
		Intent look = shadowOf(screen).getNextStartedActivity();
		assertEquals(TodayWatchActivity.class.getName(), look.getComponent().getClassName());
		assertEquals(((CollectListLook) list.getAdapter().getItem(0)).getContentPath(), look.getStringExtra("url"));
		assertEquals("d1003", ((WatchLooKBean) look.getSerializableExtra("subjectbean1")).getWatchDirectoryId());
		assertEquals(2, look.getIntExtra("fousflag", 0));

		screen.findViewById(R.id.mycollect_button_edit).performClick();
		// In edit mode the row leaves the adapter right after the click, before dialog2 has
		// closed.
		list.getAdapter().getView(0, null, list).findViewById(R.id.star_new_item_del_right).performClick();
		assertEquals(1, list.getAdapter().getCount());
		AppRunner.until(() -> !screen.dialog2.isShowing());

		// back on the screen, the list comes again from the back end, without the deleted one
		controller.pause().resume();
		// Pause and resume make the screen load the list again, and waiting for the dialog to
		// close ensures the reloaded list is in place.
		AppRunner.until(() -> !screen.dialog.isShowing());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("深海里的发光鱼", title(list, 0));

		// with the last one deleted, pulling the empty list up for more keeps the screen
		list.getAdapter().getView(0, null, list).findViewById(R.id.star_new_item_del_right).performClick();
		AppRunner.until(() -> !screen.dialog2.isShowing());
		// A drag of -600 pulls the list up for more; with nothing left the count stays 0 and the
		// screen stays open.
		Screens.pull((PullToRefreshListView) screen.findViewById(R.id.mycollect_listView), -600);
		AppRunner.until(() -> !screen.dialog.isShowing());
		assertEquals(0, list.getAdapter().getCount());
	}

	/** The colour the button's background draws in its middle. */
	private static int background(Button button) {
		// The bounds match the 4x4 bitmap, so the drawable fills it and pixel (2, 2) lies in its
		// middle.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		button.getBackground().setBounds(0, 0, 4, 4);
		button.getBackground().draw(new Canvas(bitmap));
		return bitmap.getPixel(2, 2);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theEditButtonReadsInBothStates() {
		Screens.loggedIn("ml2", "demo@example.com", "演示用户");
		Button edit = (Button) Robolectric.buildActivity(MyLookActivity.class).setup().get().findViewById(R.id.mycollect_button_edit);
		int browsing = background(edit);
		edit.performClick();
		int editing = background(edit);
		assertNotEquals(browsing, editing);
		// the word keeps a contrast of at least 4.5:1 on both
		for (int colour : new int[] { browsing, editing }) {
			// The background's luminance is the numerator, so it must be the lighter colour. For
			// example, a white background at 1.0 needs text luminance at most 0.183, since 1.05 /
			// 0.233 ≈ 4.5.
			assertTrue((Color.luminance(colour) + 0.05) / (Color.luminance(edit.getCurrentTextColor()) + 0.05) >= 4.5);
		}
	}
}
