/*
 * Shows the comments of one item, identified by the together_id and directory_id extras, and lets
 * a logged-in user post comments or delete their own. Network work goes through LookCommentService
 * and LookCommentApi, and the results come back to handler as 3001, 3002 and 3003. Both a post and
 * a delete end by calling getComments() again, so the list is reloaded from the server. The
 * logged-in user is read from the local database in onResume, so returning from the Login screen
 * enables posting without recreating this activity.
 */
package com.zalvetor.ui.look;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.business.LookCommentService;
import com.zalvetor.db.manager.LoginUserInfoDBManager;
import com.zalvetor.model.CommentLook;
import com.zalvetor.net.LookCommentApi;
import com.zalvetor.newview.lazylist.ImageLoader;
import com.zalvetor.ui.percenter.Login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 看点评论列表：查看、发表（需登录）、长按删除自己的评论
 */
public class LookCommentList extends Activity implements View.OnClickListener {

	/**
	 * Both ids come from the launching intent and are sent with every list request and every post.
	 */
	public String togetherId;
	public String directoryId;
	public ListView listView;
	public EditText editContent;
	public Button btnSend;
	public Button btnReturn;
	/**
	 * Starts empty so the adapter can count before the first reply. Message 3001 replaces the
	 * reference rather than copying into it, and the adapter reads this field, so the replacement
	 * is what it shows.
	 */
	public ArrayList<CommentLook> commentLooks = new ArrayList<CommentLook>();
	public CommentAdapter adapter;
	public LookCommentService lookCommentService;
	public LookCommentApi lookCommentApi = new LookCommentApi();
	public LoginUserInfoDBManager loginUserInfoDBManager;
	/**
	 * Null when nobody is logged in. It is refreshed in every onResume, and both posting and
	 * deleting depend on it.
	 */
	public LoginUserInfo loginUserInfo;
	public ImageLoader imageLoader;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3001: // 评论列表返回
				// A null list from the service leaves the current comments on screen.
				if (lookCommentService.commentLooks != null) {
					commentLooks = lookCommentService.commentLooks;
					adapter.notifyDataSetChanged();
				}
				break;
			case 3002: // 发表评论返回
				// A returned dircommentid counts as success, so the input is cleared and the list
				// reloaded to show the new comment.
				if (lookCommentService.dircommentid != null) {
					editContent.setText("");
					getComments();
				} else {
					Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3003: // 删除评论返回
				// The list is reloaded whatever the delete request returned, since its result is
				// not checked.
				getComments();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentlist);
		togetherId = getIntent().getStringExtra("together_id");
		directoryId = getIntent().getStringExtra("directory_id");
		lookCommentService = new LookCommentService(handler);
		loginUserInfoDBManager = new LoginUserInfoDBManager(getApplicationContext());
		imageLoader = new ImageLoader(getApplicationContext(), 0);

		((TextView) findViewById(R.id.connmentlist_title)).setText("评论");
		listView = (ListView) findViewById(R.id.programcomment_listView);
		editContent = (EditText) findViewById(R.id.connmentlist_editcontent);
		btnSend = (Button) findViewById(R.id.connmentlist_send);
		btnReturn = (Button) findViewById(R.id.connmentlist_return);
		btnSend.setOnClickListener(this);
		btnReturn.setOnClickListener(this);
		adapter = new CommentAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The pressed position indexes commentLooks directly, the same list that getItem
				// and getView use.
				final CommentLook commentLook = commentLooks.get(position);
				// 只能删除自己的评论
				if (loginUserInfo == null || !loginUserInfo.getLoginuserid().equals(commentLook.getUserId())) {
					// Returning false leaves the long press unhandled, so other users' comments
					// open no dialog.
					return false;
				}
				new AlertDialog.Builder(LookCommentList.this).setMessage("删除这条评论？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deleteComment(commentLook.getDirCommentId());
							}
						}).setNegativeButton("取消", null).show();
				return true;
			}
		});
		// The first load starts here. onResume follows onCreate, so loginUserInfo is read before
		// the user can tap anything.
		getComments();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从登录界面回来后可以发表评论
		loginUserInfo = loginUserInfoDBManager.getlLoginUserInfo();
	}

	public void getComments() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("togetherid", togetherId);
		map.put("directoryid", directoryId);
		lookCommentService.getCommentLook(map);
	}

	/**
	 * Sends the delete request off the UI thread, then posts 3003 so handler reloads the list on
	 * the UI thread. The map is final so the runnable can capture it.
	 */
	public void deleteComment(String dirCommentId) {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("userid", loginUserInfo.getLoginuserid());
		map.put("dircommentid", dirCommentId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				lookCommentApi.requestdeleteLookComment(map);
				handler.sendEmptyMessage(3003);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.connmentlist_return:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.connmentlist_send:
			// Without a login, the Login screen opens instead. The typed text stays in the box,
			// and onResume picks up the new user when Login closes.
			if (loginUserInfo == null) {
				startActivity(new Intent(getApplicationContext(), Login.class));
				break;
			}
			// The text is trimmed before the check and before sending, so a comment of only spaces
			// counts as empty.
			String content = editContent.getText().toString().trim();
			if (content.length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
				break;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", loginUserInfo.getLoginuserid());
			map.put("username", loginUserInfo.getNickname());
			map.put("userpic", loginUserInfo.getLoginuserpic());
			map.put("togetherid", togetherId);
			map.put("directoryid", directoryId);
			map.put("content", content);
			map.put("type", "1");
			// The service replies with 3002, and the box is cleared only then, so a failed post
			// keeps the text.
			lookCommentService.sendCommentLook(map);
			break;
		}
	}

	class CommentHolder {
		ImageView userPic;
		TextView userName;
		TextView time;
		TextView content;
	}

	class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return commentLooks.size();
		}

		@Override
		public Object getItem(int position) {
			return commentLooks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			CommentHolder holder;
			// Rows are recycled: a view is inflated only when none is passed in, and its holder is
			// stored in the tag so later calls skip findViewById.
			if (view == null) {
				holder = new CommentHolder();
				view = LinearLayout.inflate(LookCommentList.this, R.layout.commentlist_item_, null);
				holder.userPic = (ImageView) view.findViewById(R.id.connmentlist_item_titleimage);
				holder.userName = (TextView) view.findViewById(R.id.connmentlist_item_username);
				holder.time = (TextView) view.findViewById(R.id.connmentlist_item_timetxt);
				holder.content = (TextView) view.findViewById(R.id.connmentlist_item_content);
				view.setTag(holder);
			} else {
				holder = (CommentHolder) view.getTag();
			}
			CommentLook commentLook = commentLooks.get(position);
			holder.userName.setText(commentLook.getUserName());
			holder.time.setText(commentLook.getCreatetime());
			holder.content.setText(commentLook.getContent());
			// The default picture is set first, so a recycled row does not keep showing the
			// previous user's picture while the new one loads.
			holder.userPic.setImageResource(R.drawable.left_user_img);
			imageLoader.DisplayImage(commentLook.getUserPic(), LookCommentList.this, holder.userPic);
			return view;
		}
	}
}
