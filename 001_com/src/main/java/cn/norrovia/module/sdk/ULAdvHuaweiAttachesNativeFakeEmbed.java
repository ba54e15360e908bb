/*
 * Embedded variant: sets type embed, an event prefix of class name, "_" and the key, and embedded
 * style.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.ULAdvInterface;

public class ULAdvHuaweiAttachesNativeFakeEmbed extends ULAdvHuaweiAttachesNativeFakeBase {
    public ULAdvHuaweiAttachesNativeFakeEmbed(String advKey) {
        super(advKey, ULAdvInterface.AdvType.embed.name(), String.format("%s%s%s", ULAdvHuaweiAttachesNativeFakeEmbed.class.getSimpleName(), "_", advKey));
        setAdvStyle(ULAdvInterface.AdvStyle.embedded.name());
    }
}
