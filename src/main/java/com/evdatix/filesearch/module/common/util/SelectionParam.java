/*
 * Holds a selection string and its selectionArgs array as public fields.
 */
package com.evdatix.filesearch.module.common.util;

public class SelectionParam {
    public String selection;
    public String[] selectionArgs;
}
