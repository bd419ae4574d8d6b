// Stand-in for the IM SDK's conversation core info (name, description, icon, notice, owner).
package app.optional.im;

import java.util.Map;

public class RawConversationCoreInfo {
    private String conversationId;
    private long version;
    private String name;
    private String desc;
    private String icon;
    private String notice;
    private long owner;
    private String secOwner;
    private Map<String, String> ext;

    public String getConversationId() {
        return conversationId;
    }

    public long getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getNotice() {
        return notice;
    }

    public long getOwner() {
        return owner;
    }

    public String getSecOwner() {
        return secOwner;
    }

    public Map<String, String> getExt() {
        return ext;
    }
}
