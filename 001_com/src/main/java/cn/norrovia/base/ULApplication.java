/*
 * Sets the SDK up when the process starts: it stores itself as the static context, loads the
 * config at once, and registers NorroViaManager for the lifecycle of every activity. Each
 * connectivity broadcast becomes an eventOnNetworkChanged post with no data.
 */
package cn.norrovia.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.event.EventBus;

/**
 * The app's Application: reads the config, has NorroViaManager follow the activities, and posts
 * eventOnNetworkChanged when connectivity changes.
 */
public class ULApplication extends Application {
    static ULApplication instance;

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance must be set before ULConfig.getConfig, which opens assets through getContext.
        // In the other order the load fails and an empty config stays cached for the whole
        // process.
        instance = this;
        ULConfig.getConfig();
        registerActivityLifecycleCallbacks(NorroViaManager.getInstance());
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EventBus.getInstance().post("eventOnNetworkChanged", null);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
