package app.optional.im;

/**
 * An IM HTTP request: the URL, the body's mime type and the body.
 */
public class RequestInfo {
    private final String url;
    private final String mimeType;
    private final byte[] body;

    public RequestInfo(String url, String mimeType, byte[] body) {
        this.url = url;
        this.mimeType = mimeType;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public byte[] getBody() {
        return body;
    }
}
