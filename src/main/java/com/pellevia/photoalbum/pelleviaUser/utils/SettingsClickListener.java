/*
 * Dialog click listener that opens the system app-details settings screen for a fixed package
 * through the context given at construction. It does this for every button, because onClick never
 * reads the which argument.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

final class SettingsClickListener implements DialogInterface.OnClickListener {
    final Context context;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.example.gallery.app"));
        // The constructor stores the context that starts this activity.
        this.context.startActivity(intent);
    }

    SettingsClickListener(Context context) {
        this.context = context;
    }
}
