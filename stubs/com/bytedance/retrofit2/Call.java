// Stand-in for an outside HTTP library's pending request.
package com.bytedance.retrofit2;

public interface Call<T> {
    /**
     * Sends the request off the calling thread; the callback runs on the HTTP thread.
     */
    void enqueue(Callback<T> callback);
}
