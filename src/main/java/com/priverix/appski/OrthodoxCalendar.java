/*
 * Shows an Orthodox feast calendar: a list of entries from today onward, a date picker, and a
 * button that shows the feast names for the picked date in Macedonian or English. onCreate reads
 * stored entries through the Repository. If none are stored, or on the first day of the year when
 * the first stored entry's date is not today's, it starts a JsonHttpReader with this activity as
 * the Flow callback. continueNext turns the JSON into entries with parseCalendar, keeps those from
 * today's entry onward, refreshes the list and saves through the Repository. The options menu
 * switches language by rebuilding the list adapter from shownCalendar.
 */
package com.priverix.appski;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.appski.common.interfaces.Flow;
import com.priverix.appski.common.model.Calendar;
import com.priverix.appski.util.CalendarListAdapter;
import com.priverix.appski.util.JsonHttpReader;
import com.priverix.appski.util.MultiDirectionSlidingDrawer;
import com.priverix.appski.util.Repository;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class OrthodoxCalendar extends ActionBarActivity implements Flow {	
	
	//gui displays
	private ListView calendarList;
	private TextView calendarItemDate;
	private TextView holidayTextMk;
	private TextView holidayTextEn;
	private TextView drawerDragable;
	private MultiDirectionSlidingDrawer drawer;
	/**
	 * Holds this activity; it is passed to the Repository, the list adapters and the HTTP readers.
	 */
	private OrthodoxCalendar context;

	/**
	 * Entries read from Repository storage; the holiday button searches this list by its
	 * "yyyy-MM-dd" date text.
	 */
	private List<Calendar> calendar;
	/**
	 * Backs the list whenever the language is switched; filled in onCreate from today's entry
	 * onward, or replaced wholesale in continueNext.
	 */
	private List<Calendar> shownCalendar=new ArrayList<Calendar>();
	private CalendarListAdapter calendarAdapter;

	private ArrayList<String> feastNamesMk=new ArrayList<String>();

	//set once today's entry is reached; later entries are listed too
	private boolean addToList;

	//save language information
	private int selectedLanguage;
	
	//selected date
	private int yearSelected;
	private int monthSelected;
	private int dayOfMonthSelected;

	/**
	 * Screen width in pixels, read in onCreate; it sizes the CalendarView and is handed to every
	 * CalendarListAdapter.
	 */
	int width=0;
	int height=0;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS); 
		setContentView(R.layout.activity_ort_calendar);
		setTitle(R.string.title_activity_orthodox_calendar_mk);
		addToList=false;
		
		context=this;

		StringBuffer sb = new StringBuffer();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels; 

		// Builds today's text to match against entries: the English SHORT format is
		// month/day/two-digit-year, the year field is swapped for the full year, and slashes
		// become dashes, so month and day carry no leading zeros.
		java.util.Calendar today = java.util.Calendar.getInstance();
		DateFormat txtFormatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.ENGLISH);
		FieldPosition fp = new FieldPosition(DateFormat.YEAR_FIELD);
		sb = txtFormatter.format(today.getTime(), sb, fp);
		sb.replace(fp.getBeginIndex(), fp.getEndIndex(), String.valueOf(today.get(java.util.Calendar.YEAR)));
		String todayText =(sb.toString()).replace("/", "-");


		selectedLanguage=0;
		calendarList=(ListView) findViewById(R.id.calendar_list);
		calendarItemDate=(TextView) findViewById(R.id.calendarListItem);

		holidayTextMk=(TextView) findViewById(R.id.choosedDateHolidayMk);
		holidayTextEn=(TextView) findViewById(R.id.choosedDateHolidayEn);
		drawerDragable=(TextView) findViewById(R.id.drawerDragable);
		drawer=(MultiDirectionSlidingDrawer) findViewById(R.id.drawer);

		holidayTextEn.setTextSize(20);
		holidayTextMk.setTextSize(20);

		
		// The Repository must be initialised with this context before its storage is read below.
		Repository.getInstance().init(context);  

		calendar=Repository.getInstance().getStorage().getCalendar();
	
		// Zero-padded "yyyy-MM-dd" text of today; it seeds the selected year, month and day and
		// drives the first-day-of-year check.
		SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");

		Date curDate = new Date();
		String todaysDate = dt.format(curDate);
		String todaysDateSplit[]=todaysDate.split("-");
		yearSelected=Integer.parseInt(todaysDateSplit[0]);
		//CalendarView months are zero-based
		monthSelected=Integer.parseInt(todaysDateSplit[1])-1;
		dayOfMonthSelected=Integer.parseInt(todaysDateSplit[2]);

		// Stored entries are listed straight away; no download is started on this path, so the
		// progress indicator is turned off.
		if(!calendar.isEmpty()){	
			Date StartDate = null;
			SimpleDateFormat df = new SimpleDateFormat("yyyy-mm-dd");

			//check if date is today and next

			for( int i=0; i<calendar.size(); i++){
				try
				{
					StartDate = df.parse( calendar.get(i).getDate() );
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}

				SimpleDateFormat dateformatJava = new SimpleDateFormat("m-d-yyyy");
				/**date with out time**/
				dateformatJava.format(StartDate);

				// Once an entry matches today, addToList stays true. That entry and every later
				// one in list order go into shownCalendar. If no entry matches, shownCalendar stays empty.
				if(dateformatJava.format(StartDate).equals(todayText))
					addToList=true;

				if(addToList){
					shownCalendar.add(calendar.get(i));

				}
			}

			setProgressBarIndeterminateVisibility(false);

			calendarAdapter=new CalendarListAdapter(context, R.layout.calendar_item,
					shownCalendar, 0, width);
			calendarList.setAdapter(calendarAdapter);

		}
		else
		{
			// Nothing is stored, so entries are downloaded; the progress indicator stays on until
			// continueNext turns it off.
			JsonHttpReader reader = new JsonHttpReader(context, JsonHttpReader.DEFAULT, this);
			reader.execute("http://calendar-cms.example/android.php?action=calendar");

			setProgressBarIndeterminateVisibility(true);	

		}

		// On the first day of the year a download starts again unless the first stored entry is
		// dated today; with nothing stored, a second reader starts alongside the one above.
		if(todaysDate.contains("-01-01")){
			if(!calendar.isEmpty()){
				if(calendar.get(0).getDate().compareTo(todaysDate)!=0){

					JsonHttpReader reader = new JsonHttpReader(context, JsonHttpReader.DEFAULT, this);
					reader.execute("http://calendar-cms.example/android.php?action=calendar");
				}
			}
			else{
				JsonHttpReader reader = new JsonHttpReader(context, JsonHttpReader.DEFAULT, this);
				reader.execute("http://calendar-cms.example/android.php?action=calendar");
			}
		}

		calendar=Repository.getInstance().getStorage().getCalendar();

		CalendarView cv = ((CalendarView) findViewById(R.id.calendar));
		// The calendar's height follows the screen width: for example, 1080 pixels wide gives
		// (int)(1080/1.3) = 830 pixels high.
		cv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (width/1.3)));

		// Only records the picked day; the lookup waits for the holiday button.
		cv.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

			public void onSelectedDayChange(CalendarView view, int year,
					int month, int dayOfMonth) {
				yearSelected=year;
				monthSelected=month;
				dayOfMonthSelected=dayOfMonth;

			}
		});


		final Button checkHoliday=(Button) findViewById(R.id.seeHolidays);
		checkHoliday.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String selectedDate = "";

				// Pads month and day to two digits so the text matches the stored "yyyy-MM-dd"
				// dates; for example, month index 2 and day 7 fall in the second branch and give
				// year + "-03-07".
				if(monthSelected+1<10&&dayOfMonthSelected>=10)
					selectedDate=yearSelected+"-0"+(monthSelected+1)+"-"+dayOfMonthSelected;

				if(monthSelected+1<10&&dayOfMonthSelected<10)
					selectedDate=yearSelected+"-0"+(monthSelected+1)+"-0"+dayOfMonthSelected;

				if(monthSelected+1>=10&&dayOfMonthSelected<10)
					selectedDate=yearSelected+"-"+(monthSelected+1)+"-0"+dayOfMonthSelected;

				if(monthSelected+1>=10&&dayOfMonthSelected>=10)
					selectedDate=yearSelected+"-"+(monthSelected+1)+"-"+dayOfMonthSelected;

				boolean holidayFinded=false;
				// The loop does not stop at a match, so if several entries share the date, the
				// last one's text is shown.
				for(Calendar findCalendarDate:calendar){
					if(findCalendarDate.getDate().equals(selectedDate)){	
						String description=findCalendarDate.getNameMk().replace(";", ",");
						// Replacing ';' with ',' and then cutting the Macedonian text by one
						// character and the English text by two, just below, removes their last
						// characters.
						description=description.substring(0, description.length() - 1);

						holidayTextMk.setText(description);
						// Both texts are set, and selectedLanguage picks which one is visible: 1
						// shows English, any other value shows Macedonian.
						holidayTextEn.setVisibility(selectedLanguage==1 ? View.VISIBLE : View.GONE);
						holidayTextMk.setVisibility(selectedLanguage==1 ? View.GONE : View.VISIBLE);	

						String description_en=findCalendarDate.getNameEn().replace(";", ",");

						description_en=description_en.substring(0, description_en.length() - 2);
						holidayTextEn.setText(description_en);	

						holidayFinded=true;
					}
				}
				// With no entry for the picked date, both texts are cleared so an earlier result
				// does not stay on screen.
				if(!holidayFinded){

					holidayTextMk.setText("");
					holidayTextEn.setText("");
				}

			}		
		});

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_questions, menu);

		// Enables the up button, which onOptionsItemSelected handles by finishing the activity.
		ActionBar actionBar = getSupportActionBar();
		// make sure we're displaying the 'home' button
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;

		// Language 0 is Macedonian: the adapter is rebuilt with mode 0 over shownCalendar, and
		// selectedLanguage is stored so the holiday button shows the matching text.
		case R.id.language_settings_mk:

			holidayTextEn.setVisibility(View.GONE);
			holidayTextMk.setVisibility(View.VISIBLE);

			calendarAdapter=new CalendarListAdapter(context, R.layout.calendar_item,shownCalendar, 0, width);

			calendarList.invalidate();

			calendarList.setAdapter(calendarAdapter);

			selectedLanguage=0;
			setTitle(R.string.title_activity_orthodox_calendar_mk);


			break;
		case R.id.language_settings_en:

			holidayTextEn.setVisibility(View.VISIBLE);
			holidayTextMk.setVisibility(View.GONE);


			// Mode 1 makes the adapter show English over the same shownCalendar entries.
			calendarAdapter=new CalendarListAdapter(context, R.layout.calendar_item,shownCalendar, 1, width);


			calendarList.invalidate();

			calendarList.setAdapter(calendarAdapter);

			selectedLanguage=1;
			setTitle(R.string.title_activity_orthodox_calendar);

			break;
		default:
			break;
		}

		return true;
	}

	@Override
	public void continueNext(final JSONArray result, Integer caller) {


		calendar=Repository.getInstance().getStorage().getCalendar();

		try {
			List<Calendar> resultCalendar=parseCalendar(result);
			// The download replaces the stored entries; today's entry is looked for afresh.
			calendar.clear();
			addToList=false;
			String date=getTodaysDate();
			Date serverDate = null;
			SimpleDateFormat df = new SimpleDateFormat("yyyy-mm-dd");

			for( int i=0; i<resultCalendar.size(); i++){

				try
				{
					serverDate = df.parse( resultCalendar.get(i).getDate() );
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}

				SimpleDateFormat dateformatJava = new SimpleDateFormat("m-d-yyyy");
				/**date with out time**/
				dateformatJava.format(serverDate);

				// getTodaysDate builds the same "m-d-yyyy" text as todayText in onCreate.
				if(dateformatJava.format(serverDate).equals(date))
					addToList=true;

				if(addToList){
					calendar.add(resultCalendar.get(i));

				}
			}

			// Macedonian names are appended here on each download without clearing earlier ones.
			for(int j=0;j<calendar.size();j++){
				feastNamesMk.add(calendar.get(j).getNameMk());
			}
			// The list is bound to the stored list itself, and shownCalendar is given a copy just
			// below so the language switches show the same entries.
			calendarAdapter=new CalendarListAdapter(context, R.layout.calendar_item,calendar, 0, width);

			calendarList.setAdapter(calendarAdapter);

			// shownCalendar receives the whole stored list in place of the entries it held before.
			shownCalendar.clear();
			shownCalendar.addAll(calendar);


		} catch (final JSONException e) {
			e.printStackTrace();
		}
		// Runs even when parsing failed: the progress indicator is hidden and the storage is saved
		// in whatever state it holds.
		setProgressBarIndeterminateVisibility(false);

		Repository.getInstance().saveInformation(context);


	}

	/**
	 * Each array element must have string fields "date", "feasts_mk" and "feasts_en"; a missing
	 * field makes getString throw JSONException, which ends the parse and reaches the catch in
	 * continueNext.
	 */
	public List<Calendar> parseCalendar(JSONArray responces) throws JSONException {

		List<Calendar> allCalendar = new ArrayList<Calendar>();
		JSONObject oneMainElement;
		for (int i = 0; i < responces.length(); i++) {
			oneMainElement = responces.getJSONObject(i);

			Calendar c=new Calendar();

			c.setDate(oneMainElement.getString("date"));

			c.setNameMk(oneMainElement.getString("feasts_mk"));
			// The colour is decided before the spans are removed, since removing them erases the
			// "red" marker.
			if(c.getNameMk().contains("<span class=\"red\">")){
				c.setColor("red");
			}
			c.setNameMk(c.getNameMk().replace("<span class=\"normal\">",""));
			c.setNameMk(c.getNameMk().replace("<span class=\"red\">",""));
			c.setNameMk(c.getNameMk().replace("<span class=\"yellow\">",""));

			c.setNameMk(c.getNameMk().replace("</span>",""));		

			c.setNameEn(oneMainElement.getString("feasts_en"));
			// A red span in the English text marks the entry red. The colour is never reset, so
			// either language can set it.
			if(c.getNameEn().contains("<span class=\"red\">")){
				c.setColor("red");
			}
			c.setNameEn(c.getNameEn().replace("<span class=\"normal\">",""));
			c.setNameEn(c.getNameEn().replace("<span class=\"red\">",""));
			c.setNameEn(c.getNameEn().replace("<span class=\"yellow\">",""));

			c.setNameEn(c.getNameEn().replace("</span>",""));

			allCalendar.add(c);
		}
		return allCalendar;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Returns today as month-day-year text with a four-digit year and no leading zeros, the same
	 * text onCreate builds as todayText.
	 */
	public String getTodaysDate() {

		StringBuffer sb = new StringBuffer();


		java.util.Calendar today = java.util.Calendar.getInstance();
		DateFormat txtFormatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.ENGLISH);
		FieldPosition fp = new FieldPosition(DateFormat.YEAR_FIELD);
		sb = txtFormatter.format(today.getTime(), sb, fp);
		sb.replace(fp.getBeginIndex(), fp.getEndIndex(), String.valueOf(today.get(java.util.Calendar.YEAR)));
		return (sb.toString()).replace("/", "-");
	}
}
