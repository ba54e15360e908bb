/*
 * Declares a banner-type Huawei native placement, named "ULAdvHuaweiNativeBanner_" plus the
 * placement, with all behaviour from ULAdvHuaweiNativeBase.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdReporter;

public class ULAdvHuaweiNativeBanner extends ULAdvHuaweiNativeBase {

    public ULAdvHuaweiNativeBanner(String placement) {
        super(placement, AdReporter.AdvType.BANNER.name(), String.format("%s%s%s", ULAdvHuaweiNativeBanner.class.getSimpleName(), "_", placement));
    }

}
