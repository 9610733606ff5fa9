/*
 * Reports whether the device is offline, on Wi-Fi or on another connection, judged from the active
 * network that the system connectivity service reports.
 */
package ru.jalnezo.simedpatientcommon.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionHelper {

    /**
     * Тип текущего подключения; любое подключение, кроме Wi-Fi, считается мобильным.
     */
    public static ConnectionStatusType getConnectivityStatusType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service, no active network, or a network that is not yet connected all give
        // TYPE_NOT_CONNECTED.
        if (info == null || !info.isConnected())
            return ConnectionStatusType.TYPE_NOT_CONNECTED;
        // Any other connected type, such as Ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? ConnectionStatusType.TYPE_WIFI : ConnectionStatusType.TYPE_MOBILE;
    }
}
