package cn.norrovia.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import cn.norrovia.base.Log2;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.ULAdvObjectBase;

import com.eclipsesource.json.JsonObject;

/**
 * The launcher: creates and inits the SDK's modules, shows the splash ad that the config names
 * (s_splash_adv, an ad object's key), then goes on to the game activity that the config names
 * (s_main_activity): when the ad is dismissed, or when it has not shown within AD_WAIT_MILLIS.
 */
public class ULSplashActivity extends Activity {
    private static final String TAG = "ULSplashActivity";
    /** How long the splash waits for its ad to show. */
    public static final int AD_WAIT_MILLIS = 3000;
    public static ULSplashActivity instance;
    public static Activity splashActivity;
    private static boolean splashShowed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        splashActivity = this;
        // The flag is static, so it is reset in case an earlier splash left it true.
        splashShowed = false;
        setContentView(new FrameLayout(this));
        // Runs before the lookup below, because the manager makes and registers the ad objects.
        NorroViaManager.getInstance().initModules(this);
        final ULAdvObjectBase ad = (ULAdvObjectBase) AdReporter.getAdvByKey(ULConfig.getConfig().getString("s_splash_adv", ""));
        // No ad object under s_splash_adv, or an empty key: the game starts at once.
        if (ad == null) {
            goToMain(false);
            return;
        }
        // start runs before showAdv, so the object has had setReady with its module's word.
        ad.start();
        Handler handler = new Handler(Looper.getMainLooper());
        // after the ad SDKs' own start callbacks
        handler.post(() -> ad.showAdv(new JsonObject().add("param", ad.getAdvId())));
        // Unless the ad calls setSplashShowed(true) within 3000 ms, the game starts anyway.
        handler.postDelayed(() -> {
            if (!splashShowed) {
                goToMain(false);
            }
        }, AD_WAIT_MILLIS);
    }

    public static void setSplashShowed(boolean showed) {
        splashShowed = showed;
    }

    public static void setSplashDismissed(boolean dismissed) {
        // false is ignored; only a dismissal moves on.
        if (dismissed) {
            goToMain(true);
        }
    }

    /** Starts the game and closes the splash. */
    public static void goToMain(boolean afterAd) {
        // The timeout and the dismissal may both arrive. The first clears instance, so the second
        // returns here.
        if (instance == null) {
            return;
        }
        String main = ULConfig.getConfig().getString("s_main_activity", "");
        Log2.info(TAG, "goToMain:" + main + (afterAd ? " after the splash ad" : ""));
        Intent intent = new Intent();
        intent.setClassName(instance, main);
        instance.startActivity(intent);
        instance.finish();
        instance = null;
        splashActivity = null;
    }
}
