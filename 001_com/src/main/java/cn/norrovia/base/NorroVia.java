package cn.norrovia.base;

import android.app.Activity;
import android.app.Application;

/** Short access to the application and the activity in front. */
public class NorroVia {
    public static Application getApplication() {
        // Null until ULApplication.onCreate has run.
        return ULApplication.instance;
    }

    public static Activity getCurrentActivity() {
        // Null before the first activity is created and after the current one is destroyed.
        return NorroViaManager.getActivity();
    }
}
