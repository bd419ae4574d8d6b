// Stand-in for the IM SDK's per-user conversation settings.
package app.optional.im;

import java.util.Map;

public class RawConversationSettingInfo {
    private String conversationId;
    private long version;
    private boolean stickTop;
    private boolean mute;
    private boolean favor;
    private Map<String, String> ext;

    public String getConversationId() {
        return conversationId;
    }

    public long getVersion() {
        return version;
    }

    public boolean isStickTop() {
        return stickTop;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isFavor() {
        return favor;
    }

    public Map<String, String> getExt() {
        return ext;
    }
}
