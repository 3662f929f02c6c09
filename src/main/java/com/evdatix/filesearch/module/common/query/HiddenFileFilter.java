/*
 * Accepts only files and directories that File.isHidden reports as not hidden.
 */
package com.evdatix.filesearch.module.common.query;

import java.io.File;
import java.io.FileFilter;

public class HiddenFileFilter implements FileFilter {
    @Override
    public boolean accept(File pathname) {
        return !pathname.isHidden();
    }

}
