/*
 * Banner-type native ad on the ULAdvHuaweiAttachesNativeFakeBase path; its tag joins the class
 * simple name and the key with "_".
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdReporter;

public class ULAdvHuaweiAttachesNativeFakeBanner extends ULAdvHuaweiAttachesNativeFakeBase {
    public ULAdvHuaweiAttachesNativeFakeBanner(String key) {
        super(key, AdReporter.AdvType.NATIVE_BANNER.name(), String.format("%s%s%s", ULAdvHuaweiAttachesNativeFakeBanner.class.getSimpleName(), "_", key));
    }
}
