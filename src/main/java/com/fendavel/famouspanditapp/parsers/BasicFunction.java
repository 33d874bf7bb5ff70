package com.fendavel.famouspanditapp.parsers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small helpers shared by the screens.
 */
public class BasicFunction {

    private static final BasicFunction instance = new BasicFunction();

    public static BasicFunction getInstance() {
        return instance;
    }

    /**
     * True when the device has an active network connection, as ConnectivityManager reports it.
     */
    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
