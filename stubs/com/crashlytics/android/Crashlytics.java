// Stand-in for the Crashlytics kit of the crash-reporting SDK, which is not served here; see
// io.fabric.sdk.android.Fabric.
package com.crashlytics.android;

public class Crashlytics {
}
