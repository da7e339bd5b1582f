/*
 * Builds a bottom-anchored, full-width dialog with three linked NumberPickers for day, hour and
 * minute, all measured from one earliest slot computed at construction. Changing the day refills
 * the hours, and refilling the hours or changing the hour refills the minutes, so only the first
 * hour of the first day is cut short. OK hands the three shown texts to the listener, if one is
 * set, and dismisses. The static getTime turns such texts back into epoch milliseconds relative to
 * the current date.
 */
package com.quanora.zhuanche.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quanora.zhuanche.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Picks a booking time: a day (today and the next bookDay - 1 days), an hour and a minute in steps
 * of ten. The earliest time offered is at least ten minutes ahead. The listener gets the shown
 * texts (e.g. "明天", "14点", "30分"); getTime turns them into epoch milliseconds.
 */
public class CustomTimePickerDialog extends Dialog {
    public interface OnSelectListener {
        void onSelect(String date, String hour, String minute);
    }

    private static final String[] DAY_LABELS = {"今天", "明天", "后天"};
    private static final int LEAD_MINUTES = 10;

    private final NumberPicker dayPicker, hourPicker, minutePicker;
    private final TextView title;
    /**
     * Set once in the constructor to the earliest offered slot; fillHours and fillMinutes read its
     * hour and minute to trim the first day.
     */
    private final Calendar earliest = Calendar.getInstance();
    private OnSelectListener listener;

    public CustomTimePickerDialog(Activity activity, int bookDay) {
        super(activity);
        setContentView(R.layout.dialog_time_picker);
        title = findViewById(R.id.time_picker_title);
        dayPicker = findViewById(R.id.time_picker_day);
        hourPicker = findViewById(R.id.time_picker_hour);
        minutePicker = findViewById(R.id.time_picker_minute);

        // The earliest slot: the first whole ten minutes at least the lead ahead.
        earliest.add(Calendar.MINUTE, LEAD_MINUTES + 10);
        // Rounds the minute down to a multiple of ten: at 14:07 the add gives 14:27 and this gives
        // 14:20, 13 minutes ahead. The floor loses under ten minutes, so the slot stays at least
        // LEAD_MINUTES ahead.
        earliest.set(Calendar.MINUTE, earliest.get(Calendar.MINUTE) / 10 * 10);
        earliest.set(Calendar.SECOND, 0);
        earliest.set(Calendar.MILLISECOND, 0);
        // Keeps at least one day, so the day picker never gets an empty array. Days count from
        // earliest, not from now: at 23:55 the earliest slot is 00:10, so the first entry is
        // tomorrow's label.
        int days = Math.max(1, bookDay);
        String[] dayTexts = new String[days];
        for (int i = 0; i < days; i++) {
            Calendar day = (Calendar) earliest.clone();
            day.add(Calendar.DAY_OF_MONTH, i);
            dayTexts[i] = dayLabel(day);
        }
        fill(dayPicker, dayTexts);
        // NumberPicker.setValue doesn't fire this listener, so these refills run only on user
        // changes; fillHours calls fillMinutes itself.
        dayPicker.setOnValueChangedListener((p, old, value) -> fillHours());
        hourPicker.setOnValueChangedListener((p, old, value) -> fillMinutes());
        fillHours();

        findViewById(R.id.time_picker_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.time_picker_ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelect(text(dayPicker), text(hourPicker), text(minutePicker));
            }
            dismiss();
        });
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /** The epoch milliseconds of the picked texts; 0 when the day can't be read. */
    public static long getTime(String date, String hour, String minute) {
        Calendar c = Calendar.getInstance();
        int offset = Arrays.asList(DAY_LABELS).indexOf(date);
        if (offset >= 0) {
            c.add(Calendar.DAY_OF_MONTH, offset);
        } else {
            try {
                c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            } catch (ParseException e) {
                return 0;
            }
        }
        // Non-digits are stripped, so "14点" gives 14 and "30分" gives 30. A label day is offset
        // from today's date; a yyyy-MM-dd day is parsed to its midnight before the hour and minute
        // are set.
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour.replaceAll("\\D", "")));
        c.set(Calendar.MINUTE, Integer.parseInt(minute.replaceAll("\\D", "")));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Steps a today calendar forward once per entry in DAY_LABELS and matches on year and day of
     * year. Past the labels it falls back to a yyyy-MM-dd text, which getTime parses back.
     */
    private static String dayLabel(Calendar day) {
        Calendar today = Calendar.getInstance();
        for (int i = 0; i < DAY_LABELS.length; i++) {
            if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                return DAY_LABELS[i];
            }
            today.add(Calendar.DAY_OF_MONTH, 1);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
    }

    /** Hours of the picked day: from the earliest slot's hour on its day, else all. */
    private void fillHours() {
        // Day index 0 starts at earliest's hour, e.g. 14 gives 14点 to 23点; other days get all 24
        // hours.
        int from = dayPicker.getValue() == 0 ? earliest.get(Calendar.HOUR_OF_DAY) : 0;
        List<String> hours = new ArrayList<>();
        for (int h = from; h < 24; h++) {
            hours.add(String.format(Locale.CHINA, "%02d点", h));
        }
        fill(hourPicker, hours.toArray(new String[0]));
        fillMinutes();
    }

    private void fillMinutes() {
        // Only index 0 in both pickers is the earliest slot's own hour, so only then do minutes
        // start at earliest's minute; for example, 20 gives 20分 to 50分.
        boolean first = dayPicker.getValue() == 0 && hourPicker.getValue() == 0;
        List<String> minutes = new ArrayList<>();
        for (int m = first ? earliest.get(Calendar.MINUTE) : 0; m < 60; m += 10) {
            minutes.add(String.format(Locale.CHINA, "%02d分", m));
        }
        fill(minutePicker, minutes.toArray(new String[0]));
    }

    private static void fill(NumberPicker picker, String[] values) {
        // Clears the displayed values before the range changes, so the old, possibly shorter array
        // is never paired with a longer range. Then the pick resets to the first entry.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
    }

    private static String text(NumberPicker picker) {
        return picker.getDisplayedValues()[picker.getValue()];
    }
}
