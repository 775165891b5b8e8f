/*
 * Reports whether the device has a connected network, by asking the connectivity manager for the
 * active network.
 */
package com.ixrerio.doctor.net;

import android.content.Context;
import android.net.NetworkInfo;

import com.ixrerio.doctor.tools.ManagerUitls;

public class NetUtils {

    /**
     * 是否有可用网络
     */
    public static boolean hasNet(Context context) {
        NetworkInfo info = ManagerUitls.getConnectivityManager(context).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
