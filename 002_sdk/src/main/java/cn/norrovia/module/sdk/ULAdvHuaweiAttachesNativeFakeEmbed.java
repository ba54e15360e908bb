/*
 * Embed-type native ad with the embed scene, built on ULAdvHuaweiAttachesNativeFakeBase; its tag
 * is the class simple name, "_" and the key.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdReporter;

public class ULAdvHuaweiAttachesNativeFakeEmbed extends ULAdvHuaweiAttachesNativeFakeBase {
    public ULAdvHuaweiAttachesNativeFakeEmbed(String key) {
        super(key, AdReporter.AdvType.NATIVE_EMBED.name(), String.format("%s%s%s", ULAdvHuaweiAttachesNativeFakeEmbed.class.getSimpleName(), "_", key));
        setAdvScene(AdReporter.Scene.EMBED.name());
    }
}
