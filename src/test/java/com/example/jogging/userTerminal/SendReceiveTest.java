/*
 * Covers the two ways a user creates an order, sending and picking up, and the forms and pickers
 * they depend on. These include address lookup with its service-area checks, saved addresses and
 * the coupon wallet. Each test drives the screens through the shared helpers, then checks the
 * result on screen and, after payment, in the order list read back from the server. Screens that
 * return results are chained in the order they were started and answered in reverse, each through
 * returnResult.
 */
package com.example.jogging.userTerminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jogging.R;
import com.example.jogging.userTerminal.activity.ApplyForAnAgentActivity;
import com.example.jogging.userTerminal.activity.CommonAddressActivity;
import com.example.jogging.userTerminal.activity.CouponActivity;
import com.example.jogging.userTerminal.activity.JiJianActivity;
import com.example.jogging.userTerminal.activity.PaymentActivity;
import com.example.jogging.userTerminal.activity.PickupInformationActivity;
import com.example.jogging.userTerminal.activity.PickupPaymentActivity;
import com.example.jogging.userTerminal.activity.ReceiveActivity;
import com.example.jogging.userTerminal.activity.SelectAddressActivity;
import com.example.jogging.userTerminal.activity.SendActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SendReceiveTest extends UserTest {

    /**
     * Reads the first page of up to 20 orders of one type from the server. Type 0 holds the
     * pending orders these tests create.
     */
    private JsonArray orders(int tab) {
        return api("member/order", "token", token, "type", Integer.toString(tab), "page", "1", "limit", "20").getAsJsonArray("data");
    }

    @Test
    public void sendAParcelThenPayLeavesItPending() {
        SendActivity send = open(SendActivity.class);
        // The form fills in the sender's address on its own. The wait lets that load first, so
        // later steps don't race it.
        waitFor(() -> text(send.getWindow().getDecorView(), R.id.tv_adress).contains("国贸大厦"));

        click(send, R.id.rel_jijian);
        addContact(send, "李四", "13800001111", "中关村");
        assertEquals("李四", text(send.getWindow().getDecorView(), R.id.tv_name_phone2));

        click(send, R.id.rel_select_kuaidi_gongsi);
        // The company popup is opened first, then its confirm button is clicked. The wait covers
        // the popup being shown but its type picker view not yet attached.
        waitFor(() -> popup() != null && popup().getContentView().findViewById(R.id.type_select_view) != null);
        popup().getContentView().findViewById(R.id.select_jam_type_over).performClick();
        assertEquals("顺丰速运", text(send.getWindow().getDecorView(), R.id.tv_company));

        click(send, R.id.rel_item_information);
        PopupWindow goods = popup();
        // The size 30 × 20 × 10 gives 6000 cm³. One press on the plus sign takes the weight to 2
        // kg, giving the "2kg/6000cm³" summary.
        type(goods.getContentView(), R.id.et_long, "30");
        type(goods.getContentView(), R.id.et_whith, "20");
        type(goods.getContentView(), R.id.et_high, "10");
        goods.getContentView().findViewById(R.id.iv_jia).performClick();
        goods.getContentView().findViewById(R.id.tv_commit).performClick();
        waitFor(() -> text(send.getWindow().getDecorView(), R.id.tv_shop_select).equals("2kg/6000cm³"));

        // The price builds step by step: 8 to start, 13 once the urgent option adds 5, 15 after a
        // thank-you fee of 2, and 12 after the first coupon takes off 3.
        assertEquals("8", text(send.getWindow().getDecorView(), R.id.tv_picre));
        click(send, R.id.iv_select_img);
        assertEquals("13", text(send.getWindow().getDecorView(), R.id.tv_picre));
        addFee(send, "2");
        assertEquals("15", text(send.getWindow().getDecorView(), R.id.tv_picre));
        chooseCoupon(send, 0);
        assertEquals("12", text(send.getWindow().getDecorView(), R.id.tv_picre));
        type(send, R.id.et_beizhu, "易碎品");

        click(send, R.id.tv_to_pay);
        PaymentActivity pay = follow(send, PaymentActivity.class);
        assertEquals("12元", text(pay.getWindow().getDecorView(), R.id.tv_money));
        click(pay, R.id.tv_alipay);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付未完成"));
        // The second payment option only gives a toast that its client app is missing. The order
        // made by the first attempt is checked next.
        click(pay, R.id.tv_commit);
        waitForToast("您的设备未安装微信客户端");

        JsonArray pending = orders(0);
        assertEquals(1, pending.size());
        // The server must hold the same total, the remark and the urgent flag (is_fast 1) that the
        // form showed.
        assertEquals(12.0, pending.get(0).getAsJsonObject().get("money").getAsDouble(), 0.001);
        assertEquals("易碎品", pending.get(0).getAsJsonObject().get("remarks").getAsString());
        assertEquals(1, pending.get(0).getAsJsonObject().get("is_fast").getAsInt());
    }

    @Test
    public void sendFormAsksForWhatIsMissing() {
        SendActivity send = open(SendActivity.class);
        waitFor(() -> text(send.getWindow().getDecorView(), R.id.tv_adress).contains("国贸大厦"));
        click(send, R.id.tv_to_pay);
        // Paying with an empty form first reports the missing receiver address, before any other
        // missing field.
        assertEquals("请选择收件人地址", ShadowToast.getTextOfLatestToast());

        click(send, R.id.rel_item_information);
        popup().getContentView().findViewById(R.id.tv_commit).performClick();
        waitForToast("请输入正确的物品尺寸");
        addFee(send, "");
        assertEquals("请输入感谢费", ShadowToast.getTextOfLatestToast());
        // Both fee inputs give the same toast. Resetting in between makes sure the second
        // assertion sees a new toast, not the one left from the empty fee.
        ShadowToast.reset();
        addFee(send, ".");
        assertEquals("请输入感谢费", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickUpAParcelThenPay() throws Exception {
        ReceiveActivity receive = open(ReceiveActivity.class);
        waitFor(() -> text(receive.getWindow().getDecorView(), R.id.tv_adress).contains("国贸大厦"));

        click(receive, R.id.rel_sender);
        // The intent the receive screen started is kept, so the result of the information screen
        // can be sent back to that exact request.
        Intent startedInfo = nextStarted(receive);
        PickupInformationActivity info = open(PickupInformationActivity.class, startedInfo);
        click(info, R.id.rel_select_kuaidi_gongsi);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("中通快递", text(info.getWindow().getDecorView(), R.id.tv_company));
        type(info, R.id.et_pick_number, "8-2-3012");
        click(info, R.id.tv_commit);
        // The pick-up code alone is not enough; without a screenshot, submit gives this toast.
        // Only after pickPicture does submit finish the screen.
        assertEquals("请上传取件码截图", ShadowToast.getTextOfLatestToast());
        pickPicture(info, R.id.iv_pick_img);
        click(info, R.id.tv_commit);
        returnResult(receive, startedInfo, info);
        waitFor(() -> text(receive.getWindow().getDecorView(), R.id.tv_kuaidi).equals("中通快递"));
        assertEquals("8-2-3012", text(receive.getWindow().getDecorView(), R.id.tv_number));

        click(receive, R.id.rel_item_information);
        PopupWindow goods = popup();
        // The sizes come with prices from the server, shown with one decimal place. Once one is
        // chosen, the summary shows the whole number ("8元").
        waitFor(() -> text(goods.getContentView(), R.id.tv_dajian).equals("大件(8.0元)"));
        assertEquals("小件(4.0元)", text(goods.getContentView(), R.id.tv_xiaojian));
        goods.getContentView().findViewById(R.id.tv_dajian).performClick();
        goods.getContentView().findViewById(R.id.tv_commit).performClick();
        waitFor(() -> text(receive.getWindow().getDecorView(), R.id.tv_good_kg).equals("大件(8元)"));

        click(receive, R.id.iv_daofu);
        ShadowToast.reset();
        // A fee of just "." is refused here too, the same as on the send form.
        addFee(receive, ".");
        assertEquals("请输入感谢费", ShadowToast.getTextOfLatestToast());
        addFee(receive, "1");
        // With the large size, the daofu option and a thank-you fee of 1, the total is expected to
        // be 17.
        assertEquals("17", text(receive.getWindow().getDecorView(), R.id.tv_picre));

        click(receive, R.id.tv_to_pay);
        PickupPaymentActivity pay = follow(receive, PickupPaymentActivity.class);
        click(pay, R.id.tv_alipay);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付未完成"));

        JsonArray pending = orders(0);
        assertEquals(1, pending.size());
        // Type 2 marks a pick-up order. Its size, code, total and a pay_type of 0 must match what
        // the form showed.
        assertEquals(2, pending.get(0).getAsJsonObject().get("type").getAsInt());
        assertEquals("大件", pending.get(0).getAsJsonObject().get("pick_volume").getAsString());
        assertEquals("8-2-3012", pending.get(0).getAsJsonObject().get("pick_number").getAsString());
        assertEquals(17.0, pending.get(0).getAsJsonObject().get("money").getAsDouble(), 0.001);
        assertEquals(0, pending.get(0).getAsJsonObject().get("pay_type").getAsInt());
    }

    @Test
    public void deliveryAddressIsCheckedAgainstTheServiceArea() {
        ReceiveActivity receive = open(ReceiveActivity.class);
        click(receive, R.id.rel_jijian);
        JiJianActivity jiJian = open(JiJianActivity.class, nextStarted(receive));
        click(jiJian, R.id.rel_select_area);
        Intent started = nextStarted(jiJian);

        // A place in a street with no service is refused with a toast, and the address screen
        // stays open.
        searchPlace(started, "望京");
        waitForToast("该街道暂未开通服务");

        // the user taps 国贸 (served), then 望京 before 国贸's place lookup is back
        SelectAddressActivity changedMind = open(SelectAddressActivity.class, started);
        type(changedMind, R.id.search_et, "朝阳区");
        click(changedMind, R.id.search_tv);
        RecyclerView results = changedMind.findViewById(R.id.result_list_rc);
        // The unserved row's view is taken before anything is tapped, so it can be tapped right
        // after the served row. Resetting toasts makes the toast awaited below come from this tap
        // alone.
        View wangjing = row(results, 2);
        ShadowToast.reset();
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        wangjing.performClick();
        waitForToast("该街道暂未开通服务");
        // Waiting until no HTTP call is left lets the served row's late answer arrive. The screen
        // must still be open then, so that answer must not pick the address the user moved away
        // from.
        waitFor(() -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0);
        assertTrue(!changedMind.isFinishing());

        // A place with no agent brings up a popup. Accepting it leads to the agent application
        // screen.
        SelectAddressActivity noAgent = searchPlace(started, "北京西站");
        waitFor(() -> popup() != null && popup().isShowing());
        popup().getContentView().findViewById(R.id.yes).performClick();
        follow(noAgent, ApplyForAnAgentActivity.class);

        // A served place is accepted. Its result is passed back to the contact form, which shows
        // the new address.
        SelectAddressActivity served = searchPlace(started, "五道口");
        returnResult(jiJian, started, served);
        assertTrue(text(jiJian.getWindow().getDecorView(), R.id.tv_adress).contains("五道口"));
    }

    @Test
    public void savedAddressComesBackFromCommonAddresses() {
        SendActivity send = open(SendActivity.class);
        click(send, R.id.rel_jijian);
        // This first contact is saved, so it becomes the first entry in the saved-address list
        // opened below.
        addContact(send, "王五", "13800002222", "陆家嘴");

        click(send, R.id.rel_jijian);
        Intent startedJiJian = nextStarted(send);
        JiJianActivity jiJian = open(JiJianActivity.class, startedJiJian);
        click(jiJian, R.id.rel_select_area);
        Intent startedSelect = nextStarted(jiJian);
        SelectAddressActivity select = open(SelectAddressActivity.class, startedSelect);
        click(select, R.id.tv_right);
        Intent startedCommon = nextStarted(select);
        CommonAddressActivity common = open(CommonAddressActivity.class, startedCommon);
        clickItem(common.findViewById(R.id.recycler_view_address), 0);
        // Results go back from the innermost screen outward: saved addresses to place search,
        // place search to contact form, contact form to send form.
        returnResult(select, startedCommon, common);
        returnResult(jiJian, startedSelect, select);
        returnResult(send, startedJiJian, jiJian);
        assertEquals("王五", text(send.getWindow().getDecorView(), R.id.tv_name_phone2));
        assertTrue(text(send.getWindow().getDecorView(), R.id.tv_adress2).contains("陆家嘴"));
    }

    @Test
    public void couponsArePagedByTenAndOnlyListedFromTheWallet() {
        // With args_click_item false, the coupon screen is a wallet view, not a picker, so tapping
        // a coupon must not close it.
        CouponActivity coupons = open(CouponActivity.class, new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
                .putExtra("args_click_item", false));
        RecyclerView list = coupons.findViewById(R.id.recycler_view_coupon);
        // The first page holds 10 coupons. Loading more brings the other 2, giving 12.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        pullToLoadMore(coupons.findViewById(R.id.refreshLayout));
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        clickItem(list, 0);
        assertTrue(!coupons.isFinishing());

        // every coupon is used up: a refresh empties the list
        String home = api("Homepage/mailindex", "token", token).getAsJsonObject("data").get("sender_id").getAsString();
        for (JsonElement coupon : api("Homepage/couponlist", "token", token).getAsJsonArray("data")) {
            api("Homepage/mymail", "token", token, "sender_id", home, "addressee_id", home, "fmail_id", "1", "type", "1",
                    "voucher_id", coupon.getAsJsonObject().get("voucher_id").getAsString());
        }
        pullToRefresh(coupons.findViewById(R.id.refreshLayout));
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }
}
