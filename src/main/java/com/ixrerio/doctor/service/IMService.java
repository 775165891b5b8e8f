/*
 * Service that keeps an inner receiver registered for as long as it exists and logs the action of
 * every broadcast delivered to that receiver. onBind returns null, so binding yields no IBinder.
 */
package com.ixrerio.doctor.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

public class IMService extends Service {
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("msg====", intent.getAction() + "=================action");

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("msg====", "======oncreate=====");
        IntentFilter filter = new IntentFilter();
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(mReceiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
