/*
 * Drives the rider side of the app end to end in Robolectric against the test server inherited
 * from UserTest. A user applies to become a rider, pays the deposit through WeChat and waits for
 * review, and an approved rider edits the profile, gets frozen, refunds the deposit and reads
 * earnings. State is set up either through the app's own screens or directly with api and server
 * calls, and then the app is signed in so the next screen sees that account. approvedRider
 * prepares a working rider on the server. riderProfile signs that rider in and walks from the
 * personal center to the profile screen, returning only once the screen shows the rider's phone
 * number.
 */
package com.example.jogging.riderEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jogging.R;
import com.example.jogging.bean.AddressBean;
import com.example.jogging.riderEnd.activity.IdentityInformationUploadActivity;
import com.example.jogging.riderEnd.activity.MarginActivity;
import com.example.jogging.riderEnd.activity.MyStatusActivity;
import com.example.jogging.riderEnd.activity.PlatformRewardsActivity;
import com.example.jogging.riderEnd.activity.QiShouAccountDetailsActivity;
import com.example.jogging.riderEnd.activity.QiShouMarginActivity;
import com.example.jogging.riderEnd.activity.QiShouPersonalCenterActivity;
import com.example.jogging.riderEnd.activity.QiShouPersonalInformationActivity;
import com.example.jogging.riderEnd.activity.RefundActivity;
import com.example.jogging.riderEnd.activity.WorkStatisticsActivity;
import com.example.jogging.userTerminal.UserTest;
import com.example.jogging.userTerminal.activity.ContactUsActivity;
import com.example.jogging.userTerminal.activity.IdentityInformationActivity;
import com.example.jogging.userTerminal.activity.IdentitySelectionActivity;
import com.example.jogging.userTerminal.activity.RegisterActivity;
import com.example.jogging.userTerminal.activity.SelectAddressActivity;
import com.example.jogging.utils.ConfigUtils;
import com.example.jogging.utils.MD5Utils;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.example.jogging.wxapi.WXPayEntryActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class RiderAccountTest extends UserTest {

    /**
     * Builds the address the stubbed area picker hands back. The applicant test expects its area
     * code to reach the deposit screen's intent unchanged, and the profile test copies it and
     * replaces the town fields to get a second area.
     */
    private static AddressBean serviceArea() {
        AddressBean area = new AddressBean();
        area.setAddress("北京市海淀区中关村广场");
        area.setAreaCode("110108");
        area.setTownCode("110108019000");
        area.setTownName("中关村街道");
        area.setAdName("海淀区");
        return area;
    }

    @Test
    public void becomingARiderPaysTheDepositThenWaitsForReview() throws Exception {
        // The applicant registers with one area code while the picked service area carries
        // another, so the later assertion on the deposit intent shows that the picked area was
        // forwarded, not the registration area.
        String mobile = registeredUser(MD5Utils.ecoder("secret2"), "110105", "110105001000");
        signIn(mobile, MD5Utils.ecoder("secret2"));
        IdentitySelectionActivity selection = open(IdentitySelectionActivity.class);
        click(selection, R.id.iv_iamcourier);
        IdentityInformationActivity form = follow(selection, IdentityInformationActivity.class);
        type(form, R.id.et_name, "陈七");
        type(form, R.id.et_phone, mobile);
        type(form, R.id.et_home_address, "北京市海淀区");
        click(form, R.id.rel_select_area);
        // The address picker never runs; its result is delivered straight to the form as the
        // answer to the intent that the area row just started.
        shadowOf(form).receiveResult(nextStarted(form), SelectAddressActivity.RESULT_OK,
                new Intent().putExtra(SelectAddressActivity.EXTRA_SELECT_ADDRESS, serviceArea()));
        click(form, R.id.tv_commit);
        IdentityInformationUploadActivity upload = follow(form, IdentityInformationUploadActivity.class);

        click(upload, R.id.tv_select_arrge);
        pickPicture(upload, R.id.sfz_positive);
        pickPicture(upload, R.id.sfz_back);
        pickPicture(upload, R.id.sfz_sc);
        // Commit is pressed inside the waited condition, and the wait ends only once the upload
        // screen has started another activity.
        waitFor(() -> {
            click(upload, R.id.tv_commit);
            return shadowOf(upload).peekNextStartedActivity() != null;
        });
        Intent startedMargin = nextStarted(upload);
        assertEquals("110108", ((AddressBean) startedMargin.getParcelableExtra("args_address")).getAreaCode());
        // The deposit screen is built from the exact intent the upload screen sent, and its
        // controller is kept so the test can pause and resume it around the WeChat payment
        // callback.
        ActivityController<MarginActivity> marginScreen = Robolectric.buildActivity(MarginActivity.class, startedMargin).setup();
        MarginActivity margin = marginScreen.get();
        assertEquals("199.0", text(margin.getWindow().getDecorView(), R.id.tv_money));
        // The toast is reset first, so the wait ends only on a toast raised by the Alipay click;
        // the screen must still be open afterwards.
        ShadowToast.reset();
        click(margin, R.id.tv_alipay);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(!margin.isFinishing());
        // Clearing WXPayEntryActivity.from lets the wait detect the commit click writing the
        // deposit screen's name into it, which marks where the payment result belongs.
        WXPayEntryActivity.from = null;
        click(margin, R.id.tv_commit);
        waitFor(() -> "MarginActivity".equals(WXPayEntryActivity.from));

        // The bond is marked paid on the server, the screen is paused, a PayResp with errCode 0 is
        // delivered to the WeChat entry activity, and the screen is resumed; after that it must be
        // finishing with RESULT_EXITE_ACTIVITY.
        server.payBond(mobile);
        marginScreen.pause();
        PayResp paid = new PayResp();
        paid.errCode = 0;
        weChatAnswers(WXPayEntryActivity.class, paid);
        marginScreen.resume();
        assertTrue(margin.isFinishing());
        assertEquals(MarginActivity.RESULT_EXITE_ACTIVITY, shadowOf(margin).getResultCode());

        // Identity "1" is stored locally to match the pending application, and choosing courier
        // again must then show the rider_info_verify toast.
        ConfigUtils.setIdentity(RuntimeEnvironment.getApplication(), "1");
        IdentitySelectionActivity again = open(IdentitySelectionActivity.class);
        click(again, R.id.iv_iamcourier);
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.rider_info_verify));
    }

    @Test
    public void anAppliedRiderSigningInWithWeChatGetsTheApplicationForm() {
        // The bond is paid but the rider is never approved, so WeChat registration with an openid
        // and an SMS code for this mobile must end on the identity information form.
        String mobile = registeredUser(MD5Utils.ecoder("secret2"), "110105", "110105001000");
        server.payBond(mobile);
        // A code is requested for this mobile before the register screen opens, and server.smsCode
        // supplies it to the code field.
        api("login/sendCode", "mobile", mobile);
        RegisterActivity register = open(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("openid", "wx-openid-2"));
        type(register, R.id.et_phone, mobile);
        type(register, R.id.et_code, server.smsCode(mobile));
        click(register, R.id.tv_commit);
        follow(register, IdentityInformationActivity.class);
    }

    /**
     * Signs in with the password approvedRider uses and stores the token, then opens the profile
     * from the personal center. Waiting for tv_phone to equal the mobile ensures this rider's data
     * has loaded before callers read the other fields.
     */
    private QiShouPersonalInformationActivity riderProfile(String riderMobile) {
        token = signIn(riderMobile, MD5Utils.ecoder("rider1"));
        QiShouPersonalCenterActivity center = open(QiShouPersonalCenterActivity.class);
        click(center, R.id.rel_personal_information);
        QiShouPersonalInformationActivity profile = follow(center, QiShouPersonalInformationActivity.class);
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.tv_phone).equals(riderMobile));
        return profile;
    }

    /**
     * Creates a rider ready to work without using any screen: register, send the identity form to
     * auth/checkCard with area fields matching the registration, pay the bond, approve. The
     * password must stay "rider1", which riderProfile and the earnings test also hard-code.
     */
    private static String approvedRider() {
        String mobile = registeredUser(MD5Utils.ecoder("rider1"), "110108", "110108019000");
        String token = login(mobile, MD5Utils.ecoder("rider1"));
        api("auth/checkCard", "token", token, "username", "陈七", "mobile", mobile, "home_address", "北京", "address", "海淀区",
                "area_code", "110108", "town_code", "110108019000", "town_name", "中关村街道");
        server.payBond(mobile);
        server.approveRider(mobile);
        return mobile;
    }

    @Test
    public void riderProfileSavesNameAvatarAndASavedArea() throws Exception {
        String mobile = approvedRider();
        QiShouPersonalInformationActivity profile = riderProfile(mobile);
        View screen = profile.getWindow().getDecorView();
        // These texts come from the server state approvedRider set: the name sent to checkCard,
        // the bond shown as paid (已缴纳) and the status as normal (正常).
        assertEquals("陈七", text(screen, R.id.tv_name));
        assertEquals("已缴纳", text(screen, R.id.tv_bond));
        assertEquals("正常", text(screen, R.id.tv_status));

        pickPicture(profile, R.id.head_img);
        type(profile, R.id.tv_name, "陈师傅");
        // The edited area comes back with RESULT_COMMON_ADDRESS rather than RESULT_OK. The row
        // shows its adName right away, but after reopening it shows the townName loaded from the
        // server.
        click(profile, R.id.rel_area_code);
        AddressBean saved = serviceArea();
        saved.setTownName("学院路街道");
        saved.setTownCode("110108013000");
        saved.setAdName("学院路");
        shadowOf(profile).receiveResult(nextStarted(profile), SelectAddressActivity.RESULT_COMMON_ADDRESS,
                new Intent().putExtra(SelectAddressActivity.EXTRA_SELECT_ADDRESS, saved));
        assertEquals("学院路", text(screen, R.id.tv_adress));
        click(profile, R.id.tv_commit);
        // Commit saves and closes the screen; riderProfile then signs in again and opens a fresh
        // profile that must show the saved name and town.
        waitFor(profile::isFinishing);

        QiShouPersonalInformationActivity reopened = riderProfile(mobile);
        assertEquals("陈师傅", text(reopened.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("学院路街道", text(reopened.getWindow().getDecorView(), R.id.tv_adress));
    }

    @Test
    public void frozenRiderReachesTheRidersContactPage() {
        String mobile = approvedRider();
        // The freeze is applied on the server after approval, so the profile must read status 冻结
        // (frozen).
        server.freezeRider(mobile, "2027-01-01");
        QiShouPersonalInformationActivity profile = riderProfile(mobile);
        // A second profile screen is created without waiting for its data; clicks on its deposit
        // and status rows at that point must start no activity.
        QiShouPersonalInformationActivity early = created(QiShouPersonalInformationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QiShouPersonalInformationActivity.class));
        click(early, R.id.rel_margin);
        click(early, R.id.rel_status);
        assertNull(shadowOf(early).getNextStartedActivity());
        assertEquals("冻结", text(profile.getWindow().getDecorView(), R.id.tv_status));
        click(profile, R.id.rel_status);
        MyStatusActivity status = follow(profile, MyStatusActivity.class);
        // The status screen must show the unfreeze date that was set on the server.
        assertTrue(text(status.getWindow().getDecorView(), R.id.tv_remove_time).contains("2027-01-01"));
        click(status, R.id.tv_shensu);
        ContactUsActivity contact = follow(status, ContactUsActivity.class);
        // Appealing opens the contact page in the rider state, where the area phone number row is
        // hidden.
        assertEquals(ContactUsActivity.STATE_RIDER, contact.getIntent().getIntExtra("args_state", 0));
        assertTrue(!contact.findViewById(R.id.tv_area_phone_num).isShown());
    }

    @Test
    public void paidDepositIsRefundedThroughTheRefundScreen() throws Exception {
        String mobile = approvedRider();
        QiShouPersonalInformationActivity profile = riderProfile(mobile);
        click(profile, R.id.rel_margin);
        // The deposit screen is opened from the intent the profile started, so the test can later
        // return its result to the profile under that same intent.
        Intent startedMargin = nextStarted(profile);
        QiShouMarginActivity margin = open(QiShouMarginActivity.class, startedMargin);
        assertEquals("已缴纳保证金：199元", text(margin.getWindow().getDecorView(), R.id.tv_money));
        click(margin, R.id.tv_tuikuan);
        Intent startedRefund = nextStarted(margin);
        RefundActivity refund = open(RefundActivity.class, startedRefund);
        pickPicture(refund, R.id.iv_shou_code);
        click(refund, R.id.tv_tuikuan);
        // Results are returned from the inside out: the refund screen's result goes to the deposit
        // screen, then the deposit screen's result goes to the profile. Only after that does the
        // bond row switch to 审核中 (under review).
        returnResult(margin, startedRefund, refund);
        returnResult(profile, startedMargin, margin);
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.tv_bond).equals("审核中"));
    }

    @Test
    public void earningsAreComputedFromDeliveredOrders() {
        String rider = approvedRider();
        // The rider works the orders through the API with its own login, while the token field
        // still holds the user's token for placing them; the app signs in as the rider only
        // afterwards. Two orders are placed, the first one fast, and each is paid and worked to
        // stage 3.
        String riderToken = login(rider, MD5Utils.ecoder("rider1"));
        for (int i = 0; i < 2; i++) {
            String id = placeOrder(token, i == 0);
            server.payOrder(Integer.parseInt(id));
            riderWorks(riderToken, id, 3);
        }
        token = signIn(rider, MD5Utils.ecoder("rider1"));

        QiShouAccountDetailsActivity income = open(QiShouAccountDetailsActivity.class);
        // Day and month totals both read 28.00 for the two delivered orders, and the detail list
        // holds three records.
        waitFor(() -> text(income.getWindow().getDecorView(), R.id.tv_ri_txt).equals("28.00"));
        assertEquals("28.00", text(income.getWindow().getDecorView(), R.id.tv_yue_txt));
        RecyclerView records = income.findViewById(R.id.recycler_list_mingxi);
        waitFor(() -> records.getAdapter().getItemCount() == 3);
        click(income, R.id.lin_yue_shouru);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing last month in the dialog, with day fixed to 1, must empty the list and drop the
        // month total to 0.00, since all the work happened this month.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        pickMonth(picker, lastMonth);
        waitFor(() -> records.getAdapter().getItemCount() == 0);
        assertEquals("0.00", text(income.getWindow().getDecorView(), R.id.tv_yue_txt));

        PlatformRewardsActivity rewards = open(PlatformRewardsActivity.class);
        RecyclerView rewardList = rewards.findViewById(R.id.recycler_list_jiangli);
        waitFor(() -> rewardList.getAdapter().getItemCount() == 1);
        assertEquals("首单奖励", text(row(rewardList, 0), R.id.tv_title));

        WorkStatisticsActivity work = open(WorkStatisticsActivity.class);
        // Work statistics count 2 orders for both month and day. Loading more reaches the
        // no-more-data state; after the day item is clicked and its dialog closes, that state must
        // be cleared again.
        waitFor(() -> text(work.getWindow().getDecorView(), R.id.tv_yue_txt).equals("2"));
        assertEquals("2", text(work.getWindow().getDecorView(), R.id.tv_ri_txt));
        SmartRefreshLayout workList = work.findViewById(R.id.refresh_layout);
        pullToLoadMore(workList);
        waitFor(() -> noMoreData(workList));
        click(work, R.id.lin_ri_shouru);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(noMoreData(workList));
    }

    /**
     * Sets the dialog's date picker to day 1 of the given year and month and confirms with the
     * positive button. The zero-based Calendar month is passed unchanged, which matches what
     * DatePicker.updateDate takes.
     */
    private static void pickMonth(AlertDialog picker, Calendar month) {
        DatePicker datePicker = findDatePicker(picker.getWindow().getDecorView());
        datePicker.updateDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Searches the view tree depth first and returns the first DatePicker found, or null when no
     * view in the tree is one.
     */
    private static DatePicker findDatePicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                DatePicker found = findDatePicker(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
