/*
 * Sends data-change events to registered DataChangeListeners. Adding, removing and dispatching are
 * each posted to FileController.MainHandler instead of running on the caller's thread, so these
 * methods return before the list changes or any listener is called.
 */
package com.evdatix.filesearch.logic.manager;

import com.evdatix.filesearch.logic.FileController;
import com.evdatix.filesearch.module.common.listener.DataChangeListener;

import java.util.Vector;

public class ListenerManager {

    private Vector<DataChangeListener> videoDataChangedListenerVector = new Vector<DataChangeListener>();


    public void addDataChangeListener(final DataChangeListener videoDataChangedListener) {
        FileController.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Duplicates are skipped, so a listener registered twice is still called only once
                // per event.
                if (!videoDataChangedListenerVector.contains(videoDataChangedListener)) {
                    videoDataChangedListenerVector.add(videoDataChangedListener);
                }
            }
        });
    }


    public void removeDataChangeListener(final DataChangeListener videoDataChangedListener) {
        FileController.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (videoDataChangedListenerVector.contains(videoDataChangedListener)) {
                    videoDataChangedListenerVector.remove(videoDataChangedListener);
                }
            }
        });
    }

    public void postDataChangeListener(final String action, final Object who, final Object newValue) {
        FileController.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A listener that calls add or remove from onDataChange only posts another task,
                // so the list is not changed while this loop iterates over it.
                for (DataChangeListener videoDataChangedListener : videoDataChangedListenerVector) {
                    videoDataChangedListener.onDataChange(action, who, newValue);
                }
            }
        });
    }

}
