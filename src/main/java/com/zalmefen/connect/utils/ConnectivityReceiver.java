/*
 * Shares one static BroadcastReceiver for CONNECTIVITY_ACTION among a static listener list. The
 * receiver is registered on the application context when the list reaches exactly one entry and
 * unregistered when removeListener empties it; each broadcast calls every listener in list order.
 */
package com.zalmefen.connect.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zalmefen.fmlentertainer.AppClass;

import java.util.ArrayList;

public final class ConnectivityReceiver {

    static ArrayList<ConnectivityListener> listeners;
    private static BroadcastReceiver receiver;

    public static void addListener(ConnectivityListener l) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        // Duplicates are allowed: a listener added twice is notified twice per broadcast and must
        // be removed twice.
        listeners.add(l);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        if(receiver == null){
            receiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    if (listeners != null) {
                        for (ConnectivityListener listener : listeners) {
                            listener.onConnectivityChanged();
                        }
                    }
                }
            };
        }

        // Registered when the first listener arrives; stopListening unregisters it once the list empties.
        if (listeners.size() == 1) {
            AppClass.getAppContext().registerReceiver(receiver, filter);
        }
    }

    public static void removeListener(ConnectivityListener l) {
        if (listeners != null && listeners.contains(l)) {
            // ArrayList.remove drops only the first matching entry.
            listeners.remove(l);
        }
        if(listeners != null && listeners.size() == 0){
           stopListening();
        }
    }

    public static void stopListening(){
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is printed and swallowed here.
            AppClass.getAppContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ConnectivityListener {
        void onConnectivityChanged();
    }
}
