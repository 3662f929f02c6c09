package net.zendezo;

import request.DynamicUrl;
import request.HttpGet;
import request.StreamBody;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public interface ApiService {
    @StreamBody
    @HttpGet
    Observable<ResponseBody> download(@DynamicUrl String url);
}
