// Stand-in for the Fabric SDK's io.fabric.sdk.android.Kit (no registry serves it): only the type the
// app names (Kit<*>) and that Crashlytics extends.
package io.fabric.sdk.android;

public abstract class Kit<Result> {
}
