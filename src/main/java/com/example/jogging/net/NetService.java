/*
 * Gives each backend call of the app one method that packs its arguments into a string map, adding
 * a file map for uploads, and passes it to the inherited post with an endpoint constant from
 * NetConstants as the URL and the caller's callback; post adds the stored token and runs the
 * request. No method returns anything, so results reach the caller only through that callback. All
 * callers share the one instance from getInstance, so a token set by init or setUserToken applies
 * to every later request. init also supplies the context that updateMyInfo needs for its cache
 * file, so init has to run before that method.
 */
package com.example.jogging.net;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 网络请求
 */
public class NetService extends NetServiceBase {
    /**
     * The single shared instance; volatile so the double-checked lock in getInstance cannot hand
     * another thread a partly constructed object.
     */
    private static volatile NetService service;

    /**
     * Creates the instance lazily on first use. The outer null check skips locking once the
     * instance exists, and the inner one stops two threads that both saw null from each creating
     * one. It does not call init, so the object it returns has no context or token until init
     * runs.
     */
    public static NetService getInstance() {
        if (service == null) {
            synchronized (NetService.class) {
                if (service == null) {
                    service = new NetService();
                }
            }
        }
        return service;
    }

    /**
     * 发送验证码
     */
    public void getVrCode(String tel, AbsJsonHttpResponse net) {

        // post drops any null value, so a null tel sends the request with no mobile field at all
        // rather than an empty one.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", tel);
        post(NetConstants.sendCode, params,
                net);
    }

    /**
     * 注册
     */
    public void register(String tel, String vrCode, AbsJsonHttpResponse net) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Both values pass through unchanged; no format or length check happens on this side.
        params.put("mobile", tel);
        params.put("code", vrCode);
        post(NetConstants.register, params,
                net);
    }


    //忘记密码输完短信验证码调用
    public void modify(String mobile, String code, AbsJsonHttpResponse net) {

        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the same two keys, mobile and code, as register and forgetPass; only the endpoint
        // constant differs.
        params.put("mobile", mobile);
        params.put("code", code);
        post(NetConstants.modify, params, net);

    }

    //设置密碼
    public void setPass(String password, String repassword, String address, String detail, String area_code, String town_code, String town_name, String country_name, String longitude, String latitude, String mobile, AbsJsonHttpResponse net) {

        // All eleven arguments go as plain form strings. Any that is null is left out of the
        // request instead of being sent empty.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("password", password);
        params.put("repassword", repassword);
        params.put("address", address);
        params.put("detail", detail);
        params.put("area_code", area_code);
        params.put("town_code", town_code);
        params.put("town_name", town_name);
        params.put("country_name", country_name);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("mobile", mobile);
        post(NetConstants.setPass, params, net);

    }

    //选择身份
    public void chooseidentity(String identity, AbsJsonHttpResponse net) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("identity", identity);
        post(NetConstants.chooseidentity, params, net);

    }

    //选择身份进入下一页时判断是否登录
    public void checkLogin(String identity, AbsJsonHttpResponse net) {

        HashMap<String, String> params = new HashMap<String, String>();
        // Builds the same single-key body as chooseidentity; only the endpoint constant differs.
        params.put("identity", identity);
        post(NetConstants.checkLogin, params, net);

    }


    //登录
    public void login(String mobile, String type, String password, String code, AbsJsonHttpResponse net) {

        // password and code are both put whatever type holds, so passing null for the one not in
        // use leaves it out of the request.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("type", type);
        params.put("password", password);
        params.put("code", code);

        post(NetConstants.login, params, net);

    }

    //忘记密码第一步输入手机号
    public void forgetPass(String mobile, String code, AbsJsonHttpResponse net) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("code", code);
        post(NetConstants.forgetPass, params, net);

    }

    //重置密码
    public void resetPass(String newpassword, String repassword, String token, AbsJsonHttpResponse net) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("newpassword", newpassword);
        params.put("repassword", repassword);
        // Putting token in params stops post from adding the stored token, because post adds its
        // own only when params lack that key. The value passed here is what the server receives.
        params.put("token", token);
        post(NetConstants.resetPass, params, net);

    }

    //同意协议
    public void agree(String type, AbsJsonHttpResponse net) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        post(NetConstants.agree, params, net);

    }

    //申请代理
    public void applyAgent(String username, String mobile, String homeAddress, String address, String detail, String areaCode, String areaName, String townCode, String townName, AbsJsonHttpResponse net) {

        // Same keys as checkCard plus area_name. homeAddress goes under home_address, and address
        // keeps its own key, so the two must not be swapped.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("mobile", mobile);
        params.put("address", address);
        params.put("home_address", homeAddress);
        params.put("detail", detail);
        params.put("area_code", areaCode);
        params.put("area_name", areaName);
        params.put("town_code", townCode);
        params.put("town_name", townName);
        post(NetConstants.applyAgent, params, net);

    }

    //获取我的相关信息
    public void getMyInfo(AbsJsonHttpResponse net) {

        // An empty map still lets post attach the stored token, so the request carries only the
        // token, if one is set.
        HashMap<String, String> params = new HashMap<String, String>();
        post(NetConstants.getMyInfo, params, net);

    }

    //修改个人信息
    public void updateMyInfo(byte[] file, String nickname, String mobile, AbsJsonHttpResponse net) {

        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        // With no image bytes, files stays empty and only the nickname and mobile fields are sent.
        if (file != null) {
            // The bytes go to a fixed avatar.jpg in the app cache directory, so each call
            // overwrites the previous file. context comes from init and must already be set.
            File avatar = new File(context.getCacheDir(), "avatar.jpg");
            FileIOUtils.writeFileFromBytesByStream(avatar, file);
            // post passes each file's getName() as the upload filename, so the part is named
            // avatar.jpg.
            files.put("avatar", avatar);
        }
        params.put("nickname", nickname);
        params.put("mobile", mobile);
        post(NetConstants.updateMyInfo, params, files, net);

    }

    //审核申请
    public void checkCard(String username, String mobile, String homeAddress, String address, String detail, String areaCode, String townCode, String townName, AbsJsonHttpResponse net) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("mobile", mobile);
        params.put("address", address);
        params.put("home_address", homeAddress);
        params.put("detail", detail);
        params.put("area_code", areaCode);
        params.put("town_code", townCode);
        params.put("town_name", townName);
        post(NetConstants.checkCard, params, net);

    }

    //缴费
    public void bond(String money, String paytype, String areaCode, String townCode, AbsJsonHttpResponse net) {

        // money is sent as the caller's text with no formatting, unlike agentPay, which converts a
        // double.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("money", money);
        params.put("paytype", paytype);
        params.put("area_code", areaCode);
        params.put("town_code", townCode);
        post(NetConstants.bond, params, net);

    }

    //提交身份证照片
    public void qSapplyAgent(String sfz_positive, String sfz_back, String sfz_sc, AbsJsonHttpResponse net) {

        HashMap<String, String> params = new HashMap<String, String>();
        // The three photo values are string fields, not file parts, so no upload happens in this
        // method.
        params.put("sfz_positive", sfz_positive);
        params.put("sfz_back", sfz_back);
        params.put("sfz_sc", sfz_sc);
        post(NetConstants.qSapplyAgent, params, net);

    }

    //提现
    public void outMoney(String money, File file, AbsJsonHttpResponse net) {

        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        params.put("money", money);
        // file must be non-null, because post reads getName() from every entry in files and would
        // fail before the request is built.
        files.put("img", file);
        post(NetConstants.outMoney, params, files, net);

    }

    //判断后台接口是否开启升级广告
    public void popupzs(AbsJsonHttpResponse net) {

        HashMap<String, String> params = new HashMap<String, String>();
        post(NetConstants.popupzs, params, net);

    }

    //判断后台接口是否开启广告
    public void popup(AbsJsonHttpResponse net) {

        HashMap<String, String> params = new HashMap<String, String>();
        post(NetConstants.popup, params, net);

    }

    //提现记录
    public void outMoneyList(String page, String limit, AbsJsonHttpResponse net) {

        HashMap<String, String> params = new HashMap<String, String>();
        // page and limit arrive as strings and go unchanged, while the paging methods further down
        // take ints and convert them.
        params.put("page", page);
        params.put("limit", limit);
        post(NetConstants.outMoneyList, params, net);

    }

    //添加常用地址
    public void tjaddress(String name, String mobile, String address, String type, String area_code, String town_code, String town_name, String country_name, String longitude, String latitude, String detail, AbsJsonHttpResponse net) {

        // Shares the address, location and mobile keys of setPass, but sends name and type instead
        // of the two password fields.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("mobile", mobile);
        params.put("address", address);
        params.put("type", type);
        params.put("area_code", area_code);
        params.put("town_code", town_code);
        params.put("town_name", town_name);
        params.put("country_name", country_name);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("detail", detail);
        post(NetConstants.tjaddress, params, net);

    }

    //常用地址
    public void address(AbsJsonHttpResponse net) {

        // Passes null instead of a map. post accepts that and sends only the token, if one is set.
        post(NetConstants.address, null, net);

    }

    //获取订单id
    public void searchts(String area_code, String town_code, String country_name, AbsJsonHttpResponse net) {

        // Sends three of the location keys that setPass and tjaddress also use.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("area_code", area_code);
        params.put("town_code", town_code);
        params.put("country_name", country_name);
        post(NetConstants.searchts, params, net);

    }

    //我要寄件货物详情
    public void mailindex(AbsJsonHttpResponse net) {

        HashMap<String, String> params = new HashMap<String, String>();
        post(NetConstants.mailindex, params, net);

    }

    //自行寄件获取快递列表（校验）
    public void express(String area_code, String town_code, AbsJsonHttpResponse net) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("area_code", area_code);
        params.put("town_code", town_code);
        post(NetConstants.express, params, net);

    }

    //自行寄件计算外快系数
    public void mailgoods(String length, String width, String high, AbsJsonHttpResponse net) {

        HashMap<String, String> params = new HashMap<String, String>();
        // The keys are long, wide and high. long is a Java keyword, so it can appear only as the
        // string key, and the parameters carry other names.
        params.put("long", length);
        params.put("wide", width);
        params.put("high", high);
        post(NetConstants.mailgoods, params, net);

    }

    //获取用户优惠券
    public void couponlist(int page, int limit, AbsJsonHttpResponse net) {

        HashMap<String, String> params = new HashMap<String, String>();

        // Integer.toString gives plain decimal text, so page 2 with limit 10 sends page=2 and
        // limit=10.
        params.put("page", Integer.toString(page));
        params.put("limit", Integer.toString(limit));

        post(NetConstants.couponlist, params, net);

    }

    //获取代理首页信息
    public void agentIndex(AbsJsonHttpResponse net) {

        HashMap<String, String> params = new HashMap<String, String>();

        post(NetConstants.agentIndex, params, net);

    }

    //代理缴费
    public void agentPay(String id, double money, String type, String areaCode, String townCode, AbsJsonHttpResponse net) {

        HashMap<String, String> params = new HashMap<String, String>();

        // type goes under paytype, the same key bond uses, while mymail and topay use pay_type.
        params.put("id", id);
        params.put("paytype", type);
        params.put("area_code", areaCode);
        params.put("town_code", townCode);
        // Double.toString always includes a decimal part, so money 50 arrives as 50.0. Amounts of
        // 10000000 or more switch to exponent form, such as 1.0E7.
        params.put("money", Double.toString(money));

        post(NetConstants.agentPay, params, net);

    }

    //我要寄件
    public void mymail(double totalMoney, int senderId, int receiverId, int fmail_id, double weight, int isSpeedy, double speedyPrice, String description,
                       int couponId, int vuid, double thankfulness, int isPayOnline, int isContainers, double volume,
                       String areaCode, String townCode, String countryName, double premium, double takeGoodsPrice, final AbsJsonHttpResponse net) {

        // Every double goes through Double.toString and every int through Integer.toString.
        // description, areaCode, townCode and countryName go as given and are dropped if null.
        HashMap<String, String> params = new HashMap<>();

        //商品价值
        params.put("money", Double.toString(totalMoney));

        //发件地址id
        params.put("sender_id", Integer.toString(senderId));

        //收货地址id
        params.put("addressee_id", Integer.toString(receiverId));

        //寄件的快递
        params.put("fmail_id", Integer.toString(fmail_id));

        //物品重量
        params.put("good_kg", Double.toString(weight));

        //是否加急
        params.put("is_fast", Integer.toString(isSpeedy));

        //加急奖励价格
        params.put("fast_money", Double.toString(speedyPrice));

        //备注
        params.put("remarks", description);

        //使用的优惠券id
        if (couponId >= 0) {
            // A negative couponId means no coupon, and both voucher_id and vuid are then left out,
            // so vuid is ignored. Zero or above sends both: couponId 3 with vuid 7 sends
            // voucher_id=3 and vuid=7.
            params.put("voucher_id", Integer.toString(couponId));
            params.put("vuid", Integer.toString(vuid));
        }

        //感谢费
        params.put("thank_money", Double.toString(thankfulness));

        //跑腿费
        params.put("running_money", Double.toString(premium));

        //支付方式
        params.put("pay_type", Integer.toString(isPayOnline));

        //物品类型
        params.put("type", Integer.toString(isContainers));

        //体积系数
        params.put("volume", Double.toString(volume));

        //城镇市区
        params.put("area_code", areaCode);
        params.put("town_code", townCode);

        //县
        params.put("country_name", countryName);

        //外快
        params.put("express", Double.toString(takeGoodsPrice));

        // Several keys differ from the parameter names: premium goes as running_money,
        // takeGoodsPrice as express, isContainers as type and isPayOnline as pay_type. Match
        // fields by key when the request format changes.
        post(NetConstants.mymail, params, net);

    }

    //点击拣货按钮
    public void pickindex(final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();
        post(NetConstants.pickindex, params, net);
    }

    //扫描上传拣件资料
    public void pickinformation(String pickNumber, String imgs, String fmail_id, String areaCode, String townCode, final AbsJsonHttpResponse net) {

        final HashMap<String, String> params = new HashMap<String, String>();

        // imgs is a single string field, not a file part, so nothing is uploaded here. fmail_id is
        // text in this method but an int in mymail and myorder.
        params.put("pick_number", pickNumber);
        params.put("imgs", imgs);
        params.put("fmail_id", fmail_id);
        params.put("area_code", areaCode);
        params.put("town_code", townCode);

        post(NetConstants.pickinformation, params, net);
    }


    //抢单列表
    public void orderhall(int page, int limit, final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("page", Integer.toString(page));
        params.put("limit", Integer.toString(limit));

        post(NetConstants.orderhall, params, net);
    }

    //我的订单页面
    public void myorder(int page, int limit, int type, int orderStatus, int fmail_id, String countryName, final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();

        // page, limit, type and order_status are always sent, even when zero. Only fmail_id and
        // country_name are optional.
        params.put("page", Integer.toString(page));
        params.put("limit", Integer.toString(limit));
        params.put("type", Integer.toString(type));
        params.put("order_status", Integer.toString(orderStatus));
        // An fmail_id of 0 or below leaves the key out, so no filter is sent; 5 sends fmail_id=5.
        if (fmail_id > 0) {
            params.put("fmail_id", Integer.toString(fmail_id));
        }
        // TextUtils.isEmpty is true for both null and an empty string, so either one leaves
        // country_name out.
        if (!TextUtils.isEmpty(countryName)) {
            params.put("country_name", countryName);
        }
        post(NetConstants.myorder, params, net);
    }

    //确认派送。待取货 就开始配货中
    public void delivery(String id, final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("id", id);
        post(NetConstants.delivery, params, net);
    }

    //查看拣件 派件中页面
    public void piecestaken(String lost_id, final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("lost_id", lost_id);
        post(NetConstants.piecestaken, params, net);
    }

    //开始绿色物件排单抢单
    public void gonow(String order_id, final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("order_id", order_id);
        post(NetConstants.gonow, params, net);
    }

    //开始绿色物件配货
    public void complete(String order_id, final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("order_id", order_id);
        post(NetConstants.complete, params, net);
    }

    //取货完成页面的ID，接口
    public void orderEnd(String orderId, final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();

        // The order id goes under the key id here, as in cancelDetail, waitPay, commentInfo and
        // cancelOrder, while gonow, complete and pickcode send theirs as order_id.
        params.put("id", orderId);
        post(NetConstants.orderEnd, params, net);
    }

    //查看取消订单理由
    public void cancelDetail(String id, final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("id", id);
        post(NetConstants.cancelDetail, params, net);
    }

    //待付款的接口
    public void waitPay(String id, final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("id", id);
        post(NetConstants.waitPay, params, net);
    }

    //评论页面需要参数的ID
    public void commentInfo(String id, final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("id", id);
        post(NetConstants.commentInfo, params, net);
    }

    //获取取件码
    public void pickcode(String order_id, final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("order_id", order_id);
        post(NetConstants.pickcode, params, net);
    }

    //还没付款的货物取消订单
    public void cancelOrder(String orderId, final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("id", orderId);
        post(NetConstants.cancelOrder, params, net);
    }

    //切换身份
    public void changeidentity(String type, final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("type", type);
        post(NetConstants.changeidentity, params, net);
    }

    //拣货接单
    public void pickgoods(String good_kg, String type, final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();

        // good_kg is passed as the caller's text, unlike mymail, which converts a double weight.
        params.put("type", type);
        params.put("good_kg", good_kg);
        post(NetConstants.pickgoods, params, net);
    }

    //用户评论
    public void comment(String orderId, int num, String content, final AbsJsonHttpResponse net) {

        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("id", orderId);
        params.put("num", Integer.toString(num));
        params.put("content", content);
        post(NetConstants.comment, params, net);

    }

    //订单列表页面
    public void order(int type, int page, int limit, final AbsJsonHttpResponse net) {

        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("type", Integer.toString(type));
        params.put("page", Integer.toString(page));
        params.put("limit", Integer.toString(limit));
        post(NetConstants.order, params, net);

    }

    //身份为派件人的已完成的订单
    public void orderFinish(String time, int page, int limit, final AbsJsonHttpResponse net) {

        final HashMap<String, String> params = new HashMap<String, String>();

        // time is sent as given, and a null time is dropped, leaving only page and limit.
        params.put("time", time);
        params.put("page", Integer.toString(page));
        params.put("limit", Integer.toString(limit));
        post(NetConstants.orderFinish, params, net);

    }

    //身份为派件人的进行中的订单
    public void orders(String time, int page, int limit, final AbsJsonHttpResponse net) {

        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("time", time);
        params.put("page", Integer.toString(page));
        params.put("limit", Integer.toString(limit));
        post(NetConstants.orders, params, net);

    }

    //账单列表
    public void bill_list(int page, int limit, final AbsJsonHttpResponse net) {

        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("page", Integer.toString(page));
        params.put("limit", Integer.toString(limit));

        post(NetConstants.bill_list, params, net);
    }

    //奖励列表
    public void reward(int page, int limit, final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("page", Integer.toString(page));
        params.put("limit", Integer.toString(limit));

        post(NetConstants.reward, params, net);
    }

    //消息列表
    public void message(int type, int page, int limit, final AbsJsonHttpResponse net) {

        final HashMap<String, String> params = new HashMap<String, String>();

        // type is sent under the key id, and only when it is positive. Zero or below requests the
        // list without that field; type 2 sends id=2.
        if (type > 0) {
            params.put("id", Integer.toString(type));
        }

        params.put("page", Integer.toString(page));
        params.put("limit", Integer.toString(limit));

        post(NetConstants.message, params, net);

    }

    //下单立即支付
    public void topay(String order_id, int type, final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("order_id", order_id);
        // type goes under pay_type as decimal text, so 2 sends pay_type=2.
        params.put("pay_type", Integer.toString(type));

        post(NetConstants.topay, params, net);

    }

    //投诉申诉
    public void complaintPhone(final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();

        post(NetConstants.complaintPhone, params, net);
    }

    //实时获取个人信息
    public void getMyinfo(final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();

        // Differs from getMyInfo only in the NetConstants field it posts to; both send just the
        // token, if one is set.
        post(NetConstants.getMyinfo, params, net);
    }

    public void edition(final AbsJsonHttpResponse net) {
        final HashMap<String, String> params = new HashMap<String, String>();
        // type is always the fixed value 1 here, so callers cannot change it.
        params.put("type", "1");

        post(NetConstants.edition, params, net);

    }
}
