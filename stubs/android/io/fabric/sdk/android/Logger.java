// Stand-in for the Fabric SDK's io.fabric.sdk.android.Logger (no registry serves it): the type
// Fabric.getLogger() returns; the app never calls into it.
package io.fabric.sdk.android;

public interface Logger {
}
