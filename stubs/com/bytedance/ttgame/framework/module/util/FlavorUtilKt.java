// Stand-in for the SDK's build flavor: this build is the international ("bsdkintl") one.
package com.bytedance.ttgame.framework.module.util;

public class FlavorUtilKt {
    public static boolean isI18nFlavor() {
        return true;
    }
}
