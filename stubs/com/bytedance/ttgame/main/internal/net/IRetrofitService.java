// Stand-in for the host's network service: builds a Retrofit for a base URL.
package com.bytedance.ttgame.main.internal.net;

import com.bytedance.retrofit2.Retrofit;

public interface IRetrofitService {
    Retrofit createNewRetrofit(String baseUrl);
}
