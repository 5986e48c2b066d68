/*
 * Lists the locally stored questions for the session passed in the intent and posts a new question
 * to the server asynchronously. sendQuestion keeps the typed text in sentBody and hands a request
 * to AsyncRunner, whose listener calls back sendQuestionCompleted or sendQuestionFailed. Only the
 * completed path saves the question locally, logs it, clears the field and reloads the list, so a
 * question the server did not take is not added here.
 */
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

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.Constants;
import com.solnovik.confpal.c.MyBaseAdapter;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Question;
import com.solnovik.confpal.c.model.Session;
import com.solnovik.confpal.c.model.SimpleResult;
import com.solnovik.confpal.c.util.AsyncRunner;
import com.solnovik.confpal.c.util.ConfpalException;
import com.solnovik.confpal.c.util.ConfpalListenerWithMethod;
import com.solnovik.confpal.c.util.ConfpalParameters;
import com.solnovik.confpal.c.util.I18nUtil;
import com.solnovik.confpal.c.util.StringUtil;

import java.net.URLEncoder;
import java.util.List;

/**
 * A session's questions (ProgramDetail's "Ask questions"), oldest first, and a field to ask a new
 * one. A question is sent to the server; once the server has taken it, it is stored and listed.
 */
public class QuestionBoardActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "QuestionBoardActivity";

	private Session program;
	private ListView questionListView;
	private EditText questionET;
	/**
	 * The adapter reads rows from this list by position, so display replaces the list and the
	 * adapter together.
	 */
	private List<Question> questions;
	// The text of the question on its way to the server.
	private String sentBody;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.question_board, R.string.txt_AskQuestions)) {
			return;
		}
		// The session must be in the intent, since its name and id are used throughout this
		// screen.
		program = (Session) thisIntent.getSerializableExtra("com.solnovik.confpal.c.activity.program");
		if (actionBar != null) {
			actionBar.setSubtitle(program.getName());
		}
		questionListView = (ListView) findViewById(R.id.questionBoardLV);
		questionET = (EditText) findViewById(R.id.questionBoardET);
		editTexts.add(questionET);
		findViewById(R.id.questionBoardSendBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendQuestion();
			}
		});
		display();
	}

	private void display() {
		// Reloads from the local store on each call, so a question saved in sendQuestionCompleted
		// appears once display runs again. The adapter's count is fixed at the list's size at this
		// moment.
		questions = Configuration.loadQuestionsForSession(program.getId(), user.getId());
		questionListView.setAdapter(new QuestionLVAdapter(this, questions.size()));
	}

	private void sendQuestion() {
		String body = StringUtil.getTextStringTrim(questionET);
		// getTextStringTrim trims the field, so text made only of spaces counts as empty and shows
		// the dialog instead of sending a request.
		if (body.length() == 0) {
			showSimpleDialog(I18nUtil.getStr(this, R.string.txt_EmptyQuestion));
			return;
		}
		// The text is kept here because the callback receives only the server's result, not the
		// text that was sent.
		sentBody = body;
		try {
			// The listener calls sendQuestionCompleted / sendQuestionFailed on this activity by
			// reflection, so both must stay public with these parameter types.
			ConfpalListenerWithMethod listener = new ConfpalListenerWithMethod<SimpleResult>(this, 3, "message", SimpleResult.class, -1,
					QuestionBoardActivity.class.getDeclaredMethod("sendQuestionCompleted", Object.class),
					QuestionBoardActivity.class.getDeclaredMethod("sendQuestionFailed", ConfpalException.class));
			ConfpalParameters params = new ConfpalParameters();
			params.add("sessionid", program.getId());
			params.add("userid", user.getId());
			// Only the body is URL-encoded; the two ids are added as ints.
			params.add("body", URLEncoder.encode(body, "UTF-8"));
			// The URL is the prefix followed directly by the conference id, then "&" and the
			// device info string.
			AsyncRunner.request(2, Constants.URL_PREFIX_SEND_QUESTION + conference.getId() + "&" + getDeviceInfo(), params, "POST", listener);
		} catch (Exception e) {
			// A renamed or retyped callback makes getDeclaredMethod throw before any request is
			// sent. The error is only logged here, so the user sees nothing.
			Log.e(LOG_PREFIX_CONFPAL, "sendQuestion exception: " + e.getMessage());
		}
	}

	/** The server's answer: result is the question's id on the server. */
	public void sendQuestionCompleted(Object result) {
		// A null answer is handled like a failure, so the user gets the no-network message.
		SimpleResult r = (SimpleResult) result;
		if (r == null) {
			sendQuestionFailed(null);
			return;
		}
		// r.getResult() is stored as the question's id, together with the session, the user and
		// the text kept in sentBody.
		Configuration.saveQuestion(r.getResult(), program.getId(), user.getId(), sentBody);
		Configuration.logAction(Constants.LOG_ASK_QUESTION_IN_SESSION, program.getId() + "", sentBody, getDeviceInfo());
		// The field is cleared only after success, so a failed send leaves the text in place for
		// another try.
		questionET.setText("");
		display();
	}

	public void sendQuestionFailed(ConfpalException e) {
		// sendQuestionCompleted calls this method with null when there is no result, hence the
		// null check.
		Log.e(LOG_PREFIX_CONFPAL, "sendQuestionFailed: " + (e != null ? e.getMessage() : "no answer"));
		Toast.makeText(this, I18nUtil.getStr(this, R.string.txt_TIPS_NO_NETWORK), Toast.LENGTH_LONG).show();
	}

	public class QuestionLVAdapter extends MyBaseAdapter {
		public QuestionLVAdapter(Context context, int count) {
			// The adapter knows only a count; fillDataToView reads each row from the activity's
			// questions list.
			super(context, count, "Question");
		}

		@Override
		protected View buildView(int position) {
			return inflater.inflate(R.layout.listview_item_withpic, null);
		}

		@Override
		protected void fillDataToView(View v, int position) {
			// Each row shows the body and the author's name on two lines, always with the question
			// icon.
			Question q = questions.get(position);
			((TextView) v.findViewById(R.id.homeNameTV)).setText(q.getBody() + "\n" + q.getAuthorName());
			((ImageView) v.findViewById(R.id.listItemLeftIV)).setImageResource(R.drawable.question);
		}

		@Override
		protected void customView(View v, int position) {
		}
	}
}
