// Stand-in for the sign-in service's succession code.
package com.bytedance.ttgame.sdk.module.account.api;

public class TTSuccessionCodeInfo {
    public String succession_id;
    public String succession_code;

    public TTSuccessionCodeInfo(String succession_id, String succession_code) {
        this.succession_id = succession_id;
        this.succession_code = succession_code;
    }
}
