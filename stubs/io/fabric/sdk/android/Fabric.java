// Stand-in for the Fabric crash-reporting kit, which is not served here: starting it only logs
// the kits under the tag "Fabric"; no report leaves the device.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
        }
    }
}
