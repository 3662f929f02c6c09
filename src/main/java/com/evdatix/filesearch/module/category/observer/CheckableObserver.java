/*
 * Contract for a view that receives a checked or unchecked value pushed by its subject.
 */
package com.evdatix.filesearch.module.category.observer;

public interface CheckableObserver {
    //这个方法会被观察模式驱动
    void updateChecked(boolean checked);
}
