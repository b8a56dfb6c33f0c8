/*
 * Starts MyService, after logging, for any broadcast that reaches this receiver; the intent's
 * action is not checked.
 */
package com.sellevan.feminap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyResiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("startuptest", "StartUpBootReceiver BOOT_COMPLETED");
        context.startService(new Intent(context, MyService.class));
    }


}
