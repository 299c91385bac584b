// Stand-in for the SDK's signed-in state: unique id, user id and login way.
package com.bytedance.ttgame.sdk.module.core.internal;

public class GameSdkConfig {
    private static String uniqueId;
    private static long sUserId;
    private static String loginWay;

    public static String getUniqueId() {
        return uniqueId;
    }

    public static void setUniqueId(String uniqueId) {
        GameSdkConfig.uniqueId = uniqueId;
    }

    public static long getsUserId() {
        return sUserId;
    }

    public static void setsUserId(long userId) {
        sUserId = userId;
    }

    public static String getLoginWay() {
        return loginWay;
    }

    public static void setLoginWay(String loginWay) {
        GameSdkConfig.loginWay = loginWay;
    }

    public static void resetUserInfo() {
        uniqueId = null;
        sUserId = 0;
        loginWay = null;
    }
}
