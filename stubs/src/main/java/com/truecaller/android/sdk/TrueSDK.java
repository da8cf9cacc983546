// Stand-in for the Truecaller SDK's TrueSDK: asks the installed Truecaller app ("com.truecaller")
// for the user's profile and reports the result to the scope's callback. No network, no sign-in.
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

public class TrueSDK {
    public static final String TRUECALLER_PACKAGE = "com.truecaller";
    public static final String ACTION_SHARE_PROFILE = "com.truecaller.android.sdk.SHARE_PROFILE";
    public static final String EXTRA_FIRST_NAME = "truecaller.first_name";
    public static final String EXTRA_PHONE_NUMBER = "truecaller.phone_number";
    public static final String EXTRA_ERROR_TYPE = "truecaller.error_type";
    public static final int REQUEST_CODE = 100;
    /** Reported when the Truecaller screen closes without a profile or error type. */
    public static final int DEFAULT_ERROR_TYPE = 5;

    private static TrueSDK instance;
    private final TrueSdkScope scope;

    private TrueSDK(TrueSdkScope scope) {
        this.scope = scope;
    }

    public static void init(TrueSdkScope scope) {
        instance = new TrueSDK(scope);
    }

    public static TrueSDK getInstance() {
        if (instance == null) throw new IllegalStateException("TrueSDK.init was not called");
        return instance;
    }

    public boolean isUsable() {
        try {
            scope.context.getPackageManager().getPackageInfo(TRUECALLER_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getUserProfile(Activity activity) {
        try {
            activity.startActivityForResult(new Intent(ACTION_SHARE_PROFILE).setPackage(TRUECALLER_PACKAGE), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            scope.callback.onFailureProfileShared(new TrueError(DEFAULT_ERROR_TYPE));
        }
    }

    public void onActivityResultObtained(Activity activity, int resultCode, Intent data) {
        String phone = data == null ? null : data.getStringExtra(EXTRA_PHONE_NUMBER);
        if (resultCode == Activity.RESULT_OK && phone != null) {
            TrueProfile profile = new TrueProfile();
            profile.firstName = data.getStringExtra(EXTRA_FIRST_NAME);
            profile.phoneNumber = phone;
            scope.callback.onSuccessProfileShared(profile);
        } else {
            int type = data == null ? DEFAULT_ERROR_TYPE : data.getIntExtra(EXTRA_ERROR_TYPE, DEFAULT_ERROR_TYPE);
            scope.callback.onFailureProfileShared(new TrueError(type));
        }
    }
}
