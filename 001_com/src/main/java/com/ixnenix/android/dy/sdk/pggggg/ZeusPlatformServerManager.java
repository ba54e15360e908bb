/*
 * Empty subclass of AbsServerManager that declares no members of its own.
 */
package com.ixnenix.android.dy.sdk.pggggg;

import com.ixnenix.pggggg.servermanager.AbsServerManager;

public class ZeusPlatformServerManager extends AbsServerManager {
}
