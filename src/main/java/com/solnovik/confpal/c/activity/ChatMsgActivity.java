package com.solnovik.confpal.c.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.Constants;
import com.solnovik.confpal.c.DataLoader;
import com.solnovik.confpal.c.MyBaseAdapter;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.ChatMessages;
import com.solnovik.confpal.c.model.Group;
import com.solnovik.confpal.c.util.AsyncRunner;
import com.solnovik.confpal.c.util.ConfpalException;
import com.solnovik.confpal.c.util.ConfpalListenerWithMethod;
import com.solnovik.confpal.c.util.ConfpalParameters;
import com.solnovik.confpal.c.util.I18nUtil;
import com.solnovik.confpal.c.util.StringUtil;
import com.solnovik.confpal.c.util.TimeUtil;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * One chat (name, chat_group_id, sync_time, optional msgboard_id): its messages since sync_time,
 * oldest first, with sender and time, and a field to write a new one. The server's newer messages
 * are fetched into the local table on opening and after each message sent. Opened from a person
 * (touserid, no group yet), the first message sent starts the chat group with them.
 */
public class ChatMsgActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "ChatMsgActivity";

	private int chatGroupId;
	private int msgboardId;
	private String syncTime;
	private ListView listView;
	private EditText msgET;
	private List<ChatMessages> msgs = new ArrayList<ChatMessages>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.chat_msg, R.string.txt_Chat)) {
			return;
		}
		chatGroupId = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.chat_group_id", 0);
		syncTime = thisIntent.getStringExtra("com.solnovik.confpal.c.activity.sync_time");
		if (syncTime == null) {
			// a chat with a person has no group yet, so none
			syncTime = "";
		}
		// AttendeeList's "chat with group" sends no board id: the group's own is used.
		Group group = Configuration.loadChatGroup(chatGroupId);
		msgboardId = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.msgboard_id", group != null ? group.getMsgboardId() : 0);
		if (actionBar != null) {
			actionBar.setTitle(thisIntent.getStringExtra("com.solnovik.confpal.c.activity.name"));
		}
		listView = (ListView) findViewById(R.id.chatMsgLV);
		msgET = (EditText) findViewById(R.id.chatMsgET);
		editTexts.add(msgET);
		findViewById(R.id.chatMsgSendBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMsg();
			}
		});
		display();
		if (chatGroupId > 0) {
			loadMsgs();
		}
	}

	private void display() {
		msgs = Configuration.loadChatMessages(chatGroupId, syncTime);
		listView.setAdapter(new ChatMsgLVAdapter(this, msgs.size()));
		listView.setSelection(msgs.size() - 1);
	}

	/** Asks the server for the messages newer than the newest one held here. */
	private void loadMsgs() {
		ConfpalParameters params = new ConfpalParameters();
		params.add("groupid", chatGroupId);
		params.add("msgboardid", msgboardId);
		params.add("userid", user.getId());
		params.add("since", encode(msgs.size() > 0 ? msgs.get(msgs.size() - 1).getSyncTime() : syncTime));
		request(Constants.URL_PREFIX_GET_CHAT_MSGS, params, Constants.HTTPMETHOD_GET, Constants.JSON_RESPONSE_GENERAL_ARRAY,
				ChatMessages.class, "loadMsgsCompleted");
	}

	private void sendMsg() {
		String body = StringUtil.getTextStringTrim(msgET);
		if (body.length() == 0) {
			showSimpleDialog(I18nUtil.getStr(this, R.string.txt_EmptyMessage));
			return;
		}
		ConfpalParameters params = new ConfpalParameters();
		params.add("groupid", chatGroupId);
		params.add("msgboardid", msgboardId);
		params.add("userid", user.getId());
		params.add("touserid", thisIntent.getIntExtra("com.solnovik.confpal.c.activity.touserid", 0));
		params.add("body", encode(body));
		request(Constants.URL_PREFIX_ADD_CHAT_MSG, params, Constants.HTTPMETHOD_POST, Constants.JSON_RESPONSE_OBJECT,
				Group.class, "sendMsgCompleted");
	}

	private void request(String url, ConfpalParameters params, String method, int responseType, Class<?> bean, String completed) {
		try {
			// The listener calls completed / requestFailed on this activity by reflection.
			Method failed = ChatMsgActivity.class.getDeclaredMethod("requestFailed", ConfpalException.class);
			AsyncRunner.request(Constants.RUNNING_ON_UI, url + "&confid=" + conference.getId(), params, method,
					new ConfpalListenerWithMethod<Object>(this, responseType, null, bean, -1,
							ChatMsgActivity.class.getDeclaredMethod(completed, Object.class), failed));
		} catch (Exception e) {
			Log.e(LOG_PREFIX_CONFPAL, "request exception: " + e.getMessage());
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** The server's answer: the newer messages, oldest first, stored here and shown. */
	@SuppressWarnings("unchecked")
	public void loadMsgsCompleted(Object result) {
		for (ChatMessages m : (List<ChatMessages>) result) {
			Configuration.saveChatMessage(m);
		}
		display();
	}

	/** The server's answer: the chat group the message went to (a new one for a first message to a person). */
	public void sendMsgCompleted(Object result) {
		Group g = (Group) result;
		Configuration.logAction(Constants.LOG_CHAT_MSG_ADDED, "" + g.getId(), "", getDeviceInfo());
		msgET.setText("");
		if (chatGroupId > 0) {
			loadMsgs();
			return;
		}
		chatGroupId = g.getId();
		msgboardId = g.getMsgboardId();
		// The new group is stored with the user's chat groups before its messages are fetched.
		DataLoader.sloadChatGroups(user.getId(), new Response.Listener<List>() {
			@Override
			public void onResponse(List response) {
				loadMsgs();
			}
		}, null);
	}

	public void requestFailed(ConfpalException e) {
		Log.e(LOG_PREFIX_CONFPAL, "requestFailed: " + e.getMessage());
		Toast.makeText(this, I18nUtil.getStr(this, R.string.txt_TIPS_NO_NETWORK), Toast.LENGTH_LONG).show();
	}

	public class ChatMsgLVAdapter extends MyBaseAdapter {
		public ChatMsgLVAdapter(Context context, int count) {
			super(context, count, "MyT");
		}

		@Override
		protected View buildView(int pos) {
			return inflater.inflate(R.layout.listview_item_withpic, null);
		}

		@Override
		protected void customView(View v, int pos) {
		}

		@Override
		protected void fillDataToView(View v, int pos) {
			ChatMessages m = msgs.get(pos);
			((TextView) v.findViewById(R.id.homeNameTV)).setText(m.getName() + ", "
					+ TimeUtil.getFormattedLocalDateTime(m.getCreateTimeSecs() * 1000L) + "\n" + m.getBody());
			((ImageView) v.findViewById(R.id.listItemLeftIV)).setImageResource(R.drawable.chat);
		}
	}
}
