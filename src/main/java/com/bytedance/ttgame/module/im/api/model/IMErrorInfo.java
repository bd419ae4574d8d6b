package com.bytedance.ttgame.module.im.api.model;

/**
 * An error of an IM operation.
 */
public class IMErrorInfo {
    public int code;
    public int status;
    public String extraInfo;
    public long checkCode;
    public String checkMsg;
    public String logId;
}
