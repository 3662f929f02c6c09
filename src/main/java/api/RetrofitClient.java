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

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .a(new SignInterceptor())
                .a(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .b(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .c(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .c(true);

        return builder;
    }

    public Retrofit createRetrofit() {
        OkHttpClient client = buildOkHttpClient().build();

        return new Retrofit.Builder()
                .baseUrl(ApiConstants.BASE_URL)
                .a(db.a_2.a())
                .a(retrofit2.adapter.rxjava2.g_2.a())
                .client(client)
                .build();
    }
}
