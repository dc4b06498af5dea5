package pws.nactus.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import cn.pedant.SweetAlert.SweetAlertDialog;

public final class CommonUtil {

    private static final Gson gson = new Gson();

    private CommonUtil() {
    }

    /**
     * One Gson instance shared by the whole app.
     */
    public static Gson getGson() {
        return gson;
    }

    /**
     * True when the device has an active, connected network.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Error message in a simple dialog with an OK button.
     */
    public static void errorAleart(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Information message in a dialog with an OK button.
     */
    public static void showOkDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Message dialog whose OK button calls the given listener.
     */
    public static void showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);
        builder.show();
    }

    /**
     * Message dialog that can only be closed with its OK button, which calls the given listener.
     */
    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", listener);
        builder.show();
    }

    /**
     * Yes/No dialog; the listener receives BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public static void showConfirmationDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", listener);
        builder.setNegativeButton("No", listener);
        builder.show();
    }

    /**
     * Yes/No dialog; the listener is called for Yes only, No just closes the dialog.
     */
    public static void showConfirmationDialog(String message, String title, Context context, DialogInterface.OnClickListener yesListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Yes", yesListener);
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Multi choice list dialog; the checked array is updated in place before the listener is called.
     */
    public static void showMultiSelectDialog(String title, Context context, String[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMultiChoiceItems(items, checkedItems, listener);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * SweetAlertDialog of the given type (e.g. SweetAlertDialog.SUCCESS_TYPE) whose confirm button calls the listener.
     */
    public static void showSweetAlert(Context context, String title, String message, SweetAlertDialog.OnSweetClickListener listener, int alertType) {
        new SweetAlertDialog(context, alertType)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmClickListener(listener)
                .show();
    }

    /**
     * Snackbar with the message on the given view and an OK action that dismisses it.
     */
    public static void snakbarWithAction(Activity activity, String message, View view) {
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.setAction(activity.getString(android.R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    /**
     * Hides the soft keyboard from the view that has the focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Current date and time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return dateFormat.format(new Date());
    }

    /**
     * Calendar colour of each attendance status: 0 absent, 1 present, 2 leave, 3 no record.
     */
    public static HashMap<Integer, Integer> getColor() {
        HashMap<Integer, Integer> colors = new HashMap<>();
        colors.put(0, Color.parseColor("#F44336"));
        colors.put(1, Color.parseColor("#4CAF50"));
        colors.put(2, Color.parseColor("#FF9800"));
        colors.put(3, Color.WHITE);
        return colors;
    }

    /**
     * Rounds the value half up to the given number of decimal places.
     */
    public static double round(double value, int places) {
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean checkValidMobile(String mobile) {
        return Patterns.PHONE.matcher(mobile).matches();
    }

    /**
     * True when the text holds an emoji (surrogate pair) or another pictographic symbol.
     */
    public static boolean isEmojiFound(String text) {
        for (int i = 0; i < text.length(); i++) {
            int type = Character.getType(text.charAt(i));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                return true;
            }
        }
        return false;
    }

    /**
     * The character of the given unicode code point (e.g. 128196 for the page emoji).
     */
    public static String getEmijoByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * Turns Java escapes (backslash n, t, r, b, f, quotes, backslash, backslash-u plus 4 hex digits) into the characters.
     */
    public static String unescapeJavaString(String st) {
        StringBuilder sb = new StringBuilder(st.length());
        for (int i = 0; i < st.length(); i++) {
            char ch = st.charAt(i);
            if (ch == '\\' && i < st.length() - 1) {
                char nextChar = st.charAt(i + 1);
                switch (nextChar) {
                    case '\\':
                        ch = '\\';
                        break;
                    case 'b':
                        ch = '\b';
                        break;
                    case 'f':
                        ch = '\f';
                        break;
                    case 'n':
                        ch = '\n';
                        break;
                    case 'r':
                        ch = '\r';
                        break;
                    case 't':
                        ch = '\t';
                        break;
                    case '\"':
                        ch = '\"';
                        break;
                    case '\'':
                        ch = '\'';
                        break;
                    case 'u':
                        if (i + 5 < st.length()) {
                            try {
                                sb.append((char) Integer.parseInt(st.substring(i + 2, i + 6), 16));
                                i += 5;
                                continue;
                            } catch (NumberFormatException e) {
                                // not an escape, keep the text as it is
                            }
                        }
                        sb.append(ch);
                        continue;
                    default:
                        sb.append(ch);
                        continue;
                }
                i++;
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Content of a file in the assets folder, or null when it cannot be read.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        String json;
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Removes all notifications of the app from the status bar.
     */
    public static void setNotificationCancel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
