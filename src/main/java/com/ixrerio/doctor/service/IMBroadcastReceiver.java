/*
 * Logs a fixed marker each time it receives a broadcast; neither the context nor the intent is
 * read.
 */
package com.ixrerio.doctor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("data===", "IMBroadcastReceiver ");

    }
}
