package cn.norrovia.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.norrovia.launch.ULSplashActivity;

import com.game.host.GameActivity;

import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Starts the app as its launcher does: the splash, then the game activity it goes on to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public abstract class AppTest {
    protected Activity game;

    protected void start() {
        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
    }

    protected static void config(String key, String value) {
        ULConfig.getConfig().set(key, value);
    }

    /** Runs the main looper until the condition holds, for up to 5 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper for a while, for a check that nothing comes. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
