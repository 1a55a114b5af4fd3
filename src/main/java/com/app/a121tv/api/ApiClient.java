/*
 * Creates one shared Retrofit instance for the channel API, using Gson to convert JSON and an
 * OkHttp client that logs full request and response bodies.
 */
package com.app.a121tv.api;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static final String BASE_URL = "https://media-host.example/app/api/channel/";
    /**
     * Prefix that ItemAdapter puts before each channel's image name to build its image address.
     */
    public static final String IMAGE_URL = "https://media-host.example/app/upload/channel/";

    //retrofit instance
    private static Retrofit retrofit;

    public static Retrofit getClient() {

        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY logs headers and bodies of every request and response.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        okHttpClient.addInterceptor(httpLoggingInterceptor);

        // Only the first call builds the Retrofit instance, and later calls return that same
        // instance.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(okHttpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }
}
