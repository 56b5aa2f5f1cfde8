/*
 * Plays the quiz end to end under Robolectric against StubBackend. play chooses a language on
 * QuizLanguage and starts Quiz from the intent that screen started. It then answers all fifteen
 * questions, getting the first few wrong on purpose and recording them in missed and rightAnswers.
 * The tests compare the score text, the wrong-answers dialog and the play-again route with those
 * records. They also check that WebDialog.lastPosted gets a post only after a Facebook test
 * account is set. setUp clears that field and the session before each test, so a post left by an
 * earlier test cannot pass an assertNull here.
 */
package com.priverix.appski;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.priverix.appski.stubs.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quiz (category 9) and sharing its score. */
@RunWith(RobolectricTestRunner.class)
public class EntertainmentQuizTest {
	/** The questions answered wrongly, in order, and each one's right answer. */
	private final List<String> missed = new ArrayList<String>();
	/**
	 * Keyed by question text and filled in the same step as missed, so every entry of missed has a
	 * key here; two missed questions with the same text would share one entry.
	 */
	private final Map<String, String> rightAnswers = new HashMap<String, String>();

	@Before
	public void setUp() throws Exception {
		// Started before any activity is built, because play and every test load their data
		// through the stub and wait on StubBackend.settle.
		StubBackend.start();
		// With no active session and no test account, share begins signed out, which is the state
		// the first half of theScoreIsSharedOnlyWithASignedInAccount depends on.
		Session.setActiveSession(null);
		Session.setTestAccount(null, null, null);
		// Reset so that each assertNull on lastPosted sees only what the current test posted.
		WebDialog.lastPosted = null;
		// a device always lists the app's signing certificate (Quiz logs its hash); Robolectric's has none
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.priverix.appski").signatures = new Signature[] { new Signature("00") };
	}

	/**
	 * Picks the language, then answers the fifteen questions, the first `wrong` of them wrongly.
	 * A question is told by its answers' labels (Robolectric's TextSwitcher shadow keeps its own
	 * displayed index, so the switcher's current view is not the one setText filled).
	 */
	private Quiz play(int languageButton, int wrong) throws Exception {
		// Maps each question's answer labels, joined as "a|b|c|d|", to its JSON. The key is built
		// the same way as the on-screen labels further down, so the two strings match exactly. If
		// two questions had identical answer lists, the later one would replace the earlier.
		Map<String, JsonObject> byAnswers = new HashMap<String, JsonObject>();
		for (JsonElement element : StubBackend.data("entertainment/quiz.json").getAsJsonArray()) {
			StringBuilder labels = new StringBuilder();
			for (JsonElement answer : element.getAsJsonObject().getAsJsonArray("answers")) {
				labels.append(answer.getAsJsonObject().get("answer").getAsString()).append('|');
			}
			byAnswers.put(labels.toString(), element.getAsJsonObject());
		}
		QuizLanguage languages = Robolectric.buildActivity(QuizLanguage.class).setup().get();
		languages.findViewById(languageButton).performClick();
		// Building Quiz from the intent QuizLanguage started is what carries the chosen language
		// into the quiz.
		Quiz quiz = Robolectric.buildActivity(Quiz.class, shadowOf(languages).getNextStartedActivity()).setup().get();
		// Lets the question download finish before the radio buttons are read.
		StubBackend.settle();

		RadioGroup answers = (RadioGroup) quiz.findViewById(R.id.radioGroup);
		for (int i = 0; i < 15; i++) {
			// Checked on every round, "1/15" first and "15/15" last, which proves each Next click
			// moved on by exactly one question.
			assertEquals((i + 1) + "/15", text(quiz, R.id.questionProgress));
			StringBuilder labels = new StringBuilder();
			for (int k = 0; k < answers.getChildCount(); k++) {
				labels.append(((RadioButton) answers.getChildAt(k)).getText()).append('|');
			}
			// A null result means the shown labels matched no question, and the next line then
			// throws, failing the test.
			JsonObject question = byAnswers.get(labels.toString());
			int correct = question.get("correct_answer_number").getAsInt();
			for (int k = 0; k < answers.getChildCount(); k++) {
				RadioButton answer = (RadioButton) answers.getChildAt(k);
				// getTag is compared with the Integer correct, so only a tag with the same Integer
				// value counts. When i < wrong, the first button that is not the right answer is
				// clicked; otherwise the right one is. For example, with wrong = 3, questions 1 to
				// 3 get a wrong pick and 4 to 15 the right one.
				if (answer.getTag().equals(correct) != (i < wrong)) {
					answer.performClick();
					break;
				}
			}
			if (i < wrong) {
				missed.add(question.get("question").getAsString());
				// correct_answer_number counts from 1, hence correct - 1 as the array index.
				rightAnswers.put(question.get("question").getAsString(), question.getAsJsonArray("answers")
						.get(correct - 1).getAsJsonObject().get("answer").getAsString());
			}
			// Next has to be enabled once an answer is picked; otherwise the click below would not
			// advance.
			assertTrue(quiz.findViewById(R.id.nextButton).isEnabled());
			quiz.findViewById(R.id.nextButton).performClick();
		}
		return quiz;
	}

	private static String text(Quiz quiz, int id) {
		return ((TextView) quiz.findViewById(id)).getText().toString();
	}

	@Test
	public void aPlayedQuizShowsTheScoreAndListsTheWrongAnswers() throws Exception {
		Quiz quiz = play(R.id.en_button, 3);

		// Three wrong answers out of fifteen give "12/15".
		assertEquals("12/15", text(quiz, R.id.firstTextView));
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.btnShowWrong).getVisibility());
		quiz.findViewById(R.id.btnShowWrong).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ExpandableListAdapter wrongList = ((ExpandableListView) dialog.findViewById(R.id.dialogListView)).getExpandableListAdapter();
		assertEquals(3, wrongList.getGroupCount());
		for (int i = 0; i < 3; i++) {
			// Groups must come in the order the questions were missed, and each group's first
			// child must be that question's right answer.
			assertEquals(missed.get(i), wrongList.getGroup(i));
			assertEquals(rightAnswers.get(missed.get(i)), wrongList.getChild(i, 0));
		}

		// English "Play again" closes the quiz and opens the language choice
		quiz.findViewById(R.id.playAgainButton).performClick();
		assertTrue(quiz.isFinishing());
		assertEquals(QuizLanguage.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLoginThatOpensByItselfSharesNothing() {
		// Quiz is built directly with the language extra, skipping the language screen, because
		// only the login behaviour is under test here.
		Quiz quiz = Robolectric.buildActivity(Quiz.class, new Intent().putExtra(QuizLanguage.SELECTED_LANGUAGE, "en")).setup().get();
		StubBackend.settle();
		// a cached login that the lifecycle helper reopens on resume (the stand-in caches none)
		Session.setTestAccount("42", "Test User", "test@mail.example");
		Session.getActiveSession().openForRead(new Session.OpenRequest(quiz));
		StubBackend.settle();
		assertTrue(Session.getActiveSession().isOpened());
		assertNull(WebDialog.lastPosted);
	}

	/**
	 * Taps share, confirms the alert with its positive button, then settles so any login and post
	 * have finished before the caller checks lastPosted.
	 */
	private static void share(Quiz quiz) {
		quiz.findViewById(R.id.shareOnFbButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StubBackend.settle();
	}

	@Test
	public void theScoreIsSharedOnlyWithASignedInAccount() throws Exception {
		// Zero wrong answers, so the score is "15/15".
		Quiz quiz = play(R.id.mk_button, 0);
		assertEquals("15/15", text(quiz, R.id.firstTextView));

		// signed out: the login is cancelled and nothing is posted
		share(quiz);
		assertNull(WebDialog.lastPosted);

		// Once a test account exists, the second share can sign in and post; the name label shows
		// the account name followed by its separator.
		Session.setTestAccount("42", "Test User", "test@mail.example");
		share(quiz);
		assertTrue(WebDialog.lastPosted.getString("name").contains("just scored 15/15"));
		assertEquals("Test User  :  ", text(quiz, R.id.selection_user_name));
	}
}
