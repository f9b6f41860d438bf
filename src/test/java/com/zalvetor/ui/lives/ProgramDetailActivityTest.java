/*
 * Drives the programme detail screen through Robolectric, with the reminder service bound
 * in-process and a server that keeps likes, collections and reminders. Each test builds the screen
 * through open, which registers the service binder and passes the bills as an intent list. It then
 * polls with AppRunner.until until the screen's asynchronous loads have filled its public fields.
 * GuideFixture seeds the channel table and, where a test needs one, a logged-in user. The tests
 * cover counts and their reload, sharing to Weibo, and stepping through bills on channels both
 * inside and outside the selected play bill.
 */
package com.zalvetor.ui.lives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.db.manager.RemindDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.model.ProgramBill;
import com.zalvetor.service.RemindService;
import com.zalvetor.ui.percenter.Login;
import com.zalvetor.ui.share.SinaActivity;
import com.zalvetor.utils.Httpclients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import standins.Weibo;

@RunWith(AppRunner.class)
public class ProgramDetailActivityTest {

	/**
	 * Builds and sets up the screen for one or more bills. setup runs create, start and resume, so
	 * the binder must be registered before it or the screen's bind request would find no service.
	 */
	private ActivityController<ProgramDetailActivity> open(ProgramBill... bills) {
		// the reminder service the screen binds (Robolectric hands out the binder it is given)
		RemindService service = Robolectric.buildService(RemindService.class).create().get();
		// Registering the service's own binder lets the screen's connection call straight into
		// this created RemindService instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), RemindService.class), service.onBind(null));
		ArrayList<ProgramBill> list = new ArrayList<ProgramBill>();
		for (ProgramBill b : bills) {
			list.add(b);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramDetailActivity.class);
		// The whole list travels under "program", and the screen's previous and next buttons step
		// through it in this order, as the third test shows.
		intent.putExtra("program", list);
		return Robolectric.buildActivity(ProgramDetailActivity.class, intent).setup();
	}

	private static String text(ProgramDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsProgrammeAndLiveCountsAndLikeCollectAndComments() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		GuideFixture.channels(context);
		GuideFixture.login(context, "like1");
		// Two other users like p302 through the same web call the app uses, so the server's like
		// count for it is 2 before the screen opens.
		for (String other : new String[] {"o1", "o2"}) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", other);
			map.put("programid", "p302");
			map.put("actioncode", "1");
			Httpclients.getHttpData("http://api.media.example/fourthscreen_webservice/adduserhobby.do?di=android&vi=2.2.4", map);
		}
		ActivityController<ProgramDetailActivity> controller = open(GuideFixture.bill("p302", "纪录片：山河", "203", "hunantv", 2));
		final ProgramDetailActivity a = controller.get();
		// Both the programme and the status-and-count reply arrive asynchronously, so reading the
		// views before both are non-null would find empty text.
		AppRunner.until(() -> a.program != null && a.statusAndCount != null);
		assertEquals("纪录片：山河", text(a, R.id.pro_detail_title));
		assertEquals("频道: 湖南卫视", text(a, R.id.pro_detail_text2));
		assertEquals("时长: 60 分钟", text(a, R.id.pro_detail_text3));
		assertEquals("2", text(a, R.id.detail_like_num));

		a.findViewById(R.id.detail_like).performClick();
		// The shown count rises to 3 on the click itself, before any reply arrives, while
		// statusAndCount keeps the earlier server values until a reload.
		assertEquals("3", text(a, R.id.detail_like_num));
		AppRunner.until(() -> a.likecode != null);
		assertEquals("2", a.likecode);
		// the reply marks the status; the count stays the server's
		assertEquals("1", a.statusAndCount.getHobbystatus());
		assertEquals("2", a.statusAndCount.getHobbycoount());
		a.findViewById(R.id.detail_collect).performClick();
		AppRunner.until(() -> a.collectcode != null);

		// coming back reloads the counts from the server
		a.statusAndCount = null;
		// Clearing statusAndCount first makes the wait below prove that resume fetched a fresh
		// reply. The count now reads 3, the two other users plus this one, and the collection made
		// above is counted once.
		controller.pause().resume();
		AppRunner.until(() -> a.statusAndCount != null);
		assertEquals("3", text(a, R.id.detail_like_num));
		assertEquals("1", a.statusAndCount.getHobbystatus());
		assertEquals("1", a.statusAndCount.getCollectionstatus());
		assertEquals("1", a.statusAndCount.getCollectioncount());

		a.findViewById(R.id.detaile_comment_count).performClick();
		// The comments tap starts CommentList carrying the same ProgramBill, checked by its
		// programme id.
		Intent comments = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentList.class.getName(), comments.getComponent().getClassName());
		assertEquals("p302", ((ProgramBill) comments.getSerializableExtra("program")).getProgramid());
	}

	@Test
	public void sharesTheProgrammeWithItsPictureToWeibo() throws Exception {
		GuideFixture.channels(RuntimeEnvironment.getApplication());
		// the user has bound a Weibo account
		UserInfoDBManager users = new UserInfoDBManager(RuntimeEnvironment.getApplication());
		UserInfo user = users.getUserInfo();
		user.setAccess_token("2.00token8");
		users.updateUserInfo(user);
		// a programme the server doesn't know never arrives: 分享 only tells that it is loading
		ProgramDetailActivity unknown = open(GuideFixture.bill("p999", "未知节目", "203", "hunantv", 2)).get();
		unknown.findViewById(R.id.pro_detail_button_shares).performClick();
		assertEquals("正在加载节目", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(unknown).getNextStartedActivity());

		final ProgramDetailActivity a = open(GuideFixture.bill("p302", "纪录片：山河", "203", "hunantv", 2)).get();
		AppRunner.until(() -> a.program != null);
		a.findViewById(R.id.pro_detail_button_shares).performClick();
		// The share intent is replayed into a real SinaActivity, and waiting for its dialog to
		// close means the programme picture is loaded before sending.
		final SinaActivity sina = Robolectric.buildActivity(SinaActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		AppRunner.until(() -> !sina.dialog.isShowing());
		// Weibo.POSTS keeps every post across tests, so the new post is read at the size taken
		// before sending.
		int before = Weibo.POSTS.size();
		sina.findViewById(R.id.sina_btn_send).performClick();
		AppRunner.until(sina::isFinishing);
		assertTrue(Weibo.POSTS.get(before).status.contains("发现一个不错的节目“纪录片：山河”"));
		assertEquals("2.00token8", Weibo.POSTS.get(before).accessToken);
		// the programme's own picture (120 x 90), not the placeholder
		assertEquals(120, sina.bitmap.getWidth());
		assertTrue(Weibo.POSTS.get(before).picture > 0);
	}

	@Test
	public void previousNextKeepChannelsAndForeignChannelDoesNotCrash() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		GuideFixture.channels(context);
		final ProgramDetailActivity a = open(GuideFixture.bill("p101", "新闻联播", "101", "cctv1", 3),
				GuideFixture.bill("p300", "快乐大本营", "999", "other", 3)).get();
		AppRunner.until(() -> a.program != null);
		// Channel 101 of the first bill is among the seeded channels, so tvInfoNew holds its
		// channel info.
		assertEquals("CCTV-1 综合", a.tvInfoNew.getChname());
		// liking needs a login: the dialog leads to the login screen
		a.findViewById(R.id.detail_like).performClick();
		// Accepting the login dialog starts Login from the application context, so the check reads
		// the application's queue of started activities, not the screen's.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(Login.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.detail_next).performClick();
		assertEquals("999", a.bill_temp.getChid());
		// Channel 999 is not among the seeded channels, so tvInfoNew becomes null, and the remind
		// tap below runs with it null.
		assertNull(a.tvInfoNew);
		AppRunner.until(() -> "快乐大本营".equals(text(a, R.id.pro_detail_title)));
		// a channel outside the selected play bill: the reminder is still stored
		a.findViewById(R.id.open_remind_lin).performClick();
		assertEquals("已开启提醒", text(a, R.id.text_remind));
		// The reminder is stored under channel id 999 with the programme name and the bill's own
		// start time.
		assertTrue(new RemindDBManager(context).checkIsEx("999", "快乐大本营", a.bill_temp.getStarttime(), "11"));

		a.findViewById(R.id.detail_previous).performClick();
		// Going back to the first bill fills tvInfoNew again, so it is looked up for each bill
		// rather than left null.
		assertEquals("101", a.bill_temp.getChid());
		assertEquals("CCTV-1 综合", a.tvInfoNew.getChname());
	}
}
