package cn.norrovia.utils;

/**
 * The device's OAID. The app bundles no OAID provider, so it is empty, as a provider answers on a
 * device that does not support it.
 */
public class ULOAID {
    public static String getOAID() {
        // Never null; callers get "" for no OAID.
        return "";
    }
}
