/*
 * Drives the sign-in screens under Robolectric. Each test reaches the screens through AppTest
 * helpers that open activities, tap and type into views and follow started intents, while fixtures
 * call the server API directly. The tests cover password and SMS login, registration with a
 * password and an area, password reset, identity choice, the agreement pages, WeChat login with
 * phone binding and an expired token. Checks rest on the latest toast, the next started activity,
 * and the token and identity that ConfigUtils keeps.
 */
package com.example.jogging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.example.jogging.bean.AddressBean;
import com.example.jogging.riderEnd.activity.RiderEndHomeActivity;
import com.example.jogging.userTerminal.activity.ClientHomepageActivity;
import com.example.jogging.userTerminal.activity.ForgetPassWordActivity;
import com.example.jogging.userTerminal.activity.IdentityInformationActivity;
import com.example.jogging.userTerminal.activity.IdentitySelectionActivity;
import com.example.jogging.userTerminal.activity.LoginCodeActivity;
import com.example.jogging.userTerminal.activity.ProtocolActivity;
import com.example.jogging.userTerminal.activity.RegisterActivity;
import com.example.jogging.userTerminal.activity.ResetPasswordActivity;
import com.example.jogging.userTerminal.activity.SelectAddressActivity;
import com.example.jogging.userTerminal.activity.SetPasswordActivity;
import com.example.jogging.userTerminal.activity.WhcatLoginCodeActivity;
import com.example.jogging.utils.ConfigUtils;
import com.example.jogging.utils.MD5Utils;
import com.example.jogging.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    /**
     * The application context, through which the tests read and set the token and identity that
     * ConfigUtils stores.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void passwordLoginChecksTheFormThenSignsIn() {
        // The account is stored with the MD5Utils.ecoder hash, so typing the plain "secret1" into
        // the form later matches it, because the app hashes what is typed.
        String mobile = registeredUser(MD5Utils.ecoder("secret1"), "110105", "110105001000");
        LoginActivity login = open(LoginActivity.class);
        // passwords go out over TLS only: the app allows no cleartext traffic
        assertEquals(0, app.getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC);
        // the location request is dismissed: no answer at all
        login.onRequestPermissionsResult(200, new String[0], new int[0]);
        // An empty result counts as a refusal, so the screen answers with the location-permission
        // toast.
        assertEquals("未开启定位权限，请手动到设置去开去权限", ShadowToast.getTextOfLatestToast());

        // The checks run in a fixed order: the agreement box first, then an empty phone, then the
        // phone's length, and each tap stops at the first failure with its own toast.
        click(login, R.id.tv_login);
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
        click(login, R.id.cb_agreement);
        click(login, R.id.tv_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Seven digits fail the eleven-digit check.
        type(login, R.id.et_phone, "1391234");
        click(login, R.id.tv_login);
        assertEquals("请输入正确的11位手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_password, "wrong");
        click(login, R.id.tv_login);
        // The wrong password reaches the server and the reply comes back asynchronously, so the
        // test waits for the toast rather than asserting it at once.
        waitForToast("手机号或密码错误");

        type(login, R.id.et_password, "secret1");
        click(login, R.id.tv_login);
        // A successful login stores the token and, for an account that never chose an identity,
        // the identity "0", then opens identity selection.
        follow(login, IdentitySelectionActivity.class);
        assertTrue(ConfigUtils.getUserToken(app).length() > 0);
        assertEquals("0", ConfigUtils.getIdentity(app));
    }

    /**
     * Requests a code, waits until the button shows a countdown ending in 秒, then types the code
     * the server issued and submits with the agreement ticked.
     */
    private static void smsLogin(String mobile) {
        LoginCodeActivity screen = open(LoginCodeActivity.class);
        type(screen, R.id.et_phone, mobile);
        click(screen, R.id.tv_get_code);
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.tv_get_code).endsWith("秒"));
        type(screen, R.id.et_code, server.smsCode(mobile));
        click(screen, R.id.cb_agreement);
        click(screen, R.id.tv_code_login);
        // Kept so that the calling test can follow the activity this screen starts.
        lastScreen = screen;
    }

    /**
     * Static and written by smsLogin just before each follow call reads it, so calls to smsLogin
     * and follow must not interleave.
     */
    private static Activity lastScreen;

    @Test
    public void smsLoginRoutesByIdentity() {
        String newcomer = newMobile();
        LoginCodeActivity wrongCode = open(LoginCodeActivity.class);
        type(wrongCode, R.id.et_phone, newcomer);
        // "0" is sent for a number that has not requested a code yet, so the server answers with
        // the wrong-code toast.
        type(wrongCode, R.id.et_code, "0");
        click(wrongCode, R.id.cb_agreement);
        click(wrongCode, R.id.tv_code_login);
        waitForToast("验证码错误");
        // The same number then signs in by SMS and, having no identity yet, lands on identity
        // selection with "0" stored.
        smsLogin(newcomer);
        follow(lastScreen, IdentitySelectionActivity.class);
        assertEquals("0", ConfigUtils.getIdentity(app));

        String rider = registeredUser(MD5Utils.ecoder("secret1"), "110105", "110105001000");
        server.payBond(rider);
        server.approveRider(rider);
        // A rider whose bond is paid and who has been approved goes straight to the rider home,
        // with identity "3" stored.
        smsLogin(rider);
        follow(lastScreen, RiderEndHomeActivity.class);
        assertEquals("3", ConfigUtils.getIdentity(app));
    }

    @Test
    public void registerThenSetPasswordThenLogIn() {
        LoginActivity login = open(LoginActivity.class);
        // The register link first shows the agreement popup; its WebView is loaded with the
        // server's HTML asynchronously, and tapping yes continues to RegisterActivity.
        click(login, R.id.tv_right);
        PopupWindow agreement = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor(() -> shadowOf((WebView) agreement.getContentView().findViewById(R.id.web_view)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) agreement.getContentView().findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("用户注册协议"));
        agreement.getContentView().findViewById(R.id.yes).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);

        String mobile = newMobile();
        type(register, R.id.et_phone, mobile);
        click(register, R.id.tv_get_code);
        // The code request is asynchronous, so the test waits until the server has issued a code
        // for this number.
        waitFor(() -> server.smsCode(mobile) != null);
        type(register, R.id.et_code, server.smsCode(mobile));
        click(register, R.id.tv_commit);
        SetPasswordActivity setPassword = follow(register, SetPasswordActivity.class);
        assertEquals(mobile, setPassword.getIntent().getStringExtra("phone"));

        type(setPassword, R.id.et_passward_new, "secret2");
        type(setPassword, R.id.et_passward, "secret2");
        click(setPassword, R.id.tv_commit);
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        click(setPassword, R.id.rel_select_area);
        // The area picker itself is not run: its intent is caught, and a picked AddressBean is fed
        // back as a RESULT_OK result under EXTRA_SELECT_ADDRESS.
        Intent pick = nextStarted(setPassword);
        assertEquals(SelectAddressActivity.class.getName(), pick.getComponent().getClassName());
        AddressBean area = new AddressBean();
        area.setAddress("北京市朝阳区国贸大厦");
        area.setAreaCode("110105");
        area.setTownCode("110105001000");
        area.setTownName("建外街道");
        area.setCountryName("国贸大厦");
        shadowOf(setPassword).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(SelectAddressActivity.EXTRA_SELECT_ADDRESS, area));
        type(setPassword, R.id.et_details_dress, "1号楼");
        click(setPassword, R.id.tv_commit);
        // Saving leads back to LoginActivity.
        follow(setPassword, LoginActivity.class);

        // This login call leaves out the code field, and the server still accepts it with 200.
        assertEquals(200, api("login/login", "mobile", mobile, "type", "1", "password", MD5Utils.ecoder("secret2")).get("code").getAsInt());
        // The stored address joins the picked address and the typed detail with a space, so
        // "北京市朝阳区国贸大厦" and "1号楼" become "北京市朝阳区国贸大厦 1号楼".
        assertEquals("北京市朝阳区国贸大厦 1号楼", api("Homepage/mailindex", "token", signIn(mobile, MD5Utils.ecoder("secret2")))
                .getAsJsonObject("data").get("address").getAsString());
    }

    @Test
    public void forgottenPasswordIsReset() {
        String mobile = registeredUser(MD5Utils.ecoder("oldpass"), "110105", "110105001000");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_forget_password);
        ForgetPassWordActivity forget = follow(login, ForgetPassWordActivity.class);
        type(forget, R.id.et_phone, mobile);
        click(forget, R.id.tv_get_code);
        waitFor(() -> server.smsCode(mobile) != null);
        // Picks a code certain to differ from the real one: "111111" if the server issued
        // "000000", and "000000" otherwise.
        type(forget, R.id.et_code, "000000".equals(server.smsCode(mobile)) ? "111111" : "000000");
        click(forget, R.id.tv_commit);
        waitForToast("验证码错误");
        type(forget, R.id.et_code, server.smsCode(mobile));
        click(forget, R.id.tv_commit);
        ResetPasswordActivity reset = follow(forget, ResetPasswordActivity.class);

        // The reset checks run in order: an empty password, a length outside 6 to 20 ("abc" has
        // 3), and then the two entries differing.
        click(reset, R.id.tv_commit);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_passward_new, "abc");
        type(reset, R.id.et_passward, "abc");
        click(reset, R.id.tv_commit);
        assertEquals("密码为6-20位数字或者字母或者字符", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_passward_new, "newpass1");
        type(reset, R.id.et_passward, "newpass2");
        click(reset, R.id.tv_commit);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_passward, "newpass1");
        click(reset, R.id.tv_commit);
        follow(reset, LoginActivity.class);

        assertEquals(200, api("login/login", "mobile", mobile, "type", "1", "password", MD5Utils.ecoder("newpass1")).get("code").getAsInt());
        // After the reset, the old password is refused with 201 while the new one gets 200.
        assertEquals(201, api("login/login", "mobile", mobile, "type", "1", "password", MD5Utils.ecoder("oldpass")).get("code").getAsInt());
    }

    private IdentitySelectionActivity selection() {
        // Every selection screen here opens with args_where_from set to 2, and a fresh instance is
        // used for each choice.
        return open(IdentitySelectionActivity.class, new Intent(app, IdentitySelectionActivity.class).putExtra("args_where_from", 2));
    }

    @Test
    public void identitySelectionAsUserAndAsCourier() {
        String mobile = registeredUser(MD5Utils.ecoder("secret1"), "110105", "110105001000");
        signIn(mobile, MD5Utils.ecoder("secret1"));

        IdentitySelectionActivity asUser = selection();
        click(asUser, R.id.iv_iamuser);
        follow(asUser, ClientHomepageActivity.class);
        assertEquals("1", ConfigUtils.getIdentity(app));

        IdentitySelectionActivity notApplied = selection();
        click(notApplied, R.id.iv_iamcourier);
        // With no bond paid, choosing courier leads to the rider information form.
        follow(notApplied, IdentityInformationActivity.class);

        server.payBond(mobile);
        // The stored identity is put back to "1" before each courier attempt, so each step starts
        // as a plain user.
        ConfigUtils.setIdentity(app, "1");
        IdentitySelectionActivity underReview = selection();
        click(underReview, R.id.iv_iamcourier);
        // With the bond paid but no approval yet, the screen shows the pending-review string and
        // stores identity "2".
        waitForToast(app.getString(R.string.rider_info_verify));
        assertEquals("2", ConfigUtils.getIdentity(app));

        server.approveRider(mobile);
        ConfigUtils.setIdentity(app, "1");
        IdentitySelectionActivity approved = selection();
        click(approved, R.id.iv_iamcourier);
        follow(approved, RiderEndHomeActivity.class);
    }

    @Test
    public void agreementPagesShowTheServersHtml() {
        // Each pair gives the type extra and the title expected for it: "2" for 服务协议 and "3" for
        // 隐私政策.
        for (String[] page : new String[][]{{"2", "服务协议"}, {"3", "隐私政策"}}) {
            ProtocolActivity protocol = open(ProtocolActivity.class, new Intent(app, ProtocolActivity.class).putExtra("type", page[0]));
            assertEquals(page[1], text(protocol.getWindow().getDecorView(), R.id.tv_title));
            WebView web = protocol.findViewById(R.id.web_view);
            // The HTML arrives from the server asynchronously, so the test waits until the WebView
            // is loaded before checking that it holds the title as an h3 heading.
            waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>" + page[1] + "</h3>"));
        }
    }

    @Test
    public void weChatLoginBindsThePhoneThenSignsIn() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.iv_login_wechat);
        // No WeChat client is installed under Robolectric, so the tap only shows a toast.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled authorization closes the entry screen without starting any other screen.
        WXEntryActivity closed = weChatAnswers(WXEntryActivity.class, cancelled);
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(closed).getNextStartedActivity());

        String mobile = registeredUser(MD5Utils.ecoder("secret1"), "110105", "110105001000");
        // The account's identity is set to "1" first, so after binding, the login goes to the
        // client home.
        api("Homepage/chooseidentity", "token", signIn(mobile, MD5Utils.ecoder("secret1")), "identity", "1");
        SendAuth.Resp authorized = new SendAuth.Resp();
        authorized.code = "wx-auth-code-1";
        WhcatLoginCodeActivity bind = follow(weChatAnswers(WXEntryActivity.class, authorized), WhcatLoginCodeActivity.class);
        // The openid comes from the server's reply to the authorization code and is carried in the
        // intent.
        String openid = bind.getIntent().getStringExtra("openid");
        type(bind, R.id.et_phone, mobile);
        click(bind, R.id.tv_get_code);
        waitFor(() -> text(bind.getWindow().getDecorView(), R.id.tv_get_code).endsWith("秒"));
        type(bind, R.id.et_code, "0");
        click(bind, R.id.tv_code_login);
        waitForToast("验证码错误");
        type(bind, R.id.et_code, server.smsCode(mobile));
        click(bind, R.id.tv_code_login);
        follow(bind, ClientHomepageActivity.class);
        assertEquals("1", ConfigUtils.getIdentity(app));
        // Logging in with this openid afterwards succeeds, which shows that the binding was kept.
        assertEquals(200, api("login/wxlogin", "openid", openid).get("code").getAsInt());
    }

    @Test
    public void expiredTokenSignsOutToLogin() {
        String mobile = registeredUser(MD5Utils.ecoder("secret1"), "110105", "110105001000");
        signIn(mobile, MD5Utils.ecoder("secret1"));
        // Once the server has invalidated the token, opening the home screen sends the user back
        // to LoginActivity with a toast and clears both the stored token and the stored identity.
        server.expireToken(mobile);
        ClientHomepageActivity home = open(ClientHomepageActivity.class);
        Intent next = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(ConfigUtils.getUserToken(app));
        assertNull(ConfigUtils.getIdentity(app));
    }
}
