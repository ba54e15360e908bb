/*
 * Subclass of ULAdvHuaweiAttachesNativeBase whose constructor passes the placement id, the name of
 * AdReporter.AdvType.b and a derived name, then sets the type name.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdReporter;

/**
 * 原生模版插屏
 * 
 */
public class ULAdvHuaweiAttachesNativeInter extends ULAdvHuaweiAttachesNativeBase {
    public ULAdvHuaweiAttachesNativeInter(String _placementId) {
        // The third argument joins the simple class name, an underscore and the id, so id "p1"
        // gives "ULAdvHuaweiAttachesNativeInter_p1".
        super(
                _placementId,
                AdReporter.AdvType.b.name(),
                String.format(
                        "%s%s%s",
                        ULAdvHuaweiAttachesNativeInter.class.getSimpleName(),
                        "_",
                        _placementId
                )
        );
        setTypeName(AdReporter.AdvTypeName.a.name());
    }

}
