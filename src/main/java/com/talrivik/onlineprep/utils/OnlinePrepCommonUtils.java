package com.talrivik.onlineprep.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.talrivik.onlineprep.R;
import com.zenvirix.questionnaireviewlib.models.Answer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Helpers shared by the online-prep screens.
 */
public class OnlinePrepCommonUtils {

    private OnlinePrepCommonUtils() {
    }

    /** Whether the device has a connected network; false without a context. */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Hides the soft keyboard of the activity's focused view, if it shows. */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Shows the strings in the spinner (first one selected). */
    public static void fillSpinnerValue(Spinner spinner, ArrayList<String> values, Context context) {
        if (spinner == null || values == null) {
            return;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item_selected, values);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(adapter);
    }

    /** Shows the adapter's rows in the recycler view as a vertical list. */
    public static void setRecyclerViewData(RecyclerView recyclerView, RecyclerView.Adapter adapter, Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
    }

    /** The value rounded half-up to the given number of decimal places. */
    public static double round(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException("places must not be negative");
        }
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Copies of the answers for the question view, each with its option also set as the answer
     * text.
     */
    public static Answer[] getAnswers(Context context, ArrayList<Answer> answersList) {
        if (answersList == null) {
            return new Answer[0];
        }
        Answer[] answers = new Answer[answersList.size()];
        for (int i = 0; i < answersList.size(); i++) {
            Answer source = answersList.get(i);
            Answer answer = new Answer();
            answer.setChecked(source.isChecked());
            answer.setOption(source.getOption());
            answer.setId(source.getId());
            answer.setRight_ans(source.isRight_ans());
            answer.setAnswer(source.getOption());
            answers[i] = answer;
        }
        return answers;
    }
}
