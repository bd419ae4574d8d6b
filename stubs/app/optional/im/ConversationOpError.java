// Stand-in for the IM SDK's error of a failed operation.
package app.optional.im;

public class ConversationOpError {
    private final int statusCode;
    private final int status;
    private final long checkCode;
    private final String checkMsg;
    private final String extraInfo;
    private final String logId;

    public ConversationOpError(int statusCode, int status, long checkCode, String checkMsg, String extraInfo, String logId) {
        this.statusCode = statusCode;
        this.status = status;
        this.checkCode = checkCode;
        this.checkMsg = checkMsg;
        this.extraInfo = extraInfo;
        this.logId = logId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getStatus() {
        return status;
    }

    public long getCheckCode() {
        return checkCode;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getLogId() {
        return logId;
    }
}
