package cn.norrovia.base.lifecycle;

import android.content.Intent;
import android.content.res.Configuration;

import com.eclipsesource.json.JsonValue;

/**
 * A module that implements this gets the game activity's lifecycle and results from
 * NorroViaManager.
 */
public interface ActivityLifecycle {
    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);

    void onAttachedToWindow();

    /**
     * Empty by default, so only modules that want events override it.
     */
    default void onEvent(JsonValue data) {
    }
}
