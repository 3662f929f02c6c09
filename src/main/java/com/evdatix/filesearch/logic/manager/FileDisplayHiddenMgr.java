/*
 * An eagerly created singleton that keeps a set of listeners and tells each one when the
 * show-hidden-files choice changes. Adding and removing are synchronized and skip duplicate or
 * absent listeners. Notifying calls each listener on the caller's thread, in the order they were
 * added, and does not store the value anywhere.
 */
package com.evdatix.filesearch.logic.manager;

import java.util.Enumeration;
import java.util.Vector;

public class FileDisplayHiddenMgr {

    private static final FileDisplayHiddenMgr ourInstance = new FileDisplayHiddenMgr();

    public static FileDisplayHiddenMgr getInstance() {
        return ourInstance;
    }

    private FileDisplayHiddenMgr() {
        fileDisplayHiddenChangeListeners = new Vector<FileDisplayHiddenChangeListener>();
    }

    private Vector<FileDisplayHiddenChangeListener> fileDisplayHiddenChangeListeners;


    public synchronized void addListener(FileDisplayHiddenChangeListener fileDisplayHiddenChangeListener) {
        if (!fileDisplayHiddenChangeListeners.contains(fileDisplayHiddenChangeListener)) {
            fileDisplayHiddenChangeListeners.add(fileDisplayHiddenChangeListener);
        }
    }


    public synchronized void removeListener(FileDisplayHiddenChangeListener fileDisplayHiddenChangeListener) {
        if (fileDisplayHiddenChangeListeners.contains(fileDisplayHiddenChangeListener)) {
            fileDisplayHiddenChangeListeners.remove(fileDisplayHiddenChangeListener);
        }
    }

    public void notifyFileDisplayHiddenChange(boolean isHidden) {
        // Notification takes no lock, so a listener added or removed while it runs may or may not
        // be called this time.
        Enumeration<FileDisplayHiddenChangeListener> enumo = fileDisplayHiddenChangeListeners.elements();
        while (enumo.hasMoreElements()) {
            enumo.nextElement().onFileDisplayHiddenChange(isHidden);
        }
    }
}
