/*
 * Starts the app once and checks what launch leaves behind: five modules with ULCdk and
 * ULHuaweiConvert at positions 1 and 2, seven ad objects under ULAdvHuawei including
 * ULAdvHuaweiNativeInter_hw_native_inter, an eventPaySuccessfully listener, the game activity as
 * current activity, and a null answer from dispatch for an unknown command.
 */
package cn.norrovia.base;

import static org.junit.Assert.*;

import app.event.EventBus;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.module.sdk.ULCdk;
import cn.norrovia.module.sdk.ULHuaweiConvert;

import com.game.host.GameActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherCreatesTheConfiguredModulesAndAdsThenGoesOnToTheGame() {
        start();
        assertEquals(5, NorroViaManager.getInstance().modules.size());
        assertEquals(7, AdReporter.advObjectLists.get("ULAdvHuawei").size());
        assertNotNull(AdReporter.getAdvByKey("ULAdvHuaweiNativeInter_hw_native_inter"));
        assertTrue(NorroViaManager.getInstance().modules.get(1) instanceof ULCdk);
        assertTrue(NorroViaManager.getInstance().modules.get(2) instanceof ULHuaweiConvert);
        // ULHuaweiConvert's init registers its listeners.
        assertTrue(EventBus.getInstance().listeners.containsKey("eventPaySuccessfully"));
        assertTrue(NorroViaManager.getActivity() instanceof GameActivity);
        assertNull(NorroViaManager.getInstance().dispatch("{\"cmd\":\"/c/unknown\",\"data\":{}}"));
    }
}
