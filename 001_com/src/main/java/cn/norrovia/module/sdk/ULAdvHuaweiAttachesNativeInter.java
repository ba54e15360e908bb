/*
 * Interstitial variant: passes type inter and an event prefix of class name, "_" and the key, then
 * sets interstitial style.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.ULAdvInterface;

public class ULAdvHuaweiAttachesNativeInter extends ULAdvHuaweiAttachesNativeBase{
    public ULAdvHuaweiAttachesNativeInter(String advKey) {
        super(advKey, ULAdvInterface.AdvType.inter.name(), String.format("%s%s%s", ULAdvHuaweiAttachesNativeInter.class.getSimpleName(), "_", advKey));
        setAdvStyle(ULAdvInterface.AdvStyle.interstitial.name());
    }
}
