/*
 * Turns a Find My Remote broadcast into a foreground start of FmrService, passing the broadcast's
 * activate value through createStartIntent.
 */
package com.google.android.tv.dfuservice.remote.fmr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.LoggerFactory;

public class FmrBroadcastReceiver extends BroadcastReceiver {

  private static final LoggerFactory logger =
      LoggerFactory.forName("com/google/android/tv/dfuservice/remote/fmr/FmrBroadcastReceiver");

  @Override
  public final void onReceive(Context context, Intent intent) {
    logger.atInfo()
        .withInjectedLogSite(
            "com/google/android/tv/dfuservice/remote/fmr/FmrBroadcastReceiver",
            "onReceive",
            17,
            "FmrBroadcastReceiver.java")
        .log("Find My Remote action received");
    // activate falls back to 1 when the broadcast lacks it, the same default FmrService uses when
    // reading it.
    context.startForegroundService(
        FmrService.createStartIntent(context, intent.getIntExtra("activate", 1)));
  }
}
