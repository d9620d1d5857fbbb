/*
 * Starts PasswordService on every broadcast delivered here, without checking the intent's action,
 * so any broadcast routed to this receiver launches it.
 */
package com.dravilix.voicepassword.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravilix.voicepassword.services.PasswordService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, PasswordService.class);
        context.startService(serviceIntent);
    }
}
