package cn.norrovia.module.sdk;

import android.content.DialogInterface;

/** The button of the network error dialog: closes it. */
class NetworkErrorListener implements DialogInterface.OnClickListener {
    final InitFailureListener initFailureListener;

    NetworkErrorListener(InitFailureListener initFailureListener) {
        this.initFailureListener = initFailureListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only dismisses. Nothing retries or exits, unlike the init failure dialog's buttons.
        dialog.dismiss();
    }
}
