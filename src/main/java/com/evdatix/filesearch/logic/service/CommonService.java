package com.evdatix.filesearch.logic.service;

/**
 * 通用服务接口
 */
public interface CommonService {

    /**
     * 用户登录服务
     * 
     * @param mobile       手机号
     * @param listener     请求回调
     */
    void login(String mobile, String pwd, ServiceListener listener);

    /**
     * 用户反馈信息
     *
     * @param contacts      联系方式
     * @param content       反馈内容
     * @param listener     请求回调
     */
    void feedback(String contacts, String content, ServiceListener listener);
}
