package com.tencent.tinker.loader.app;

import android.app.Application;

/**
 * Stand-in for Tinker's hot-patch loader Application (served only as AARs whose loader cannot
 * take this project's delegates). It loads no patch and starts no delegate; it only lets the
 * Tinker shell classes compile. The manifest names com.evdatix.filesearch.SampleApplicationLike.
 */
public abstract class TinkerApplication extends Application {

    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName,
                                boolean tinkerLoadVerifyFlag) {
    }
}
