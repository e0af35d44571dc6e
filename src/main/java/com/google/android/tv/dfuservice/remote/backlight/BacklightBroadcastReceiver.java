/*
 * Turns a backlight broadcast into a foreground start of BacklightService, carrying over the
 * broadcast's backlight mode.
 */
package com.google.android.tv.dfuservice.remote.backlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.LoggerFactory;

public class BacklightBroadcastReceiver extends BroadcastReceiver {

  private static final LoggerFactory logger =
      LoggerFactory.forName(
          "com/google/android/tv/dfuservice/remote/backlight/BacklightBroadcastReceiver");

  @Override
  public final void onReceive(Context context, Intent intent) {
    logger.atInfo()
        .withInjectedLogSite(
            "com/google/android/tv/dfuservice/remote/backlight/BacklightBroadcastReceiver",
            "onReceive",
            17,
            "BacklightBroadcastReceiver.java")
        .log("Backlight action received");
    // Mode 2 is used when the broadcast has no BACKLIGHT_MODE extra.
    int mode = intent.getIntExtra("BACKLIGHT_MODE", 2);
    // A service started this way must call startForeground promptly, which BacklightService does
    // first in onStartCommand.
    context.startForegroundService(
        new Intent(context, BacklightService.class).putExtra("BACKLIGHT_MODE", mode));
  }
}
