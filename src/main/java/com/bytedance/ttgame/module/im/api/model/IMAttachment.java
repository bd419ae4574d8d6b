/*
 * Describes one attached file with public mutable fields and no logic: its message uuid, local and
 * remote locations, size, upload progress, status and types.
 */
package com.bytedance.ttgame.module.im.api.model;

import java.util.Map;

/**
 * A file attached to a message.
 */
public class IMAttachment {
    public String msgUuid;
    public String localPath;
    public String remoteUrl;
    public long length;
    public String type;
    public int index;
    public int uploadProgress;
    public Map<String, String> ext;
    public int status;
    public String hash;
    public String displayType;
    public String mimeType;
}
