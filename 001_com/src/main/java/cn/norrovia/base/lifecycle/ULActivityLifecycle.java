/*
 * Lifecycle hooks a splash ad object implements, each named after the splash activity callback it
 * follows, plus touch and back-press hooks so the ad can see input.
 */
package cn.norrovia.base.lifecycle;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

/** A splash ad object that gets the splash activity's lifecycle. */
public interface ULActivityLifecycle {
    void onCreateAd(Bundle savedInstanceState);

    void onResumeAd();

    void onStartAd();

    void onRestartAd();

    void onPauseAd();

    void onTouchAd(MotionEvent ev);

    void onStopAd();

    void onBackPressedAd();

    void onActivityResultAd(int requestCode, int resultCode, Intent data);

    void onDestroyAd();
}
