// Stand-in for the SDK's builder of poor-network login results.
package g.main;

import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

public class LoginResultBuilder {
    public static PeerNetworkUserInfoResult build(String uniqueId, UserInfoResult result) {
        PeerNetworkUserInfoResult peerResult = new PeerNetworkUserInfoResult();
        peerResult.uniqueId = uniqueId;
        if (null != result) {
            peerResult.code = result.code;
            peerResult.message = result.message;
            peerResult.data = result.data;
        }
        return peerResult;
    }
}
