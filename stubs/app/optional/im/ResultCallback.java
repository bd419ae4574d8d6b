// Stand-in for the IM SDK's callback of an asynchronous operation.
package app.optional.im;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(ConversationOpError error);
}
