/*
 * Native banner unit built entirely on ULAdvHuaweiAttachesNativeBase, passing NATIVE_BANNER as its
 * type and a name such as "ULAdvHuaweiAttachesNativeBanner_p1".
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdReporter;

//华为广告附属
public class ULAdvHuaweiAttachesNativeBanner extends ULAdvHuaweiAttachesNativeBase {

    public ULAdvHuaweiAttachesNativeBanner(String placementId) {
        super(placementId, AdReporter.ULAdvType.NATIVE_BANNER.name(), String.format("%s%s%s", ULAdvHuaweiAttachesNativeBanner.class.getSimpleName(), "_", placementId));
    }

}
