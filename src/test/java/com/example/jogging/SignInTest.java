package com.example.jogging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.example.jogging.userTerminal.activity.IdentitySelectionActivity;
import com.example.jogging.utils.ConfigUtils;
import com.example.jogging.utils.MD5Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    @Test
    public void passwordLoginChecksTheFormThenSignsIn() {
        String mobile = registeredUser(MD5Utils.ecoder("secret1"), "110105", "110105001000");
        LoginActivity login = open(LoginActivity.class);

        click(login, R.id.tv_login);
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
        click(login, R.id.cb_agreement);
        click(login, R.id.tv_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "1391234");
        click(login, R.id.tv_login);
        assertEquals("请输入正确的11位手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_password, "wrong");
        click(login, R.id.tv_login);
        waitForToast("手机号或密码错误");

        type(login, R.id.et_password, "secret1");
        click(login, R.id.tv_login);
        follow(login, IdentitySelectionActivity.class);
        Context app = RuntimeEnvironment.getApplication();
        assertNotNull(ConfigUtils.getUserToken(app));
        assertEquals("0", ConfigUtils.getIdentity(app));
    }
}
