// Stand-in for the Appodeal ad SDK's skippable video callbacks (the SDK is not served here); the
// app calls none of them.
package com.appodeal.ads;

public interface SkippableVideoCallbacks {
}
