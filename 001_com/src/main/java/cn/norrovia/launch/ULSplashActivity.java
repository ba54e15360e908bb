package cn.norrovia.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import cn.norrovia.base.Log2;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;

/**
 * The launcher: creates and inits the SDK's modules, then goes on to the game activity that the
 * config names (s_main_activity).
 */
public class ULSplashActivity extends Activity {
    private static final String TAG = "ULSplashActivity";
    public static ULSplashActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(new FrameLayout(this));
        NorroViaManager.getInstance().initModules(this);
        goToMain();
    }

    /** Starts the game and closes the splash. */
    public static void goToMain() {
        if (instance == null) {
            return;
        }
        String main = ULConfig.getConfig().getString("s_main_activity", "");
        Log2.info(TAG, "goToMain:" + main);
        Intent intent = new Intent();
        intent.setClassName(instance, main);
        instance.startActivity(intent);
        instance.finish();
        instance = null;
    }
}
