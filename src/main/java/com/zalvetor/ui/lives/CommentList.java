/*
 * Shows the comments on the program passed in the "program" extra and posts new ones.
 * CommentService is given this activity's handler: getComments and sendCommentPrograms start
 * requests, and the results come back as message 3001 for the list and 3002 for a post. Both
 * messages read the service's public fields. The adapter reads commentPrograms on every call, so
 * replacing that field and notifying is how the list refreshes. A successful post clears the input
 * and fetches the list again.
 */
package com.zalvetor.ui.lives;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.business.CommentService;
import com.zalvetor.db.manager.LoginUserInfoDBManager;
import com.zalvetor.model.CommentProgram;
import com.zalvetor.model.ProgramBill;
import com.zalvetor.ui.percenter.Login;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 节目评论列表：查看并发表评论（发表需要登录）
 */
public class CommentList extends Activity implements View.OnClickListener {
	public ProgramBill bill;
	public CommentService commentService;
	public ArrayList<CommentProgram> commentPrograms = new ArrayList<CommentProgram>();
	public CommentAdapter adapter;
	public EditText editContent;
	public Button btnSend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentlist);
		// Callers must put a ProgramBill under "program"; the title line reads it at once.
		bill = (ProgramBill) getIntent().getSerializableExtra("program");
		// handler is a field set when the object is constructed, so it already exists when
		// onCreate passes it here.
		commentService = new CommentService(handler);
		((TextView) findViewById(R.id.connmentlist_title)).setText(bill.getProgramname());
		findViewById(R.id.connmentlist_return).setOnClickListener(this);
		editContent = (EditText) findViewById(R.id.connmentlist_editcontent);
		btnSend = (Button) findViewById(R.id.connmentlist_send);
		btnSend.setOnClickListener(this);
		adapter = new CommentAdapter(this);
		((ListView) findViewById(R.id.programcomment_listView)).setAdapter(adapter);
		getComments();
	}

	public void getComments() {
		HashMap<String, String> postMap = new HashMap<String, String>();
		postMap.put("programid", bill.getProgramid());
		commentService.getCommentPrograms(postMap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.connmentlist_return:
			finish();
			break;
		case R.id.connmentlist_send:
			String content = editContent.getText().toString().trim();
			// The input is trimmed first, so text of only spaces is refused too.
			if (content.length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入评论内容", 100).show();
				break;
			}
			LoginUserInfo loginUserInfo = new LoginUserInfoDBManager(getApplicationContext()).getlLoginUserInfo();
			// With nobody logged in, the login screen opens and the typed text stays in the box
			// for another try afterwards.
			if (loginUserInfo == null) {
				startActivity(new Intent(getApplicationContext(), Login.class));
				break;
			}
			HashMap<String, String> postMap = new HashMap<String, String>();
			postMap.put("userid", loginUserInfo.getLoginuserid());
			// The nickname is used when set, and the login name otherwise.
			postMap.put("username", loginUserInfo.getNickname() != null ? loginUserInfo.getNickname() : loginUserInfo.getLoginusername());
			postMap.put("programid", bill.getProgramid());
			postMap.put("tvid", bill.getTvid());
			postMap.put("content", content);
			// The button stays disabled until the 3002 reply, so a second tap cannot send the same
			// comment while the request runs.
			btnSend.setEnabled(false);
			commentService.sendCommentPrograms(postMap);
			break;
		}
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3001:
				// A null result leaves the current list showing.
				if (commentService.commentPrograms != null) {
					commentPrograms = commentService.commentPrograms;
					adapter.notifyDataSetChanged();
				}
				break;
			case 3002:
				btnSend.setEnabled(true);
				// A non-null programcommentid marks success; it is cleared here so the next 3002
				// does not read this post's id.
				if (commentService.programcommentid != null) {
					commentService.programcommentid = null;
					editContent.setText("");
					Toast.makeText(getApplicationContext(), "评论成功", 100).show();
					// Reloads from the service so the new comment appears in the list.
					getComments();
				} else {
					Toast.makeText(getApplicationContext(), "评论失败", 100).show();
				}
				break;
			}
		}
	};

	public class CommentAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public CommentAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return commentPrograms.size();
		}

		public Object getItem(int position) {
			return commentPrograms.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.commentlist_item_, null);
			}
			// Reads from the activity's current commentPrograms, which message 3001 may have
			// replaced since the last bind.
			CommentProgram comment = commentPrograms.get(position);
			((TextView) convertView.findViewById(R.id.connmentlist_item_username)).setText(comment.getUsername());
			((TextView) convertView.findViewById(R.id.connmentlist_item_timetxt)).setText(comment.getCreatetime());
			((TextView) convertView.findViewById(R.id.connmentlist_item_content)).setText(comment.getContent());
			return convertView;
		}
	}
}
