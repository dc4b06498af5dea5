/*
 * Listens for incoming SMS and passes a verification code to the screen waiting for it. The
 * receiver does nothing unless the static activity field has been set. For each PDU in the
 * broadcast it builds an SmsMessage and, when the body contains the expected marker phrase, splits
 * on ":" and calls recivedSms on the activity cast to UserVerification.
 */
package pws.nactus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public class IncomingSms extends BroadcastReceiver {

   
    /**
     * Shared by every instance of the receiver; it must hold a UserVerification for the cast below
     * to succeed.
     */
    static Activity activity;

   
    @Override
    public void onReceive(Context context, Intent intent) {

       // With no waiting screen the SMS is ignored.
       if(activity==null)
           return; 

        Log.i("Broadcast", "SMS received.");
        System.out.println("Broadcast_received");
        if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            // Retrieves a map of extended data from the intent.
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {

                try {
                    // The "pdus" extra holds one byte array per message part.
                    final Object[] pdusObj = (Object[]) bundle.get("pdus");

                    SmsMessage[] msgs = new SmsMessage[pdusObj.length];

                    for (int i = 0; i < msgs.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);

                        msgs[i].getOriginatingAddress();
                        // Fetch the text message
                        String msgBody = msgs[i].getMessageBody();

                        if (msgBody.contains("Nactus ,Your verification code is:")){
                            // vCode[1] is the text between the first and second colon, so it keeps
                            // any space that follows the colon.
                            String[] vCode = msgBody.split(":");
                            ((UserVerification)activity).recivedSms(vCode[1]);
                        }
                    }
                } catch(Exception e) {
                    try {
                        // The nested catch absorbs anything thrown while logging, so the receiver
                        // never fails.
                        Log.d("Exception caught", e.getMessage());
                    }
                    catch (Exception ex){

                    }

                }
            }
        }
    }
}
