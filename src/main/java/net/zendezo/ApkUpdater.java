/*
 * Singleton that asks the app's network service for upgrade info and downloads files. Each
 * download builds its own Retrofit client, whose network interceptor wraps the response body so
 * that reading it reports progress. The body is written to the target file on an IO thread in
 * doOnNext, and the observer then gets its callbacks on the main thread. For the apk type, the
 * install screen opens once the file on disk reaches the reported length.
 */
package net.zendezo;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import api.BaseObserver;

import com.evdatix.filesearch.SampleApplicationLike;
import app.core.NativeLibLoader;
import com.framework.db.bean.ApkUpgradeInfo;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.functions.Consumer;
import schedulers.IoSchedulers;
import mainthread.MainSchedulers;

public class ApkUpdater {

    public static final String TYPE_APK = "apk";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_AUDIO = "audio";
    private static final String DEFAULT_TYPE = TYPE_APK;
    private String type;

    /**
     * volatile together with the double check in getInstance lets every thread see a fully built
     * instance while locking only during first creation.
     */
    private static volatile ApkUpdater instance;

    public static ApkUpdater getInstance() {
        if (instance == null) {
            synchronized (ApkUpdater.class) {
                if (instance == null) {
                    instance = new ApkUpdater();
                }
            }
        }
        return instance;
    }


    /**
     * 检查更新
     */
    public void checkUpgrade(String product, String versionName, BaseObserver<ApkUpgradeInfo> observer) {
        //检查更新
        SampleApplicationLike.getNetService().getUpdates(product, versionName)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 简单下载，默认文件类型为APK
     */
    public void download(String url, final File file, final DownloadObserver observer) {
        // Uses the apk type, so a finished download also starts installation.
        downloadFile(url, file, DEFAULT_TYPE, observer);
    }


    /**
     * 下载
     */
    public void downloadFile(String url, final File file, final String fileType, final DownloadObserver observer) {
        // A new client is built on every call because the progress listener is tied to this file
        // and observer. The builder requires baseUrl even though download takes its address
        // through @Url.
        new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(api.ApiConstants.BASE_URL)
                .client(ProgressClientFactory.buildProgressClient(new ProgressListener() {

                    @Override
                    public void onProgress(long bytesRead, long contentLength, boolean done) {
                        // Unknown (-1) or zero lengths are skipped. Otherwise 512 of 2048 bytes
                        // gives 100*512/2048 = 25. This runs on the thread reading the body, not
                        // the main thread.
                        if (observer != null && contentLength > 0)
                            observer.onProgress((int) (100 * bytesRead / contentLength));
                        if (TYPE_APK.equals(fileType) && file.length() == contentLength) {
                            installApk(file.getAbsolutePath());
                        }
                    }
                }).build())
                .build()
                .create(ApiService.class)
                .download(url)
                .subscribeOn(IoSchedulers.io())
                .observeOn(IoSchedulers.io())
                .doOnNext(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        saveResponse((ResponseBody) o);
                    }

                    public void saveResponse(@NonNull ResponseBody body) throws Exception {
                        NativeLibLoader.copyStream(body.byteStream(), file);
                    }
                })
                .observeOn(MainSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 安装Apk
     */
    private void installApk(String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the activity is started from a non-activity context.
        SampleApplicationLike.getContext().startActivity(intent);
    }


}
