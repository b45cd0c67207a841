package com.dalsanex.servicefinderbase.ui.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TimePicker;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalsanex.berkshire.R;
import com.dalsanex.servicefinderbase.model.ReminderData;
import com.dalsanex.servicefinderbase.ui.customviews.EditTextPlus;
import com.dalsanex.servicefinderbase.ui.fragments.AlertDialogFragment;
import com.dalsanex.servicefinderbase.utilities.CalendarProvider;

import java.util.Calendar;

/**
 * Activity used to add event details into the devices calendar
 */
public class ReminderActivity extends ServiceFinderBaseActivity implements View.OnClickListener {

	/**
	 * EditText object that will store the events date
	 */
	private EditTextPlus mDateEditText;
	
	/**
	 * EditText object that will store the events time
	 */
	private EditTextPlus mTimeEditText;
	
	/**
	 * EditText object that will store the events type
	 */
	private EditTextPlus mTypeEditText;
	
	/**
	 * ImageButton that will set text to GP as type
	 */
	private ImageButton mTypeGP;
	
	/**
	 * ImageButton that will set text to Pharmacy as type
	 */
	private ImageButton mTypePharmacy;
	
	/**
	 * ImageButton that will set text to Dentist as type
	 */
	private ImageButton mTypeDentist;
	
	/**
	 * Calendar that houses data for the date and time objects
	 */
	private Calendar mCalendar;

	/**
	 * Key that keeps mCalendar while the screen is recreated
	 */
	private static final String STATE_CALENDAR = "state_calendar";
	
	public ReminderActivity() {
		// Passes the default title resource to the base class.
		super(R.string.title_reminder);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_save, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean itemhandled = true;
		switch (item.getItemId()) {
			case R.id.menu_save:
				saveReminder();
				break;
			case android.R.id.home:
				finish();
				break;
			default:
				itemhandled = super.onOptionsItemSelected(item);
				break;
		}
		return itemhandled;
	}

	// the callback received when the user "sets" the date in the dialog
	DatePickerDialog.OnDateSetListener mDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthofyear, int dayofmonth) {
			// Calendar.MONTH and the picker both count months from 0. Only the displayed text adds
			// 1.
			mCalendar.set(Calendar.YEAR, year);
			mCalendar.set(Calendar.MONTH, monthofyear);
			mCalendar.set(Calendar.DAY_OF_MONTH, dayofmonth);

			// The month is padded to two digits but the day is not: day 5, month index 2 shows as
			// "5/03/" followed by the year.
			String monthString = String.valueOf(monthofyear + 1);
			if ((monthofyear + 1) < 10) {
				monthString = "0" + (monthofyear + 1);
			}
			mDateEditText.setText(dayofmonth + "/" + monthString + "/" + year);
		}
	};
	
	// the callback received when the user "sets" the time in the dialog
	TimePickerDialog.OnTimeSetListener mTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourofday, int minute) {
			mCalendar.set(Calendar.HOUR_OF_DAY, hourofday);
			mCalendar.set(Calendar.MINUTE, minute);
			
			// Hour and minute are padded to two digits, matching the 24-hour picker opened in
			// onClick. 9 and 5 show as "09:05".
			String hourString = String.valueOf(hourofday);
            if (hourofday < 10) {
                hourString = "0" + hourofday;
            }
            
            String minuteString = String.valueOf(minute);
    		if (minute < 10) {
    			minuteString = "0" + minute;
    		}
			mTimeEditText.setText(hourString + ":" + minuteString);
		}
	};

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
                
        /**
         * Prepare date EditText
         */
        mDateEditText = (EditTextPlus) findViewById(R.id.edittext_date);
        mDateEditText.setOnClickListener(ReminderActivity.this);
        
        /**
         * Prepare time EditText
         */
        mTimeEditText = (EditTextPlus) findViewById(R.id.edittext_time);
        mTimeEditText.setOnClickListener(ReminderActivity.this);
        
        /**
         * Prepare type EditText and ImageButtons
         */
        mTypeEditText = (EditTextPlus) findViewById(R.id.edittext_type);
        mTypeGP = (ImageButton) findViewById(R.id.imagebutton_type_gp);
        mTypeGP.setOnClickListener(ReminderActivity.this);
        mTypePharmacy = (ImageButton) findViewById(R.id.imagebutton_type_pharmacy);
        mTypePharmacy.setOnClickListener(ReminderActivity.this);
        mTypeDentist = (ImageButton) findViewById(R.id.imagebutton_type_dentist);
        mTypeDentist.setOnClickListener(ReminderActivity.this);
        
        // Starts at the current date and time, or at the values picked before the screen was
        // recreated. Both pickers open at these values until the user picks others. Seconds and
        // milliseconds keep the values from this moment.
        mCalendar = Calendar.getInstance();
        if (savedInstanceState != null) {
            mCalendar.setTimeInMillis(savedInstanceState.getLong(STATE_CALENDAR));
        }
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(STATE_CALENDAR, mCalendar.getTimeInMillis());
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}
	
	/**
	 * Function used to send data from the activity to the system calendar
	 */
	private void saveReminder() {
		String date = mDateEditText.getText().toString();
		String time = mTimeEditText.getText().toString();
		String type = mTypeEditText.getText().toString();
		
		// If any field is empty, save does nothing and shows no message. The text fields are only
		// checked for content; the date and time saved come from mCalendar.
		if (date != null && date.length() != 0) {
			if (time != null && time.length() != 0) {
				if (type != null && type.length() != 0) {

					/**
					 *  Create the ReminderData to send data to the CalendarProvider
					 */
					ReminderData reminderData = new ReminderData();
					// The title is whatever the type field holds, either typed by the user or
					// filled in by one of the type buttons.
					reminderData.setTitle(mTypeEditText.getText().toString());

					/**
					 *  Get the calendar entries date
					 */
					String dateCal = mCalendar.get(Calendar.DAY_OF_MONTH) + "/" + (mCalendar.get(Calendar.MONTH) + 1) + "/" + mCalendar.get(Calendar.YEAR) + " " + mCalendar.get(Calendar.HOUR_OF_DAY) + ":" + mCalendar.get(Calendar.MINUTE);
					reminderData.setDate(dateCal);

					CalendarProvider rEntry = new CalendarProvider(ReminderActivity.this);
					rEntry.makeNewCalendarEntry(reminderData, 0);

					/**
					 *  Alert dialog to notify user that the operation was successful
					 */
					AlertDialogFragment alertdialog = AlertDialogFragment.newInstance("Reminder Added", "", getString(android.R.string.ok), null);
					// The activity finishes when the user taps OK, so the dialog is seen first.
					alertdialog.setAlertOptionListener(new AlertDialogFragment.OnAlertOptionSelected() {
						@Override
						public void onAlertOptionChanged(AlertDialogFragment dialog, View v) {
							finish();
						}
					});
					showDialogFragment(alertdialog, TAG_ALERT_DIALOG);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edittext_date:
				// Opens at mCalendar's current values, so the picker reopens at the last date
				// chosen.
				new DatePickerDialog(ReminderActivity.this, mDatePickerListener, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
				break;
			case R.id.edittext_time:
				// The true argument selects the 24-hour clock, matching the HH:mm text written by
				// the listener.
				new TimePickerDialog(ReminderActivity.this, mTimePickerListener, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true).show();
				break;
			case R.id.imagebutton_type_gp:
				String typeStringGP = getString(R.string.type_string_gp);
				mTypeEditText.setText(typeStringGP);
				// Moves the cursor to the end of the inserted text so further typing appends to
				// it.
				mTypeEditText.setSelection(typeStringGP.length());
				break;
			case R.id.imagebutton_type_dentist:
				String typeStringDentist = getString(R.string.type_string_dentist);
				mTypeEditText.setText(typeStringDentist);
				mTypeEditText.setSelection(typeStringDentist.length());
				break;
			case R.id.imagebutton_type_pharmacy:
				String typeStringPharmacy = getString(R.string.type_string_pharmacy);
				mTypeEditText.setText(typeStringPharmacy);
				mTypeEditText.setSelection(typeStringPharmacy.length());
				break;
			default:
				break;
			}
		}
}
