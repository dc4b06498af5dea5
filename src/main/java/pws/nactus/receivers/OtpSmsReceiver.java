package pws.nactus.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the verification SMS found by the SMS Retriever (started by UserVerification) and
 * hands the code to the open verification screen as the local broadcast "sms_retriever"
 * with the extra "otp".
 */
public class OtpSmsReceiver extends BroadcastReceiver {

    private static final Pattern CODE = Pattern.compile("(\\d{4,8})");

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS) {
            Log.d("OtpSmsReceiver", "SMS retriever finished without a message");
            return;
        }
        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        if (message == null) {
            return;
        }
        Matcher matcher = CODE.matcher(message);
        if (matcher.find()) {
            Intent otpIntent = new Intent("sms_retriever");
            otpIntent.putExtra("otp", matcher.group(1));
            LocalBroadcastManager.getInstance(context).sendBroadcast(otpIntent);
        }
    }
}
