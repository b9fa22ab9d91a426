package com.torlero.xmpp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports the network type as 2 for Wi-Fi, 1 for mobile, and 0 for neither or when no
 * ConnectivityManager is available.
 */
public class NetworkUtil {

    public static int getNetworkType(Context context){
        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            netType = 0;
        } else {
            NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Wi-Fi is checked first, so the result is 2 when both are available. isAvailable
            // reports whether a network could be used, not whether it is connected.
            if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable()) {
                netType = 2;
            } else if (mobileNetworkInfo != null && mobileNetworkInfo.isAvailable()) {
                netType = 1;
            } else {
                netType = 0;
            }
        }
        return netType;
    }
}
