package cn.norrovia.module.sdk;

import android.content.DialogInterface;

/** The retry button of the game service init failure dialog: inits the game service again. */
class RetryListener implements DialogInterface.OnClickListener {
    final InitFailureListener initFailureListener;

    RetryListener(InitFailureListener initFailureListener) {
        this.initFailureListener = initFailureListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each tap starts a fresh init with the same activity; the dialog is not dismissed here.
        initFailureListener.huaweiPaySdk.initGameService(initFailureListener.activity);
    }
}
