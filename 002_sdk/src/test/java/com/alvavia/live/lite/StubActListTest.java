/*
 * Checks under Robolectric that each class StubActList lists is declared with the launch mode its
 * name ends in, and starts as a GenerateProxyActivity naming this package as its plugin; then
 * checks that the push content provider resolves.
 */
package com.alvavia.live.lite;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.ixnenix.pggggg.activity.GenerateProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StubActListTest {

    @Test
    public void everyStubIsADeclaredActivityWithItsLaunchModeReportingItsPlugin() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String[] modes = {"standard", "singleTop", "singleTask", "singleInstance"};
        for (String name : StubActList.getStubActList()) {
            ActivityInfo info = pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), name), 0);
            // The mode is the part of the name after its last underscore, with trailing digits cut
            // off. A name ending _singleTask3 gives singleTask, which must equal modes[2] when
            // launchMode is 2; the array follows the platform's launch-mode constants 0 to 3.
            String mode = name.substring(name.lastIndexOf('_') + 1).replaceAll("\\d+$", "");
            assertEquals(name, mode, modes[info.launchMode]);
            GenerateProxyActivity activity = (GenerateProxyActivity) Robolectric
                    .buildActivity(Class.forName(name).asSubclass(GenerateProxyActivity.class)).setup().get();
            assertEquals("com.alvavia.live.lite", activity.getPluginPkgName());
        }
        assertNotNull(pm.resolveContentProvider("cn.norrovia.app.ServerManager_push", 0));
    }
}
