package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A Huawei native ad on the splash: full screen, skipped by its button or closed after SHOW_MILLIS. */
public class HuaweiNativeSplashItem extends HuaweiNativeAdTemplate {
    public static final int SHOW_MILLIS = 5000;

    @Override
    protected String closeText() {
        return "跳过";
    }

    @Override
    public void display(Activity activity) {
        // Covers the whole content area, unlike the template's centered strip.
        activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onShow();
        // Closes after 5000 ms unless skipped first. close ignores a second call, so onClose fires
        // once.
        new Handler(Looper.getMainLooper()).postDelayed(this::close, SHOW_MILLIS);
    }
}
