package com.fendavel.famouspanditapp.parsers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.fendavel.famouspanditapp.R;

/**
 * Small helpers shared by the screens.
 */
public class BasicFunction {

    /**
     * Created once, eagerly; the helper keeps no state.
     */
    private static final BasicFunction instance = new BasicFunction();

    public static BasicFunction getInstance() {
        return instance;
    }

    /**
     * True when the device has an active network connection, as ConnectivityManager reports it.
     */
    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Closes a screen's loading dialog, if it has one, and tells the user that its data did not
     * load. May be called from a request's background thread; does nothing once the screen is
     * gone.
     */
    public void showLoadError(final Activity activity, final Dialog dialog) {
        // With no activity there is no thread to post to, so nothing happens.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is closed even while the screen is finishing, so it cannot outlive
                // the screen.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Only the toast is skipped for a finishing screen.
                if (!activity.isFinishing()) {
                    Toast.makeText(activity, R.string.load_error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
