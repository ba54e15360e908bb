/*
 * Interstitial variant: sets type inter, an event prefix of class name, "_" and the key, and
 * interstitial style.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.ULAdvInterface;

public class ULAdvHuaweiAttachesNativeFakeInter extends ULAdvHuaweiAttachesNativeFakeBase {
    public ULAdvHuaweiAttachesNativeFakeInter(String advKey) {
        super(advKey, ULAdvInterface.AdvType.inter.name(), String.format("%s%s%s", ULAdvHuaweiAttachesNativeFakeInter.class.getSimpleName(), "_", advKey));
        setAdvStyle(ULAdvInterface.AdvStyle.interstitial.name());
    }
}
