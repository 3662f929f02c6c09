/*
 * Contract for a subject that registers observers and pushes its state to them.
 */
package com.evdatix.filesearch.module.category.observer;

public interface CheckStateObservable {

    void addObserver(CheckableObserver observer);
    void updateState();
}
