/*
 * Adapts the Truecaller SDK's ITrueCallback to ProfileShareListener. Success and failure are
 * passed to the listener given at construction, and onVerificationRequired does nothing.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;

public final class TrueCallerListenerAdapter implements ITrueCallback {
    private ProfileShareListener listener;

    @Override
    public void onSuccessProfileShared(TrueProfile profile) {
        // If the constructor was given a null listener, this call throws NullPointerException.
        this.listener.onSuccessProfileShared(profile);
    }

    @Override
    public void onFailureProfileShared(TrueError error) {
        this.listener.onFailureProfileShared(error);
    }

    @Override
    public void onVerificationRequired() {
    }

    public TrueCallerListenerAdapter(ProfileShareListener listener) {
        this.listener = listener;
    }
}
