/*
 * Keeps one process-wide list of CheckableObserver instances and lets a caller deliver a checked
 * value to one chosen observer already in that list.
 */
package com.evdatix.filesearch.module.category.observer;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//单例模式
public class ObserverControl implements Serializable{
    public List<CheckableObserver> mObserverList = new ArrayList<>();

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily and only once.
     */
    private static class InstanceHolder{
        public static ObserverControl INSTANCE = new ObserverControl();
    }

    public static ObserverControl  getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public void add(CheckableObserver observerTmp){
        mObserverList.add(observerTmp);
    }

    public void sendMessage(CheckableObserver currentObserver,boolean currentViewType, int groupPos, int childPos){
        for (CheckableObserver observer : mObserverList){
            // Matching is by identity and the loop stops at the first match, so an observer added
            // twice is updated once, and one never added gets nothing.
            if (observer == currentObserver){

                Log.e("aaaaa","???????????????????");



                observer.updateChecked(currentViewType);
                break;
            }
        }
    }
}
