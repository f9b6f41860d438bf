package com.zalvetor.ui.share;

import static org.junit.Assert.assertEquals;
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

	@Test
	public void sharesAnArticleWithItsPictureToWeibo() throws Exception {
		// 看点内容页的分享按钮带来的 extras
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinaActivity.class).putExtra("derFlg", 2)
				.putExtra("access_token", "2.00token6").putExtra("title", "春节晚会彩排")
				.putExtra("bitmap", "http://files.example/standins/more/readbooks.png");
		SinaActivity activity = Robolectric.buildActivity(SinaActivity.class, intent).setup().get();
		AppRunner.until(() -> !activity.dialog.isShowing());
		int before = Weibo.POSTS.size();
		activity.findViewById(R.id.sina_btn_send).performClick();
		AppRunner.until(activity::isFinishing);

		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		Weibo.Post post = Weibo.POSTS.get(before);
		assertEquals("2.00token6", post.accessToken);
		assertTrue(post.status.contains("“春节晚会彩排”"));
		assertTrue(post.picture > 0);
	}

	@Test
	public void sharesAnArticleWhosePictureCannotBeLoadedWithThePlaceholder() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinaActivity.class).putExtra("derFlg", 2)
				.putExtra("access_token", "2.00token7").putExtra("title", "没有配图的文章")
				.putExtra("bitmap", "http://files.example/standins/more/gone.png");
		SinaActivity activity = Robolectric.buildActivity(SinaActivity.class, intent).setup().get();
		AppRunner.until(() -> !activity.dialog.isShowing());
		int before = Weibo.POSTS.size();
		activity.findViewById(R.id.sina_btn_send).performClick();
		AppRunner.until(activity::isFinishing);

		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, Weibo.POSTS.size());
		assertTrue(Weibo.POSTS.get(before).picture > 0);
	}
}
