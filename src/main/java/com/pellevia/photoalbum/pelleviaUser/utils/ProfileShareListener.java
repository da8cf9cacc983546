/*
 * Callback interface with one method for a shared TrueProfile and one for a TrueError;
 * TrueCallerListenerAdapter forwards Truecaller SDK results to it.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;

public interface ProfileShareListener {
    void onSuccessProfileShared(TrueProfile trueProfile);

    void onFailureProfileShared(TrueError trueError);
}
