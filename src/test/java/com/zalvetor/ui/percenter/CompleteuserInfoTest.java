/*
 * Covers the profile-completion screen. After a login through Screens, the avatar is set by a
 * gallery pick followed by a crop result. A one-character nickname is refused with a toast and no
 * progress dialog, and a two-character one is saved. The saved login row then holds the nickname
 * and an uploaded picture URL, and a second login returns the same nickname.
 */
package com.zalvetor.ui.percenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.zalvetor.AppRunner;
import com.zalvetor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class CompleteuserInfoTest {

	@Test
	public void savesNicknameAndAvatarAndLoginReturnsThem() {
		Screens.anonymousUser();
		Screens.logIn("lihua@example.com", "abc123");
		CompleteuserInfo info = Robolectric.buildActivity(CompleteuserInfo.class).setup().get();
		ShadowActivity screen = shadowOf(info);

		// avatar: gallery pick, then the crop returns a 150x150 bitmap
		info.findViewById(R.id.image_user).performClick();
		// Clicking the popup's picture button is what queues the pick intent read next.
		info.popupWindow_PicButton.performClick();
		Intent pick = screen.getNextStartedActivityForResult().intent;
		// Feeding the pick back as RESULT_OK with a content URI makes the screen ask for a crop
		// next.
		screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = screen.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		screen.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

		EditText name = (EditText) info.findViewById(R.id.hostpersonname_editname);
		name.setText("华");
		info.findViewById(R.id.btn_save).performClick();
		// With one character, validation stops before any request, so the toast is there at once
		// and the dialog never shows.
		assertEquals("昵称不能少于2个字！", Screens.toast());
		assertFalse(info.dialog.isShowing());

		name.setText("华华");
		info.findViewById(R.id.btn_save).performClick();
		AppRunner.until(() -> info.isFinishing());
		assertEquals("华华", Screens.loginRow().getNickname());
		// The login row's picture becomes a URL under the accounts path, so the bitmap was
		// uploaded rather than kept only on the device.
		assertTrue(Screens.loginRow().getLoginuserpic().startsWith("http://files.example/standins/accounts/"));

		// the back end keeps the new profile: the next login brings it back
		assertEquals("华华", Screens.logIn("lihua@example.com", "abc123").getNickname());
	}
}
