/*
 * Loads the stored note for the object, type and author named in the caller's extras into the text
 * box. On Save it writes the trimmed text back under the same three keys, logs the save and
 * closes.
 */
package com.solnovik.confpal.c.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.Constants;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Note;
import com.solnovik.confpal.c.util.StringUtil;

/**
 * The user's note on one person (type 1), session (2) or exhibitor (3). Save stores it and returns
 * RESULT_OK to the caller, which opened this screen for result 10000.
 */
public class NoteActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "NoteActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.note, -1)) {
			return;
		}
		// A missing extra falls back to 0, and that 0 is then used as is in both the lookup and
		// the save.
		final int objectId = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.objectId", 0);
		final int type = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.type", 0);
		final int authorId = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.noteAuthorId", 0);
		if (actionBar != null) {
			actionBar.setTitle(paramTitle);
		}
		final EditText noteET = (EditText) findViewById(R.id.noteET);
		// Null when no note is stored yet; the box then starts empty.
		Note note = Configuration.findNoteByObjectIdTypeAndUserId(objectId, type, authorId);
		if (note != null) {
			noteET.setText(note.getBody());
		}
		findViewById(R.id.noteSaveBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing checks for empty text here, so an emptied box is passed to saveNote as
				// it is.
				Configuration.saveNote(StringUtil.getTextStringTrim(noteET), authorId, objectId, type);
				Configuration.logAction(Constants.LOG_NOTE_SAVED, objectId + "", type + "", getDeviceInfo());
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
