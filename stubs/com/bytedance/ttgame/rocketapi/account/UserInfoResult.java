// Stand-in for the SDK's login result handed to the game.
package com.bytedance.ttgame.rocketapi.account;

public class UserInfoResult {
    public int code;
    public String message;
    public UserInfo data;
}
