// Stand-in for the SDK server's login request parameters.
package g.main;

public class LoginParams {
    private String channelId;
    private int userType;
    private long userId;
    private String data;
    private boolean quoteLogin;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isQuoteLogin() {
        return quoteLogin;
    }

    public void setQuoteLogin(boolean quoteLogin) {
        this.quoteLogin = quoteLogin;
    }
}
