package com.example.jogging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetService;
import com.example.jogging.utils.ConfigUtils;
import com.example.jogging.utils.MD5Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the app's screens under Robolectric against the API stand-in, which listens where the build's
 * jogging.baseUrl setting points.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * One server serves the whole run and is shared by every test class; each test starts it from
     * reset.
     */
    protected static final ApiServer server = startServer();
    private static final OkHttpClient http = new OkHttpClient();
    /**
     * This is static, so numbers from newMobile stay unique across all tests of a run.
     */
    private static int nextMobile = 1000;

    @Before
    public void freshServerAndPermissions() {
        // reset runs before every test, so accounts and codes from an earlier test do not carry
        // over.
        server.reset();
        // the user allows what the screens ask for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static ApiServer startServer() {
        try {
            // The port is the last ":digits/" in BASE_URL, so ":8080/" gives 8080. Without such a
            // part the URL is left whole and parseInt throws.
            return new ApiServer(Integer.parseInt(NetConstants.BASE_URL.replaceAll(".*:(\\d+)/.*", "$1")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (its clock too) until the condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // This is a wall-clock deadline, separate from the looper clock that idleFor advances.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idleFor also moves the paused looper's clock by 20 ms, so posted delays and
            // countdowns get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                // The real sleep lets OkHttp's background threads deliver replies between looper
                // turns.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        // Only the latest toast counts; a matching toast that was already replaced does not.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start and resume, as for a screen the user has just opened.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A screen the user taps before its first answer is in: created, and no answer handled yet. */
    protected static <T extends Activity> T created(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).create().get();
    }

    /** The user leaves the screen while the app's requests are in flight, and they then fail. */
    protected static void leaveWhileRequestsFail(ActivityController<?> screen) {
        // Calls are cancelled first so they fail while the screen is torn down. The wait then lets
        // every call end, and idle drains the callbacks they posted.
        OkHttpUtils.getClient().dispatcher().cancelAll();
        screen.pause().stop().destroy();
        waitFor(() -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen starts another activity and returns its intent. */
    protected static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // intents without a component (WeChat's registration) are not screens of the app
            while ((next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() == null) {
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Opens the activity the screen started, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = nextStarted(from);
        // The screen that was actually started must be the expected one. The returned activity is
        // built fresh from that intent.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    /** WeChat's answer, as WeChat sends it back through its SDK to the app's entry activity. */
    protected static <T extends Activity> T weChatAnswers(Class<T> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        // toBundle writes the answer in the form handleIntent reads back.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent fromWeChat;
        // intents without a component (WeChat's registration) are not WeChat's answer
        while ((fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).getComponent() == null) {
        }
        // Unlike nextStarted, the loop above does not wait; it expects send to have started the
        // intent already. It ends in a NullPointerException if no started intent has a component.
        return open(entry, fromWeChat.putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
    }

    /** The user pulls the list up past its end. */
    protected static void pullToLoadMore(SmartRefreshLayout layout) {
        try {
            // The listener is a private field of SmartRefreshLayout, so this call skips the drag
            // itself and breaks if the field is renamed.
            Field field = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
            field.setAccessible(true);
            ((OnLoadMoreListener) field.get(layout)).onLoadMore(layout);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the list's footer says there is no more to load. */
    protected static boolean noMoreData(SmartRefreshLayout layout) {
        try {
            // This reads the footer's private no-more-data flag; a renamed field throws
            // IllegalStateException here.
            Field field = SmartRefreshLayout.class.getDeclaredField("mFooterNoMoreData");
            field.setAccessible(true);
            return field.getBoolean(layout);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user pulls the list down. */
    protected static void pullToRefresh(SmartRefreshLayout layout) {
        try {
            Field field = SmartRefreshLayout.class.getDeclaredField("mRefreshListener");
            field.setAccessible(true);
            ((OnRefreshListener) field.get(layout)).onRefresh(layout);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String newMobile() {
        // For example, counter 1000 gives 13900001000, which stays 11 digits while the counter is
        // below 100000000.
        return "139" + String.format("%08d", nextMobile++);
    }

    /** Calls the stand-in directly, as a fixture does, and returns the JSON reply. */
    protected static JsonObject api(String action, String... keyValues) {
        FormBody.Builder body = new FormBody.Builder();
        // keyValues alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.add(keyValues[i], keyValues[i + 1]);
        }
        try (Response response = http.newCall(new Request.Builder().url(server.baseUrl() + action).post(body.build()).build()).execute()) {
            // The HTTP status is not checked, and a body that is not a JSON object throws.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers an account with a password (MD5 as the app sends it) and a first address; returns its mobile. */
    protected static String registeredUser(String passwordMd5, String areaCode, String townCode) {
        // Each account takes a fresh mobile, and the SMS code is read from the server rather than
        // from a phone.
        String mobile = newMobile();
        api("login/sendCode", "mobile", mobile);
        api("login/register", "mobile", mobile, "code", server.smsCode(mobile));
        api("login/setPass", "mobile", mobile, "password", passwordMd5, "repassword", passwordMd5, "address", "北京市朝阳区国贸大厦",
                "detail", "1号楼", "area_code", areaCode, "town_code", townCode, "town_name", "建外街道", "country_name", "国贸大厦",
                "longitude", "116.459", "latitude", "39.909");
        return mobile;
    }

    protected static String login(String mobile, String passwordMd5) {
        // type 1 goes with a password and an empty code.
        return api("login/login", "mobile", mobile, "type", "1", "password", passwordMd5, "code", "")
                .getAsJsonObject("data").get("token").getAsString();
    }

    /** Signs the app in as this account, as a finished login leaves it; returns the token. */
    protected static String signIn(String mobile, String passwordMd5) {
        JsonObject reply = api("login/login", "mobile", mobile, "type", "1", "password", passwordMd5, "code", "");
        String token = reply.getAsJsonObject("data").get("token").getAsString();
        // The token goes to both NetService and ConfigUtils, so requests made now and screens
        // opened later both carry it.
        NetService.getInstance().setUserToken(token);
        ConfigUtils.setUserToken(RuntimeEnvironment.getApplication(), token);
        ConfigUtils.setIdentity(RuntimeEnvironment.getApplication(), reply.getAsJsonObject("data").get("identity").getAsInt());
        return token;
    }

    /** A multipart call with one uploaded file, as the app's KJHttp uploads send. */
    protected static JsonObject upload(String action, String fileField, String... keyValues) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(fileField, "photo.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}));
        for (int i = 0; i < keyValues.length; i += 2) {
            body.addFormDataPart(keyValues[i], keyValues[i + 1]);
        }
        try (Response response = http.newCall(new Request.Builder().url(server.baseUrl() + action).post(body.build()).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An approved rider; returns the rider's token. */
    protected static String riderToken() {
        // Bond comes before approval, and the token comes from a login made after approval.
        String mobile = registeredUser(MD5Utils.ecoder("rider1"), "110108", "110108019000");
        server.payBond(mobile);
        server.approveRider(mobile);
        return login(mobile, MD5Utils.ecoder("rider1"));
    }

    /** A send order placed by this user, from the default address to a new contact; returns its id. */
    protected static String placeOrder(String token, boolean fast) {
        // mailindex reports the sender_id of the default address, which is the first address
        // registeredUser saved.
        String sender = api("Homepage/mailindex", "token", token).getAsJsonObject("data").get("sender_id").getAsString();
        String receiver = api("Homepage/tjaddress", "token", token, "name", "赵六", "mobile", "13700003333", "address", "北京市海淀区中关村广场",
                "type", "2", "area_code", "110108", "town_code", "110108019000", "town_name", "中关村街道", "country_name", "中关村广场",
                "longitude", "116.315", "latitude", "39.984", "detail", "5号").getAsJsonObject("data").get("id").getAsString();
        // is_fast 1 or 0 chooses between a fast order and a normal one.
        return api("Homepage/mymail", "token", token, "sender_id", sender, "addressee_id", receiver, "fmail_id", "1", "good_kg", "2",
                "is_fast", fast ? "1" : "0", "remarks", "轻放", "thank_money", "1", "type", "1", "volume", "6000", "voucher_id", "0")
                .getAsJsonObject("data").get("id").getAsString();
    }

    /** Moves a paid order on as a rider's app does: taken, picked up, and for a finished one the slip uploaded. */
    protected static void riderWorks(String riderToken, String orderId, int untilStatus) {
        // untilStatus 5 stops once the order is taken, and 3 also picks it up and uploads the
        // slip. Any other value picks it up without a slip.
        api("Rider/gonow", "token", riderToken, "order_id", orderId);
        if (untilStatus == 5) {
            return;
        }
        api("Rider/complete", "token", riderToken, "order_id", orderId);
        if (untilStatus == 3) {
            upload("Rider/expressbill", "imgs", "token", riderToken, "order_id", orderId, "mailmoney", "12");
        }
    }
}
