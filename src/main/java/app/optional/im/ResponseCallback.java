/*
 * A reply ends in onSuccess with a response or in onError with an exception.
 */
package app.optional.im;

/**
 * The reply to TokenFetcher.sendRequest.
 */
public interface ResponseCallback {
    void onSuccess(HttpResponse response, String logId, String extra, int status);

    void onError(Exception e, String logId, String extra, int status);
}
