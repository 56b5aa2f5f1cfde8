/*
 * Runs a fifteen-question quiz screen in English or Macedonian, then shows the score and lets the
 * user share it on Facebook. onCreate fetches all questions through Retrofit, splits them by
 * country code, shuffles them and calls setNextQuestion, which builds radio buttons for the
 * question at counter and stores them in rbl under that index. The previous and next buttons move
 * counter and re-show stored buttons, so earlier choices stay checked. When counter reaches 15,
 * setNextQuestion scores the checked buttons and collects wrong answers for a dialog. Facebook
 * login and session changes flow through UiLifecycleHelper and SessionStatusCallback.
 */
package com.priverix.appski;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.ProfilePictureView;
import com.facebook.widget.WebDialog;
import com.priverix.appski.common.adapters.ExpandableListAdapter;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.Answers;
import com.priverix.appski.common.model.Question;
import com.priverix.appski.util.AppskiUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Quiz state lives in instance fields shared by the button listeners, the Retrofit callback and
 * setNextQuestion, all on the activity's views.
 */
@SuppressLint("NewApi")
public class Quiz extends ActionBarActivity {
	/**
	 * The activity itself, assigned in onCreate so anonymous listeners and static helpers can be
	 * given a Context.
	 */
	private Context context;
	/**
	 * Intent extra key that onCreate reads to check for "en" or "mk" before showing the progress
	 * spinner.
	 */
	public static String SELECTED_LANGUAGE = "selected_language";
	/**
	 * Static, so it keeps the last chosen language across instances; "mk" selects the Macedonian
	 * list and texts, and any other value takes the English branch in setNextQuestion.
	 */
	public static String preselectedLanguage = "";
	private TextSwitcher mSwitcher;
	public int NORMAL;
	private Animation in;
	private Animation out;
	private Button next;
	private Button nextButton;
	private Button previousButton;
	private RadioGroup radioGroup;
	private TextView questionProgress;
	/**
	 * Both lists stay null until the Retrofit success callback fills them, so nothing may index
	 * them before setNextQuestion's first call.
	 */
	private ArrayList<Question> questionListMK = null;
	private ArrayList<Question> questionListEN = null;
	/**
	 * Question currently being turned into radio buttons; replaced on each new question.
	 */
	private Question pulledQuestion;
	private LinearLayout layoutQuestion;
	/**
	 * Only ever holds the empty string in this code, so the language checks that test it are
	 * decided by preselectedLanguage.
	 */
	private String selectedLanguage = "";
	/**
	 * Counts correct answers while the end screen is built and is shown as "score/15".
	 */
	private int score = 0;
	private TextView scoreTextView;
	/**
	 * Zero-based index of the displayed question in the active list; 15 means the quiz is over and
	 * the score screen is shown.
	 */
	private int counter = 0;
	private LinearLayout radioGroupLayout;
	private AlertDialog myAlertDialog;
	private String TAG = "tag";
	private Button playAgain;
	private Button shareButton;
	private UiLifecycleHelper uiHelper;
	private ProfilePictureView profilePictureView;
	private TextView userNameView;
	private Session session;
	/**
	 * One callback instance shared by the lifecycle helper, logins and onActivityResult.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	//set by the share button's login, so the score is shared once that login opens
	private boolean shareAfterLogin = false;
	/**
	 * Only activity results with this request code are passed on to uiHelper.
	 */
	private int REAUTH_ACTIVITY_CODE = 100;
	/**
	 * Buttons of the question being built or re-shown; setNextQuestion stores it in rbl under
	 * counter.
	 */
	private List<RadioButton> radioButonList = null;
	/**
	 * Question index to that question's buttons. The key set decides whether the next button
	 * re-shows a visited question or builds a new one.
	 */
	private Map<Integer, List<RadioButton>> rbl;
	private Button showWrong;
	private TextView welcome;
	private ExpandableListView dialogListView;
	/**
	 * Parallel lists: entry g of wrongAnsweredQuestion belongs with entry g of correctAnswer, and
	 * collection maps each question text to its correct answer for the dialog adapter.
	 */
	private ArrayList<String> wrongAnsweredQuestion = new ArrayList<String>();
	private ArrayList<String> correctAnswer = new ArrayList<String>();
	private Map<String, String> collection = new HashMap<String, String>();

	/**
	 * Sets up the views, starts the asynchronous question download and wires the navigation and
	 * share buttons; the first question appears only when the download succeeds.
	 */
	@SuppressLint({ "InlinedApi", "NewApi", "UseSparseArrays", "CutPasteId" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android rejects the request.
		this.requestWindowFeature(android.view.Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_questions);
		context = this;
		// Logs the app's signing key hash, the value a Facebook app registration needs.
		printHashKey();
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); // checking
																										// for
																										// Internet
																										// Connection
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Shows the spinner only with a network connection and a language of "en" or "mk".
		// Otherwise it toasts and calls finish, which only schedules the close, so the rest of
		// onCreate still runs.
		if (netInfo != null && netInfo.isConnectedOrConnecting() && this.getIntent().getExtras().getString(SELECTED_LANGUAGE).equals("en"))
			this.setProgressBarIndeterminateVisibility(true);
		else if (netInfo != null && netInfo.isConnectedOrConnecting() && (this.getIntent().getExtras().getString(SELECTED_LANGUAGE).equals("mk")))
			this.setProgressBarIndeterminateVisibility(true);
		else {
			Toast.makeText(this, "Internet connection failed, please try again", Toast.LENGTH_SHORT).show();
			this.finish();
		}
		// Filled by setNextQuestion and read by both navigation buttons and the scoring loop.
		rbl = new HashMap<Integer, List<RadioButton>>(); // Hashmap used to
															// store every
															// radio button
															// list of every
															// question
		// Getting and assigning requered view items
		next = (Button) findViewById(R.id.nextButton);
		radioGroupLayout = (LinearLayout) findViewById(R.id.radioGroupLayout);
		scoreTextView = (TextView) findViewById(R.id.firstTextView);
		mSwitcher = (TextSwitcher) findViewById(R.id.textSwitcher);
		// Declare the in and out animations and initialize them
		in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
		// Same view as next: next is used to set the label, nextButton to attach the listener and
		// toggle enabling.
		nextButton = (Button) findViewById(R.id.nextButton);
		previousButton = (Button) findViewById(R.id.previousButton);
		layoutQuestion = (LinearLayout) findViewById(R.id.linearLayout4);
		playAgain = (Button) findViewById(R.id.playAgainButton);
		showWrong=(Button) findViewById(R.id.btnShowWrong);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		shareButton = (Button) findViewById(R.id.shareOnFbButton);
		profilePictureView = (ProfilePictureView) findViewById(R.id.selection_profile_pic);
		// Configures the profile picture shown on the score screen once makeMeRequest supplies a
		// user id.
		profilePictureView.setCropped(true);
		profilePictureView.setPresetSize(ProfilePictureView.LARGE);
		userNameView = (TextView) findViewById(R.id.selection_user_name);
		questionProgress = (TextView) findViewById(R.id.questionProgress);
		// Variable which we get from the language activity and pull questions
		// from database and assign them to right array lists
		preselectedLanguage = getIntent().getStringExtra(QuizLanguage.SELECTED_LANGUAGE);

		// Set the ViewFactory of the TextSwitcher that we created before
		mSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

			// The TextSwitcher calls this for each of its two views and alternates them, sliding
			// the old text out and the new one in.
			@Override
			public View makeView() {
				TextView myText = new TextView(Quiz.this);
				myText.setGravity(Gravity.TOP | Gravity.LEFT);
				myText.setTextSize(18);
				myText.setTextColor(getBaseContext().getResources().getColor(R.color.appskiorange));
				return myText;
			}
		});

		// Set the in and out animations to the switcher
		mSwitcher.setInAnimation(in);
		mSwitcher.setOutAnimation(out);
		//The interface implementation which handles all the queries from database
		RestAdapter restAdapter = new RestAdapter.Builder().setServer("http://backend.example").build();
		RestClient restClient = restAdapter.create(RestClient.class);
		restClient.getQuiz(preselectedLanguage, new retrofit.Callback<ArrayList<Question>>() {

			@Override
			public void failure(RetrofitError retrofitError) {
				// Hides the spinner and hands the error to AppskiUtils; no question is shown, so
				// the lists stay null.
				Quiz.this.setProgressBarIndeterminateVisibility(false);
				AppskiUtils.handleErrorResponse(Quiz.this.context, retrofitError, "getQuiz");

			}

			@Override
			public void success(ArrayList<Question> questions, Response response) {
				Quiz.this.setProgressBarIndeterminateVisibility(false);

				// Sorts the response by country code; codes other than "en" and "mk" are dropped.
				// With 20 "en" and 18 "mk" questions, each list gets its own set regardless of the
				// requested language.
				questionListMK = new ArrayList<Question>();
				questionListEN = new ArrayList<Question>();
				for (int i = 0; i <  questions.size(); i++) {
					if (questions.get(i).getCountry_code().equals("en")) {
						questionListEN.add(questions.get(i));

					} else if (questions.get(i).getCountry_code().equals("mk")) {
						questionListMK.add(questions.get(i));
					}
				
				}
				// Shuffle collection
				Random random = new Random();
				// Shuffling here gives a new question order each time the screen loads; counter
				// then walks the shuffled list from index 0.
				Collections.shuffle(questionListMK, random);
				Collections.shuffle(questionListEN, random);
				// Calling for next question
				setNextQuestion();
			}
		});
		// Setting button and activity title depending on selected language
		if (selectedLanguage.equals("mk") || preselectedLanguage.equals("mk")) {

			// Texts follow the preselected language; with any other value neither branch runs and
			// the layout's defaults stay.
			next.setText(context.getResources().getString(R.string.next_mk));
			setTitle(R.string.title_activity_quiz_mk);
		} else if (selectedLanguage.equals("en") || preselectedLanguage.equals("en")) {
			next.setText(context.getResources().getString(R.string.next_en));
			setTitle(R.string.title_activity_quiz_en);
		}
		// Go back to the previous question
		previousButton.setOnClickListener(new OnClickListener() {

			// Steps back one question and re-adds that question's stored buttons, which still hold
			// their checks. Example: counter 3 becomes 2, the progress reads "3/15" and the
			// previous button stays visible.
			@Override
			public void onClick(View v) {
				// Going back means a later question already exists, so next may be used without a
				// new choice.
				nextButton.setEnabled(true);
				counter--;
				questionProgress.setText((counter + 1) + "/15");
				if (counter != 0) {
					previousButton.setVisibility(View.VISIBLE);
				} else {
					previousButton.setVisibility(View.GONE);
				}
				// A view can have only one parent, so the current buttons must be detached before
				// stored ones are added.
				radioGroup.removeAllViews();
				if (selectedLanguage.equals("mk") || preselectedLanguage.equals("mk"))
					mSwitcher.setText(questionListMK.get(counter).getQuestion());
				else
					mSwitcher.setText(questionListEN.get(counter).getQuestion());
				List<RadioButton> allButtons = rbl.get(counter);

				// Loop in all buttons of a question and set it to radioGroup
				for (RadioButton radioButton : allButtons) {
					radioGroup.addView(radioButton);

				}
				// Installed again because the group now holds a different set of buttons; any
				// checked button enables next.
				radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton rb = (RadioButton) group.findViewById(checkedId);
						if (rb != null) {
							rb.setChecked(true);
							if (rb.isChecked()) {
								nextButton.setEnabled(true);
							} else if (!rb.isChecked()) {
								nextButton.setEnabled(false);
							}
						}
					}
				});
				// Enables next when the re-shown question already has a checked answer.
				for (int h = 0; h < radioGroup.getChildCount(); h++) {
					RadioButton rb = (RadioButton) radioGroup.getChildAt(h);
					if (rb.isChecked()) {
						nextButton.setEnabled(true);
					}
				}

			}
		});

		// Moves forward: re-shows a stored question if one exists at counter + 1, otherwise builds
		// a new one. Example: after going back from 4 to 2, rbl holds keys 0 to 4, so next shows
		// stored 3; from 4, key 5 is missing, so counter becomes 5 and setNextQuestion builds it.
		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled first so a new question needs a choice; the re-show branch enables it
				// again if a stored button is checked.
				nextButton.setEnabled(false);
				if (rbl.isEmpty()) {
					counter++;
					setNextQuestion();
				} else {
					boolean has = false;
					if (rbl.containsKey(counter + 1)) {
						questionProgress.setText((counter + 1) + "/15");
						has = true;

					}
					if (has) {
						counter++;
						questionProgress.setText((counter + 1) + "/15");
						if (counter != 0) {
							previousButton.setVisibility(View.VISIBLE);
						} else {
							previousButton.setVisibility(View.GONE);
						}
						radioGroup.removeAllViews();
						radioButonList = rbl.get(counter);
						if (selectedLanguage.equals("mk") || preselectedLanguage.equals("mk"))
							mSwitcher.setText(questionListMK.get(counter).getQuestion());
						else
							mSwitcher.setText(questionListEN.get(counter).getQuestion());
						List<RadioButton> allButtons = rbl.get(counter);
						for (RadioButton radioButton : allButtons) {
							radioGroup.addView(radioButton);
						}
						for (int h = 0; h < radioGroup.getChildCount(); h++) {
							RadioButton rbutton = (RadioButton) radioGroup.getChildAt(h);
							if (rbutton.isChecked()) {
								nextButton.setEnabled(true);
							}
						}
					} else {
						counter++;
						setNextQuestion();
					}
				}
			}
		});
		// Shares at once with an opened session; otherwise offers a login that shares when it
		// completes. With no active session at all the click does nothing.
		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				session = Session.getActiveSession();
				if (session != null) {

					if (session.getState() == SessionState.OPENED) {
						publishStory();
					} else {
						new AlertDialog.Builder(context).setTitle("You have to login first!").setMessage("Do you want to login?")
								.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										facebookLogin();
									}
								}).setNegativeButton("No", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {

									}
								}).show();
					}
				}

			}
		});
		// The helper forwards lifecycle calls and activity results to the session, driving
		// statusCallback.
		uiHelper = new UiLifecycleHelper(this, statusCallback);
		uiHelper.onCreate(savedInstanceState);
	}

	/**
	 * Sets shareAfterLogin so SessionStatusCallback publishes the score once the session opens. A
	 * missing or closed session is replaced with a new one and opened for reading with SSO
	 * suppressed, so login uses a web dialog instead of the Facebook app.
	 */
	private void facebookLogin() {
		shareAfterLogin = true;
		session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			session = new Session(Quiz.this);
		}
		if (session.isOpened() && !session.isClosed()) {
			Session.openActiveSession(Quiz.this, true, statusCallback);
		} else {
			session.openForRead(new Session.OpenRequest(this).setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO).setCallback(statusCallback));
			// Made active so getActiveSession in the callbacks and in publishStory returns this
			// session.
			Session.setActiveSession(session);
		}
	}

	/**
	 * Builds the screen for counter: the question with fresh radio buttons while counter is below
	 * 15, or the score screen once it reaches 15. Needs the question lists filled, so it is first
	 * called from the Retrofit success callback.
	 */
	public void setNextQuestion() {
		playAgain.setVisibility(View.GONE);
		userNameView.setVisibility(View.GONE);
		scoreTextView.setVisibility(View.GONE);
		radioGroupLayout.setVisibility(View.VISIBLE);
		radioGroup.removeAllViews();
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setEnabled(false);
		// The first question has nothing before it, so previous is hidden only at counter 0.
		if (counter != 0) {
			previousButton.setVisibility(View.VISIBLE);
		} else {
			previousButton.setVisibility(View.GONE);
		}
		if (preselectedLanguage.equals("mk")) {
			playAgain.setText("Играј повторно");
			shareButton.setText(context.getResources().getString(R.string.share_mk));
			previousButton.setText(getResources().getString(R.string.previous_button_mk));
			next.setText(context.getResources().getString(R.string.next_mk));
			// Score screen: hides the quiz views, requests the user's name and picture, and shows
			// score, share and play-again buttons.
			if (counter >= 15) {
				playAgain.setVisibility(View.VISIBLE);
				questionProgress.setVisibility(View.GONE);
				layoutQuestion.setVisibility(View.GONE);
				session = Session.getActiveSession();
				makeMeRequest(session);
				profilePictureView.setVisibility(View.VISIBLE);
				userNameView.setVisibility(View.VISIBLE);
				shareButton.setVisibility(View.VISIBLE);
				radioGroupLayout.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
				previousButton.setVisibility(View.GONE);
				scoreTextView.setVisibility(View.VISIBLE);
				// For each of the 15 stored lists, the checked button's tag, the answer number set
				// by initNewRadioButton, is compared with the correct answer number. A question
				// with no checked button adds neither to the score nor to the wrong list.
				for (int i = 0; i < 15; i++) {

					List<RadioButton> rblist = rbl.get(i);
					for (int h = 0; h < rblist.size(); h++) {

						if (rblist.get(h).isChecked()) {
							RadioButton rbChecked = rblist.get(h);

							// Integer.equals on the tag is true only for an Integer of the same
							// value, so the correct number must arrive as an Integer for a match.
							if (rbChecked != null && rbChecked.getTag().equals(questionListMK.get(i).getCorrect_answer_number())) {
								score++;
							}
							else {
								// Wrong answer: records the question and finds the correct
								// answer's text by matching answer numbers, so the dialog can show
								// both.
								wrongAnsweredQuestion.add(questionListMK.get(i).getQuestion());
								for(int j=0;j<questionListMK.get(i).getAnswers().size();j++){
									if(questionListMK.get(i).getCorrect_answer_number().equals(questionListMK.get(i).getAnswers().get(j).getAnswer_number())){
										correctAnswer.add(questionListMK.get(i).getAnswers().get(j).getAnswer());
									}
								}
								// Rebuilds collection from the parallel lists. If a wrong question
								// had no matching answer number, correctAnswer is shorter, get(g)
								// throws, the exception is logged and the pairs put before it
								// stay.
								try{
								for (int g = 0; g < wrongAnsweredQuestion.size(); g++) {
									collection.put(wrongAnsweredQuestion.get(g),correctAnswer.get(g));
								}
								}
								catch(Exception e){
									Log.e(TAG, "No matching answer for question");
								}
								
							}

						}
					}
				}
				// With all 15 right the wrong-answers button stays hidden.
				if (score<15) {
					showWrong.setText("Каде згрешив?");
					showWrong.setVisibility(View.VISIBLE);
				}
				mSwitcher.setText(context.getResources().getString(R.string.score_mk));
				playAgain.setText(context.getResources().getString(R.string.play_again_mk));
				// Example: 12 correct answers show "12/15".
				scoreTextView.setText(Integer.toString(score) + "/15");
				// The question after the last
				playAgain.setOnClickListener(new OnClickListener() {

					// Macedonian branch: closing returns to whatever screen started the quiz.
					@Override
					public void onClick(View v) {
						finish();

					}
				});

			} else {
				// Specific Macedonian content questions
				if (questionListMK.size() != 0) {
					// A fresh list per question, so earlier lists stored in rbl are left intact.
					radioButonList = new ArrayList<RadioButton>();
					pulledQuestion = questionListMK.get(counter);
					mSwitcher.setText(pulledQuestion.getQuestion());
					ArrayList<Answers> answersMK = pulledQuestion.getAnswers();
					for (int k = 0; k < answersMK.size(); k++) {
						// Ids run 0 to n-1 within a question; only the current question's buttons
						// are in the group, so equal ids across questions do not collide in
						// findViewById.
						final RadioButton rb = initNewRadioButton(k, answersMK.get(k).getAnswer(), answersMK.get(k).getAnswer_number(), context);
						// A new button is unchecked, so this leaves next disabled until a choice
						// is made.
						if (rb.isChecked()) {
							nextButton.setEnabled(true);
						} else if (!rb.isChecked()) {
							nextButton.setEnabled(false);
						}
						// Switching the checked button makes the deselected one report false here
						// and disable next; the RadioGroup listener set at the end of this method
						// enables it again for the newly checked one.
						rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									nextButton.setEnabled(true);
								}
								if (isChecked != true) {
									nextButton.setEnabled(false);
								}

							}
						});
						radioGroup.addView(rb);
						radioButonList.add(rb);
						for (int h = 0; h < radioGroup.getChildCount(); h++) {
							RadioButton rbutton = (RadioButton) radioGroup.getChildAt(h);
							if (rbutton.isChecked()) {
								nextButton.setEnabled(true);
							}
						}

					}

				}
				// In the Macedonian branch the wrong-answers listener is attached while questions
				// are built; the English branch attaches it on the score screen.
				showWrong.setOnClickListener(listener);
			}
		} else {

			// English branch: also used for any language value other than "mk".
			playAgain.setText(getResources().getString(R.string.play_again_en));
			previousButton.setText(getResources().getString(R.string.previous_button_en));
			next.setText(context.getResources().getString(R.string.next_en));
			// After the last question has been answered, show the score
			if (counter >= 15) {
				playAgain.setVisibility(View.VISIBLE);
				questionProgress.setVisibility(View.GONE);
				layoutQuestion.setVisibility(View.GONE);
				session = Session.getActiveSession();
				makeMeRequest(session);
				profilePictureView.setVisibility(View.VISIBLE);
				userNameView.setVisibility(View.VISIBLE);
				shareButton.setVisibility(View.VISIBLE);
				radioGroupLayout.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
				previousButton.setVisibility(View.GONE);
				scoreTextView.setVisibility(View.VISIBLE);
				for (int i = 0; i < 15; i++) {

					List<RadioButton> rblist = rbl.get(i);
					for (int h = 0; h < rblist.size(); h++) {

						if (rblist.get(h).isChecked()) {
							RadioButton rbChecked = rblist.get(h);

							if (rbChecked != null && rbChecked.getTag().equals(questionListEN.get(i).getCorrect_answer_number())) {
								score++;
							}
							else {
								wrongAnsweredQuestion.add(questionListEN.get(i).getQuestion());
								for(int j=0;j<questionListEN.get(i).getAnswers().size();j++){
									if(questionListEN.get(i).getCorrect_answer_number().equals(questionListEN.get(i).getAnswers().get(j).getAnswer_number())){
										correctAnswer.add(questionListEN.get(i).getAnswers().get(j).getAnswer());
									}
								}
								try{
								for (int g = 0; g < wrongAnsweredQuestion.size(); g++) {
									collection.put(wrongAnsweredQuestion.get(g),correctAnswer.get(g));
								}
								}
								catch(Exception e){
									Log.e(TAG, "No matching answer for question");
								}
								
							}

						}
					}
				}
				if (score<15) {
					showWrong.setVisibility(View.VISIBLE);
				}
				mSwitcher.setText(context.getResources().getString(R.string.score_en));
				playAgain.setText(context.getResources().getString(R.string.play_again_en));
				scoreTextView.setText(Integer.toString(score) + "/15");
				// The question after the last
				playAgain.setOnClickListener(new OnClickListener() {

					// English branch: closes the quiz and opens the language chooser again.
					@Override
					public void onClick(View v) {
						finish();
						Intent i = new Intent(context, QuizLanguage.class);
						startActivity(i);

					}
				});
				showWrong.setOnClickListener(listener);
			} else {
				// Specific English content questions
				if (questionListEN.size() != 0) {
					radioButonList = new ArrayList<RadioButton>();
					pulledQuestion = questionListEN.get(counter);
					mSwitcher.setText(pulledQuestion.getQuestion());
					ArrayList<Answers> answersEN = pulledQuestion.getAnswers();
					for (int k = 0; k < answersEN.size(); k++) {
						// Same construction as the Macedonian branch: the position is the id and
						// the answer number is the tag.
						final RadioButton rb = initNewRadioButton(k, answersEN.get(k).getAnswer(), answersEN.get(k).getAnswer_number(), context);

						rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									nextButton.setEnabled(true);
								}
								if (isChecked != true) {
									nextButton.setEnabled(false);
								}

							}
						});
						radioGroup.addView(rb);
						radioButonList.add(rb);

					}
					
					// Enables next if one of the just-added buttons is already checked.
					for (int h = 0; h < radioGroup.getChildCount(); h++) {
						RadioButton rbutton = (RadioButton) radioGroup.getChildAt(h);
						if (rbutton.isChecked()) {
							nextButton.setEnabled(true);
						}
					}
				}
			}
		}
		// Add each radio button list of a question to the hashmap
		rbl.put(counter, radioButonList);
		// The put just above stores this question's buttons under counter. findViewById here
		// searches only the group's children; a cleared check passes -1, gives null and changes
		// nothing.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) group.findViewById(checkedId);
				if (rb != null) {
					rb.setChecked(true);
					if (rb.isChecked()) {
						nextButton.setEnabled(true);
					} else if (!rb.isChecked()) {
						nextButton.setEnabled(false);
					}

				}

			}
		});
		// Ensures next matches the check state after the listeners are in place.
		for (int h = 0; h < radioGroup.getChildCount(); h++) {
			RadioButton rb = (RadioButton) radioGroup.getChildAt(h);
			if (rb.isChecked()) {
				nextButton.setEnabled(true);
			}
		}
		// Example: counter 0 shows "1/15"; on the score screen the progress view is already
		// hidden.
		questionProgress.setText((counter + 1) + "/15");
	}

	/**
	 * The tag carries the answer number that scoring compares with the correct one; the id is the
	 * answer's position in the question.
	 */
	public static RadioButton initNewRadioButton(int newId, String label, Integer tag, Context context) {
		RadioButton radioButton = null;

		LinearLayout.LayoutParams radioButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		radioButton = new RadioButton(context);
		radioButton.setId(newId);
		radioButton.setTag(tag);
		radioButton.setText(label);
		radioButton.setTextColor(context.getResources().getColor(R.color.appskiorange));
		radioButton.setLayoutParams(radioButtonParams);
		return radioButton;
	}

	/**
	 * Margins in LinearLayout.LayoutParams are in pixels, so 30 is not scaled by screen density.
	 */
	public static RadioGroup initNewRadioGroup(int newId, Context context) {
		RadioGroup radioGroup = null;

		LinearLayout.LayoutParams radioButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		radioGroup = new RadioGroup(context);
		radioGroup.setId(newId);
		radioButtonParams.leftMargin = 30;
		radioGroup.setLayoutParams(radioButtonParams);
		return radioGroup;
	}

	/**
	 * A session that is neither opened nor closed is opened for reading here; otherwise
	 * openActiveSession is asked to open one, allowing login UI.
	 */
	public void loginFacebook() {
		Session session = Session.getActiveSession();
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
		} else {
			Session.openActiveSession(this, true, statusCallback);
		}
	}

	/**
	 * Fills a feed dialog with the user name and score shown on screen and opens it for the active
	 * session; without one it asks the user to log in.
	 */
	private void publishStory() {
		Session session = Session.getActiveSession();

		if (session != null) {

			Bundle postParams = new Bundle();
			postParams.putString("message", "This is the message text");
			// userNameView ends with "  :  " from makeMeRequest, so the title reads like "name  :
			// just scored 12/15 ...".
			postParams.putString("name", userNameView.getText().toString() + " just scored " + scoreTextView.getText().toString()
					+ " on the Zentro Quiz!");
			postParams.putString("caption", "Zentro is the place where we connect the Macedonian Community & Macedonian Businesses together.");
			postParams
					.putString(
							"description",
							"Download Zentro and get these great features:" + "\n"
									+ "Business Listings ( Find the business that you are looking for in just few clicks )"+ "\n"
									+" - Community &Organisations( Listings of all community organisations )"+ "\n"
									+"- Cooking ( Great Traditional Macedonian recipes at your finger tips )"+ "\n"
									+" - Events ( Be part of the latest events within our community )"+ "\n"
									+" - Latest News ( Receive the latest news in both Macedonian and English )"+ "\n"
									+"- Macedonian Radio ( Tune in and listen to all Macedonian radio stations )"+ "\n"
									+" - Tourism Macedonia ( Search& Find the most attractive Tourist destinations in Macedonia )"+ "\n"
									+" - Maso TV ( Tera TV 24/7 )" + "\n"
									+" - Weather ( up to date forecast weather for all cities in Macedonia )"+ "\n"
									+"  - Macedonian Orthodox Calendar Visit www.portal.example for more information" );
			postParams.putString("link", "http://www.portal.example");
			postParams.putString("picture", "https://lh6.ggpht.com/WmztHggwk48WMXE_cZ5jx8Vxkd6ss0jjDlUjGDGS_tIqgoH--NPJxEgdHUQAbAyif5_R=w300");

			Request.Callback callback = new Request.Callback() {

				public void onCompleted(com.facebook.Response response) {

					JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
					String postId = null;
					try {
						postId = graphResponse.getString("id");
					} catch (JSONException e) {
						Log.i(TAG, "JSON error " + e.getMessage());
					}
					FacebookRequestError error = response.getError();
					if (error != null) {
						Toast.makeText(getApplicationContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), postId, Toast.LENGTH_LONG).show();
					}

				}

			};

			WebDialog.FeedDialogBuilder feedDialogBuilder = new WebDialog.FeedDialogBuilder(this, session, postParams);
			// Cancelling the dialog also arrives here as an error and is only logged.
			feedDialogBuilder.setOnCompleteListener(new WebDialog.OnCompleteListener() {
				@Override
				public void onComplete(Bundle values, FacebookException error) {
					if (error != null) {
						boolean didCancel = (error instanceof FacebookOperationCanceledException);
						Log.e("MB", "FB Error: " + error.toString() + " " + error.getMessage());
					}
				}
			});
			WebDialog feedDialog = feedDialogBuilder.build();
			feedDialog.show();
		} else {
			Toast.makeText(getApplicationContext(), "Please login first!", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Passes the result to the active session first, which finishes a pending login and triggers
	 * statusCallback; the callback is then added again to the current active session.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		session = Session.getActiveSession();
		session.addCallback(statusCallback);
		if (requestCode == REAUTH_ACTIVITY_CODE) {
			uiHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Each lifecycle step is forwarded to uiHelper so it can track the session along with the
	 * activity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		uiHelper.onSaveInstanceState(bundle);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();

	}

	/**
	 * Digests each signing certificate with SHA, encodes it in Base64 and logs it; lookup and
	 * algorithm failures are swallowed and nothing is logged.
	 */
	public void printHashKey() {

		// Print out the key hash of the app signature
		try {
			PackageInfo info = getPackageManager().getPackageInfo("com.priverix.appski", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("TEMPTAGHASH KEY:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

	}

	/**
	 * Runs on every session state change. With an open session it issues two me requests, one
	 * through onSessionStateChange, and opens the share dialog if the share button's login asked
	 * for it.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		/**
		 * Runs onSessionStateChange, then for an open session publishes the story if requested and
		 * clears the flag first so it runs once per login.
		 */
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
			if (session != null && session.isOpened()) {
				// Share the score and get the user's data
				if (shareAfterLogin) {
					shareAfterLogin = false;
					publishStory();
				}
				makeMeRequest(session);
			}
		}
	}

	/**
	 * Asks the Graph API asynchronously for the current user; the response fills the profile
	 * picture and the name used in the shared story.
	 */
	private void makeMeRequest(final Session session) {
		// Make an API call to get user data and define a
		// new callback to handle the response.
		Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, com.facebook.Response response) {
				// Only update the views for the still active session
				if (session == Session.getActiveSession()) {
					if (user != null) {
						// Set the id for the ProfilePictureView
						// view that in turn displays the profile picture.
						profilePictureView.setProfileId(user.getId());
						userNameView.setText(user.getName() + "  :  ");
					}
				}
				response.getError();
			}

		});
		request.executeAsync();

	}

	/**
	 * An open session triggers a me request; other states change nothing here.
	 */
	private void onSessionStateChange(final Session session, SessionState state, Exception exception) {
		if (session != null && session.isOpened()) {
			// Get the user's data.
			makeMeRequest(session);
		}
	}

	/**
	 * Inflates the menu and turns on the action bar's up arrow, handled in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_language, menu);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow closes the quiz like the back button.
		case android.R.id.home:

			this.finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Opens a dialog listing each wrongly answered question, expandable to its correct answer from
	 * collection.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ContextThemeWrapper cw = new ContextThemeWrapper(context, R.style.DialogTheme );
		
			Dialog dialog = new Dialog(cw);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_dialog);
				
			ExpandableListAdapter expListAdapter = new ExpandableListAdapter(context,wrongAnsweredQuestion,collection);
			dialogListView=(ExpandableListView)dialog.findViewById(R.id.dialogListView);
			dialogListView.setAdapter(expListAdapter);
			// Starts from the dialog window's current attributes so only width and height change
			// to wrap the list.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.show();
			dialog.getWindow().setAttributes(lp);
			dialog.setCanceledOnTouchOutside(true);

		}

	};
}
