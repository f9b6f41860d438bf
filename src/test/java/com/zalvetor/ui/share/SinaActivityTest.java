/*
 * Checks posting to Weibo from SinaActivity with a title and, for derFlg 2, a picture URL.
 * Weibo.POSTS records every accepted post. share waits for the picture-loading dialog, sends, and
 * waits for the screen to finish before returning the new post. The last test sends with an empty
 * token for both flags and expects the screen to stay open.
 */
package com.zalvetor.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalvetor.AppRunner;
import com.zalvetor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standins.Weibo;

@RunWith(AppRunner.class)
public class SinaActivityTest {

	/** Shares an article as the share button of a look's content screen does and returns the post. */
	private static Weibo.Post share(String token, String title, String picture) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinaActivity.class).putExtra("derFlg", 2)
				.putExtra("access_token", token).putExtra("title", title).putExtra("bitmap", picture);
		SinaActivity activity = Robolectric.buildActivity(SinaActivity.class, intent).setup().get();
		// Sending only after the loading dialog closes means the picture, or its placeholder, is
		// already in place.
		AppRunner.until(() -> !activity.dialog.isShowing());
		// POSTS persists across tests, so the new post is found at the size taken before sending.
		int before = Weibo.POSTS.size();
		activity.findViewById(R.id.sina_btn_send).performClick();
		AppRunner.until(activity::isFinishing);

		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, Weibo.POSTS.size());
		return Weibo.POSTS.get(before);
	}

	@Test
	public void sharesAnArticleWithItsPictureToWeibo() throws Exception {
		Weibo.Post post = share("2.00token6", "春节晚会彩排", "http://files.example/standins/more/readbooks.png");
		assertEquals("2.00token6", post.accessToken);
		assertTrue(post.status.contains("“春节晚会彩排”"));
		assertTrue(post.picture > 0);
	}

	@Test
	public void sharesAnArticleWhosePictureCannotBeLoadedWithThePlaceholder() throws Exception {
		// A picture URL that cannot be loaded still yields a post with a picture, the placeholder.
		assertTrue(share("2.00token7", "没有配图的文章", "http://files.example/standins/more/gone.png").picture > 0);
	}

	@Test
	public void aPostThatWeiboRefusesShowsTheFailureAndKeepsTheScreen() {
		// no Weibo account is bound, so the token is empty; text-only and picture posts
		for (int derFlg : new int[] { 1, 2 }) {
			// With an empty token, the post is refused for both derFlg values: a failure toast
			// appears, the screen stays open and POSTS does not grow.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinaActivity.class).putExtra("derFlg", derFlg)
					.putExtra("access_token", "").putExtra("title", "春节晚会彩排");
			SinaActivity activity = Robolectric.buildActivity(SinaActivity.class, intent).setup().get();
			int before = Weibo.POSTS.size();
			activity.findViewById(R.id.sina_btn_send).performClick();
			AppRunner.until(() -> !activity.dialog.isShowing());
			assertEquals("发布失败！", ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());
			assertEquals(before, Weibo.POSTS.size());
		}
	}
}
