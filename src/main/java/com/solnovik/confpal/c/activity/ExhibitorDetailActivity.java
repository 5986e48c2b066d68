/*
 * Reloads the exhibitor named in the intent for the current user, shows only the detail fields
 * that have text, fetches the logo and logs the view. The menu is built from the exhibitor's
 * interests bit and the user's note on it. A favourite toggle changes both the in-memory exhibitor
 * and the store, then invalidateOptionsMenu rebuilds the menu so its title flips. A user whose id
 * is below 1 is sent to LoginActivity with redirect extras instead, and a note edit comes back
 * through onActivityResult.
 */
package com.solnovik.confpal.c.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.Constants;
import com.solnovik.confpal.c.DataLoader;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Exhibitor;
import com.solnovik.confpal.c.model.Note;
import com.solnovik.confpal.c.util.CustomNetworkImageView;
import com.solnovik.confpal.c.util.I18nUtil;
import com.solnovik.confpal.c.util.StringUtil;

/**
 * One exhibitor: logo, name, booth, address, web site and description. The menu marks it as a
 * favourite (bit 1 of its interests, the star of the exhibitor lists), opens the user's note on it
 * (note type 3) and the meetings screen.
 */
public class ExhibitorDetailActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "ExhibitorDetailActivity";

	/**
	 * The reloaded copy; the menu reads its interests and the favourite toggle changes them.
	 */
	private Exhibitor exhibitor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.exhibitor_detail, -1)) {
			return;
		}
		Exhibitor e = (Exhibitor) thisIntent.getSerializableExtra("com.solnovik.confpal.c.activity.exhibitor");
		// Reloaded so that its interests are this user's: some callers pass one loaded without them.
		exhibitor = Configuration.loadExhibitorById(e.getId(), user.getId());
		if (actionBar != null) {
			// A title passed by the caller wins over the exhibitor's name.
			actionBar.setTitle(paramTitle != null ? paramTitle : exhibitor.getName());
		}
		((TextView) findViewById(R.id.exhibitorDetailNameTV)).setText(exhibitor.getName());
		// The booth line is built only when boothNum has text; otherwise null is passed, so
		// showText leaves that view untouched.
		showText(R.id.exhibitorDetailBoothTV, StringUtil.isNotEmpty(exhibitor.getBoothNum())
				? I18nUtil.getStr(this, R.string.txt_Booth) + exhibitor.getBoothNum() : null);
		showText(R.id.exhibitorDetailAddressTV, exhibitor.getAddress());
		showText(R.id.exhibitorDetailUrlTV, exhibitor.getUrl());
		showText(R.id.exhibitorDetailDescTV, exhibitor.getDescription());
		if (StringUtil.isNotEmpty(exhibitor.getLogo())) {
			CustomNetworkImageView logoIV = (CustomNetworkImageView) findViewById(R.id.exhibitorDetailLogoIV);
			DataLoader.sGetNetworkImage(Constants.URL_PREFIX_FILE_IMAGES + conference.getId() + "&name="
					+ StringUtil.encodeUTF8ForPath(exhibitor.getLogo()), logoIV, 0, exhibitor.getLogo(), 160, 160);
			logoIV.setVisibility(View.VISIBLE);
		}
		Configuration.logAction(Constants.LOG_EXHIBITOR_VIEW, exhibitor.getId() + "", exhibitor.getName(), getDeviceInfo());
	}

	/**
	 * Sets the text and shows the view only for non-empty text; for null or empty text the view
	 * keeps the visibility its layout gives it.
	 */
	private void showText(int id, String text) {
		if (StringUtil.isNotEmpty(text)) {
			TextView tv = (TextView) findViewById(id);
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.exhibitor_detail_menu, menu);
		// Tests bit 1: interests 3 has it set, so the title is "remove"; interests 2 does not, so
		// the title is "add".
		menu.findItem(R.id.action_favorite).setTitle((exhibitor.getInterests() & 1) > 0
				? R.string.action_remove_from_favorites : R.string.action_add_to_favorites);
		Note note = Configuration.findNoteByObjectIdTypeAndUserId(exhibitor.getId(), 3, user.getId());
		// The edit title appears only when a note exists and its body has text; an empty note
		// still reads "add".
		menu.findItem(R.id.action_note).setTitle(note != null && StringUtil.isNotEmpty(note.getBody())
				? R.string.action_edit_note : R.string.action_add_note);
		// Hidden when the noExhibitorMeeting config flag is true.
		menu.findItem(R.id.action_meeting_request).setVisible(!Configuration.findBoolConfigByKey("noExhibitorMeeting"));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Intent intent = new Intent();
		if (id == R.id.action_meeting_request) {
			intent.setClass(this, MyMeetingActivity.class);
			startActivity(intent);
			return true;
		}
		if (id != R.id.action_favorite && id != R.id.action_note) {
			return super.onOptionsItemSelected(item);
		}
		// For a favourite, the login screen just finishes and the user comes back here. For a
		// note, it opens NoteActivity with these extras.
		if (user.getId() < 1) {
			// An anonymous user logs in first; a note is then opened by the login screen.
			intent.putExtra("com.solnovik.confpal.c.activity.redirect", id == R.id.action_note ? "noteView" : "redirectJustFinishLogin");
			intent.putExtra("com.solnovik.confpal.c.activity.objectId", exhibitor.getId());
			intent.putExtra("com.solnovik.confpal.c.activity.type", 3);
			intent.putExtra("com.solnovik.confpal.c.activity.title", exhibitor.getName());
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		} else if (id == R.id.action_note) {
			intent.putExtra("com.solnovik.confpal.c.activity.objectId", exhibitor.getId());
			intent.putExtra("com.solnovik.confpal.c.activity.type", 3);
			intent.putExtra("com.solnovik.confpal.c.activity.noteAuthorId", user.getId());
			intent.putExtra("com.solnovik.confpal.c.activity.title", exhibitor.getName());
			intent.setClass(this, NoteActivity.class);
			// onActivityResult below hands every result to the note helper, whatever the request
			// code.
			startActivityForResult(intent, 10000);
		} else {
			// The toggle changes only bit 1: &~1 turns 3 into 2, and |1 turns 2 into 3, keeping
			// all other bits.
			if ((exhibitor.getInterests() & 1) > 0) {
				exhibitor.setInterests(exhibitor.getInterests() & ~1);
				Configuration.removeFavoriteExhibitor(user.getId(), exhibitor.getId(), 1);
			} else {
				exhibitor.setInterests(exhibitor.getInterests() | 1);
				Configuration.saveFavoriteExhibitor(user.getId(), exhibitor.getId(), 1);
			}
			invalidateOptionsMenu();
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResultForNote(requestCode, resultCode, "Exhibitor", exhibitor.getId(), 3);
	}
}
