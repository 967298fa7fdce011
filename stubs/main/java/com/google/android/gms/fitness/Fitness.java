/*
 * Replacement for play-services-fitness (Google Fit), which no registry serves: only the members that
 * GoogleFitManager and DeviceSdkManager call. The clients keep the data in this process (no Google Fit
 * app or cloud behind them): HistoryClient stores inserted data sets and aggregates them on read,
 * RecordingClient keeps the subscribed data types. Without a signed-in account every call fails, as the
 * real clients do.
 */
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Fitness {
    private Fitness() {
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient(account);
    }

    public static RecordingClient getRecordingClient(Context context, GoogleSignInAccount account) {
        return new RecordingClient(account);
    }
}
