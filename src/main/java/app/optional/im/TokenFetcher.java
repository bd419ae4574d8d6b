/*
 * Performs the module's HTTP calls. sendRequest sends a raw body to a given URL and hands the
 * status and body bytes to a ResponseCallback. fetchToken requests an IM token for a role id and
 * passes the parsed TokenResponse, or null, to a TokenCallback. Both build a fresh client through
 * the retrofit service for their base URL and run the call asynchronously with enqueue. Token
 * requests use the settable serverUrl, or the channel default when it is empty.
 */
package app.optional.im;

import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.ExpandCallback;
import com.bytedance.retrofit2.RequestBuilder;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.im.model.TokenResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TokenFetcher {
    private static final String TAG = TokenFetcher.class.getSimpleName();
    /**
     * Optional override for the token server base URL; null or empty makes getServerUrl use
     * ChannelConstants.GSDK_SERVER_URL.
     */
    public static String serverUrl;

    /**
     * A null info returns without calling the callback, so a caller waiting on it never gets a
     * result.
     */
    public static void sendRequest(RequestInfo info, final ResponseCallback callback) {
        if (info == null) {
            return;
        }
        IMHttpApi request = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(info.getUrl()).create(IMHttpApi.class);
        List<Header> headers = new ArrayList<>();
        // The request's MIME type serves both as the Accept header and as the body's content type.
        headers.add(new Header("Accept", info.getMimeType()));

        // When ConversationConfig.ppeEnabled is set, two extra headers are added that select the
        // ppe_im_api environment.
        if (ConversationConfig.ppeEnabled) {
            headers.add(new Header("X-Tt-Env", "ppe_im_api"));
            headers.add(new Header("x-use-ppe", "1"));
        }
        request.sendRequest(info.getUrl(),headers, new TypedByteArray(info.getMimeType(), info.getBody())).enqueue(new ExpandCallback<TypedInput>() {
            @Override
            public void onAsyncPreRequest(RequestBuilder requestBuilder) {

            }

            // All results are handled here, since onResponse is empty. A non-success status
            // reports an error with the real status code. A success wraps status, reason and body
            // bytes, and the body is null if reading it failed. A missing response goes to
            // onFailure with a null throwable.
            @Override
            public void onAsyncResponse(Call<TypedInput> call, SsResponse<TypedInput> response) {
                if(callback == null) {
                    return;
                }
                if (response != null && response.raw() != null) {
                    Response rawResponse = response.raw();
                    if (!rawResponse.isSuccessful()) {
                        callback.onError(new Exception(rawResponse.getReason()), "", "", rawResponse.getStatus());
                    } else {
                        byte[] body = readBytes(response.body());
                        HttpResponse httpResponse = new HttpResponse.Builder()
                                .setStatus(rawResponse.getStatus())
                                .setReason(rawResponse.getReason())
                                .setBody(body)
                                .build();
                        callback.onSuccess(httpResponse, "","", rawResponse.getStatus());
                    }
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onResponse(Call<TypedInput> call, SsResponse<TypedInput> response) {

            }

            // Transport failures, and missing responses routed here, are reported with a fixed
            // status of 400. The throwable is wrapped in a new Exception even when it is null.
            @Override
            public void onFailure(Call<TypedInput> call, Throwable throwable) {
                if(callback != null) {
                    callback.onError(new Exception(throwable), "", "", 400);
                }
            }
        });
    }

    /**
     * Drains the body into memory in 1024-byte chunks. A read error is logged and gives null, and
     * both streams are closed in finally either way.
     */
    private static byte[] readBytes(TypedInput body) {
        if (body == null) {
            return null;
        }
        byte[] bytes = null;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[1024];
            inputStream = body.in();
            int len = 0;
            outputStream = new ByteArrayOutputStream();
            while (-1 != (len = inputStream.read(buffer))) {
                outputStream.write(buffer, 0, len);
            }
            bytes = outputStream.toByteArray();
        } catch (Exception e) {
            IMLogger.logError(TAG, e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    private static String getServerUrl() {
        String url = serverUrl;
        if (TextUtils.isEmpty(url)) {
            url = ChannelConstants.GSDK_SERVER_URL;
        }
        return url;
    }

    /**
     * Sends the SDK access token and the role id as a string; for example, userId 42 becomes "42".
     * A null callback aborts before any request is built. Each path through the callbacks ends in
     * one onResult call carrying the same userId, so replies can be matched to requests.
     */
    public static void fetchToken(final long userId, final TokenCallback callback) {
        IMLogger.logDebug(TAG + " fetchToken, userId:" + userId);
        if (callback == null) {
            IMLogger.logError("fetchToken abort, listener is null");
            return;
        }
        final IMHttpApi httpApi = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(getServerUrl()).create(IMHttpApi.class);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("access_token", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken());
        map.put("role_id", String.valueOf(userId));
        httpApi.getToken(true, map).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, SsResponse<TokenResponse> response) {
                if (response == null) {
                    onFailure(call, null);
                    return;
                }

                // The body is passed through without any status check, so the callback has to
                // handle a null TokenResponse.
                TokenResponse tokenResponse = response.body();
                IMLogger.logDebug("fetchToken onResponse:" + ImUtils.toJson(tokenResponse));
                callback.onResult(userId, tokenResponse);
            }

            @Override
            public void onFailure(final Call<TokenResponse> call, Throwable t) {
                IMLogger.logError("fetchToken onFailure", t);
                callback.onResult(userId, null);
            }
        });
    }

    /**
     * Receives the uid the fetch was made for, together with the parsed response, or null on
     * failure.
     */
    public interface TokenCallback {
        void onResult(final long uid, final TokenResponse response);
    }
}
