// Stand-in for the host's network service: builds a Retrofit stand-in for a base URL.
package com.bytedance.ttgame.main.internal.net;

import com.bytedance.retrofit2.Retrofit;

public class RetrofitService implements IRetrofitService {
    @Override
    public Retrofit createNewRetrofit(String baseUrl) {
        return new Retrofit(baseUrl);
    }
}
