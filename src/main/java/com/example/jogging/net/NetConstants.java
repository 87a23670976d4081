/*
 * Holds the app's request URLs and error codes as interface constants. Each app endpoint is
 * BASE_URL followed by a controller/action path, and the single token endpoint builds on
 * WX_BASE_URL instead. Both bases come from JVM system properties with built-in defaults. They are
 * read once, when the interface is first initialized, so any property override must be set before
 * the first constant is touched. NetErrorCode lists the outcomes handed to RequestCallback.
 */
package com.example.jogging.net;

public interface NetConstants {
    // 服务器地址：JVM 属性 jogging.baseUrl 可指向别的服务器
    String BASE_URL = System.getProperty("jogging.baseUrl", "https://api.errand-service.example/api/");

    /**
     * Interface fields are implicitly public static final, so callers use them as
     * NetConstants.sendCode and so on.
     */
    String  sendCode = BASE_URL + "login/sendCode";
    String  register = BASE_URL + "login/register";
    String  edition = BASE_URL + "login/edition";
    String  setPass = BASE_URL + "login/setPass";
    String  forgetPass = BASE_URL + "login/forgetPass";
    String  login = BASE_URL + "login/login";
    String  mypick = BASE_URL + "Homepage/mypick";
    String  express = BASE_URL + "Homepage/express";
    String  modify = BASE_URL + "Homepage/modify";
    String  address = BASE_URL + "Homepage/address";
    String  couponlist = BASE_URL + "Homepage/couponlist";
    String  order = BASE_URL + "member/order";
    String  message = BASE_URL + "member/message";
    String  waitPay = BASE_URL + "member/waitPay";
    String  orderEnd = BASE_URL + "member/orderEnd";
    String  cancelOrder = BASE_URL + "member/cancelOrder";
    String  cancelDetail = BASE_URL + "member/cancelDetail";
    String  commentInfo = BASE_URL + "member/commentInfo";
    String  comment = BASE_URL + "member/comment";
    /**
     * getMyinfo (driver/) and getMyInfo (member/) differ in letter case and prefix and name
     * separate paths.
     */
    String  getMyinfo = BASE_URL + "driver/getMyinfo";
    String  orderFinish = BASE_URL + "driver/orderFinish";
    String  orders = BASE_URL + "driver/orders";
    String  updateMyInfo = BASE_URL + "member/updateMyInfo";
    String  getMyInfo = BASE_URL + "member/getMyInfo";
    String  refund = BASE_URL + "member/refund";
    String  outMoney = BASE_URL + "member/outMoney";
    String  outMoneyList = BASE_URL + "member/outMoneyList";
    String  bill_list = BASE_URL + "member/bill_list";
    String tjaddress = BASE_URL + "Homepage/tjaddress";
    String topay = BASE_URL + "Homepage/topay";
    String popup = BASE_URL + "Homepage/popup";
    String popupzs = BASE_URL + "Homepage/popupzs";
    String mailgoods = BASE_URL + "Homepage/mailgoods";
    String searchts = BASE_URL + "Homepage/searchts";
    String mymail = BASE_URL + "Homepage/mymail";
    String mailindex = BASE_URL + "Homepage/mailindex";
    String pickinformation = BASE_URL + "Homepage/pickinformation";
    String pickindex = BASE_URL + "Homepage/pickindex";
    String pickgoods = BASE_URL + "Homepage/pickgoods";
    String wxlogin = BASE_URL + "login/wxlogin";
    String agree = BASE_URL + "login/agree";
    String wxbinding = BASE_URL + "login/wxbinding";
    // 微信开放平台地址：JVM 属性 jogging.wxBaseUrl 可指向别的服务器
    String WX_BASE_URL = System.getProperty("jogging.wxBaseUrl", "https://api.weixin.qq.com/");
    String wxAccessToken = WX_BASE_URL + "sns/oauth2/access_token";
    /**
     * Same action as updateMyInfo but under the driver/ prefix rather than member/.
     */
    String qishouUpdateMyInfo = BASE_URL + "driver/updateMyInfo";
    String chooseidentity = BASE_URL + "Homepage/chooseidentity";
    /**
     * Prefixes are kept exactly as written, so Rider/ and rider/ appear side by side.
     */
    String orderhall = BASE_URL + "Rider/orderhall";
    String piecestaken = BASE_URL + "rider/piecestaken";
    String delivery = BASE_URL + "member/delivery";
    String complete = BASE_URL + "Rider/complete";
    String myorder = BASE_URL + "Rider/myorder";
    String gonow = BASE_URL + "Rider/gonow";
    String expressbill = BASE_URL + "Rider/expressbill";
    String pickcode = BASE_URL + "Rider/pickcode";
    String checkLogin = BASE_URL + "auth/checkLogin";
    String bond = BASE_URL + "auth/bond";
    /**
     * Shares the action name with applyAgent but sits under auth/, while applyAgent uses Agent/.
     */
    String qSapplyAgent = BASE_URL + "auth/applyAgent";
    String complaintPhone = BASE_URL + "login/complaintPhone";
    String checkCard = BASE_URL + "auth/checkCard";
    String applyAgent = BASE_URL + "Agent/applyAgent";
    String agentIndex = BASE_URL + "Agent/agentIndex";
    String agentPay = BASE_URL + "Agent/agentPay";
    String cardId = BASE_URL + "Agent/cardId";
    String resetPass = BASE_URL + "auth/resetPass";
    String reward = BASE_URL + "driver/reward";
    String changeidentity = BASE_URL + "Rider/changeidentity";
    /**
     * Of these values, the shown callback code produces only ERROR_NETWORK_ISSUE, from onError,
     * and ERROR_UNKNOWN, from null data.
     */
    enum NetErrorCode {
        ERROR_SUCCESS,
        ERROR_NETWORK_ISSUE,
        USER_TOKEN_ERROR,
        ERROR_JSON_PARSE,
        ERROR_UNKNOWN,
    }
}
