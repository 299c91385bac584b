// Stand-in for the sign-in service's platform bound to a user.
package com.bytedance.ttgame.sdk.module.account.api;

public class TTBindInfo {
    public int user_type;
    public long userId;
    public String nickname;
    public String avatar_url;
}
