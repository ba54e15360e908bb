/*
 * Embedded native ad slot that reuses the native base unchanged, fixing type embed, style embedded
 * and a key of class name plus advId.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdvHelper;

public class ULAdvHuaweiAttachesNativeEmbed extends ULAdvHuaweiAttachesNativeBase {

    public ULAdvHuaweiAttachesNativeEmbed(String advId) {
        super(advId, AdvHelper.AdvType.embed.name(), String.format("%s%s%s", ULAdvHuaweiAttachesNativeEmbed.class.getSimpleName(), "_", advId));
        setShowStyle(AdvHelper.ShowStyle.embedded.name());
    }
}
