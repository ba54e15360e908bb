/*
 * Callback with a single no-argument method signalling that plugin initialisation succeeded.
 */
package com.ixnenix.android.dy.sdk.pggggg;

public interface PluginInitCallback {

    void onPluginInitSuccess();

}
