/*
 * Stateless helpers used through the INSTANCE singleton. They cover storage checks before album
 * downloads, package version lookups, Play Store and dialer intents, a logout routine that removes
 * stored user keys from SharedPrefs, and small URL and string builders. The two storage checks
 * share the same steps: read the free bytes of the app's external files directory with StatFs,
 * convert them to kilobytes with toKilobytes, and compare that with the required size in
 * kilobytes. logMessage is the logging hook called here and by ShareHelper, and its body is empty.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.pellevia.photoalbum.pelleviaUser.config.ApiUrls;
import com.pellevia.photoalbum.pelleviaUser.config.PrefKeys;
import com.pellevia.photoalbum.pelleviaUser.database.DbHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class ShareUtils {
    public static final ShareUtils INSTANCE = new ShareUtils();

    /**
     * albumSize is in bytes, since the log divides it by 1024 twice to show megabytes. The method
     * returns false only when the computed free space is at or below the need.
     */
    public final boolean isExternalMemoryAvailable(Context context, long albumSize) {
        // Twice the album size plus 50 MB of headroom
        long size = 2L * albumSize + 50L * 1024L * 1024L;
        logMessage("others : ", "inside isAvailableExternalMemorySize ORIGINAL: " + albumSize / 1024L / 1024L + " MB");
        boolean condition = true;
        try {
            File externalFilesDir = context.getExternalFilesDir(null);
            // Only a NullPointerException is caught below. If one is thrown, condition keeps its
            // initial value and the method returns true.
            StatFs sf = new StatFs(externalFilesDir != null ? externalFilesDir.toString() : null);

            long freeSpace;
            // The long getters exist from API 18. The older branch casts the block count to long,
            // so the product is computed in long rather than int.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                freeSpace = sf.getBlockSizeLong() * sf.getAvailableBlocksLong();
            else
                freeSpace = sf.getBlockSize() * ((long) sf.getAvailableBlocks());
            freeSpace = toKilobytes(freeSpace);
            logMessage("Others : ", "isAvailableExternalMemorySize: (NEEDED) AlbumSize: " + size / 1024L / 1024L + " MB , FreeSpace: " + freeSpace / 1024L + " MB");

            // Both sides are in kilobytes. For example, albumSize 100 MB needs 250 MB, which is
            // 262,144,000 bytes or 256,000 KB. With 200,000 KB free, this returns false. Equal
            // values also fail.
            if ((size / 1024L) >= freeSpace)
                condition = false;
        } catch (NullPointerException npe) {
        }

        return condition;
    }

    /**
     * Returns an empty string instead of throwing when the package lookup fails.
     */
    public final String getVersionName(Context mContext) {
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

    }

    public final void openPlayStore(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }

    }

    /**
     * Removes the tokens and login flag, profile fields, album counters and flags, the showcase
     * flags, and the values stored from splash. Three of the keys come from PrefKeys. Any key not
     * listed here survives the call.
     */
    public final void clearUserData(Context mContext) {
        SharedPrefs.INSTANCE.remove(mContext, "user_email");
        SharedPrefs.INSTANCE.remove(mContext, "user_name");
        SharedPrefs.INSTANCE.remove(mContext, "phone_number");
        SharedPrefs.INSTANCE.remove(mContext, "profile_url");
        SharedPrefs.INSTANCE.remove(mContext, "gender");
        SharedPrefs.INSTANCE.remove(mContext, "pre_designed_album_exist_or_not");
        SharedPrefs.INSTANCE.remove(mContext, "isDownloadPredesignedAlbum");
        SharedPrefs.INSTANCE.remove(mContext, "access_token");
        SharedPrefs.INSTANCE.remove(mContext, "refresh_token");
        SharedPrefs.INSTANCE.remove(mContext, "isUserLogin");
        SharedPrefs.INSTANCE.remove(mContext, "isSendAlbumIds");
        SharedPrefs.INSTANCE.remove(mContext, "isGetUserAlbums");
        SharedPrefs.INSTANCE.remove(mContext, "numberOfCompletedAlbums");
        SharedPrefs.INSTANCE.remove(mContext, "numberOfPredesignedAlbum");
        SharedPrefs.INSTANCE.remove(mContext, "profileLastUpdatedAt");
        SharedPrefs.INSTANCE.remove(mContext, "userAlbumIds");
        SharedPrefs.INSTANCE.remove(mContext, "albumUrlFromPlayStore");
        SharedPrefs.INSTANCE.remove(mContext, "passcodeFromPlayStore");
        SharedPrefs.INSTANCE.remove(mContext, PrefKeys.INSTANCE.getPasscodeKey());
        SharedPrefs.INSTANCE.remove(mContext, PrefKeys.INSTANCE.getAlbumKey());
        SharedPrefs.INSTANCE.remove(mContext, "imageNameFirst");
        SharedPrefs.INSTANCE.remove(mContext, "imageNameSecond");
        SharedPrefs.INSTANCE.remove(mContext, "intro_showcaseview_in_select_album_fragment");
        SharedPrefs.INSTANCE.remove(mContext, "intro_showcaseview_in_reject_album_fragment");
        SharedPrefs.INSTANCE.remove(mContext, "intro_showcaseview_in_wait_album_fragment");
        SharedPrefs.INSTANCE.remove(mContext, "eventShortUrlFromSplash");
        SharedPrefs.INSTANCE.remove(mContext, "eventUrlFromSplash");
        SharedPrefs.INSTANCE.remove(mContext, "eventUrlPwFromSplash");
        SharedPrefs.INSTANCE.remove(mContext, "profile_id");
        SharedPrefs.INSTANCE.remove(mContext, "name");
        SharedPrefs.INSTANCE.remove(mContext, PrefKeys.INSTANCE.getProfileKey());
    }

    public final Typeface getIconTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome.ttf");
    }

    public final String getYoutubeThumbnailUrl(String imageUrl) {
        return "https://img.youtube.com/vi/" + imageUrl + "/0.jpg";
    }

    /**
     * Unlike isExternalMemoryAvailable, this adds no 50 MB headroom.
     */
    public final boolean isExternalMemoryAvailableForCount(Context context, int albumSize) {
        // The multiplication is done in long because of 2L, so doubling a large int cannot
        // overflow.
        long size = 2L * albumSize;
        boolean condition = true;
        try {
            File externalFilesDir = context.getExternalFilesDir(null);
            StatFs sf = new StatFs(externalFilesDir != null ? externalFilesDir.toString() : null);

            long freeSpace;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                freeSpace = sf.getBlockSizeLong() * sf.getAvailableBlocksLong();
            else
                freeSpace = sf.getBlockSize() * ((long) sf.getAvailableBlocks());
            freeSpace = toKilobytes(freeSpace);
            logMessage("Others : ", "isAvailableExternalMemorySize: (NEEDED) AlbumSize: " + size / 1024 / 1024 + " MB , FreeSpace: " + freeSpace / 1024 + " MB");
            // Converts the need to kilobytes to match freeSpace. For example, albumSize 10,485,760
            // gives size 20,971,520 bytes, so k is 20,480.
            long k = size / 1024;
            if (k >= freeSpace)
                condition = false;
        } catch (NullPointerException npe) {
        }

        return condition;
    }

    // Bytes to kilobytes; values below 1024 are returned unchanged
    public final long toKilobytes(long value) {
        // For example, 5,000 gives 4, while 500 stays 500.
        return value >= 1024L ? value / 1024L : value;
    }

    public final String getDateStamp() {
        // Eight digits with the year first, so stamps sort in date order as plain strings. The
        // default locale and time zone are used.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date());
    }

    public final String getVersionCode(Context mContext) {
        int version = 0;
        PackageInfo packageInfo;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is rethrown unchanged, even though this method declares no
            // checked exception.
            throw sneakyThrow(e);
        }

        try {
            // From API 28 the long version code is cast to int; earlier releases read the int
            // versionCode field. Any exception here leaves version at 0, which is returned as "0".
            version = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P?(int)packageInfo.getLongVersionCode():packageInfo.versionCode;
        } catch (Exception ex) {
        }

        return String.valueOf(version);
    }

    public final String buildOriginalImageUrl(int albumImageId, String albumName) {
        // ApiUrls supplies the base URL. albumImageId and albumName are appended without any
        // encoding.
        return ApiUrls.INSTANCE.getBaseUrl() + "86iq3s9d/" + albumImageId + "/images/original/others/" + albumName;
    }

    /**
     * mContext must be an Activity, or the cast throws ClassCastException.
     */
    public final void showSnackbar(Context mContext, String message) {
        // The snackbar is anchored to the activity's content root view.
        Snackbar.make(((Activity)mContext).findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    public final String getLastTenDigits(String number) {
        // Throws StringIndexOutOfBoundsException when number is shorter than ten characters. For
        // example, "+001234567890" gives "1234567890".
        return number.substring(number.length() - 10);
    }

    /**
     * Collects every stored number from DbHelper and then either dials or asks the user to choose.
     */
    public final void dialPhoneNumber(Context mContext, DbHelper dbHelper) {
        ArrayList<String> phoneNumberArrayList = new ArrayList<>();
        Cursor cursor = dbHelper.getPhoneNumbers();
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                // The column is looked up by name on each row. getColumnIndex returns -1 if
                // "phone_number" is absent.
                String number = cursor.getString(cursor.getColumnIndex("phone_number"));
                phoneNumberArrayList.add(number);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before any number is used, because the values were already copied
        // into the list.
        cursor.close();

        // Exactly one number opens the dialer directly. Zero or several numbers both go to the
        // dialog, which has no items when the list is empty.
        if (phoneNumberArrayList.size() == 1) {
            mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumberArrayList.get(0))));
        } else {
            String[] numbers = phoneNumberArrayList.toArray(new String[phoneNumberArrayList.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("Choose a number");
            // DialNumberListener receives the same array and the context that the dialog shows.
            builder.setItems(numbers, new DialNumberListener(numbers, mContext));
            AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    // No-op: logging is disabled
    public final void logMessage(String tag, String message) {
    }

    private ShareUtils() {
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the cast is unchecked and the
        // original checked exception is thrown. The RuntimeException return type only lets the
        // caller write throw.
        throw (T) thrown;
    }

}
