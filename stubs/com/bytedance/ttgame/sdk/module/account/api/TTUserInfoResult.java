// Stand-in for the sign-in service's result.
package com.bytedance.ttgame.sdk.module.account.api;

public class TTUserInfoResult {
    public int code;
    public String message;
    public TTUserInfo data;
}
