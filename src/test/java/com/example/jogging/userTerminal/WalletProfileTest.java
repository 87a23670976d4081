/*
 * Drives the user screens of the app under Robolectric against a test API server and checks what
 * those screens show and send: the wallet balance, withdrawals and their records, notifications,
 * profile edits and phone change, the contact phones, and an agent application. Each test seeds
 * state through the inherited helpers (an order, a payment, a raw api call), walks the UI by
 * clicks and started intents, and waits on the main looper until an asynchronous reply lands.
 * Checks on screen text are paired with direct api queries, so both what the app shows and what it
 * stored are covered.
 */
package com.example.jogging.userTerminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jogging.R;
import com.example.jogging.bean.AddressBean;
import com.example.jogging.net.NetManager;
import com.example.jogging.userTerminal.activity.AccountDetailsActivity;
import com.example.jogging.userTerminal.activity.ApplicationTimeActivity;
import com.example.jogging.userTerminal.activity.ApplyForAnAgentActivity;
import com.example.jogging.userTerminal.activity.ClientHomepageActivity;
import com.example.jogging.userTerminal.activity.ContactUsActivity;
import com.example.jogging.userTerminal.activity.ModifyPhoneActivity;
import com.example.jogging.userTerminal.activity.MyPurseActivity;
import com.example.jogging.userTerminal.activity.NotificationActivity;
import com.example.jogging.userTerminal.activity.PersonalInformationActivity;
import com.example.jogging.userTerminal.activity.SelectAddressActivity;
import com.example.jogging.userTerminal.activity.UserApplyForAnAgentActivity;
import com.example.jogging.userTerminal.activity.WithdrawActivity;
import com.example.jogging.userTerminal.activity.WithdrawalsRecordActivity;
import com.google.gson.JsonParser;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class WalletProfileTest extends UserTest {

    /**
     * Fakes a downward drag of 390 pixels: down at y=10, a move to y=400 50 ms later, then up. All
     * three events share the same down time so the layout reads them as one gesture, which is what
     * starts its refresh.
     */
    private static void pullDown(PullToRefreshLayout layout) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void walletShowsTheBalanceAndWithdraws() throws Exception {
        // In Api, paying moves the order to status 1 and writes a payment bill, and cancelling a
        // status-1 order refunds the whole order money with no penalty and writes a refund bill.
        // So the balance comes to the order money, and the account details list holds those two
        // rows.
        String refunded = placeOrder(token, false);
        server.payOrder(Integer.parseInt(refunded));
        api("member/cancelOrder", "token", token, "id", refunded);

        ClientHomepageActivity home = open(ClientHomepageActivity.class);
        waitFor(() -> text(home.getWindow().getDecorView(), R.id.tv_name).length() > 0);
        click(home, R.id.rel_wallet);
        MyPurseActivity wallet = follow(home, MyPurseActivity.class);
        // This toast is asserted right away, with no wait, so it must be raised before any request
        // is sent.
        assertEquals("9", text(wallet.getWindow().getDecorView(), R.id.tv_money));

        click(wallet, R.id.rel_account_details);
        AccountDetailsActivity details = follow(wallet, AccountDetailsActivity.class);
        RecyclerView bills = details.findViewById(R.id.recycler_view_account_details);
        waitFor(() -> bills.getAdapter().getItemCount() == 2);

        click(wallet, R.id.tv_withdraw);
        Intent startedWithdraw = nextStarted(wallet);
        WithdrawActivity withdraw = open(WithdrawActivity.class, startedWithdraw);
        click(withdraw, R.id.tv_commit);
        assertEquals("请填写寄件金额", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.et_money, "50");
        click(withdraw, R.id.tv_commit);
        assertEquals("请上传收款码", ShadowToast.getTextOfLatestToast());
        pickPicture(withdraw, R.id.iv_collection_code);
        click(withdraw, R.id.tv_commit);
        // Api's outMoney answers "余额不足" when the amount exceeds the balance, so 50 against a
        // balance of 9 fails. The toast comes back from the network, which is why this one is
        // awaited.
        waitForToast("余额不足");
        type(withdraw, R.id.et_money, "4");
        click(withdraw, R.id.tv_commit);
        returnResult(wallet, startedWithdraw, withdraw);
        // Withdrawing 4 from 9 leaves 5; the purse only shows this after returnResult hands the
        // withdraw screen's result back to it.
        assertEquals("5", text(wallet.getWindow().getDecorView(), R.id.tv_money));

        WithdrawalsRecordActivity records = open(WithdrawalsRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.recycler_list_record);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        RecyclerView.Adapter<?> firstLoad = list.getAdapter();
        // Keeps the loading dialog that the first load used, so the loop below can tell when the
        // pull-down has opened it again.
        Dialog recordsLoading = ShadowDialog.getLatestDialog();
        pullDown(records.findViewById(R.id.pulltorefresh));
        while (!recordsLoading.isShowing()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // the old rows still show, and bind, while the refresh is on its way
        RecyclerView.Adapter oldRows = firstLoad;
        // Raw type on purpose: with Adapter<?> the holder returned by createViewHolder could not
        // be passed back into bindViewHolder.
        oldRows.bindViewHolder(oldRows.createViewHolder(list, 0), 0);
        // The refresh installs a new adapter instead of changing the old one, so the wait needs
        // both a different instance and its single row.
        waitFor(() -> list.getAdapter() != firstLoad && list.getAdapter().getItemCount() == 1);
        clickItem(list, 0);
        // Api stores the withdrawal with status 2 and the amount as "4.00"; the row shows that
        // status as this label and puts the minus sign before the amount.
        assertEquals("待审核", text(row(list, 0), R.id.tv_status));
        assertEquals("-4.00", text(row(list, 0), R.id.tv_money));

        // A second records screen is used only to be torn down while its pull-down refresh is
        // still pending. The two seconds of idle time let that refresh finish, and the dialog
        // count must not change: a reply that arrives after destroy must not open a dialog.
        ActivityController<WithdrawalsRecordActivity> left = Robolectric.buildActivity(WithdrawalsRecordActivity.class).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        pullDown(left.get().findViewById(R.id.pulltorefresh));
        int shown = ShadowDialog.getShownDialogs().size();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // NetManager's own withdrawal call uploads the collection code itself
        Object[] answer = new Object[1];
        // A one-slot array stands in for a mutable local that the lambda can write. The balance is
        // 5 at this point, so withdrawing 1 passes Api's checks and the reply carries code 200.
        NetManager.getInstance().outMoney("1", picture(), (code, result, extra) -> answer[0] = result);
        waitFor(() -> answer[0] != null);
        assertEquals(200, JsonParser.parseString(answer[0].toString()).getAsJsonObject().get("code").getAsInt());
    }

    @Test
    public void notificationsListTheUsersMessages() {
        placeOrder(token, false);
        ClientHomepageActivity home = open(ClientHomepageActivity.class);
        click(home, R.id.iv_msg);
        NotificationActivity messages = follow(home, NotificationActivity.class);
        RecyclerView list = messages.findViewById(R.id.recycler_list_jiangli);
        // Two messages exist: the welcome that Api's newUser writes at sign-up and the one
        // createOrder writes. Pages come newest first, which puts "下单成功" in row 0.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        clickItem(list, 0);
        assertEquals("下单成功", text(row(list, 0), R.id.tv_msg_title));
    }

    @Test
    public void profileSavesAvatarNicknameAndANewPhone() throws Exception {
        ClientHomepageActivity home = open(ClientHomepageActivity.class);
        click(home, R.id.head_img);
        PersonalInformationActivity profile = follow(home, PersonalInformationActivity.class);
        View screen = profile.getWindow().getDecorView();
        // An 11-character phone means the profile request has answered, so the edits below cannot
        // be overwritten by a late load.
        waitFor(() -> text(screen, R.id.tv_phone).length() == 11);

        pickPicture(profile, R.id.head_img);
        type(profile, R.id.tv_nickname, "小张");
        click(profile, R.id.tv_right);
        waitForToast("修改成功");
        // Api's saveFile stores the upload under a new name and returns the server's file URL for
        // it, so a saved avatar points at the local host.
        assertTrue(api("member/getMyInfo", "token", token).getAsJsonObject("data").get("avatar").getAsString().startsWith("http://127.0.0.1"));

        PersonalInformationActivity reopened = open(PersonalInformationActivity.class);
        waitFor(() -> text(reopened.getWindow().getDecorView(), R.id.tv_nickname).equals("小张"));

        String newMobile = newMobile();
        click(reopened, R.id.layout_phone);
        Intent started = nextStarted(reopened);
        ModifyPhoneActivity modify = open(ModifyPhoneActivity.class, started);
        type(modify, R.id.et_phone, newMobile);
        click(modify, R.id.tv_get_code);
        waitFor(() -> server.smsCode(newMobile) != null);
        // Api's modify accepts only the code last sent to this number, so the test reads that code
        // from the server instead of typing a fixed value.
        type(modify, R.id.et_code, server.smsCode(newMobile));
        click(modify, R.id.tv_commit);
        returnResult(reopened, started, modify);
        waitFor(() -> text(reopened.getWindow().getDecorView(), R.id.tv_phone).equals(newMobile));

        // NetManager's own profile call uploads the avatar's bytes
        String avatar = api("member/getMyInfo", "token", token).getAsJsonObject("data").get("avatar").getAsString();
        Object[] answer = new Object[1];
        NetManager.getInstance().updateMyInfo(new byte[]{1, 2, 3}, "小王", newMobile, (code, result, extra) -> answer[0] = result);
        waitFor(() -> answer[0] != null);
        // Each saveFile call takes a fresh id for the file name, so any new upload changes the
        // avatar URL, whatever the bytes are.
        assertNotEquals(avatar, api("member/getMyInfo", "token", token).getAsJsonObject("data").get("avatar").getAsString());
    }

    @Test
    public void contactUsShowsAndDialsThePhones() {
        // Only created, so the phones are not yet loaded: tapping the empty number must start no
        // activity.
        ContactUsActivity early = created(ContactUsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContactUsActivity.class));
        click(early, R.id.tv_service_phone_num);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ClientHomepageActivity home = open(ClientHomepageActivity.class);
        click(home, R.id.rel_contact_us);
        ContactUsActivity contact = follow(home, ContactUsActivity.class);
        // "400-800-5678" is the customerPhone value returned by Api's complaintphone endpoint.
        waitFor(() -> text(contact.getWindow().getDecorView(), R.id.tv_service_phone_num).equals("400-800-5678"));
        click(contact, R.id.tv_service_phone_num);
        Intent dial = nextDial(contact);
        assertEquals("tel:400-800-5678", dial.getData().toString());
    }

    /**
     * getNextStartedActivity removes each intent it returns, so any started activity that is not a
     * dial is dropped while polling. Only the first ACTION_DIAL intent is returned.
     */
    private static Intent nextDial(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_DIAL.equals(next[0].getAction()));
        return next[0];
    }

    @Test
    public void agentApplicationIsRecordedAndAwaitsPayment() throws Exception {
        ApplyForAnAgentActivity apply = open(ApplyForAnAgentActivity.class);
        type(apply, R.id.et_name, "张三");
        type(apply, R.id.et_phone, "13600004444");
        type(apply, R.id.et_home_address, "北京市丰台区");
        type(apply, R.id.et_details_dress, "莲花池东路");
        click(apply, R.id.tv_commit);
        // A client-side check: the service area is the only field still missing, so the toast
        // appears before anything is sent.
        assertEquals("请选择服务区域", ShadowToast.getTextOfLatestToast());
        click(apply, R.id.rel_select_area);
        Intent pick = nextStarted(apply);
        AddressBean area = new AddressBean();
        area.setAddress("北京市丰台区北京西站");
        area.setAreaCode("110106");
        area.setTownCode("110106009000");
        area.setTownName("太平桥街道");
        area.setAdName("丰台区");
        // Feeds the picker's result straight back in place of opening the address screen. The area
        // code and ad name chosen here later become the agent's area_code and area_name.
        shadowOf(apply).receiveResult(pick, SelectAddressActivity.RESULT_COMMON_ADDRESS,
                new Intent().putExtra(SelectAddressActivity.EXTRA_SELECT_ADDRESS, area));
        click(apply, R.id.tv_commit);
        UserApplyForAnAgentActivity upload = follow(apply, UserApplyForAnAgentActivity.class);

        click(upload, R.id.tv_commit);
        assertEquals("请先同意协议!", ShadowToast.getTextOfLatestToast());
        click(upload, R.id.tv_select_arrge);
        pickPicture(upload, R.id.sfz_positive);
        pickPicture(upload, R.id.sfz_back);
        pickPicture(upload, R.id.sfz_sc);
        // The commit is retried on each poll until the upload succeeds. Api's agentCardId refuses
        // the request until all three ID photos, front, back and in hand, come in one request.
        waitFor(() -> {
            click(upload, R.id.tv_commit);
            return "身份证上传成功".equals(ShadowToast.getTextOfLatestToast());
        });
        ApplicationTimeActivity fee = follow(upload, ApplicationTimeActivity.class);
        // The fee is Api's fixed AGENT_MONEY of 500, shown with the yuan suffix; agentIndex
        // answers only once the ID photos are stored.
        waitFor(() -> text(fee.getWindow().getDecorView(), R.id.tv_money).equals("500元"));
        click(fee, R.id.tv_alipay);
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付未完成"));
        // The application was recorded with the district name from the chosen area, even though
        // payment never finished.
        assertEquals("丰台区", api("Agent/agentIndex", "token", token).getAsJsonObject("data").get("area_name").getAsString());
    }
}
