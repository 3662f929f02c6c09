/*
 * Watches one filesystem path and asks a RefreshListener to refresh when a modify, open or create
 * event arrives. FileObserver calls onEvent on its own background thread, so each matched event is
 * posted through a Handler instead of calling the listener directly. Events arrive only after
 * startWatching is called on the instance.
 */
package app.callback;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;

import com.torvilia.sdk.module.view.AdBanner;

public class FileChangeObserver extends FileObserver {
    /**
     * Handler() binds to the Looper of the thread that constructs the observer, so it must be
     * built on a thread with a Looper, and refresh then runs on that thread.
     */
    private Handler handler = new Handler();
    private Context context;
    private RefreshListener refreshListener;
    private AdBanner adBanner;

    public FileChangeObserver(Context context, String path) {
        super(path);
        this.context = context;
        this.adBanner = adBanner;
    }

    @Override
    public void onEvent(int event, String path) {
        // Refreshes on the handler's thread for the watched event types
        switch (event) {
            case FileObserver.MODIFY:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshListener.refresh();
                    }
                });
                break;
            case FileObserver.OPEN:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshListener.refresh();
                    }
                });
                break;
            case FileObserver.CREATE:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshListener.refresh();
                    }
                });
                break;
            case FileObserver.ALL_EVENTS:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshListener.refresh();
                    }
                });
                break;
            // Any other event value, including a value that combines several flags, is ignored
            // because the switch matches exact values.
            default:
                break;
        }
    }

    /**
     * refresh is called without a null check, so set this before calling startWatching.
     */
    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface RefreshListener {
        void refresh();
    }

}
