// Stand-in for the sign-in service's user; TTAccountService fills it.
package com.bytedance.ttgame.sdk.module.account.api;

import java.util.ArrayList;
import java.util.List;

public class TTUserInfo {
    public boolean hasPwd;
    long userId;
    String nickname;
    String avatarUrl;
    String token;
    int userType;
    long loginTime;
    String mobile;
    int bindType;
    int bindStatus;
    final List<TTBindInfo> connect_infos = new ArrayList<>();

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getToken() {
        return token;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isBound() {
        return !connect_infos.isEmpty();
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getMobile() {
        return mobile;
    }

    public List<TTBindInfo> getConnect_infos() {
        return connect_infos;
    }

    public int getBindType() {
        return bindType;
    }

    public int getBindStatus() {
        return bindStatus;
    }
}
