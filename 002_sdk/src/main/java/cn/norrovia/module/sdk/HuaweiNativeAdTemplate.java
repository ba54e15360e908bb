/*
 * Builds a plain view for a native ad and drives the ShowListener through it: show builds a
 * vertical layout with the ad's title, where a tap reports onClick, and a close button, then
 * reports onRenderSuccess; display attaches the view to the activity's content and reports onShow;
 * close detaches it and reports onClose. show must run first, since display and close use the view
 * and listener it sets.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrovia.base.adv.NativeAdItem;

import com.huawei.openalliance.ad.inter.data.INativeAd;

/** A Huawei native ad drawn by the SDK's own template: its title and a close button. */
public class HuaweiNativeAdTemplate extends NativeAdItem<INativeAd> {
    protected LinearLayout view;
    protected ShowListener listener;
    private boolean closed;

    @Override
    public void show(Activity activity, final ShowListener showListener) {
        // The listener is stored before the activity check so the no-activity case can still
        // report onShowFail; view stays unset then.
        listener = showListener;
        if (activity == null) {
            listener.onShowFail("no activity");
            return;
        }
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.DKGRAY);
        TextView title = new TextView(activity);
        title.setText(getAd().getTitle());
        title.setTextColor(Color.WHITE);
        title.setOnClickListener(v -> listener.onClick());
        Button closeButton = new Button(activity);
        closeButton.setText(closeText());
        closeButton.setOnClickListener(v -> close());
        view.addView(title);
        view.addView(closeButton);
        listener.onRenderSuccess();
    }

    protected String closeText() {
        return "关闭";
    }

    @Override
    public void display(Activity activity) {
        activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        listener.onShow();
    }

    /** Takes the ad off the screen, once. */
    public void close() {
        // The flag makes close run once: a button tap and the splash item's delayed close together
        // still report onClose only a single time.
        if (closed) {
            return;
        }
        closed = true;
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        listener.onClose();
    }
}
