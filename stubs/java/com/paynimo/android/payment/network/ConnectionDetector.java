// Stand-in for the Paynimo payment SDK (not served here): asks Android whether a network is connected.
package com.paynimo.android.payment.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

    private ConnectionDetector() {
    }

    public static boolean getConnectivityStatus(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
