/*
 * Retrofit interface with one call that streams a body from a full URL without buffering it.
 */
package net.zendezo;

import retrofit2.http.Url;
import retrofit2.http.GET;
import retrofit2.http.Streaming;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public interface ApiService {
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
