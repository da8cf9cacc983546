/*
 * Turns the tapped index into a tel: URI and starts ACTION_DIAL, which shows the number for the
 * user to call rather than placing the call.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the dialer with the number picked from the chooser dialog.
 */
final class DialNumberListener implements DialogInterface.OnClickListener {
    final String[] numbers;
    final Context context;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which indexes numbers, so the array must follow the dialog's item order.
        this.context.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.numbers[which])));
    }

    DialNumberListener(String[] numbers, Context context) {
        this.numbers = numbers;
        this.context = context;
    }
}
