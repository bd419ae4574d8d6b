// Stand-in for the IM SDK's message sender profile.
package app.optional.im;

public class RawSenderInfo {
    private String portrait;
    private String nickName;
    private String basicExtInfo;

    public RawSenderInfo(String portrait, String nickName, String basicExtInfo) {
        this.portrait = portrait;
        this.nickName = nickName;
        this.basicExtInfo = basicExtInfo;
    }

    public String getSenderPortrait() {
        return portrait;
    }

    public String getSenderNickName() {
        return nickName;
    }

    public String getBasicExtInfo() {
        return basicExtInfo;
    }
}
