/*
 * Declares the Retrofit-style HTTP calls for the IM feature. One is a generic POST to any URL with
 * caller-built headers and body that returns the raw response stream. The other is a form-encoded
 * POST to the fixed get_token path that returns a parsed token response.
 */
package app.optional.im;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ttgame.module.im.model.TokenResponse;

import java.util.List;
import java.util.Map;

public interface IMHttpApi {
    @POST
    Call<TypedInput> sendRequest(@Url String url, @HeaderList List<Header> headers, @Body TypedOutput body);

    /**
     * The params map is sent as form fields, and the boolean decides whether the client's common
     * parameters are added.
     */
    @FormUrlEncoded
    @POST("/gsdk/misc/im/get_token")
    Call<TokenResponse> getToken(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);
}
