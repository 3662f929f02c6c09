/*
 * Base download observer: onNext passes the body to the optional onResponse hook, errors reach
 * onFailure as the throwable's message, and subclasses supply progress and failure handling.
 */
package net.zendezo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

public abstract class DownloadObserver implements Observer<ResponseBody> {
    @Override
    public void onSubscribe(Disposable d) { }

    @Override
    public void onNext(ResponseBody value) {
        onResponse(value);
    }


    public void onResponse(ResponseBody value) {

    }

    @Override
    public void onError(Throwable e) {
        onFailure(e.getMessage());

    }

    @Override
    public void onComplete() {

    }


    public abstract void onProgress(int progress);
    public abstract void onFailure(String msg);
}
