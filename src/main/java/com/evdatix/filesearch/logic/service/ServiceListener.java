package com.evdatix.filesearch.logic.service;

/**
 * BaseService invokes these callbacks only when a listener was passed, and always through
 * AppManager.mainHandler. actionType tells which call a callback belongs to.
 */
public interface ServiceListener {

    /** 服务层标准请求标识码 */
    enum ActionTypes {
        /** 用户登录 */
        TYPE_USRE_LOGIN,
        /** 用户反馈 */
        TYPE_FEED_BACK
    }

    /**
     * 发起请求前回调
     *
     * @param actionType
     * @param returnObj
     */
    void serviceBefore(ActionTypes actionType, Object returnObj);

    /**
     * 请求成功回调
     *
     * @param actionType
     * @param bandObj
     * @param returnObj
     */
    void serviceSuccess(ActionTypes actionType, Object bandObj, Object returnObj);

    /**
     * 请求失败回调
     *
     * @param actionType
     * @param code
     * @param msg
     * @param returnObj
     */
    void serviceFailure(ActionTypes actionType, int code, String msg,
            Object returnObj);
}
