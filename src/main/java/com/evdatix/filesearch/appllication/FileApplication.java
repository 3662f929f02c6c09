/*
 * Same Tinker shell as the root-package FileApplication, except that its super call names
 * SampleApplicationLike in the root package as the delegate.
 */
package com.evdatix.filesearch.appllication;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * @Description: 加载微信SampleApplicationLike代替这个Application
 *
 */

public class FileApplication extends TinkerApplication {
    public FileApplication() {
        super(7,
                "com.evdatix.filesearch.SampleApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}
