package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

/** Stand-in for the CSJ ad SDK (plain; no network): a native ad with text and no images. */
public class TTNativeAd {
    private final String codeId;

    public TTNativeAd(String codeId) {
        this.codeId = codeId;
    }

    public String getTitle() {
        return "Native ad " + codeId;
    }

    public String getDescription() {
        return "";
    }

    public String getButtonText() {
        return "";
    }

    public String getSource() {
        return null;
    }

    public TTImage getIcon() {
        return null;
    }

    public List<TTImage> getImageList() {
        return Collections.emptyList();
    }
}
