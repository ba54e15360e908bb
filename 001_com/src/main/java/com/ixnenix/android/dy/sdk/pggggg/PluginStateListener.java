/*
 * Listener that receives an int state code and a service name per change.
 */
package com.ixnenix.android.dy.sdk.pggggg;

public interface PluginStateListener {

    void onPluginStateChanged(int stateCode, String serviceName);

}
