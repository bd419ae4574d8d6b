/*
 * Holds a sender's nickname, portrait and extra info in final fields set only by the constructor,
 * so an instance never changes after creation. The getters keep the fields' snake_case names.
 */
package com.bytedance.ttgame.module.im.api.model;

/**
 * A message sender's nickname, portrait and extra info.
 */
public class IMBasicUserInfo {
    private final String nick_name;
    private final String portrait;
    private final String basic_ext_info;

    public IMBasicUserInfo(String nickName, String portrait, String basicExtInfo) {
        this.nick_name = nickName;
        this.portrait = portrait;
        this.basic_ext_info = basicExtInfo;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getBasic_ext_info() {
        return basic_ext_info;
    }
}
