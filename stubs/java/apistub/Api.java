// Stand-in for the app's API server (see ApiServer): the endpoints and their in-memory state, one method
// per /api/<Controller>/<action> the app calls, each reply computed from what the app sent before.
package apistub;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Api {
    private static final String[][] COURIERS = {{"1", "顺丰速运", "110,310"}, {"2", "中通快递", "110"}, {"3", "圆通速递", "110"}, {"4", "韵达快递", "310"}};
    private static final double BOND_MONEY = 199, AGENT_MONEY = 500;

    static class User {
        int id, identity, bondStatus = 2, status = 1;
        String mobile, password, openid, token, nickname, avatar = "", removeTime = "";
        double money, bondMoney;
        Map<String, Object> rider, pickInfo;
        String pickVolume;
    }

    private final ApiServer server;
    private final SecureRandom random = new SecureRandom();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, User> resetTokens = new HashMap<>();
    private final List<Map<String, Object>> addresses = new ArrayList<>(), orders = new ArrayList<>(),
            coupons = new ArrayList<>(), messages = new ArrayList<>(), bills = new ArrayList<>(),
            withdrawals = new ArrayList<>(), agents = new ArrayList<>();
    /** Areas with an agent, where orders can be placed; a paid agent application adds its area. */
    private final Set<String> servedAreas = new LinkedHashSet<>(Arrays.asList("110105", "110108", "310115"));
    private final Set<String> closedTowns = new LinkedHashSet<>(Collections.singletonList("110105023000"));
    private int nextId = 1;

    Api(ApiServer server) {
        this.server = server;
    }

    static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return reply(200, msg, data);
    }

    private static Map<String, Object> fail(String msg) {
        return reply(201, msg, null);
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static double num(Map<String, Object> record, String key) {
        return ((Number) record.get(key)).doubleValue();
    }

    private static int integer(Map<String, Object> record, String key) {
        return ((Number) record.get(key)).intValue();
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, ApiServer.Request r) {
        int page = Math.max(1, r.getInt("page", 1)), limit = Math.max(1, r.getInt("limit", 20));
        List<Map<String, Object>> newestFirst = new ArrayList<>(all);
        Collections.reverse(newestFirst);
        int from = Math.min((page - 1) * limit, newestFirst.size());
        return new ArrayList<>(newestFirst.subList(from, Math.min(from + limit, newestFirst.size())));
    }

    private List<Map<String, Object>> owned(List<Map<String, Object>> records, String key, User user) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> record : records) {
            if (record.get(key).equals(user.id)) {
                result.add(record);
            }
        }
        return result;
    }

    Map<String, Object> handle(String action, ApiServer.Request r) {
        switch (action) {
            case "login/sendcode": return sendCode(r);
            case "login/register": return register(r);
            case "login/setpass": return setPass(r);
            case "login/login": return login(r);
            case "login/forgetpass": return forgetPass(r);
            case "auth/resetpass": return resetPass(r);
            case "login/agree": return agree(r);
            case "login/wxbinding": return wxBinding(r);
            case "login/wxlogin": return wxLogin(r);
            case "login/complaintphone":
                return ok("获取成功", map("areaPhone", "010-65001234", "headPhone", "400-800-1234", "customerPhone", "400-800-5678"));
            default:
                break;
        }
        User user = usersByToken.get(r.get("token"));
        if (user == null) {
            return reply(99, "登录已失效，请重新登录", null);
        }
        switch (action) {
            case "homepage/chooseidentity": return chooseIdentity(user, r);
            case "auth/checklogin": return ok("获取成功", map("identify", user.identity));
            case "member/getmyinfo": return ok("获取成功", profile(user));
            case "member/updatemyinfo": return updateMyInfo(user, r);
            case "homepage/modify": return modify(user, r);
            case "member/message": return ok("获取成功", page(owned(messages, "user_id", user), r));
            case "homepage/tjaddress": return addAddress(user, r);
            case "homepage/address": return ok("获取成功", page(owned(addresses, "user_id", user), r));
            case "homepage/mailindex":
            case "homepage/pickindex": return defaultAddress(user);
            case "homepage/searchts": return searchts(r);
            case "homepage/express": return express(r);
            case "homepage/mailgoods": return mailGoods(r);
            case "homepage/pickgoods": return pickGoods(user, r);
            case "homepage/couponlist": return ok("获取成功", page(unusedCoupons(user), r));
            case "homepage/pickinformation": return pickInformation(user, r);
            case "homepage/mymail": return createOrder(user, r);
            case "homepage/topay": return toPay(user, r);
            case "member/order": return userOrders(user, r);
            case "member/waitpay": return orderDetail(user, r.get("id"), 0);
            case "member/cancelorder": return cancelOrder(user, r);
            case "member/delivery": return deliveryDetail(user, r);
            case "member/commentinfo": return commentInfo(user, r);
            case "member/comment": return comment(user, r);
            case "member/canceldetail": return cancelDetail(user, r);
            case "member/orderend": return orderEnd(user, r);
            case "member/bill_list": return ok("获取成功", page(owned(bills, "user_id", user), r));
            case "member/outmoney": return outMoney(user, r);
            case "member/outmoneylist": return ok("获取成功", page(owned(withdrawals, "user_id", user), r));
            case "agent/applyagent": return applyAgent(user, r);
            case "agent/cardid": return agentCardId(user, r);
            case "agent/agentindex": return agentIndex(user);
            case "agent/agentpay": return agentPay(user, r);
            case "auth/checkcard": return checkCard(user, r);
            case "auth/applyagent": return riderCardId(user, r);
            case "auth/bond": return bond(user, r);
            case "driver/getmyinfo": return riderProfile(user);
            case "driver/updatemyinfo": return updateRider(user, r);
            case "member/refund": return refund(user, r);
            default:
                break;
        }
        if (user.identity != 3) {
            return fail("您还不是骑手");
        }
        switch (action) {
            case "rider/orderhall": return ok("获取成功", page(ordersWithStatus(1), r));
            case "rider/gonow": return grab(user, r);
            case "rider/myorder": return riderOrders(user, r);
            case "rider/piecestaken": return riderOrderDetail(user, r.get("lost_id"));
            case "rider/pickcode": return pickCode(user, r);
            case "rider/complete": return complete(user, r);
            case "rider/expressbill": return expressBill(user, r);
            case "driver/orderfinish": return income(user, r);
            case "driver/orders": return workStatistics(user, r);
            case "driver/reward": return ok("获取成功", page(rewards(user), r));
            default:
                return reply(404, "接口不存在：" + action, null);
        }
    }

    // ---------------------------------------------------------------- accounts

    private boolean checkCode(String mobile, String code) {
        return !code.isEmpty() && code.equals(codes.get(mobile));
    }

    private User newUser(String mobile) {
        User user = new User();
        user.id = nextId++;
        user.mobile = mobile;
        user.nickname = "用户" + mobile.substring(mobile.length() - 4);
        usersByMobile.put(mobile, user);
        for (int i = 0; i < 12; i++) {
            long start = System.currentTimeMillis() / 1000;
            coupons.add(map("voucher_id", nextId++, "user_id", user.id, "v_title", i == 0 ? "新人优惠券" : "跑腿优惠券",
                    "v_money", i == 0 ? 3.0 : i % 3 + 1, "starttime", start, "endtime", start + 30L * 24 * 3600, "used", false));
        }
        message(user, "欢迎使用", "注册成功，已为您发放12张优惠券");
        return user;
    }

    private Map<String, Object> signIn(User user) {
        usersByToken.remove(user.token);
        user.token = UUID.randomUUID().toString();
        usersByToken.put(user.token, user);
        return ok("登录成功", map("token", user.token, "identity", user.identity));
    }

    private Map<String, Object> sendCode(ApiServer.Request r) {
        String mobile = r.get("mobile");
        if (mobile.length() != 11) {
            return fail("请输入正确的11位手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[短信] " + mobile + " 验证码：" + code);
        return ok("验证码已发送", null);
    }

    private Map<String, Object> register(ApiServer.Request r) {
        String mobile = r.get("mobile");
        if (!checkCode(mobile, r.get("code"))) {
            return fail("验证码错误");
        }
        User user = usersByMobile.get(mobile);
        if (user != null && user.password != null) {
            return fail("该手机号已注册，请直接登录");
        }
        if (user == null) {
            newUser(mobile);
        }
        return ok("注册成功", null);
    }

    private Map<String, Object> setPass(ApiServer.Request r) {
        User user = usersByMobile.get(r.get("mobile"));
        if (user == null) {
            return fail("请先注册");
        }
        if (r.get("password").isEmpty() || !r.get("password").equals(r.get("repassword"))) {
            return fail("两次密码输入不一致");
        }
        if (r.get("area_code").isEmpty()) {
            return fail("请选择地区");
        }
        user.password = r.get("password");
        saveAddress(user, user.nickname, user.mobile, r);
        return ok("密码设置成功", null);
    }

    private Map<String, Object> login(ApiServer.Request r) {
        User user = usersByMobile.get(r.get("mobile"));
        if ("2".equals(r.get("type"))) {
            if (!checkCode(r.get("mobile"), r.get("code"))) {
                return fail("验证码错误");
            }
            return signIn(user != null ? user : newUser(r.get("mobile")));
        }
        if (user == null || user.password == null || !user.password.equals(r.get("password"))) {
            return fail("手机号或密码错误");
        }
        return signIn(user);
    }

    private Map<String, Object> forgetPass(ApiServer.Request r) {
        User user = usersByMobile.get(r.get("mobile"));
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (!checkCode(r.get("mobile"), r.get("code"))) {
            return fail("验证码错误");
        }
        String token = UUID.randomUUID().toString();
        resetTokens.put(token, user);
        return ok("验证成功", map("token", token, "identity", user.identity));
    }

    private Map<String, Object> resetPass(ApiServer.Request r) {
        User user = resetTokens.get(r.get("token"));
        if (user == null) {
            return fail("验证已过期，请重新获取验证码");
        }
        if (r.get("newpassword").isEmpty() || !r.get("newpassword").equals(r.get("repassword"))) {
            return fail("两次密码输入不一致");
        }
        user.password = r.get("newpassword");
        resetTokens.remove(r.get("token"));
        return ok("密码重置成功", null);
    }

    private Map<String, Object> agree(ApiServer.Request r) {
        String[] titles = {"用户注册协议", "服务协议", "隐私政策"};
        int type = r.getInt("type", 0);
        if (type < 1 || type > 3) {
            return fail("协议不存在");
        }
        return ok("获取成功", "<html><body><h3>" + titles[type - 1] + "</h3><p>欢迎使用跑腿快递。请您仔细阅读本"
                + titles[type - 1] + "，使用本服务即表示您同意其全部内容。</p></body></html>");
    }

    private Map<String, Object> wxBinding(ApiServer.Request r) {
        String mobile = r.get("mobile");
        if (r.get("openid").isEmpty()) {
            return fail("微信授权信息缺失");
        }
        if (!checkCode(mobile, r.get("code"))) {
            return fail("验证码错误");
        }
        User user = usersByMobile.get(mobile);
        if (user == null) {
            user = newUser(mobile);
        }
        user.openid = r.get("openid");
        return signIn(user);
    }

    private Map<String, Object> wxLogin(ApiServer.Request r) {
        for (User user : usersByMobile.values()) {
            if (!r.get("openid").isEmpty() && r.get("openid").equals(user.openid)) {
                return signIn(user);
            }
        }
        return fail("该微信未绑定手机号");
    }

    private Map<String, Object> chooseIdentity(User user, ApiServer.Request r) {
        if ("1".equals(r.get("identity")) && user.identity == 0) {
            user.identity = 1;
        }
        return ok("选择成功", null);
    }

    void expireToken(String mobile) {
        usersByToken.remove(usersByMobile.get(mobile).token);
    }

    // ---------------------------------------------------------------- profile, messages

    private Map<String, Object> profile(User user) {
        return map("id", user.id, "nickname", user.nickname, "mobile", user.mobile, "avatar", user.avatar,
                "money", String.format("%.2f", user.money));
    }

    private String saveFile(byte[] data) {
        String name = (nextId++) + ".jpg";
        files.put(name, data);
        return server.fileUrl(name);
    }

    private Map<String, Object> updateMyInfo(User user, ApiServer.Request r) {
        if (!r.get("nickname").trim().isEmpty()) {
            user.nickname = r.get("nickname").trim();
        }
        if (r.files.containsKey("avatar")) {
            user.avatar = saveFile(r.files.get("avatar"));
        }
        return ok("修改成功", profile(user));
    }

    private Map<String, Object> modify(User user, ApiServer.Request r) {
        String mobile = r.get("mobile");
        if (!checkCode(mobile, r.get("code"))) {
            return fail("验证码错误");
        }
        if (usersByMobile.containsKey(mobile) && usersByMobile.get(mobile) != user) {
            return fail("该手机号已被使用");
        }
        usersByMobile.remove(user.mobile);
        user.mobile = mobile;
        usersByMobile.put(mobile, user);
        return ok("手机号修改成功", null);
    }

    private void message(User user, String title, String content) {
        messages.add(map("user_id", user.id, "title", title, "add_time", now(), "content", content));
    }

    private void bill(User user, String title, int type, double money) {
        bills.add(map("user_id", user.id, "float_type", title, "add_time", now(), "type", type, "money", money));
    }

    // ---------------------------------------------------------------- addresses and prices

    private static double[] prices(String areaCode) {
        switch (areaCode) {
            case "110105": return new double[]{8, 5};
            case "110108": return new double[]{9, 5};
            case "310115": return new double[]{8, 4};
            default: return new double[]{10, 6};
        }
    }

    private Map<String, Object> saveAddress(User user, String name, String mobile, ApiServer.Request r) {
        double[] prices = prices(r.get("area_code"));
        Map<String, Object> address = map("id", nextId++, "user_id", user.id, "name", name, "mobile", mobile,
                "address", (r.get("address") + " " + r.get("detail")).trim(), "area_code", r.get("area_code"),
                "town_code", r.get("town_code"), "town_name", r.get("town_name"), "country_name", r.get("country_name"),
                "longitude", r.getDouble("longitude"), "latitude", r.getDouble("latitude"),
                "running_money", prices[0], "fast_money", prices[1]);
        addresses.add(address);
        return address;
    }

    private Map<String, Object> addAddress(User user, ApiServer.Request r) {
        if (r.get("name").isEmpty() || r.get("mobile").length() != 11) {
            return fail("请填写姓名和11位手机号");
        }
        if (r.get("area_code").isEmpty()) {
            return fail("请选择地区");
        }
        return ok("保存成功", saveAddress(user, r.get("name"), r.get("mobile"), r));
    }

    private Map<String, Object> findAddress(User user, int id) {
        for (Map<String, Object> address : owned(addresses, "user_id", user)) {
            if (integer(address, "id") == id) {
                return address;
            }
        }
        return null;
    }

    private Map<String, Object> defaultAddress(User user) {
        List<Map<String, Object>> own = owned(addresses, "user_id", user);
        if (own.isEmpty()) {
            return fail("请先添加地址");
        }
        Map<String, Object> a = own.get(0);
        return ok("获取成功", map("name", a.get("name"), "address", a.get("address"), "area_code", a.get("area_code"),
                "town_code", a.get("town_code"), "town_name", a.get("town_name"), "country_name", a.get("country_name"),
                "sender_id", a.get("id"), "addressee_id", a.get("id"),
                "fast_money", String.valueOf(a.get("fast_money")), "running_money", String.valueOf(a.get("running_money"))));
    }

    private Map<String, Object> searchts(ApiServer.Request r) {
        if (!servedAreas.contains(r.get("area_code"))) {
            return reply(202, "该地区暂无代理，是否申请成为代理？", null);
        }
        if (closedTowns.contains(r.get("town_code"))) {
            return fail("该街道暂未开通服务");
        }
        return ok("该地址可以服务", null);
    }

    private static String[] courier(int id) {
        for (String[] courier : COURIERS) {
            if (Integer.parseInt(courier[0]) == id) {
                return courier;
            }
        }
        return null;
    }

    private Map<String, Object> express(ApiServer.Request r) {
        String area = r.get("area_code");
        if (area.length() < 3) {
            return fail("请先选择地址");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] courier : COURIERS) {
            if (courier[2].contains(area.substring(0, 3))) {
                list.add(map("id", Integer.parseInt(courier[0]), "name", courier[1]));
            }
        }
        return ok("获取成功", list);
    }

    private Map<String, Object> mailGoods(ApiServer.Request r) {
        if (r.getDouble("long") <= 0 || r.getDouble("wide") <= 0 || r.getDouble("high") <= 0) {
            return fail("请输入正确的物品尺寸");
        }
        return ok("获取成功", map("volume", String.valueOf(r.getDouble("long") * r.getDouble("wide") * r.getDouble("high"))));
    }

    private Map<String, Object> pickGoods(User user, ApiServer.Request r) {
        // without a size this only quotes both prices (for 1 kg when no weight is given)
        int type = r.getInt("type", 0);
        double kg = r.get("good_kg").isEmpty() ? 1 : r.getDouble("good_kg");
        if (type != 0 && type != 1 && type != 2 || type != 0 && kg < 1) {
            return fail(kg < 1 ? "请选择物品重量" : "请选择物品大小");
        }
        double small = 3 + kg, large = 6 + 2 * kg;
        if (type == 0) {
            return ok("获取成功", map("pick_volume", "", "xj", small, "dj", large, "xjmoney", String.valueOf(small)));
        }
        user.pickVolume = type == 2 ? "大件" : "小件";
        return ok("获取成功", map("pick_volume", user.pickVolume, "xj", small, "dj", large,
                "xjmoney", String.valueOf(type == 2 ? large : small)));
    }

    private List<Map<String, Object>> unusedCoupons(User user) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> coupon : owned(coupons, "user_id", user)) {
            if (!(Boolean) coupon.get("used")) {
                result.add(coupon);
            }
        }
        Collections.reverse(result);
        return result;
    }

    private Map<String, Object> pickInformation(User user, ApiServer.Request r) {
        if (r.get("pick_number").trim().isEmpty()) {
            return fail("请输入取件码");
        }
        if (!r.files.containsKey("imgs")) {
            return fail("请上传取件码截图");
        }
        if (courier(r.getInt("fmail_id", 0)) == null) {
            return fail("请选择快递公司");
        }
        user.pickInfo = map("pick_number", r.get("pick_number").trim(), "pick_img", saveFile(r.files.get("imgs")),
                "fmail_id", r.getInt("fmail_id", 0));
        return ok("保存成功", user.pickInfo);
    }

    // ---------------------------------------------------------------- user orders

    private Map<String, Object> createOrder(User user, ApiServer.Request r) {
        int type = r.getInt("type", 1);
        Map<String, Object> to = findAddress(user, r.getInt("addressee_id", 0));
        Map<String, Object> from = type == 1 ? findAddress(user, r.getInt("sender_id", 0)) : null;
        String[] courier = courier(r.getInt("fmail_id", 0));
        if (to == null || type == 1 && from == null) {
            return fail("请选择地址");
        }
        if (courier == null) {
            return fail("请选择快递公司");
        }
        if (type == 2 && user.pickInfo == null) {
            return fail("请填写取件信息");
        }
        Map<String, Object> priced = from != null ? from : to;
        boolean fast = r.getInt("is_fast", 0) == 1;
        double voucher = 0;
        for (Map<String, Object> coupon : unusedCoupons(user)) {
            if (integer(coupon, "voucher_id") == r.getInt("voucher_id", 0)) {
                voucher = num(coupon, "v_money");
                coupon.put("used", true);
            }
        }
        double goods = type == 2 ? r.getDouble("express") : 0;
        double money = Math.max(0, num(priced, "running_money") + (fast ? num(priced, "fast_money") : 0)
                + r.getDouble("thank_money") + goods - voucher);
        int id = nextId++;
        Map<String, Object> order = map("id", id, "order_no", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", id),
                "user_id", user.id, "rider_id", 0, "type", type, "order_status", 0, "costatus", 0, "is_fast", fast ? 1 : 0,
                "money", money, "running_money", num(priced, "running_money"), "fast_money", num(priced, "fast_money"),
                "thank_money", r.getDouble("thank_money"), "voucher_id", r.getInt("voucher_id", 0), "voucher_money", voucher,
                "default_money", 0.0, "remarks", r.get("remarks"), "fmail_id", Integer.parseInt(courier[0]), "fmail_name", courier[1],
                "good_kg", r.getDouble("good_kg"), "pick_volume", type == 2 ? user.pickVolume : r.get("volume"),
                "pay_type", r.getInt("pay_type", 1), "add_time", now(), "end_time", "", "mail_img", "", "mailmoney", 0.0,
                "addressee_id", to.get("id"), "get_name", to.get("name"), "get_mobile", to.get("mobile"),
                "get_address", to.get("address"), "get_latitude", to.get("latitude"), "get_longitude", to.get("longitude"),
                "country_name", priced.get("country_name"));
        if (type == 1) {
            order.putAll(map("send_name", from.get("name"), "send_mobile", from.get("mobile"), "address", from.get("address"),
                    "latitude", from.get("latitude"), "longitude", from.get("longitude")));
        } else {
            order.putAll(map("send_name", courier[1] + "驿站", "send_mobile", "", "address", to.get("town_name") + courier[1] + "驿站",
                    "latitude", to.get("latitude"), "longitude", to.get("longitude"),
                    "pick_number", user.pickInfo.get("pick_number"), "pick_img", user.pickInfo.get("pick_img")));
        }
        orders.add(order);
        message(user, "下单成功", "订单" + order.get("order_no") + "已创建，请尽快支付");
        return ok("下单成功", map("id", id, "order_no", order.get("order_no"), "money", money));
    }

    private Map<String, Object> findOrder(String id) {
        for (Map<String, Object> order : orders) {
            if (String.valueOf(order.get("id")).equals(id)) {
                return order;
            }
        }
        return null;
    }

    private Map<String, Object> userOrder(User user, String id) {
        Map<String, Object> order = findOrder(id);
        return order != null && order.get("user_id").equals(user.id) ? order : null;
    }

    private Map<String, Object> paymentParams(int payType, String tradeNo, double money) {
        if (payType == 1) {
            String nonce = new BigInteger(64, random).toString(16);
            String timestamp = Long.toString(System.currentTimeMillis() / 1000);
            String prepayId = "wx" + tradeNo;
            return ok("获取成功", map("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000109", "prepayid", prepayId,
                    "package", "Sign=WXPay", "noncestr", nonce, "timestamp", timestamp,
                    "sign", md5(prepayId + nonce + timestamp).toUpperCase()));
        }
        if (payType == 2) {
            String content = "out_trade_no=" + tradeNo + "&total_amount=" + String.format("%.2f", money);
            return ok("获取成功", map("pay", content + "&sign=" + md5(content)));
        }
        return fail("请选择支付方式");
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> toPay(User user, ApiServer.Request r) {
        Map<String, Object> order = userOrder(user, r.get("order_id"));
        if (order == null || integer(order, "order_status") != 0) {
            return fail("订单不存在或已支付");
        }
        return paymentParams(r.getInt("pay_type", 0), String.valueOf(order.get("order_no")), num(order, "money"));
    }

    void payOrder(int orderId) {
        Map<String, Object> order = findOrder(String.valueOf(orderId));
        if (order != null && integer(order, "order_status") == 0) {
            order.put("order_status", 1);
            User user = userById(integer(order, "user_id"));
            bill(user, "订单支付", 2, num(order, "money"));
            message(user, "支付成功", "订单" + order.get("order_no") + "已支付，等待骑手接单");
        }
    }

    private User userById(int id) {
        for (User user : usersByMobile.values()) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> userOrders(User user, ApiServer.Request r) {
        int[][] tabs = {{0}, {1, 5}, {2}, {3}, {4}};
        int type = r.getInt("type", 0);
        if (type < 0 || type >= tabs.length) {
            return fail("订单类型错误");
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> order : owned(orders, "user_id", user)) {
            for (int status : tabs[type]) {
                if (integer(order, "order_status") == status) {
                    result.add(order);
                }
            }
        }
        return ok("获取成功", page(result, r));
    }

    private Map<String, Object> orderDetail(User user, String id, int status) {
        Map<String, Object> order = userOrder(user, id);
        if (order == null || integer(order, "order_status") != status) {
            return fail("订单不存在");
        }
        return ok("获取成功", order);
    }

    private Map<String, Object> cancelOrder(User user, ApiServer.Request r) {
        Map<String, Object> order = userOrder(user, r.get("id"));
        int status = order == null ? -1 : integer(order, "order_status");
        if (status != 0 && status != 1 && status != 5) {
            return fail("订单当前状态不能取消");
        }
        if (status != 0) {
            // a rider already on the way keeps a penalty of up to 3 yuan
            double penalty = status == 5 ? Math.min(3, num(order, "money")) : 0;
            order.put("default_money", penalty);
            user.money += num(order, "money") - penalty;
            bill(user, "订单取消退款", 1, num(order, "money") - penalty);
        }
        order.put("order_status", 4);
        message(user, "订单已取消", "订单" + order.get("order_no") + "已取消");
        return ok("订单已取消", order);
    }

    private Map<String, Object> withRider(Map<String, Object> order) {
        Map<String, Object> result = new LinkedHashMap<>(order);
        User rider = userById(integer(order, "rider_id"));
        if (rider != null) {
            int delivered = 0;
            for (Map<String, Object> o : orders) {
                if (o.get("rider_id").equals(rider.id) && integer(o, "order_status") == 3) {
                    delivered++;
                }
            }
            result.putAll(map("avatar", rider.avatar, "username", riderName(rider), "mobile", rider.mobile, "order_num", delivered));
        }
        return result;
    }

    private Map<String, Object> deliveryDetail(User user, ApiServer.Request r) {
        Map<String, Object> order = userOrder(user, r.get("id"));
        return order == null ? fail("订单不存在") : ok("获取成功", withRider(order));
    }

    private Map<String, Object> commentInfo(User user, ApiServer.Request r) {
        Map<String, Object> order = userOrder(user, r.get("id"));
        return order == null || integer(order, "order_status") != 3 ? fail("订单未完成") : ok("获取成功", withRider(order));
    }

    private Map<String, Object> comment(User user, ApiServer.Request r) {
        Map<String, Object> order = userOrder(user, r.get("id"));
        if (order == null || integer(order, "order_status") != 3) {
            return fail("订单未完成");
        }
        if (integer(order, "costatus") == 1) {
            return fail("该订单已评价");
        }
        int stars = r.getInt("num", 0);
        if (stars < 1 || stars > 5) {
            return fail("请选择评分");
        }
        order.putAll(map("costatus", 1, "star", stars, "comment", r.get("content")));
        return ok("评价成功", null);
    }

    /** An order of this user, or of this rider. */
    private Map<String, Object> visibleOrder(User user, String id) {
        Map<String, Object> order = findOrder(id);
        return order != null && (order.get("user_id").equals(user.id) || order.get("rider_id").equals(user.id)) ? order : null;
    }

    private Map<String, Object> cancelDetail(User user, ApiServer.Request r) {
        Map<String, Object> order = visibleOrder(user, r.get("id"));
        if (order == null || integer(order, "order_status") != 4) {
            return fail("订单不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>(order);
        data.put("mobile", order.get("send_mobile"));
        return ok("获取成功", data);
    }

    private Map<String, Object> orderEnd(User user, ApiServer.Request r) {
        Map<String, Object> order = visibleOrder(user, r.get("id"));
        if (order == null || integer(order, "order_status") != 3) {
            return fail("订单不存在");
        }
        Map<String, Object> data = withRider(order);
        data.put("mail_img", order.get("type").equals(2) ? order.get("pick_img") : order.get("mail_img"));
        return ok("获取成功", data);
    }

    // ---------------------------------------------------------------- wallet

    private Map<String, Object> outMoney(User user, ApiServer.Request r) {
        double money = r.getDouble("money");
        if (money <= 0) {
            return fail("请输入提现金额");
        }
        if (!r.files.containsKey("img")) {
            return fail("请上传收款码");
        }
        if (money > user.money) {
            return fail("余额不足");
        }
        user.money -= money;
        withdrawals.add(map("user_id", user.id, "money", String.format("%.2f", money), "add_time", now(), "status", 2,
                "img", saveFile(r.files.get("img"))));
        bill(user, "提现", 2, money);
        return ok("提现申请已提交", null);
    }

    // ---------------------------------------------------------------- agents

    private Map<String, Object> latestAgent(User user) {
        List<Map<String, Object>> own = owned(agents, "user_id", user);
        return own.isEmpty() ? null : own.get(own.size() - 1);
    }

    private Map<String, Object> applyAgent(User user, ApiServer.Request r) {
        if (r.get("username").isEmpty() || r.get("mobile").length() != 11 || r.get("area_code").isEmpty()) {
            return fail("请填写完整的申请信息");
        }
        agents.add(map("id", nextId++, "user_id", user.id, "username", r.get("username"), "mobile", r.get("mobile"),
                "home_address", r.get("home_address"), "address", r.get("address"), "area_code", r.get("area_code"),
                "area_name", r.get("area_name"), "town_code", r.get("town_code"), "paid", false));
        return ok("申请已提交", null);
    }

    private Map<String, Object> agentCardId(User user, ApiServer.Request r) {
        Map<String, Object> agent = latestAgent(user);
        if (agent == null) {
            return fail("请先提交代理申请");
        }
        if (!r.files.keySet().containsAll(Arrays.asList("sfz_positive", "sfz_back", "sfz_sc"))) {
            return fail("请上传身份证照片");
        }
        for (String key : Arrays.asList("sfz_positive", "sfz_back", "sfz_sc")) {
            agent.put(key, saveFile(r.files.get(key)));
        }
        return ok("身份证上传成功", null);
    }

    private Map<String, Object> agentIndex(User user) {
        Map<String, Object> agent = latestAgent(user);
        if (agent == null || !agent.containsKey("sfz_sc")) {
            return fail("请先提交代理申请");
        }
        return ok("获取成功", map("id", agent.get("id"), "money", AGENT_MONEY, "area_name", agent.get("area_name")));
    }

    private Map<String, Object> agentPay(User user, ApiServer.Request r) {
        Map<String, Object> agent = latestAgent(user);
        if (agent == null || !String.valueOf(agent.get("id")).equals(r.get("id"))) {
            return fail("代理申请不存在");
        }
        return paymentParams(r.getInt("paytype", 0), "AG" + agent.get("id"), AGENT_MONEY);
    }

    // ---------------------------------------------------------------- riders

    private static String riderName(User user) {
        return user.rider != null ? String.valueOf(user.rider.get("username")) : user.nickname;
    }

    private Map<String, Object> checkCard(User user, ApiServer.Request r) {
        if (r.get("username").isEmpty() || r.get("mobile").length() != 11 || r.get("area_code").isEmpty()) {
            return fail("请填写完整的身份信息");
        }
        user.rider = map("username", r.get("username"), "mobile", r.get("mobile"), "home_address", r.get("home_address"),
                "address", r.get("address"), "area_code", r.get("area_code"), "town_code", r.get("town_code"),
                "town_name", r.get("town_name"));
        return ok("身份信息已提交", null);
    }

    private Map<String, Object> riderCardId(User user, ApiServer.Request r) {
        if (user.rider == null) {
            return fail("请先填写身份信息");
        }
        if (!r.files.keySet().containsAll(Arrays.asList("sfz_positive", "sfz_back", "sfz_sc"))) {
            return fail("请上传身份证照片");
        }
        for (String key : Arrays.asList("sfz_positive", "sfz_back", "sfz_sc")) {
            user.rider.put(key, saveFile(r.files.get(key)));
        }
        return ok("资料已提交，请缴纳保证金", map("money", BOND_MONEY));
    }

    private Map<String, Object> bond(User user, ApiServer.Request r) {
        if (user.rider == null || !user.rider.containsKey("sfz_sc")) {
            return fail("请先提交骑手资料");
        }
        return paymentParams(r.getInt("paytype", 0), "BD" + user.id, BOND_MONEY);
    }

    void payBond(String mobile) {
        User user = usersByMobile.get(mobile);
        user.identity = 2;
        user.bondStatus = 1;
        user.bondMoney = BOND_MONEY;
        message(user, "保证金缴纳成功", "您的骑手资料正在审核中");
    }

    void freezeRider(String mobile, String until) {
        User user = usersByMobile.get(mobile);
        user.status = 2;
        user.removeTime = until;
    }

    void approveRider(String mobile) {
        User user = usersByMobile.get(mobile);
        if (user.identity == 2) {
            user.identity = 3;
            message(user, "审核通过", "恭喜您成为骑手");
        }
    }

    private Map<String, Object> riderProfile(User user) {
        Map<String, Object> rider = user.rider != null ? user.rider : new HashMap<>();
        return ok("获取成功", map("id", user.id, "username", riderName(user), "mobile", user.mobile, "avatar", user.avatar,
                "login_address", rider.containsKey("town_name") ? rider.get("address") + "" : "", "bond_money", user.bondMoney,
                "bond_status", user.bondStatus, "status", user.status, "remove_time", user.removeTime));
    }

    private Map<String, Object> updateRider(User user, ApiServer.Request r) {
        if (user.rider == null) {
            return fail("请先申请成为骑手");
        }
        if (r.get("area_code").isEmpty()) {
            return fail("请选择地址");
        }
        if (!r.get("nickname").trim().isEmpty()) {
            user.rider.put("username", r.get("nickname").trim());
        }
        user.rider.putAll(map("area_code", r.get("area_code"), "town_code", r.get("town_code"), "town_name", r.get("town_name"),
                "address", r.get("town_name")));
        if (r.files.containsKey("avatar")) {
            user.avatar = saveFile(r.files.get("avatar"));
        }
        return ok("修改成功", profile(user));
    }

    private Map<String, Object> refund(User user, ApiServer.Request r) {
        if (user.bondStatus != 1) {
            return fail("没有可退的保证金");
        }
        if (!r.files.containsKey("img")) {
            return fail("请上传收款码");
        }
        user.bondStatus = 3;
        message(user, "退款申请已提交", "保证金退款正在审核中");
        return ok("退款申请已提交", null);
    }

    private List<Map<String, Object>> ordersWithStatus(int status) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> order : orders) {
            if (integer(order, "order_status") == status) {
                result.add(order);
            }
        }
        return result;
    }

    private Map<String, Object> grab(User rider, ApiServer.Request r) {
        Map<String, Object> order = findOrder(r.get("order_id"));
        if (order == null || integer(order, "order_status") != 1) {
            return fail("该订单已被抢走");
        }
        order.putAll(map("order_status", 5, "rider_id", rider.id));
        message(userById(integer(order, "user_id")), "骑手已接单", "订单" + order.get("order_no") + "已由骑手" + riderName(rider) + "接单");
        return ok("抢单成功", null);
    }

    private Map<String, Object> riderOrders(User rider, ApiServer.Request r) {
        List<Map<String, Object>> mine = new ArrayList<>(), shown = new ArrayList<>(), fast = new ArrayList<>(), village = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        int type = r.getInt("type", 0);
        for (Map<String, Object> order : owned(orders, "rider_id", rider)) {
            if (integer(order, "order_status") == r.getInt("order_status", -1) && (type == 0 || integer(order, "type") == type)) {
                mine.add(order);
                if (seen.add("f" + order.get("fmail_id"))) {
                    fast.add(map("fmail_id", order.get("fmail_id"), "name", order.get("fmail_name")));
                }
                if (seen.add("v" + order.get("country_name"))) {
                    village.add(map("country_name", order.get("country_name")));
                }
            }
        }
        for (Map<String, Object> order : mine) {
            if ((r.getInt("fmail_id", -1) <= 0 || integer(order, "fmail_id") == r.getInt("fmail_id", -1))
                    && (r.get("country_name").isEmpty() || r.get("country_name").equals(order.get("country_name")))) {
                shown.add(order);
            }
        }
        return ok("获取成功", map("xorder", page(shown, r), "xfast", fast, "xvillage", village));
    }

    private Map<String, Object> riderOrder(User rider, String id) {
        Map<String, Object> order = findOrder(id);
        return order != null && order.get("rider_id").equals(rider.id) ? order : null;
    }

    private Map<String, Object> riderOrderDetail(User rider, String id) {
        Map<String, Object> order = riderOrder(rider, id);
        return order == null ? fail("订单不存在") : ok("获取成功", order);
    }

    private Map<String, Object> pickCode(User rider, ApiServer.Request r) {
        Map<String, Object> order = riderOrder(rider, r.get("order_id"));
        if (order == null || !order.get("type").equals(2)) {
            return fail("该订单没有取件码");
        }
        return ok("获取成功", map("pick_number", order.get("pick_number"), "pick_img", order.get("pick_img")));
    }

    private Map<String, Object> complete(User rider, ApiServer.Request r) {
        Map<String, Object> order = riderOrder(rider, r.get("order_id"));
        int status = order == null ? -1 : integer(order, "order_status");
        if (status == 5) {
            order.put("order_status", 2);
            message(userById(integer(order, "user_id")), "配送中", "订单" + order.get("order_no") + "已取件，正在配送");
            return ok("已确认取件", null);
        }
        if (status == 2 && order.get("type").equals(2)) {
            finish(rider, order);
            return ok("订单已送达", null);
        }
        return fail(status == 2 ? "请先上传快递单" : "订单当前状态不能完成");
    }

    private Map<String, Object> expressBill(User rider, ApiServer.Request r) {
        Map<String, Object> order = riderOrder(rider, r.get("order_id"));
        if (order == null || !order.get("type").equals(1) || integer(order, "order_status") != 2) {
            return fail("订单当前状态不能上传快递单");
        }
        if (!r.files.containsKey("imgs")) {
            return fail("请上传快递单照片");
        }
        order.putAll(map("mail_img", saveFile(r.files.get("imgs")), "mailmoney", r.getDouble("mailmoney")));
        finish(rider, order);
        return ok("快递单上传成功", null);
    }

    private void finish(User rider, Map<String, Object> order) {
        order.putAll(map("order_status", 3, "end_time", now()));
        double income = num(order, "running_money") + num(order, "thank_money") + (integer(order, "is_fast") == 1 ? num(order, "fast_money") : 0);
        rider.money += income;
        bills.add(map("user_id", rider.id, "float_type", "配送收入", "add_time", now(), "type", 1, "money", income, "order_id", order.get("id")));
        int delivered = owned(ordersWithStatus(3), "rider_id", rider).size();
        if (delivered == 1 || delivered % 10 == 0) {
            double reward = delivered == 1 ? 5 : 10;
            rider.money += reward;
            bills.add(map("user_id", rider.id, "float_type", delivered == 1 ? "首单奖励" : "完成" + delivered + "单奖励",
                    "add_time", now(), "type", 1, "money", reward, "reward", true));
        }
        message(userById(integer(order, "user_id")), "订单已完成", "订单" + order.get("order_no") + "已完成，欢迎评价");
    }

    private List<Map<String, Object>> rewards(User rider) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> bill : owned(bills, "user_id", rider)) {
            if (bill.containsKey("reward")) {
                result.add(bill);
            }
        }
        return result;
    }

    private Map<String, Object> income(User rider, ApiServer.Request r) {
        return statistics(owned(bills, "user_id", rider), r, true);
    }

    private Map<String, Object> workStatistics(User rider, ApiServer.Request r) {
        List<Map<String, Object>> delivered = new ArrayList<>();
        for (Map<String, Object> bill : owned(bills, "user_id", rider)) {
            if (bill.containsKey("order_id")) {
                delivered.add(bill);
            }
        }
        return statistics(delivered, r, false);
    }

    /** The month's records; day and month are the sums (money) or the counts of today's and the month's. */
    private Map<String, Object> statistics(List<Map<String, Object>> records, ApiServer.Request r, boolean money) {
        String month = r.get("time").isEmpty() ? new SimpleDateFormat("yyyy-MM").format(new Date()) : r.get("time");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Map<String, Object>> inMonth = new ArrayList<>();
        double day = 0, total = 0;
        for (Map<String, Object> record : records) {
            String time = String.valueOf(record.get("add_time"));
            if (integer(record, "type") != 1) {
                continue;
            }
            double value = money ? num(record, "money") : 1;
            if (time.startsWith(today)) {
                day += value;
            }
            if (time.startsWith(month)) {
                total += value;
                inMonth.add(record);
            }
        }
        return ok("获取成功", map("day", day, "month", total, "list", page(inMonth, r)));
    }
}
