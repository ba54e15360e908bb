/*
 * Embed-type native ad on the ULAdvHuaweiAttachesNativeBase path, using the embed scene; its tag
 * is the class simple name, "_" and the key.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdReporter;

public class ULAdvHuaweiAttachesNativeEmbed extends ULAdvHuaweiAttachesNativeBase {
    public ULAdvHuaweiAttachesNativeEmbed(String key) {
        super(key, AdReporter.AdvType.NATIVE_EMBED.name(), String.format("%s%s%s", ULAdvHuaweiAttachesNativeEmbed.class.getSimpleName(), "_", key));
        setAdvScene(AdReporter.Scene.EMBED.name());
    }
}
