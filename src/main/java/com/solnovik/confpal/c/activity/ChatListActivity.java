/*
 * onResume shows the stored chat conversations at once, then asks DataLoader to reload the user's
 * chat groups from the server and shows the stored list again when they arrive. display replaces
 * chats and builds a new adapter sized to it, so the click listener and the adapter read the same
 * list. A tap hands the chat's name, board id, group id and since time to ChatMsgActivity.
 */
package com.solnovik.confpal.c.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.DataLoader;
import com.solnovik.confpal.c.MyBaseAdapter;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.ChatConversation;
import com.solnovik.confpal.c.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's chats, latest first: the group's name, the time of its last message and the count of
 * new messages. A tap opens the chat. The counts come from the server's chat groups, fetched on
 * every resume.
 */
public class ChatListActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "ChatListActivity";

	private ListView listView;
	private List<ChatConversation> chats = new ArrayList<ChatConversation>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.people_list, R.string.txt_Messages)) {
			return;
		}
		listView = (ListView) findViewById(R.id.peopleListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes chats as last set by display.
				ChatConversation g = chats.get(position);
				Intent intent = new Intent();
				intent.putExtra("com.solnovik.confpal.c.activity.name", g.getName());
				intent.putExtra("com.solnovik.confpal.c.activity.msgboard_id", g.getMsgboardId());
				intent.putExtra("com.solnovik.confpal.c.activity.chat_group_id", g.getId());
				// getSince becomes sync_time, the point from which ChatMsgActivity shows messages.
				intent.putExtra("com.solnovik.confpal.c.activity.sync_time", g.getSince());
				intent.setClass(ChatListActivity.this, ChatMsgActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stored data first, so the list is not empty while the request runs.
		display();
		// No error listener is given, so nothing here reacts to a failed fetch and the stored list
		// stays shown.
		DataLoader.sloadChatGroups(user.getId(), new Response.Listener<List>() {
			@Override
			public void onResponse(List response) {
				display();
			}
		}, null);
	}

	private void display() {
		// Replaced before the new adapter is built, so count and positions agree.
		chats = Configuration.loadChatConversations(user.getId());
		listView.setAdapter(new ChatLVAdapter(this, chats.size()));
	}

	public class ChatLVAdapter extends MyBaseAdapter {
		public ChatLVAdapter(Context context, int count) {
			super(context, count, "MyT");
			// Rows are built fresh, so a count shown on one chat cannot carry over to another.
			super.setUseCachedView(false);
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
			ChatConversation g = chats.get(pos);
			((TextView) v.findViewById(R.id.homeNameTV)).setText(g.getName() + "\n"
					+ TimeUtil.getFormattedLocalDateTime(g.getLastMsgTimeSecs() * 1000L));
			((ImageView) v.findViewById(R.id.listItemLeftIV)).setImageResource(R.drawable.chats);
			// The new-message count is shown only when positive.
			if (g.getNewMsgs() > 0) {
				TextView counts = (TextView) v.findViewById(R.id.txt_Counts);
				counts.setText("" + g.getNewMsgs());
				counts.setVisibility(View.VISIBLE);
			}
		}
	}
}
