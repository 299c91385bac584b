// Stand-in for the sign-in service's history account entry.
package com.bytedance.ttgame.sdk.module.account.pojo;

public class UserInfoData {
    public long userId;
}
