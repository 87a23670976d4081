package com.example.jogging.net;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

/**
 * Facade over NetService: each public method forwards its arguments unchanged, in the same order,
 * and turns a raw success body into a fastjson JSONObject for the caller.
 */
public class NetManager implements NetConstants {

    /**
     * Log tag taken from the class name, so it follows a rename of this class.
     */
    private static final String TAG = NetManager.class.getSimpleName();

    /**
     * Single result channel shared by every request method below; the success path here always
     * reports ERROR_SUCCESS with the parsed JSONObject as result.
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
         * Progress is given as a total and a running count; the methods in this class pass plain
         * RequestCallback objects and never call this.
         */
        void onProgress(long totalSize, long currSize);
    }

    /**
     * Created lazily by getInstance; it stays null until the first call.
     */
    private static volatile NetManager instance;

    /**
     * Lazily builds the shared manager on first use; later calls return the stored object.
     */
    public static NetManager getInstance() {
        // The null test runs again under the lock, so two first callers share one manager.
        if (instance == null) {
            synchronized(NetManager.class) {
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private so callers must go through getInstance.
     */
    private NetManager() {

    }

    /**
     * Stays null until init runs; getContext returns whatever init last stored.
     */
    private Context context;

    /**
     * Call this before any request: it stores the context here and also passes it on to
     * NetService, so both hold the same context.
     */
    public void init(Context context) {
        this.context = context;
        // NetService is set up inside init, so a request made before init reaches a NetService
        // that never got this context.
        NetService.getInstance().init(context);
    }

    /**
     * Returns null if init has not been called yet.
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * 获取验证码
     */
    public void getVrCode(String mobile, RequestCallback callback) {
        // The callback is handed to the response wrapper and is also used directly in onSuccess,
        // so it must stay effectively final.
        NetService.getInstance().getVrCode(mobile, new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                // JSON.parseObject throws if the body is not a JSON object, so onResult is then
                // not reached from here.
                JSONObject responseJsonObj = JSON.parseObject(retString);

                // Writes the whole parsed response at error level on each success.
                Log.e("获取验证码====",responseJsonObj+"");

                // Only the success path calls onResult here; extra is left empty.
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
        // Same pattern as getVrCode: forward the arguments, parse the success body, report
        // ERROR_SUCCESS.
        NetService.getInstance().register(mobile,captcha, new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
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
        // Mobile and captcha go through in this order; swapping them changes what NetService
        // receives.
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
    public void setPass(String mobile,String password,String nickname,String address,String province,String area,String
            city,String birth,String industry,String businessScopeId,String words, RequestCallback callback) {
        // Eleven string fields are passed by position; the order here must match
        // NetService.setPass exactly, since every type is String and a swap would still compile.
        NetService.getInstance().setPass(mobile,password,nickname,address,province,area,city,birth,industry,businessScopeId,words, new
                AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,
                        responseJsonObj);
            }
        });
    }
    /**
     * 个人身份信息
     *
     */
    public void chooseidentity(String real_name, RequestCallback callback) {
        // Single-field request; the body is parsed and handed back without checks.
        NetService.getInstance().chooseidentity(real_name, new AbsJsonHttpResponse(callback) {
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
    public void checkLogin(String token, RequestCallback callback) {
        // The token is passed as given; a null or empty token is not filtered here.
        NetService.getInstance().checkLogin(token, new AbsJsonHttpResponse(callback) {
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
    public void login(String mobile,String password,String lat,String lng, RequestCallback callback) {
        // Latitude and longitude travel as strings with no format check in this class.
        NetService.getInstance().login(mobile,password,lat,lng, new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,
                        responseJsonObj);
            }
        });
    }

    /**
     * 找回密码
     *
     */
    public  void forgetPass(String mobile,String kind, RequestCallback callback) {
        // kind is forwarded without any check on its value.
        NetService.getInstance().forgetPass(mobile,kind, new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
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
    public  void resetPass(String mobile,String captcha,String password, RequestCallback callback) {
        // Three string arguments in positional order; a swap between captcha and password would
        // still compile.
        NetService.getInstance().resetPass(mobile,captcha,password, new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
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
    public  void agree(String id,  RequestCallback callback) {
        // id is forwarded as given.
        NetService.getInstance().agree(id, new AbsJsonHttpResponse(callback) {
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
    public  void applyAgent(String agent_title,String real_name,String address,String agent_point,String
            service_scope,String agent_addr,String agent_addr_detail,String referrer_code,String kind,
            RequestCallback callback) {
        // Nine string fields are passed by position, all String, so the compiler cannot catch a
        // reordering against NetService.applyAgent.
        NetService.getInstance().applyAgent(agent_title,real_name,address,agent_point,service_scope,agent_addr,
                agent_addr_detail,referrer_code,kind, new AbsJsonHttpResponse(callback) {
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
        // No request arguments; the outcome depends only on state held by NetService.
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
    public void updateMyInfo(byte[] head_img, String nickname, String kind, RequestCallback callback) {
        // The image goes through as a byte array; this class neither copies nor checks it, so a
        // null or empty array reaches NetService as is.
        NetService.getInstance().updateMyInfo(head_img, nickname, kind,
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
     * 检测银行卡是否正确
     */
    public void checkCard(String kind,String title,String address, String addr_detail, String user_name, String card_type, String card_no, String card_6_no,
                          RequestCallback callback) {
        // Eight string fields, including card_no and card_6_no, passed in positional order with no
        // checks.
        NetService.getInstance().checkCard(kind,title,address,addr_detail, user_name, card_type, card_no, card_6_no,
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
     * 绑定银行卡接口
     */
    public void bond(String user_name, String card_type, String card_no, String card_6_no,
                     RequestCallback callback) {
        // Same card fields as checkCard minus the first four; order must match NetService.bond.
        NetService.getInstance().bond(user_name, card_type, card_no, card_6_no,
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
     * 申请收取费用
     */
    public void qSapplyAgent(String kind, String title, String shud_back, RequestCallback callback) {

        // Three strings forwarded in order.
        NetService.getInstance().qSapplyAgent(kind, title, shud_back,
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
    public void outMoney(String type, File file, RequestCallback callback) {
        // The File is passed as given; whether it exists is not checked here.
        NetService.getInstance().outMoney(type,file,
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
    public void outMoneyList(String tiqu_money, String type,  RequestCallback callback) {
        // The amount is a string, so no numeric range check happens in this class.
        NetService.getInstance().outMoneyList(tiqu_money,type,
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
     * 获取返签    接口
     */
    public void popupzs( RequestCallback callback) {
        // No-argument request parsed the same way as popup.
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
        // No-argument request parsed the same way as popupzs.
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
    public void tjaddress(String send_name, String send_mobile, String send_province,
                          String send_area, String send_city, String send_address,
                          String rec_name, String rec_mobile, String rec_province,
                          String rec_area, String rec_city,  RequestCallback callback) {
        // Eleven strings: six sender fields, then five receiver fields; the positional order must
        // match NetService.tjaddress.
        NetService.getInstance().tjaddress(send_name, send_mobile, send_province,send_area,send_city,
                send_address,rec_name, rec_mobile, rec_province,rec_area,rec_city,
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
     * 常用地址接口
     */
    public void address(RequestCallback callback) {

        // No-argument request; the success body is returned as a JSONObject.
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
    public void searchts(String address_id, String mobile,String is_default, RequestCallback callback) {

        // Three strings forwarded in order, is_default included as text.
        NetService.getInstance().searchts(address_id, mobile, is_default,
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

        // No-argument list request.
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
    public void express(String order_id, String order_number, RequestCallback callback) {

        // Both identifiers are forwarded as given.
        NetService.getInstance().express(order_id, order_number,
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
    public void mailgoods(String type, String is_mostly, String select_mostly, RequestCallback callback) {

        // Three strings forwarded in order.
        NetService.getInstance().mailgoods(type, is_mostly, select_mostly,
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

        // Page index and size pass straight through; zero or negative values are not rejected
        // here.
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
    public void mymail(double total_price, int airlines, int is_line, int coupon_id, double weight, int num, double discount,
                       String send_name, int is_invoice, int pay_status, double payment_fees, int kind, int kind_mostly,
                       double money, String payMode, String remake, String flat_rate, double width, double height,  RequestCallback callback) {

        // Nineteen values, mixed double, int and String, go through by position; neighbouring
        // parameters of the same type, such as weight and discount or kind and kind_mostly, can be
        // swapped without any compile error.
        NetService.getInstance().mymail(total_price, airlines, is_line, coupon_id, weight, num, discount,
                send_name, is_invoice, pay_status, payment_fees, kind, kind_mostly, money,
                payMode,  remake, flat_rate,width,height,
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
     * 我的代售
     */
    public void agentIndex( RequestCallback callback) {

        // No-argument request.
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
    public void agentPay(String buy_url, double price, String material_mostly,String agent_price,String user_id,
    RequestCallback callback) {
        // price is a double while agent_price is a string; both are forwarded unchanged.
        NetService.getInstance().agentPay(buy_url,price,material_mostly,agent_price,user_id,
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
        // No-argument request.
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
    public void pickinformation(String store_address, String collect_address, String notes, String buy_url,String
            kind,
                                RequestCallback callback) {
        // Five strings forwarded in order.
        NetService.getInstance().pickinformation(store_address,collect_address,notes,buy_url,kind,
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

        // Page index and size pass straight through without bounds checks.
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
    public void myorder(int page, int limit, int joggling_status, int joggling_mostly, int pay_status, String order_id, RequestCallback callback) {

        // Four int filters and an order id forwarded by position; the three status-like ints can
        // be swapped without any compile error.
        NetService.getInstance().myorder(page, limit, joggling_status, joggling_mostly, pay_status, order_id,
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
    public void delivery( String page,RequestCallback callback) {

        // The page number arrives as a string here, unlike the int paging in other methods.
        NetService.getInstance().delivery( page, new AbsJsonHttpResponse(callback) {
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
    public void piecestaken( String page,RequestCallback callback) {

        // The page number is a string, as in delivery.
        NetService.getInstance().piecestaken( page, new AbsJsonHttpResponse(callback) {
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
    public void gonow(String distance,RequestCallback callback) {
        // distance is a string; no numeric check happens here.
        NetService.getInstance().gonow( distance,new AbsJsonHttpResponse(callback) {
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
        // order_id is forwarded as given.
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
        // order_id is forwarded as given.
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
        // order_id is forwarded as given.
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
        // order_id is forwarded as given.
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
        // Fetches comment data for one order; compare comment, which submits one.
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
        // order_id is forwarded as given.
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
        // order_id is forwarded as given.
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
    public void changeidentity(String pickup_is,RequestCallback callback) {
        // The flag is a string and is forwarded without checks.
        NetService.getInstance().changeidentity( pickup_is,new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);
                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
                }
        });
    }
    /**
     * 取件接口
     */
    public void pickgoods(String order_id,String user_id,RequestCallback callback) {
        // Two ids forwarded in order; both are strings, so a swap would still compile.
        NetService.getInstance().pickgoods( order_id,user_id,new AbsJsonHttpResponse(callback) {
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
    public void comment(String order_id,int code_level,String code,RequestCallback callback) {
        // code_level is an int and is not range checked here.
        NetService.getInstance().comment(order_id,code_level, code,new AbsJsonHttpResponse(callback) {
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
    public void order( int page, int limit, int status,RequestCallback callback) {
        // Paging ints and a status int forwarded by position.
        NetService.getInstance().order(page, limit, status,new AbsJsonHttpResponse(callback) {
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
    public void orderFinish(String order_id,int page, int limit,RequestCallback callback) {
        // The order id comes first, then the paging ints.
        NetService.getInstance().orderFinish(order_id,page, limit,new AbsJsonHttpResponse(callback) {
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
    public void orders(String is_about, int page, int limit,RequestCallback callback) {
        // is_about is a string flag placed before the paging ints.
        NetService.getInstance().orders(is_about, page, limit,new AbsJsonHttpResponse(callback) {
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
        // Paging ints forwarded without bounds checks.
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
        // Paging ints forwarded without bounds checks.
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
    public void message( int page, int limit,int kind,RequestCallback callback) {
        // Paging ints and kind forwarded by position.
        NetService.getInstance().message(page, limit,kind,new AbsJsonHttpResponse(callback) {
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
    public void topay( String order_id, int price,RequestCallback callback) {
        // price is an int here, while agentPay takes a double price.
        NetService.getInstance().topay(order_id, price,new AbsJsonHttpResponse(callback) {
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
        // No-argument request; the phone data arrives inside the parsed JSONObject.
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
        // The name differs from getMyInfo only in the case of one letter, and this calls
        // NetService.getMyinfo, a different method from the one getMyInfo calls.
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
        // No-argument request; any version comparison is up to the caller.
        NetService.getInstance().edition(new AbsJsonHttpResponse(callback) {
            @Override
            protected void onSuccess(String retString) {
                JSONObject responseJsonObj = JSON.parseObject(retString);

                callback.onResult(NetErrorCode.ERROR_SUCCESS,responseJsonObj);
            }
        });
    }

}
