// Stand-in for the SDK's poor-network login result: a login result with the unique id.
package com.bytedance.ttgame.rocketapi.account;

public class PeerNetworkUserInfoResult extends UserInfoResult {
    public String uniqueId;
}
