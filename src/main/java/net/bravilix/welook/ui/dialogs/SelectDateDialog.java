/*
 * Lets the user pick a calendar date from 1900-01-01 to 2015-12-31 on three linked wheels for
 * year, month and day. It then hands the chosen time in milliseconds to the listener in the
 * DateDialogParams found through the "parameter" extra. Each wheel holds an offset from minDate,
 * not a calendar value: years, months or days since minDate, and formatters turn the offset back
 * into a label. The day wheel holds the full date; when any wheel moves, the other two are
 * recomputed to agree with it, and the title is redrawn from the day wheel. onCreate must set
 * titleText, then compute the bounds and the start date, before it sets up the wheels.
 */
package net.bravilix.welook.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.witness.utils.Logger;

import net.bravilix.welook.App;
import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.util.SimpleDate;
import net.simonvt.numberpicker.NumberPicker;

public class SelectDateDialog extends Activity implements DialogInterface,
        View.OnClickListener, NumberPicker.Formatter,
        NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {

    /**
     * Used when the incoming time is before the range start, and to replace any year or month that
     * falls outside the range.
     */
    SimpleDate defaultDate = new SimpleDate(1990, 6, 15);
    SimpleDate minDate = new SimpleDate(1900, 1, 1);
    SimpleDate maxDate = new SimpleDate(2015, 12, 31);

    // compute max date/min date
    // compute init date
    int maxYearIndex, maxMonthIndex, maxDayIndex;
    /**
     * Wheel positions for the starting date as offsets from minDate, set by initDate and applied
     * in onCreate.
     */
    int initialYearIndex, initialMonthIndex, initialDayIndex;
    /**
     * Calendar values of the starting date during clamping; they are used only to build the
     * initial date.
     */
    int selectedYear, selectedMonth, selectedDay;
    NumberPicker yearPicker, monthPicker, dayPicker;

    TextView titleText;

    DateDialogParams dialogParams;

    // formatters
    NumberPicker.Formatter yearFormatter = new NumberPicker.Formatter() {

        @Override
        public String format(int value) {
            String.valueOf(minDate.year + value);
            // Year offset plus the start year, so offset 90 shows 1990.
            return "" + (minDate.year + value);
        }
    };
    NumberPicker.Formatter monthFormatter = new NumberPicker.Formatter() {

        @Override
        public String format(int value) {
            // Month wheel values count months since minDate, so the label wraps every 12: with
            // minDate.month at 1, index 13 shows 2 and index 24 shows 1.
            return String.valueOf(value % 12 + minDate.month);
        }
    };
    NumberPicker.Formatter dayFormatter = new NumberPicker.Formatter() {

        @Override
        public String format(int value) {
            // The label is only the day of month of minDate moved forward by the offset, so the
            // same day numbers repeat month after month along the wheel.
            return "" + minDate.addDays(value).day;
        }
    };

    private void initDate() {
        getIntent();
        dialogParams = (DateDialogParams) BaseDialogParams.get(getIntent()
                .getIntExtra("parameter", -1));

        // compute INIT DATE
        // -2209017600000L is 1900-01-01 00:00 at UTC+8
        if (dialogParams.date >= -2209017600000L) {
            SimpleDate initDate = new SimpleDate(dialogParams.date);
            selectedYear = initDate.year;
            selectedMonth = initDate.month;
            selectedDay = initDate.day;
        } else {
            selectedYear = defaultDate.year;
            selectedMonth = defaultDate.month;
            selectedDay = defaultDate.day;
        }
        // Each part is checked on its own: a year outside the range or a month outside 1 to 12
        // takes the default's part, and the other parts are kept.
        if (selectedYear < minDate.year || selectedYear > maxDate.year) {
            selectedYear = defaultDate.year;
        }
        if (selectedMonth < 1 || selectedMonth > 12) {
            selectedMonth = defaultDate.month;
        }
        SimpleDate tmp = new SimpleDate(0);
        // The day is then clamped to the length of the chosen month, so 31 in April becomes 30.
        if (selectedDay > tmp.getDaysInMonth(selectedYear, selectedMonth)) {
            selectedDay = tmp.getDaysInMonth(selectedYear, selectedMonth);
        }

        SimpleDate initialDate = new SimpleDate(selectedYear, selectedMonth,
                selectedDay);
        showDateTitle(initialDate);

        // Offsets of the clamped date, one per unit, that place the three wheels when onCreate
        // sets them up.
        initialYearIndex = minDate.yearsBetween(initialDate);
        initialMonthIndex = minDate.monthsBetween(initialDate);
        initialDayIndex = minDate.daysBetween(initialDate);
    }

    private void showDateTitle(SimpleDate date) {
        int dayOfweek = date.getDayOfWeek();
        String[] daysOfWeek = getResources().getStringArray(R.array.day_of_week);
        // getDayOfWeek is used as 1-based: a value of 1 reads the first entry of the array.
        String dayOfweekStr = daysOfWeek[dayOfweek - 1];

        titleText.setText(getResources().getString(
                R.string.date_select_formatter, date.year, date.month, date.day)
                + dayOfweekStr);
    }

    private void computeBounds() {
        // Upper bounds for the wheels: each is the offset of maxDate from minDate in that wheel's
        // own unit.
        maxDayIndex = minDate.daysBetween(maxDate);
        maxYearIndex = minDate.yearsBetween(maxDate);
        maxMonthIndex = minDate.monthsBetween(maxDate);
    }

    private void updateYearMonth(int daysIndex) {
        // Day wheel moved: the year and month wheels follow the date it now points to, and the day
        // wheel keeps its value.
        SimpleDate date = minDate.addDays(daysIndex);

        int yearIndex = minDate.yearsBetween(date);
        int monthIndex = minDate.monthsBetween(date);
        yearPicker.setValue(yearIndex);
        monthPicker.setValue(monthIndex);
    }

    private void updateYearDay(int monthsIndex) {
        // The day of month comes from the day wheel's current date, and the target month comes
        // from the new month offset.
        SimpleDate oldDate = minDate.addDays(dayPicker.getValue());
        int oldDay = oldDate.day;
        SimpleDate monthDate = minDate.addMonths(monthsIndex);

        // Clamped so the day fits the new month: going from 31 January 1990 to February gives 28
        // February.
        oldDay = Math.min(oldDay,
                oldDate.getDaysInMonth(monthDate.year, monthDate.month));

        SimpleDate newDate = new SimpleDate(monthDate.year, monthDate.month, oldDay);
        int yearIndex = minDate.yearsBetween(newDate);
        int dayIndex = minDate.daysBetween(newDate);

        yearPicker.setValue(yearIndex);
        dayPicker.setValue(dayIndex);
    }

    private void updateMonthDay(int yearIndex) {
        // Keeps the month and day of the day wheel's date, swaps in only the new year and clamps
        // the day, so 29 February 1992 moved to 1991 becomes 28 February.
        SimpleDate oldDate = minDate.addDays(dayPicker.getValue());
        int oldDay = oldDate.day;
        int oldMonth = oldDate.month;

        int oldYear = minDate.year + yearIndex;

        oldDay = Math.min(oldDay,
                oldDate.getDaysInMonth(oldYear, oldMonth));

        SimpleDate newDate = new SimpleDate(oldYear, oldMonth, oldDay);

        Logger.debug("SelectDateDialog", String.format("updateMonthDay:%d-%d-%d",
                oldYear, oldMonth, oldDay));

        int monthIndex = minDate.monthsBetween(newDate);
        int dayIndex = minDate.daysBetween(newDate);

        monthPicker.setValue(monthIndex);
        dayPicker.setValue(dayIndex);
    }

    @Override
    public String format(int value) {
        return "" + value;
    }

    @Override
    public void onScrollStateChange(NumberPicker picker, int scrollState) {
        // Do nothing
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Log.i("tag", "oldValue:" + oldVal + "   ; newValue: " + newVal);

        // Each event has one source wheel; afterwards the title is rebuilt from the day wheel,
        // which holds the whole date after every branch.
        if (picker == dayPicker) {
            updateYearMonth(newVal);
        } else if (picker == monthPicker) {
            updateYearDay(newVal);
        } else if (picker == yearPicker) {
            updateMonthDay(newVal);
        }

        SimpleDate dateChange = minDate.addDays(dayPicker.getValue());
        showDateTitle(dateChange);
        Log.i("SelectDateDialog", "dateChange:" + dateChange);

    }

    @Override
    public void cancel() {
        finish();
    }

    @Override
    public void dismiss() {
        finish();
        // Must directly follow finish() for this exit animation to take effect; cancel() closes
        // without it.
        overridePendingTransition(R.anim.anim_null, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.positive) {
            // Only the positive button is wired; with no listener the click does nothing, and
            // nothing here closes the dialog.
            if (dialogParams.listener != null) {
                // The day wheel alone fixes the date that is passed back.
                SimpleDate date = minDate.addDays(dayPicker.getValue());
                dialogParams.listener.onDateSelected(SelectDateDialog.this,
                        date.millis);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first run the layout is never set and the wheels stay unset.
        if (AppSession.instance().isFirstRun()) {
            App.handleFirstRun(SelectDateDialog.this);
            return;
        }

        setContentView(R.layout.dialog_date_picker);

        // Assigned before initDate, which draws the title through showDateTitle.
        titleText = (TextView) findViewById(R.id.title_text);

        // Bounds come first so the max offsets exist when the wheels get their ranges below.
        computeBounds();
        initDate();
        // setup number pickers

        yearPicker = (NumberPicker) findViewById(R.id.num1);
        monthPicker = (NumberPicker) findViewById(R.id.num2);
        dayPicker = (NumberPicker) findViewById(R.id.num3);

        yearPicker.setFormatter(yearFormatter);
        yearPicker.setOnValueChangedListener(this);
        yearPicker.setOnScrollListener(this);
        // Each wheel runs from offset 0 to its max offset without wrapping, so it stops at minDate
        // and maxDate instead of jumping between the ends.
        yearPicker.setMinValue(0);
        yearPicker.setMaxValue(maxYearIndex);
        yearPicker.setValue(initialYearIndex);
        yearPicker.setWrapSelectorWheel(false);

        monthPicker.setFormatter(monthFormatter);
        monthPicker.setOnValueChangedListener(this);
        monthPicker.setOnScrollListener(this);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(maxMonthIndex);
        monthPicker.setValue(initialMonthIndex);
        monthPicker.setWrapSelectorWheel(false);

        dayPicker.setFormatter(dayFormatter);
        dayPicker.setOnValueChangedListener(this);
        dayPicker.setOnScrollListener(this);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(maxDayIndex);
        dayPicker.setValue(initialDayIndex);
        dayPicker.setWrapSelectorWheel(false);
        
        findViewById(R.id.positive).setOnClickListener(this);
    }
}
