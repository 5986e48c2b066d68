/*
 * onCreate takes the attendee from the intent, reloads it for the current user, fills the name,
 * titles, bio and contact views and starts the photo download. onCreateOptionsMenu sets each
 * item's title and visibility from the held attendee's interests, the user's note on them and the
 * connection state. onOptionsItemSelected routes each item: export first, then the login check,
 * then note, chat, connect or the favourite toggle. The toggle changes the held attendee and the
 * stored favourites together, then rebuilds the menu. A note edit comes back through
 * onActivityResult.
 */
package com.solnovik.confpal.c.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.Constants;
import com.solnovik.confpal.c.DataLoader;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Attendee;
import com.solnovik.confpal.c.model.Note;
import com.solnovik.confpal.c.util.CustomNetworkImageView;
import com.solnovik.confpal.c.util.StringUtil;

/**
 * One person: photo, name, titles, bio and the contact details they share. The menu marks them as
 * a favourite (bit 1 of the interests, the star of the attendee lists), opens the user's note on
 * them (note type 1), sends or accepts a connection request, exports them to the phone's contacts
 * and opens a chat with them. An anonymous user is sent to the login screen for all but the export.
 */
public class AttendeeDetailActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "AttendeeDetailActivity";

	private Attendee attendee;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.attendee_detail, -1)) {
			return;
		}
		// The passed attendee is used only for its user id.
		Attendee a = (Attendee) thisIntent.getSerializableExtra("com.solnovik.confpal.c.activity.attendee");
		// Reloaded so that its interests are this user's: some callers pass one loaded without them.
		attendee = Configuration.loadAttendeeByUserId(a.getUserId(), user.getId());
		if (actionBar != null) {
			// A title passed by the caller takes precedence over the attendee's full name.
			actionBar.setTitle(paramTitle != null ? paramTitle : getUserFullName(attendee));
		}
		((TextView) findViewById(R.id.attendeeDetailNameTV)).setText(getUserNameCredentials(attendee));
		((TextView) findViewById(R.id.attendeeDetailTitlesTV)).setText(getUserTitles(attendee));
		((TextView) findViewById(R.id.attendeeDetailBioTV)).setText(attendee.getBio());
		StringBuilder contact = new StringBuilder();
		// Only non-empty fields are kept, in this order, one per line; an email and a cellphone
		// with all else empty give two lines.
		for (String s : new String[]{attendee.getEmail1(), attendee.getPhone(), attendee.getCellphone(), attendee.getUrl(),
				attendee.getTwitter(), attendee.getLinkedin()}) {
			if (StringUtil.isNotEmpty(s)) {
				// The newline goes before every entry but the first, so the text never starts or
				// ends with a blank line.
				contact.append(contact.length() > 0 ? "\n" : "").append(s);
			}
		}
		((TextView) findViewById(R.id.attendeeDetailContactTV)).setText(contact);
		CustomNetworkImageView photoIV = (CustomNetworkImageView) findViewById(R.id.attendeeDetailPhotoIV);
		// The unknown drawable shows until, or instead of, the downloaded photo.
		photoIV.setDefaultImageResId(R.drawable.unknown);
		// With no photo name no download is started.
		if (StringUtil.isNotEmpty(attendee.getPhoto())) {
			// The URL carries the attendee's user id and the conference id; the photo name and the
			// 120 and 150 arguments go to the loader with it.
			DataLoader.sGetNetworkImage(Constants.URL_PREFIX_FILE_USERPHOTO + attendee.getUserId() + "&confid=" + conference.getId(),
					photoIV, R.drawable.unknown, attendee.getPhoto(), 120, 150);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.attendee_detail_menu, menu);
		// Bit 1 set means a favourite, so the item offers removal; interests 3 has the bit, 2 does
		// not.
		menu.findItem(R.id.action_favorite).setTitle((attendee.getInterests() & 1) > 0
				? R.string.action_remove_from_favorites : R.string.action_add_to_favorites);
		// Type 1 is the attendee note; an existing note with an empty body still reads as Add
		// note.
		Note note = Configuration.findNoteByObjectIdTypeAndUserId(attendee.getUserId(), 1, user.getId());
		menu.findItem(R.id.action_note).setTitle(note != null && StringUtil.isNotEmpty(note.getBody())
				? R.string.action_edit_note : R.string.action_add_note);
		// Connect and chat are hidden on the user's own page.
		boolean others = attendee.getUserId() != user.getId();
		// A pending request from this person is accepted by connecting back to them.
		menu.findItem(R.id.action_connect).setVisible(others && !Configuration.findBoolConfigByKey("disableConnection")
				&& !Configuration.attendeeIsAContact(user.getId(), attendee.getUserId()))
				.setTitle(user.getId() > 0 && Configuration.loadConnectionRequestFromUser(attendee.getUserId()) != null
						? R.string.action_accept_request : R.string.txt_SendConnectionRequest);
		// Chat appears only when the supportMessaging flag is set.
		menu.findItem(R.id.action_chat).setVisible(others && Configuration.findBoolConfigByKey("supportMessaging"));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Intent intent = new Intent();
		// Export is checked before the anonymous check below, which is what lets it skip the
		// login.
		if (id == R.id.action_export) {
			exportDirectly(attendee.getUserId(), Configuration.DIR_IMAGE + attendee.getPhoto());
			return true;
		}
		// Any other item goes to BaseActivity.
		if (id != R.id.action_favorite && id != R.id.action_note && id != R.id.action_connect && id != R.id.action_chat) {
			return super.onOptionsItemSelected(item);
		}
		// A user id below 1 is treated as anonymous.
		if (user.getId() < 1) {
			// An anonymous user logs in first; a note is then opened by the login screen.
			intent.putExtra("com.solnovik.confpal.c.activity.redirect", id == R.id.action_note ? "noteView" : "redirectJustFinishLogin");
			intent.putExtra("com.solnovik.confpal.c.activity.objectId", attendee.getUserId());
			intent.putExtra("com.solnovik.confpal.c.activity.type", 1);
			intent.putExtra("com.solnovik.confpal.c.activity.title", getUserFullName(attendee));
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		} else if (id == R.id.action_note) {
			intent.putExtra("com.solnovik.confpal.c.activity.objectId", attendee.getUserId());
			intent.putExtra("com.solnovik.confpal.c.activity.type", 1);
			intent.putExtra("com.solnovik.confpal.c.activity.noteAuthorId", user.getId());
			intent.putExtra("com.solnovik.confpal.c.activity.title", getUserFullName(attendee));
			intent.setClass(this, NoteActivity.class);
			// Request code 10000 brings the note's result back through onActivityResult.
			startActivityForResult(intent, 10000);
		} else if (id == R.id.action_chat) {
			// No chat group yet: ChatMsg's first message starts one with this person.
			intent.putExtra("com.solnovik.confpal.c.activity.name", getUserFullName(attendee));
			intent.putExtra("com.solnovik.confpal.c.activity.touserid", attendee.getUserId());
			intent.setClass(this, ChatMsgActivity.class);
			startActivity(intent);
		} else if (id == R.id.action_connect) {
			// A pending request from this person is accepted at once with an empty message;
			// otherwise the user is asked for a message first.
			if (Configuration.loadConnectionRequestFromUser(attendee.getUserId()) != null) {
				sendDirectConnRequest("connect", attendee.getUserId(), "");
			} else {
				askForConnRequestMessage();
			}
		} else {
			// The favourite bit is flipped on the held attendee and in storage: interests 5
			// becomes 4 on removal, 4 becomes 5 on adding; no other bit changes.
			if ((attendee.getInterests() & 1) > 0) {
				attendee.setInterests(attendee.getInterests() & ~1);
				Configuration.removeFavoritePeople(user.getId(), attendee.getUserId(), 1);
			} else {
				attendee.setInterests(attendee.getInterests() | 1);
				Configuration.saveFavoritePeople(user.getId(), attendee.getUserId(), 1);
			}
			// Rebuilds the menu so the favourite title follows the new bit.
			invalidateOptionsMenu();
		}
		return true;
	}

	/** The request goes with an optional personal message. */
	private void askForConnRequestMessage() {
		// The field is the dialog's whole content; cancel sends nothing.
		final EditText messageET = new EditText(this);
		messageET.setHint(R.string.txt_ConnectionRequestHint);
		new AlertDialog.Builder(this)
				.setTitle(R.string.txt_SendConnectionRequest)
				.setView(messageET)
				.setPositiveButton(R.string.btn_Send, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The trimmed text is sent; an empty field gives an empty message.
						sendDirectConnRequest("connect", attendee.getUserId(), StringUtil.getTextStringTrim(messageET));
					}
				})
				.setNegativeButton(R.string.btn_cancel, null)
				.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the shared note handler with the attendee's user id and type 1.
		super.onActivityResultForNote(requestCode, resultCode, "Attendee", attendee.getUserId(), 1);
	}
}
