/*
 * Keeps one process-wide Retrofit for ApiService calls, built on an OkHttp client that sends every
 * request through SignInterceptor and retries on connection failure. getInstance creates the
 * singleton lazily with double-checked locking on a volatile field. getRetrofit returns null until
 * createRetrofit has run, and each createRetrofit call builds a new client and replaces the shared
 * instance. Replies are parsed by Gson and returned as RxJava 2 types.
 */
package api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Description：Retrofit客户端类
 */

public class RetrofitClient {

    private static volatile RetrofitClient instance;
    //连接时长
    private static final int CONNECT_TIMEOUT_SECONDS = 10;
    //读取时长
    private static final int READ_TIMEOUT_SECONDS = 10;
    private static volatile Retrofit retrofit;

    private RetrofitClient() {

    }

    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    private OkHttpClient.Builder buildOkHttpClient() {

        // The write timeout reuses the connect constant, so connect, read and write all allow 10
        // seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new SignInterceptor())
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        return builder;
    }

    public Retrofit createRetrofit() {
        OkHttpClient client = buildOkHttpClient().build();

        return retrofit = new Retrofit.Builder()
                .baseUrl(ApiConstants.BASE_URL)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }
}
