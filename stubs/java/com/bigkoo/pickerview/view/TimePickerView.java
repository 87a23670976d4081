// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview), which no registry here
// serves: a dialog over the platform's DatePicker within the range; 确定 answers onTimeSelect.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.widget.DatePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder builder;
    private AlertDialog dialog;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
    }

    public void show() {
        final DatePicker picker = new DatePicker(builder.context);
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        picker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);
        if (builder.startDate != null && builder.endDate != null) {
            picker.setMinDate(Math.min(builder.startDate.getTimeInMillis(), builder.endDate.getTimeInMillis()));
            picker.setMaxDate(Math.max(builder.startDate.getTimeInMillis(), builder.endDate.getTimeInMillis()));
        }
        dialog = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setView(picker)
                .setNegativeButton(builder.cancelText, null)
                .setPositiveButton(builder.submitText, (d, which) -> {
                    Calendar chosen = Calendar.getInstance();
                    // Only year, month and day come back, with the time of day cleared to
                    // midnight, while the library's wheels can also offer hours, minutes and
                    // seconds.
                    chosen.clear();
                    chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    builder.listener.onTimeSelect(chosen.getTime(), picker);
                })
                .show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
