package com.solnovik.confpal.c.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.MyBaseAdapter;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Exhibitor;
import com.solnovik.confpal.c.model.Note;
import com.solnovik.confpal.c.model.Session;
import com.solnovik.confpal.c.model.User;
import com.solnovik.confpal.c.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's notes of one kind: type 1 sessions, 2 people, 3 exhibitors (the loadNotes numbering,
 * which differs from the note types 2 / 1 / 3 stored with each note). Each row shows the name of
 * the note's object and the note; a tap opens the note. Notes with an empty body are not listed.
 */
public class MyNotesListActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "MyNotesListActivity";

	private ListView listView;
	private List<Note> notes = new ArrayList<Note>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.my, R.string.txt_Notes)) {
			return;
		}
		if (actionBar != null && paramTitle != null) {
			actionBar.setTitle(paramTitle);
		}
		listView = (ListView) findViewById(R.id.myListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Note note = notes.get(position);
				Intent intent = new Intent();
				intent.putExtra("com.solnovik.confpal.c.activity.objectId", note.getObjectId());
				intent.putExtra("com.solnovik.confpal.c.activity.type", note.getType());
				intent.putExtra("com.solnovik.confpal.c.activity.noteAuthorId", user.getId());
				intent.putExtra("com.solnovik.confpal.c.activity.title", note.getBmText());
				intent.setClass(MyNotesListActivity.this, NoteActivity.class);
				startActivity(intent);
			}
		});
	}

	/** Rebuilt on every resume, so a note edited from here shows its new text on return. */
	@Override
	public void onResume() {
		super.onResume();
		notes.clear();
		int type = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.type", 1);
		// notes stay across a conference switch: only those on an object of this conference are listed
		for (Note note : Configuration.loadNotes(type, user.getId())) {
			User u = note.getType() == 1 ? Configuration.findUserById(note.getObjectId()) : null;
			Session s = note.getType() == 2 ? Configuration.findSessionById(note.getObjectId()) : null;
			Exhibitor e = note.getType() == 3 ? Configuration.findExhibitorById(note.getObjectId()) : null;
			if (StringUtil.isNotEmpty(note.getBody()) && (u != null || s != null || e != null)) {
				note.setBmText(u != null ? getUserFullName(u) : s != null ? s.getName() : e.getName());
				notes.add(note);
			}
		}
		listView.setAdapter(new NotesLVAdapter(this, notes.size()));
	}

	public class NotesLVAdapter extends MyBaseAdapter {
		public NotesLVAdapter(Context context, int count) {
			super(context, count, "MyT");
		}

		@Override
		protected View buildView(int position) {
			return inflater.inflate(R.layout.listview_item_withpic, null);
		}

		@Override
		protected void fillDataToView(View v, int position) {
			Note note = notes.get(position);
			((TextView) v.findViewById(R.id.homeNameTV)).setText(note.getBmText() + "\n" + note.getBody());
			((ImageView) v.findViewById(R.id.listItemLeftIV)).setImageResource(R.drawable.note);
		}

		@Override
		protected void customView(View v, int position) {
		}
	}
}
