// Stand-in for SingleDateAndTimePicker's dialog (not served here): a plain AlertDialog holding the picker; OK hands its date to the listener.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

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
        private AlertDialog dialog;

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
            final SingleDateAndTimePicker picker = new SingleDateAndTimePicker(context);
            final Listener chosen = listener;
            if (minDate != null) {
                picker.setMinDate(minDate);
            }
            dialog = new AlertDialog.Builder(context).setTitle(title).setView(picker)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (chosen != null) {
                                chosen.onDateSelected(picker.getDate());
                            }
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
            if (displayListener != null) {
                displayListener.onDisplayed(picker);
            }
        }

        public void close() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
