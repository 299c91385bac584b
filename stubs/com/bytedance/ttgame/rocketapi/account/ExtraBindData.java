// Stand-in for the SDK's platform bound to a user, as handed to the game.
package com.bytedance.ttgame.rocketapi.account;

public class ExtraBindData {
    public int user_type;
    public long userId;
    public String nickname;
    public String avatar_url;
}
