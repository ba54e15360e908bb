/*
 * Proxy activity stub whose only override reports com.alvavia.live.lite as its plugin package.
 */
package com.alvavia.live.lite;

import com.ixnenix.pggggg.activity.GenerateProxyActivity;

public class Activity_bytelive_singleTask2 extends GenerateProxyActivity {

    @Override
    public String getPluginPkgName() {
        return "com.alvavia.live.lite";
    }

}
