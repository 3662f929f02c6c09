/*
 * Keeps one process-wide list of listeners for the hidden-file display setting and pushes a new
 * value to all of them. Adding and removing are synchronized and ignore duplicates or absent
 * listeners.
 */
package app.manager;

import java.util.Enumeration;
import java.util.Vector;

public class FileDisplayHiddenNotifier {

    /**
     * Created eagerly when the class loads; the private constructor allows no other instance.
     */
    private static final FileDisplayHiddenNotifier instance = new FileDisplayHiddenNotifier();

    public static FileDisplayHiddenNotifier getInstance() {
        return instance;
    }


    private Vector<FileDisplayHiddenListener> listeners;

    private FileDisplayHiddenNotifier() {
        listeners = new Vector<>();
    }

    public synchronized void addListener(FileDisplayHiddenListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(FileDisplayHiddenListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }


    /**
     * Listeners run on the caller's thread, in the order they were added.
     */
    public void notifyFileDisplayHiddenChange(boolean isDisplayed) {
        Enumeration<FileDisplayHiddenListener> enumeration = listeners.elements();

        while (enumeration.hasMoreElements()) {
            FileDisplayHiddenListener listener = enumeration.nextElement();
            listener.onFileDisplayHiddenChange(isDisplayed);
        }
    }

}
