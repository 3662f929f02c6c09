/*
 * Broadcasts key/data change events to registered listeners. Registration, removal and delivery
 * are each posted to AppManager's main handler, so they all run on that one thread in the order
 * they were posted. A listener added just before a notify therefore still receives that event.
 */
package app.manager;

import app.core.AppManager;
import app.events.DataChangeListener;

import java.util.Vector;

/**
 * Desc: 数据改变监听器
 */
public class DataChangeDispatcher {

    private Vector<DataChangeListener> listeners;

    public DataChangeDispatcher() {
        listeners = new Vector<>();
    }

    /**
     * 添加观察者 数据改变监听器
     */
    public void addListener(final DataChangeListener listener) {
        AppManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The contains check keeps a listener from being registered twice, so it gets each
                // event once.
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        });
    }

    /**
     * 将数据改变监听器 移除观察者
     */
    public void removeListener(final DataChangeListener listener) {
        AppManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listeners.remove(listener);
                }
            }
        });

    }

    /**
     * 数据发生改变
     */
    public void notifyDataChange(final String key, final Object data, final Object cached) {
        AppManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Listeners are called in registration order, each with the same key, data and
                // cached values.
                for (DataChangeListener listener : listeners) {
                    listener.onDataChange(key, data, cached);
                }
            }
        });
    }

    /**
     * Delivery goes to the listeners registered when the delay expires, not when this method is
     * called.
     */
    public void notifyDataChangeDelayed(long delyaMills, final String key, final Object data, final Object cached) {
        AppManager.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (DataChangeListener listener : listeners) {
                    listener.onDataChange(key, data, cached);
                }
            }
        }, delyaMills);
    }
}
