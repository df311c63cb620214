// Stand-in for the KCalendar popup, which isn't served: a PopupWindow with the platform's calendar
// DatePicker, shown at once in the middle of the anchor's window. Picking a day calls
// onSelectedDate("yyyy-MM-dd") and dismisses; picking a year only moves the calendar.
package com.fancyy.calendarweight;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class KCalendarPopupwindow extends PopupWindow {

	public interface onSelectedCallback {
		void onSelectedDate(String date);
	}

	/** @param date the "yyyy-MM-dd" day shown first; null for today */
	public KCalendarPopupwindow(Activity activity, View anchor, final onSelectedCallback callback, String date) {
		super(activity);
		Calendar c = Calendar.getInstance();
		if (date != null) {
			try {
				c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
			} catch (ParseException ignored) {
			}
		}
		final int[] shown = {c.get(Calendar.YEAR), c.get(Calendar.MONTH)};
		DatePicker picker = new DatePicker(new ContextThemeWrapper(activity, android.R.style.Theme_Material_Light_Dialog));
		picker.init(shown[0], shown[1], c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int month, int day) {
				boolean yearOnly = year != shown[0] && month == shown[1];
				shown[0] = year;
				shown[1] = month;
				if (yearOnly) return;
				dismiss();
				if (callback != null) callback.onSelectedDate(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
			}
		});
		setContentView(picker);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
		showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
}
