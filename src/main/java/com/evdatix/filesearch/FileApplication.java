/*
 * Application shell for Tinker: its constructor hands TinkerApplication a flag value, the delegate
 * class name in the appllication package, the TinkerLoader class name and false.
 */
package com.evdatix.filesearch;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * @Description: 加载微信SampleApplicationLike代替这个Application
 *
 */

public class FileApplication extends TinkerApplication {
    public FileApplication() {
        super(7,
                "com.evdatix.filesearch.appllication.SampleApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}
