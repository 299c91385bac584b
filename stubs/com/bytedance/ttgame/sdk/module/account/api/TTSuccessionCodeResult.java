// Stand-in for the sign-in service's succession code result.
package com.bytedance.ttgame.sdk.module.account.api;

public class TTSuccessionCodeResult {
    public int code;
    public String message;
    public TTSuccessionCodeInfo data;
}
