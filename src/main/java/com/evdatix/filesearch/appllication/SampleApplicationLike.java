/*
 * Application class that passes fixed flags, a delegate class name, the Tinker loader class name
 * and a boolean up to TinkerApplication.
 */
package com.evdatix.filesearch.appllication;

import com.tencent.tinker.loader.app.TinkerApplication;

public class SampleApplicationLike extends TinkerApplication{
    public SampleApplicationLike() {
        // tinker flags
        super(7,
                "com.evdatix.filesearch.SampleApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}
