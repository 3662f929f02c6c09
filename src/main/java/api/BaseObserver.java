/*
 * Reduces the RxJava Observer callbacks to two hooks: each item goes to onSuccess, and an error
 * passes only its message to onFailure and is logged. The Disposable saved in onSubscribe is
 * released on error or completion, so onSubscribe must run before either.
 */
package api;

import com.framework.common.utils.Logger2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    private Disposable disposable;

    @Override
    public void onNext(T result) {
        onSuccess(result);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e.getMessage());
        Logger2.e("Throwable",e.toString());
        disposable.dispose();
    }

    @Override
    public void onComplete() {
        disposable.dispose();
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(String message);
}
