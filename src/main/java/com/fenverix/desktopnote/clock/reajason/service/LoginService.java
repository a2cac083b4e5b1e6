/*
 * Declares sending an SMS code and logging in either by that code or by password, each login
 * returning a string result.
 */
package com.fenverix.desktopnote.clock.reajason.service;

public interface LoginService {

    /**
     * 发送验证码
     * @return
     */
    Boolean sendSms();
    /**
     * 通过短信验证码登录
     * @param sms
     * @return
     */
     String loginBySms( String sms);

    /**
     * 通过密码登录
     * @return
     */
    String loginByPwd();

}
