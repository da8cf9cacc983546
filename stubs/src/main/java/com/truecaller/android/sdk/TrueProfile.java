// Stand-in for the Truecaller SDK's TrueProfile (the shared profile).
package com.truecaller.android.sdk;

public class TrueProfile {
    public String firstName;
    public String phoneNumber;
}
