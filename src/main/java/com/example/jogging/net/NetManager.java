/*
 * Forwards each of the app's server requests to NetService through one shared NetManager, and
 * turns each reply into a callback. Every public request method passes its arguments unchanged to
 * the NetService method of the same name. It also passes an anonymous AbsJsonHttpResponse built
 * around the caller's RequestCallback. When that response's onSuccess runs, the reply text is
 * parsed with fastjson and handed to the callback as a JSONObject with ERROR_SUCCESS and no extra
 * values. init stores the context for getContext and also passes it to the NetService singleton,
 * and getContext returns null until init has run.
 */
package com.example.jogging.net;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

/**
 * Its only instance state is the context set by init. The request methods read no fields and keep
 * nothing between calls, so each reply reaches only the callback given with that call.
 */
public class NetManager implements NetConstants {

    /**
     * Evaluates to "NetManager", the simple name of this class.
     */
    private static final String TAG = NetManager.class.getSimpleName();

    /**
     * Callers of every request method implement this. Within this class onResult is reached only
     * from onSuccess overrides. Each of them passes ERROR_SUCCESS and the parsed JSONObject, with
     * no extra values, so the extra varargs array arrives empty.
     */
    public static interface RequestCallback {
        /**
         * 请求返回
         * @param errorCode 错误码 ERROR_SUCCESS表示请求成功
         * @param result 请求成功或者失败返回的数据结果
         * @param extra 非必备参数，若有一些额外参数在请求后需获取到，可以放在extra中。
         */
        void onResult(NetErrorCode errorCode, Object result, String... extra);
    }

    /**
     * 上传专用回调接口。包含上传进度
     */
    public static interface UploadCallback extends RequestCallback {
        /**
         * Both sizes are long values, so counts beyond the int range still fit; currSize is
         * reported against totalSize.
         */
        void onProgress(long totalSize, long currSize);
    }

    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed manager, not a reference published before the constructor finished.
     */
    private static volatile NetManager instance;

    /**
     * Builds the single manager lazily on the first call, and later calls return that same object.
     */
    public static NetManager getInstance() {
        // The null test runs again under the lock, so two first callers share one manager.
        if (instance == null) {
            // Only callers that found instance null enter this block; once it is set, later calls
            // return without taking the lock.
            synchronized(NetManager.class) {
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain a manager.
     */
    private NetManager() {

    }

    /**
     * Assigned only by init, so it stays null until init is called.
     */
    private Context context;

    /**
     * Overwrites the stored context and then initialises NetService with the same context; calling
     * it a second time replaces the field and calls NetService init again.
     */
    public void init(Context context) {
        this.context = context;
        // Runs after the field is assigned, so a getContext call made while NetService initialises
        // already returns the new context.
        NetService.getInstance().init(context);
    }

    /**
     * Returns the context from the most recent init call, or null if init has not run yet.
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * 获取验证码
     */
    public void getVrCode(String mobile, RequestCallback callback) {
        // The caller's callback is used twice: the AbsJsonHttpResponse constructor receives it,
        // and onSuccess below also calls it through the captured parameter, which Java requires to
        // be effectively final.
        NetService.getInstance().getVrCode(mobile, new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                // fastjson parses the whole reply text into a JSONObject. Text that is not valid
                // JSON makes parseObject throw, so the onResult call below is not reached from
                // here.
                JSONObject responseJsonObj = JSON.parseObject(retString);

                // Logs at error level under a literal tag rather than TAG. Joining the object with
                // "" turns a null result into the text "null" instead of throwing.
                Log.e("获取验证码====",responseJsonObj+"");

                // Reports success for every reply that reaches onSuccess without reading it. The
                // body goes on whole, so the caller must read any status or message field the
                // server puts inside it.
                callback.onResult(NetErrorCode.ERROR_SUCCESS,
                        responseJsonObj);
            }
        });
    }

    /**
     *  注册
     *
     */
    public void register(String mobile,String captcha, RequestCallback callback) {
        // Mobile number and captcha go to NetService in that order; both are strings, so a swap
        // would still compile.
        NetService.getInstance().register(mobile,captcha, new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                // register, modify and the other request methods have the same body apart from the
                // NetService call, so any change to how replies are parsed or reported has to be
                // repeated in each method.
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,
                        responseJsonObj);
            }
        });
    }

    /**
     * 验证码修改密码
     *
     */
    public void modify(String mobile,String captcha, RequestCallback callback) {
        // Same argument shape as register, mobile then captcha; only the NetService method called
        // differs.
        NetService.getInstance().modify(mobile,captcha, new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,
                        responseJsonObj);
            }
        });
    }

    /**
     * 设置密码
     *
     */
    public void setPass(String password,String repassword,String address,String detail,String area_code,String town_code,String
            town_name,String country_name,String longitude,String latitude,String mobile, RequestCallback callback) {
        // Eleven strings are forwarded by position, the two passwords first and mobile last.
        // Longitude and latitude travel as text, so no numeric conversion or range check happens
        // here.
        NetService.getInstance().setPass(password,repassword,address,detail,area_code,town_code,town_name,country_name,longitude,latitude,mobile, new
                AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                // Reports success as soon as the reply parses. Nothing here compares password with
                // repassword, so any mismatch shows up only in what the reply contains.
                callback.onResult(NetErrorCode.ERROR_SUCCESS,
                        responseJsonObj);
            }
        });
    }
    /**
     * 个人身份信息
     *
     */
    public void chooseidentity(String identity, RequestCallback callback) {
        // identity is forwarded as given, and the parsed reply reaches the callback through the
        // same onSuccess path as the other requests.
        NetService.getInstance().chooseidentity(identity, new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,
                        responseJsonObj);
            }
        });
    }
    /**
     * 检测单子登录登录
     *
     */
    public void checkLogin(String identity, RequestCallback callback) {
        // The identity is passed as given; a null or empty identity is not filtered here.
        NetService.getInstance().checkLogin(identity, new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,
                        responseJsonObj);
            }
        });
    }
    /**
     * 登录
     *
     */
    public void login(String mobile,String type,String password,String code, RequestCallback callback) {
        // Type, password and code travel as strings with no format check in this class.
        NetService.getInstance().login(mobile,type,password,code, new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                // Nothing from the login reply is stored in this manager, so whatever the caller
                // needs from it must be kept by the callback.
                callback.onResult(NetErrorCode.ERROR_SUCCESS,
                        responseJsonObj);
            }
        });
    }

    /**
     * 找回密码
     *
     */
    public  void forgetPass(String mobile,String code, RequestCallback callback) {
        // code is forwarded without any check on its value.
        NetService.getInstance().forgetPass(mobile,code, new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                // Takes mobile and code in the same order that register takes mobile and captcha,
                // and reports the reply the same way.
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,
                        responseJsonObj);
            }
        });
    }
    /**
     * 重置密码
     *
     */
    public  void resetPass(String newpassword,String repassword,String token, RequestCallback callback) {
        // Three string arguments in positional order; a swap between newpassword and repassword
        // would still compile.
        NetService.getInstance().resetPass(newpassword,repassword,token, new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                // The token is forwarded unchanged. This class holds no token of its own, so the
                // caller must supply one on each call.
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,
                        responseJsonObj);
            }
        });
    }

    /**
     * 详情同意接口
     *
     */
    public  void agree(String type,  RequestCallback callback) {
        // type is forwarded as given.
        NetService.getInstance().agree(type, new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,
                        responseJsonObj);
            }
        });
    }

    /**
     * 申请代理商接口
     *
     */
    public  void applyAgent(String username,String mobile,String homeAddress,String address,String
            detail,String areaCode,String areaName,String townCode,String townName,
            RequestCallback callback) {
        // Nine strings are forwarded by position: username and mobile, then the home address, the
        // address with its detail, and the area and town code and name pairs. Unlike checkCard,
        // this call also sends areaName.
        NetService.getInstance().applyAgent(username,mobile,homeAddress,address,detail,areaCode,
                areaName,townCode,townName, new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,
                        responseJsonObj);
            }
        });
    }



    /**
     * 获取个人信息
     */
    public void getMyInfo( RequestCallback callback) {
        // Passes only the response wrapper, so whatever identifies this request is added, if at
        // all, inside NetService.
        NetService.getInstance().getMyInfo(
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }
    /**
     * 设置个人资料
     */
    public void updateMyInfo(byte[] head_img, String nickname, String mobile, RequestCallback callback) {
        // head_img is the only byte array argument in this class; nickname and mobile follow it as
        // strings.
        NetService.getInstance().updateMyInfo(head_img, nickname, mobile,
            new AbsJsonHttpResponse(callback) {
                @Override
                protected void onSuccess(String retString) {
                    JSONObject responseJsonObj = JSON.parseObject(retString);

                    callback.onResult(NetErrorCode.ERROR_SUCCESS,

                            responseJsonObj);
                }
            });
    }

    /**
     * 审核申请
     */
    public void checkCard(String username,String mobile,String homeAddress, String address, String detail, String areaCode, String townCode, String townName,
                          RequestCallback callback) {
        // Eight string fields, including the home address and the service address, passed in
        // positional order with no checks.
        NetService.getInstance().checkCard(username,mobile,homeAddress,address, detail, areaCode, townCode, townName,
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }
    /**
     * 缴费
     */
    public void bond(String money, String paytype, String areaCode, String townCode,
                     RequestCallback callback) {
        // Four strings forwarded in order; order must match NetService.bond.
        NetService.getInstance().bond(money, paytype, areaCode, townCode,
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        // money is a string here, while agentPay takes a double, so the caller
                        // sets any decimal format before this call.
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }
    /**
     * 申请收取费用
     */
    public void qSapplyAgent(String sfz_positive, String sfz_back, String sfz_sc, RequestCallback callback) {

        // Three strings are forwarded in the order sfz_positive, sfz_back, sfz_sc; they are plain
        // strings, whereas outMoney passes a File.
        NetService.getInstance().qSapplyAgent(sfz_positive, sfz_back, sfz_sc,
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }
    /**
     * 申请提现流程
     */
    public void outMoney(String money, File file, RequestCallback callback) {
        // money goes as a string and file as a java.io.File, both unchanged. Nothing here checks
        // that the file exists or can be read before the request is built.
        NetService.getInstance().outMoney(money,file,
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }
    /**
     * 申请提现返回
     */
    public void outMoneyList(String page, String limit,  RequestCallback callback) {
        // The page is a string, so no numeric range check happens in this class.
        NetService.getInstance().outMoneyList(page,limit,
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        // page and limit arrive as strings, for example "1" and "10", and reach
                        // NetService unchanged.
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }
    /**
     * 获取返签    接口
     */
    public void popupzs( RequestCallback callback) {
        // popupzs and popup below differ only in the NetService method they call. Both send no
        // arguments and report the parsed reply the same way.
        NetService.getInstance().popupzs(
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }
    /**
     * 获取返签   接口
     */
    public void popup( RequestCallback callback) {
        NetService.getInstance().popup(
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }

    /**
     * 提交收件接口
     */
    public void tjaddress(String name, String mobile, String address,
                          String type, String area_code, String town_code,
                          String town_name, String country_name, String longitude,
                          String latitude, String detail,  RequestCallback callback) {
        // Eleven strings: name, phone and address, the type, the area, then the place; the
        // positional order must match NetService.tjaddress.
        NetService.getInstance().tjaddress(name, mobile, address,type,area_code,
                town_code,town_name, country_name, longitude,latitude,detail,
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        // Unlike setPass, which sends address fields together with passwords, this
                        // call sends a name and mobile with the address. Longitude and latitude
                        // are strings here as well.
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }

    /**
     * 常用地址接口
     */
    public void address(RequestCallback callback) {

        // No arguments are sent, and the result JSONObject is whatever this request's reply holds.
        NetService.getInstance().address(
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }
    /**
     * 查寻接口
     */
    public void searchts(String area_code, String town_code,String country_name, RequestCallback callback) {

        // area_code, town_code and country_name go in that order; express below sends only the
        // first two.
        NetService.getInstance().searchts(area_code, town_code, country_name,
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }
    /**
     * 我的发件列表
     */
    public void mailindex( RequestCallback callback) {

        NetService.getInstance().mailindex(
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }
    /**
     * 快递查寻接口
     */
    public void express(String area_code, String town_code, RequestCallback callback) {

        // Both codes are forwarded as given.
        NetService.getInstance().express(area_code, town_code,
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }

    /**
     * 物品类型
     */
    public void mailgoods(String length, String width, String high, RequestCallback callback) {

        // Length, width and height are strings, so the caller decides units and number format.
        // They are passed in that order, and a swap would not be caught.
        NetService.getInstance().mailgoods(length, width, high,
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }

    /**
     * 优惠券接口
     */
    public void couponlist( int pageIndex, int pageSize, RequestCallback callback) {

        // pageIndex and pageSize are ints here, while outMoneyList takes its paging values as
        // strings. Neither is range checked in this class, so 0 or negative values go through.
        NetService.getInstance().couponlist(pageIndex, pageSize,
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }

    /**
     * 提交订单
     */
    public void mymail(double totalMoney, int senderId, int receiverId, int fmail_id, double weight, int isSpeedy, double speedyPrice,
                       String description, int couponId, int vuid, double thankfulness, int isPayOnline, int isContainers,
                       double volume, String areaCode, String townCode, String countryName, double premium, double takeGoodsPrice,  RequestCallback callback) {

        // Nineteen values, mixed double, int and String, go through by position; neighbouring
        // parameters of the same type, such as weight and speedyPrice or couponId and vuid, can be
        // swapped without any compile error.
        NetService.getInstance().mymail(totalMoney, senderId, receiverId, fmail_id, weight, isSpeedy, speedyPrice,
                description, couponId, vuid, thankfulness, isPayOnline, isContainers, volume,
                areaCode,  townCode, countryName,premium,takeGoodsPrice,
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        // No field of the reply is read or stored here, so the caller must take
                        // any value it needs, such as an id for a later payment call, from this
                        // JSONObject.
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }
    /**
     * 我的代售
     */
    public void agentIndex( RequestCallback callback) {

        NetService.getInstance().agentIndex(
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }
    /**
     * 代售的支付接口
     */
    public void agentPay(String id, double money, String type,String areaCode,String townCode,
    RequestCallback callback) {
        // money is a double while the codes are strings; all are forwarded unchanged.
        NetService.getInstance().agentPay(id,money,type,areaCode,townCode,
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }
    /******************************************自由代取*********************************************/
    /**
     * 代取件费用接口
     */
    public void pickindex( RequestCallback callback) {
        // Sends no arguments; like the other methods without arguments, it differs from getMyInfo
        // only in the NetService method called.
        NetService.getInstance().pickindex(
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }
    /**
     * 添加的特素接口
     */
    public void pickinformation(String pickNumber, String imgs, String fmail_id, String areaCode,String
            townCode,
                                RequestCallback callback) {
        // imgs is a single string rather than a list, so whatever the caller puts in it goes as
        // one value. fmail_id is a string here, though mymail and myorder take fmail_id as an int.
        NetService.getInstance().pickinformation(pickNumber,imgs,fmail_id,areaCode,townCode,
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }
    /**
     * 待接单接口
     */
    public void orderhall( int pageIndex, int pageSize, RequestCallback callback) {

        // Uses the same int paging pair as couponlist, forwarded without checks.
        NetService.getInstance().orderhall(pageIndex, pageSize,
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }
    /**
     * 我的订单接口
     */
    public void myorder(int page, int limit, int type, int orderStatus, int fmail_id, String countryName, RequestCallback callback) {

        // The paging ints, three int filters and a county name forwarded by position; type,
        // orderStatus and fmail_id can be swapped without any compile error.
        NetService.getInstance().myorder(page, limit, type, orderStatus, fmail_id, countryName,
                new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }
      /**
     * 我的配送接口
     */
    public void delivery( String id,RequestCallback callback) {

        // The order id arrives as a string and is forwarded as given.
        NetService.getInstance().delivery( id, new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,

                                responseJsonObj);
                    }
                });
    }
      /**
     * 我的自取接口
     */
    public void piecestaken( String lost_id,RequestCallback callback) {

        // The id is a string, as in delivery.
        NetService.getInstance().piecestaken( lost_id, new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);

                        callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
                    }
                });
    }
      /**
     * 立即前往接口
     */
    public void gonow(String order_id,RequestCallback callback) {
        // gonow, complete, orderEnd, cancelDetail, waitPay, commentInfo, pickcode and cancelOrder
        // each take one order_id string and differ only in the NetService method they call.
        NetService.getInstance().gonow( order_id,new AbsJsonHttpResponse(callback) {
                    @Override
                    protected void onSuccess(String retString) {
                        JSONObject responseJsonObj = JSON.parseObject(retString);
                        callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
                    }
                });
    }
    /**
     * 立即完成接口
     */
    public void complete(String order_id,RequestCallback callback) {
        // Sends order_id in the same form as gonow; which state change it asks for is set by the
        // NetService method alone.
        NetService.getInstance().complete(order_id,new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
            }
        });
    }
    /**
     * 订单完成接口
     */
    public void orderEnd(String order_id,RequestCallback callback) {
        NetService.getInstance().orderEnd( order_id,new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);
                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);

            }
        });
    }

    /**
     * 取消订单详情
     */
    public void cancelDetail(String order_id,RequestCallback callback) {
        // Sends only the order_id, like cancelOrder below; the two differ only in the NetService
        // method called.
        NetService.getInstance().cancelDetail( order_id,new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);
                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);

            }
        });
    }
    /**
     * 待付款接口
     */
    public void waitPay(String order_id,RequestCallback callback) {
        NetService.getInstance().waitPay( order_id,new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);
                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);

            }
        });
    }
    /**
     * 我的接口评价
     */
    public void commentInfo( String order_id,RequestCallback callback) {
        // Sends only the order_id, while comment below also sends num and content.
        NetService.getInstance().commentInfo( order_id,new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
            }
        });
    }
    /**
     * 取件码接口
     */
    public void pickcode( String order_id,RequestCallback callback) {
        NetService.getInstance().pickcode( order_id,new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
            }
        });
    }
    /**
     * 取消接口
     */
    public void cancelOrder( String order_id,RequestCallback callback) {
        NetService.getInstance().cancelOrder( order_id,new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
            }
        });
    }

    /**
     * 修改身份接口
     */
    public void changeidentity(String type,RequestCallback callback) {
        // The type is a string and is forwarded without checks.
        NetService.getInstance().changeidentity( type,new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                // The reply is only reported, and no identity is kept in this manager, so the
                // caller must update any identity it holds.
                JSONObject responseJsonObj = JSON.parseObject(retString);
                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
                }
        });
    }
    /**
     * 取件接口
     */
    public void pickgoods(String good_kg,String type,RequestCallback callback) {
        // Weight and type forwarded in order; both are strings, so a swap would still compile.
        NetService.getInstance().pickgoods( good_kg,type,new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
            }
        });
    }
    /**
     * 我的接口评价
     */
    public void comment(String order_id,int num,String content,RequestCallback callback) {
        // num is an int and is not range checked here.
        NetService.getInstance().comment(order_id,num, content,new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                // content is forwarded as given, so empty or null text is not caught here.
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
            }
        });
    }
    /**
     * 代取待接单接口
     */
    public void order( int type, int page, int limit,RequestCallback callback) {
        // A type int and the paging ints forwarded by position.
        NetService.getInstance().order(type, page, limit,new AbsJsonHttpResponse(callback) {
            // order takes an int type first, while orders and orderFinish take a string time
            // first; the paging ints follow in each case.
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
            }
        });
    }
    /**
     * 接单和完成订单
     */
    public void orderFinish(String time,int page, int limit,RequestCallback callback) {
        // The time comes first, then the paging ints.
        NetService.getInstance().orderFinish(time,page, limit,new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
            }
        });
    }
    /**
     * 代取待接单接口
     */
    public void orders(String time, int page, int limit,RequestCallback callback) {
        // time is a string placed before the paging ints.
        NetService.getInstance().orders(time, page, limit,new AbsJsonHttpResponse(callback) {
            // orders and orderFinish share the same parameter list, time then page and limit, so
            // calling the wrong one still compiles.
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
            }
        });
    }
    /**
     * 账户明细
     */
    public void bill_list( int page, int limit,RequestCallback callback) {
        // bill_list and reward below take the same int page and limit pair and differ only in the
        // NetService method called.
        NetService.getInstance().bill_list(page, limit,new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
            }
        });
    }
    /**
     * 打赏记录
     */
    public void reward( int page, int limit,RequestCallback callback) {
        NetService.getInstance().reward(page, limit,new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
            }
        });
    }
    /**
     * 消息接口
     */
    public void message( int type, int page,int limit,RequestCallback callback) {
        // type and the paging ints forwarded by position.
        NetService.getInstance().message(type, page,limit,new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
            }
        });
    }
    /**
     * 支付接口
     */
    public void topay( String order_id, int type,RequestCallback callback) {
        // type is the pay type as an int, while agentPay takes it as a string.
        NetService.getInstance().topay(order_id, type,new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
            }
        });
    }
    /**
     * 获取客服电话
     */
    public void complaintPhone(RequestCallback callback) {
        // Sends no arguments. If the reply carries a phone number, it stays inside the JSONObject
        // for the caller to read.
        NetService.getInstance().complaintPhone(new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
            }
        });
    }

    /**
     * 退出登录接口
     */
    public void getMyinfo(RequestCallback callback) {
        // Differs from getMyInfo above only in the letter case of its name and in the NetService
        // method it calls. Both send no arguments, so mixing them up still compiles.
        NetService.getInstance().getMyinfo(new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
            }
        });
    }

    /**
     * 检测版本
     */
    public void edition(RequestCallback callback) {
        // Sends no arguments and compares nothing; the reply is passed on as parsed, and any
        // version check is left to the callback.
        NetService.getInstance().edition(new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
            }
        });
    }

}
