/*
 * Walks LookCommentList through the whole comment flow for one item. Sending without a login leads
 * to the Login screen, and sending after a saved login posts the comment to the server's store and
 * lists it. A confirmed long press then deletes it again. The server side is read back from
 * Looks.comments, keyed by together_id and directory_id joined with a slash.
 */
package com.zalvetor.ui.look;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.db.manager.LoginUserInfoDBManager;
import com.zalvetor.ui.percenter.Login;

import standins.Looks;

@RunWith(AppRunner.class)
public class LookCommentListTest {

	@Test
	public void postsAfterLoginListsAndDeletesOwnComment() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, LookCommentList.class).putExtra("together_id", "1006").putExtra("directory_id", "d1006");
		ActivityController<LookCommentList> controller = Robolectric.buildActivity(LookCommentList.class, intent).setup();
		LookCommentList activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.programcomment_listView);
		((EditText) activity.findViewById(R.id.connmentlist_editcontent)).setText("收纳盒放在门后");
		// No login is stored yet, so sending starts Login instead of posting, and the typed text
		// stays in the field for the second send.
		activity.findViewById(R.id.connmentlist_send).performClick();
		assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		LoginUserInfo login = new LoginUserInfo();
		login.setLoginuserid("L9002");
		login.setNickname("小红");
		new LoginUserInfoDBManager(app).saveLoginUserInfo(login);
		// Pausing and resuming lets the screen pick up the newly saved login user before the
		// second send.
		controller.pause().resume();
		activity.findViewById(R.id.connmentlist_send).performClick();
		// The adapter count reaching 1 shows the list was reloaded after the post; the row then
		// shows the saved user's nickname.
		AppRunner.until(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, Looks.comments.get("1006/d1006").size());
		assertEquals("收纳盒放在门后", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.connmentlist_item_content)).getText().toString());
		assertEquals("小红", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.connmentlist_item_username)).getText().toString());

		// Calls the long-click listener directly with a null view; the confirmation dialog's
		// positive button removes row 0 on the server, and the list empties.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.until(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, Looks.comments.get("1006/d1006").size());
	}
}
