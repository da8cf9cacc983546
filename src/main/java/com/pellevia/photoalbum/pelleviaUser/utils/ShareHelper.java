/*
 * Builds share text for event albums and for the app itself, and passes it to the Android share
 * chooser. shareEventLink checks the login flag in SharedPrefs and whether DbHelper has the event
 * saved, then either shares or sends the user to UserLoginActivity. Both of its share branches go
 * through shareStudioLink, which appends the links built by buildShareUrl. ShareHelper holds no
 * state and is used through INSTANCE.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.ShareCompat;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.database.DbHelper;
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserLoginActivity;

public final class ShareHelper {
    public static final ShareHelper INSTANCE;

    /**
     * eventId is not read in this method. userId is converted to a string to look up the studio
     * id.
     */
    public final void shareEventLink(Activity activity, Context mContext, String eventRandomId, int eventId, String eventUrl, int userId) {
        DbHelper dbHelper = new DbHelper(mContext);
        boolean isEventSaved = dbHelper.isEventSaved(eventRandomId);
        String studioRandomUrl = dbHelper.getStudioRandomId(String.valueOf(userId));
        ShareUtils.INSTANCE.logMessage("EventURlShare", studioRandomUrl + " -- " + eventRandomId + " -- " + userId);
        // A logged-in user can always share, saved event or not. The saved-event check only
        // matters when the user is logged out, and it only changes the wording of the message.
        if (SharedPrefs.INSTANCE.getBoolean(mContext, "isUserLogin", false)) {
            String shareContent = mContext.getString(R.string.is_on_1) + " " + mContext.getString(R.string.app_name) + " " + mContext.getString(R.string.share_album_content_if_login_1);
            // A leading slash is added here. An empty studio id becomes "/", which shareStudioLink
            // replaces with the path prefix.
            shareStudioLink(activity, mContext, shareContent, eventUrl, "/" + studioRandomUrl);
        } else if (isEventSaved) {
            String shareContent = mContext.getString(R.string.i_am_on_1) + " " + mContext.getString(R.string.app_name) + " " + mContext.getString(R.string.share_album_content_if_not_login_1);
            shareStudioLink(activity, mContext, shareContent, eventUrl, "/" + studioRandomUrl);
        } else {
            ToastUtils.INSTANCE.showToast(mContext, mContext.getString(R.string.login_to_share_your_album));
            Intent loginIntent = new Intent(mContext, UserLoginActivity.class);
            mContext.startActivity(loginIntent);
        }

    }

    public final void shareStudioLink(Activity activity, Context mContext, String shareContent, String eventUrl, String studioRandomUrl) {
        ShareUtils.INSTANCE.logMessage("EventURlShare", studioRandomUrl);
        // A bare "/" means there is no studio id, so the path_prefix string resource is used as
        // the whole path segment instead.
        if (studioRandomUrl.equals("/"))
            studioRandomUrl = mContext.getString(R.string.path_prefix);

        ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(activity);
        intentBuilder.setType("text/plain");
        intentBuilder.setChooserTitle("Share with");
        StringBuilder textBuilder = new StringBuilder().append(shareContent).append(" ").append(mContext.getResources().getString(R.string.android_app_share_link)).append(" ");
        intentBuilder.setText(textBuilder.append(buildShareUrl(mContext, studioRandomUrl)).append(" ").append(mContext.getResources().getString(R.string.event_key_share_content)).append(' ').append(eventUrl).append(' ').append(mContext.getResources().getString(R.string.share_content_common)).append(" https://links.example").append(studioRandomUrl).append('/').append(eventUrl).append(" .").toString());

        intentBuilder.startChooser();
        ShareUtils.INSTANCE.logMessage("ShareLink", " https://links.example" + studioRandomUrl + "/" + eventUrl);
    }

    public final void shareApp(Activity activity, Context context) {
        ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(activity);
        intentBuilder.setType("text/plain");
        intentBuilder.setChooserTitle("Share with");
        // The link points to the store page of the running app's own package name.
        intentBuilder.setText(context.getString(R.string.share_app_info) + " - https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        intentBuilder.startChooser();
    }

    public final String buildShareUrl(Context context, String studioShortUrl) {
        return "https://links.example" + studioShortUrl + "/" + context.getResources().getString(R.string.app_download);
    }

    private ShareHelper() {
    }

    static {
        // The single shared instance is created when the class is loaded. The private constructor
        // blocks any other instance.
        INSTANCE = new ShareHelper();
    }

}
