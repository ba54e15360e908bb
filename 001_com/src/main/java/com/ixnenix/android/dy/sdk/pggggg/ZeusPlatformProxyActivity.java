/*
 * Abstract, empty subclass of GenerateProxyActivity that declares no members of its own.
 */
package com.ixnenix.android.dy.sdk.pggggg;

import com.ixnenix.pggggg.activity.GenerateProxyActivity;

public abstract class ZeusPlatformProxyActivity extends GenerateProxyActivity {
}
