// Stand-in for SingleDateAndTimePicker's dialog (not served here): keeps the settings, shows no dialog, so no date is ever picked.
package com.github.florent37.singledateandtimepicker.dialog;

import android.content.Context;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.util.Date;

public class SingleDateAndTimePickerDialog {

    private SingleDateAndTimePickerDialog() {
    }

    public interface Listener {
        void onDateSelected(Date date);
    }

    public interface DisplayListener {
        void onDisplayed(SingleDateAndTimePicker picker);
    }

    public static class Builder {

        private final Context context;
        private DisplayListener displayListener;
        private String title;
        private Date minDate;
        private Listener listener;
        private SingleDateAndTimePicker picker;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder displayListener(DisplayListener displayListener) {
            this.displayListener = displayListener;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder minDateRange(Date minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            // The real dialog would show the picker and call listener.onDateSelected when the
            // user confirms a date; this stand-in only creates the picker and reports it shown.
            picker = new SingleDateAndTimePicker(context);
            if (displayListener != null) {
                displayListener.onDisplayed(picker);
            }
        }

        public void close() {
            picker = null;
        }
    }
}
