package com.example.jogging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetService;
import com.example.jogging.utils.ConfigUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the app's screens under Robolectric against the API stand-in, which listens where the build's
 * jogging.baseUrl setting points.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final ApiServer server = startServer();
    private static final OkHttpClient http = new OkHttpClient();
    private static int nextMobile = 1000;

    @Before
    public void grantPermissions() {
        // the user allows what the screens ask for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static ApiServer startServer() {
        try {
            return new ApiServer(Integer.parseInt(NetConstants.BASE_URL.replaceAll(".*:(\\d+)/.*", "$1")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (its clock too) until the condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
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
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    /** The user pulls the list up past its end. */
    protected static void pullToLoadMore(SmartRefreshLayout layout) {
        try {
            Field field = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
            field.setAccessible(true);
            ((OnLoadMoreListener) field.get(layout)).onLoadMore(layout);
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
        return "139" + String.format("%08d", nextMobile++ + (int) (System.nanoTime() % 1000) * 100000);
    }

    /** Calls the stand-in directly, as a fixture does, and returns the JSON reply. */
    protected static JsonObject api(String action, String... keyValues) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.add(keyValues[i], keyValues[i + 1]);
        }
        try (Response response = http.newCall(new Request.Builder().url(server.baseUrl() + action).post(body.build()).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers an account with a password (MD5 as the app sends it) and a first address; returns its mobile. */
    protected static String registeredUser(String passwordMd5, String areaCode, String townCode) {
        String mobile = newMobile();
        api("login/sendCode", "mobile", mobile);
        api("login/register", "mobile", mobile, "code", server.smsCode(mobile));
        api("login/setPass", "mobile", mobile, "password", passwordMd5, "repassword", passwordMd5, "address", "北京市朝阳区国贸大厦",
                "detail", "1号楼", "area_code", areaCode, "town_code", townCode, "town_name", "建外街道", "country_name", "国贸大厦",
                "longitude", "116.459", "latitude", "39.909");
        return mobile;
    }

    /** Signs the app in as this account, as a finished login leaves it; returns the token. */
    protected static String signIn(String mobile, String passwordMd5) {
        JsonObject reply = api("login/login", "mobile", mobile, "type", "1", "password", passwordMd5, "code", "");
        String token = reply.getAsJsonObject("data").get("token").getAsString();
        NetService.getInstance().setUserToken(token);
        ConfigUtils.setUserToken(RuntimeEnvironment.getApplication(), token);
        ConfigUtils.setIdentity(RuntimeEnvironment.getApplication(), reply.getAsJsonObject("data").get("identity").getAsInt());
        return token;
    }
}
