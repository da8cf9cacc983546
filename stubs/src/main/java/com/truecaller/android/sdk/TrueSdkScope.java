// Stand-in for the Truecaller SDK's TrueSdkScope (init options and callback). The consent and
// footer options only shape the Truecaller app's own screen, which this stand-in does not draw.
package com.truecaller.android.sdk;

import android.content.Context;

public class TrueSdkScope {
    final Context context;
    final ITrueCallback callback;

    private TrueSdkScope(Builder b) {
        context = b.context;
        callback = b.callback;
    }

    public static class Builder {
        private final Context context;
        private final ITrueCallback callback;

        public Builder(Context context, ITrueCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        public Builder consentMode(int mode) {
            return this;
        }

        public Builder consentTitleOption(int option) {
            return this;
        }

        public Builder footerType(int type) {
            return this;
        }

        public TrueSdkScope build() {
            return new TrueSdkScope(this);
        }
    }
}
