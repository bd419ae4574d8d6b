/*
 * Carries a reply's status, reason and body. Builder fills one instance and build returns that
 * same instance, so setters called after build change the response already returned.
 */
package app.optional.im;

/**
 * A successful IM HTTP reply.
 */
public class HttpResponse {
    private int status;
    private String reason;
    private byte[] body;

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public byte[] getBody() {
        return body;
    }

    public static class Builder {
        private final HttpResponse response = new HttpResponse();

        public Builder setStatus(int status) {
            response.status = status;
            return this;
        }

        public Builder setReason(String reason) {
            response.reason = reason;
            return this;
        }

        public Builder setBody(byte[] body) {
            response.body = body;
            return this;
        }

        public HttpResponse build() {
            return response;
        }
    }
}
