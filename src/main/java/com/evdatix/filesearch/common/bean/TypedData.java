/*
 * Pairs an int type tag with a payload; the one-argument constructor leaves data null.
 */
package com.evdatix.filesearch.common.bean;

public class TypedData<T> extends BaseBean {
    public int type;
    public T data;

    public TypedData(int type) {
        this.type = type;
    }

    public TypedData(int type, T data) {
        this.type = type;
        this.data = data;
    }
}
