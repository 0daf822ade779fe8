// Stand-in for the Fabric SDK's io.fabric.sdk.android.Fabric (no registry serves it): starts no kit,
// sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static final Fabric INSTANCE = new Fabric();
    private static final Logger LOGGER = new Logger() {
    };

    private Fabric() {
    }

    public static Fabric with(Context context, Kit<?>... kits) {
        return INSTANCE;
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
