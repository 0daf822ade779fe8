// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics (no registry serves it): a kit that
// keeps and sends nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }
}
