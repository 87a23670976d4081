/*
 * Drives the order-management screen through its five tabs against orders that earlier setup puts
 * into each state: pending, paid, being delivered, completed and cancelled. Each test creates its
 * orders through the user token and, where needed, a rider token, then opens the list on the
 * matching tab and follows a row into its detail screen. The private list helper finds the
 * fragment for a tab, and orders opens the screen on a tab given as a string extra. The same
 * RecyclerView reference is reused after other screens act, so later refetches are checked on the
 * list the user still sees.
 */
package com.example.jogging.userTerminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.MapView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.jogging.R;
import com.example.jogging.bean.UserOrder;
import com.example.jogging.eventBus.UserOrderRefreshEvent;
import com.example.jogging.userTerminal.activity.CancelOrderActivity;
import com.example.jogging.userTerminal.activity.CancelTheOrderActivity;
import com.example.jogging.userTerminal.activity.ClientHomepageActivity;
import com.example.jogging.userTerminal.activity.DetailsInDeliveryActivity;
import com.example.jogging.userTerminal.activity.EvaluationActivity;
import com.example.jogging.userTerminal.activity.NotEvaluatedActivity;
import com.example.jogging.userTerminal.activity.OrderManagementActivity;
import com.example.jogging.userTerminal.activity.PaymentActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class OrderTabsTest extends UserTest {

    /**
     * Selecting the page alone does not say which fragment is showing; the one whose user-visible
     * hint is set and whose view exists is taken. If none matches, get() throws
     * NoSuchElementException, which fails the test.
     */
    private static RecyclerView list(OrderManagementActivity orders, int tab) {
        ViewPager pager = orders.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab);
        Fragment fragment = orders.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getUserVisibleHint() && f.getView() != null).findFirst().get();
        return fragment.getView().findViewById(R.id.recycler_list_order);
    }

    /**
     * The extra is a string, so tab 2 is passed as "2", not as an int.
     */
    private static OrderManagementActivity orders(String currentItem) {
        return open(OrderManagementActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderManagementActivity.class)
                .putExtra("current_item", currentItem));
    }

    @Test
    public void tabsLoadTheirOrdersWhenShownAndReloadOnTheEvent() {
        // Each order is moved to the state of the tab it should land on. Unpaid orders stay
        // pending, paid ones are placed, and the rider work with 2 puts the last one into
        // delivery.
        String rider = riderToken();
        String pending = placeOrder(token, false);
        String placed = placeOrder(token, false);
        server.payOrder(Integer.parseInt(placed));
        String delivering = placeOrder(token, false);
        server.payOrder(Integer.parseInt(delivering));
        riderWorks(rider, delivering, 2);
        // a pick-up order whose parcel size was never given: the server sends no volume
        upload("Homepage/pickinformation", "imgs", "token", token, "pick_number", "5-1-2020", "fmail_id", "2",
                "area_code", "110105", "town_code", "110105001000");
        // The receiver id is read from the pick-up index just posted, so the mail order uses the
        // pick-up information uploaded above and has no size.
        String noSize = api("Homepage/mymail", "token", token, "addressee_id", api("Homepage/pickindex", "token", token)
                .getAsJsonObject("data").get("addressee_id").getAsString(), "fmail_id", "2", "good_kg", "1", "type", "2",
                "thank_money", "0", "express", "4").getAsJsonObject("data").get("id").getAsString();
        server.payOrder(Integer.parseInt(noSize));
        riderWorks(rider, noSize, 2);

        ClientHomepageActivity home = open(ClientHomepageActivity.class);
        click(home, R.id.rel_my_order);
        OrderManagementActivity orders = follow(home, OrderManagementActivity.class);
        RecyclerView pendingList = list(orders, 0);
        // Only the one unpaid order is pending, and it was placed with false, so its urgent tag
        // must stay hidden.
        waitFor(() -> pendingList.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, row(pendingList, 0).findViewById(R.id.tv_quan_jiaji).getVisibility());
        RecyclerView placedList = list(orders, 1);
        waitFor(() -> placedList.getAdapter().getItemCount() == 1);
        RecyclerView deliveringList = list(orders, 2);
        // Two orders are being delivered: the ordinary one and the one without a size.
        waitFor(() -> deliveringList.getAdapter().getItemCount() == 2);
        // row() lays out the whole list at a 20000-pixel height, so both delivering rows are
        // bound. Binding the order the server sent without a volume must not throw.
        row(deliveringList, 1);

        OrderManagementActivity fromEvaluation = orders("2");
        assertEquals(2, ((ViewPager) fromEvaluation.findViewById(R.id.viewpager)).getCurrentItem());

        // A new order is placed while the screen is open. The list picks it up only because the
        // refresh event is posted, which takes the count from 1 to 2.
        placeOrder(token, true);
        EventBus.getDefault().post(new UserOrderRefreshEvent(pending));
        waitFor(() -> pendingList.getAdapter().getItemCount() == 2);

        // A second screen is set up with no tab extra, so it also receives the event. It is then
        // passed to leaveWhileRequestsFail.
        ActivityController<OrderManagementActivity> left = Robolectric.buildActivity(OrderManagementActivity.class).setup();
        EventBus.getDefault().post(new UserOrderRefreshEvent(pending));
        leaveWhileRequestsFail(left);
    }

    @Test
    public void pendingOrderShowsWhatWasSentThenPaysOrCancels() {
        // This order is placed with true. Its detail shows an urgent surcharge of 5 and a
        // thank-you fee of 1 inside the total of 14.
        String first = placeOrder(token, true);
        OrderManagementActivity orders = orders("0");
        RecyclerView pending = list(orders, 0);
        clickItem(pending, 0);
        CancelOrderActivity order = follow(orders, CancelOrderActivity.class);
        waitFor(() -> text(order.getWindow().getDecorView(), R.id.tv_picre).equals("14"));
        assertEquals("赵六", text(order.getWindow().getDecorView(), R.id.tv_name_phone2));
        assertEquals("顺丰速运", text(order.getWindow().getDecorView(), R.id.tv_company));
        assertEquals("加急(5元)", text(order.getWindow().getDecorView(), R.id.tv_jiaji));
        assertEquals("1元", text(order.getWindow().getDecorView(), R.id.tv_ganxiefei));

        click(order, R.id.tv_to_pay);
        PaymentActivity pay = follow(order, PaymentActivity.class);
        assertEquals("14元", text(pay.getWindow().getDecorView(), R.id.tv_money));
        click(pay, R.id.tv_alipay);
        // The payment attempt ends with a "payment not completed" toast. The server must still
        // hold exactly one pending order (type 0).
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付未完成"));
        assertEquals(1, api("member/order", "token", token, "type", "0").getAsJsonArray("data").size());

        // Cancelling goes through a confirmation popup. Only after "yes" does the detail screen
        // finish.
        click(order, R.id.tv_right);
        assertEquals("确定取消该订单吗？", text(popup().getContentView(), R.id.textpopup222));
        popup().getContentView().findViewById(R.id.yes).performClick();
        waitFor(order::isFinishing);
        // The pending list refetches after the cancel and empties. The same order id then shows up
        // first under type 4.
        waitFor(() -> pending.getAdapter().getItemCount() == 0);
        assertEquals(first, api("member/order", "token", token, "type", "4").getAsJsonArray("data").get(0)
                .getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void orderInDeliveryShowsRiderReceiverAndMap() {
        String rider = riderToken();
        String id = placeOrder(token, false);
        server.payOrder(Integer.parseInt(id));
        riderWorks(rider, id, 2);

        // The screen is only created, before the order detail has arrived. Both call buttons must
        // then start nothing, because no numbers are known yet.
        DetailsInDeliveryActivity early = created(DetailsInDeliveryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsInDeliveryActivity.class).putExtra("id", id));
        click(early, R.id.call_phone);
        click(early, R.id.call_get_phone);
        assertNull(shadowOf(early).getNextStartedActivity());

        OrderManagementActivity orders = orders("2");
        clickItem(list(orders, 2), 0);
        DetailsInDeliveryActivity details = follow(orders, DetailsInDeliveryActivity.class);
        View screen = details.getWindow().getDecorView();
        // The receiver's name and phone appearing is the sign that the detail has loaded. The
        // checks after it rely on that.
        waitFor(() -> text(screen, R.id.tv_name_phone).equals("赵六  13700003333"));
        assertTrue(text(screen, R.id.tv_rider_name).length() > 0);
        assertEquals("包裹重量:2公斤", text(screen, R.id.tv_good_kg));
        assertEquals("包裹体积:6m³", text(screen, R.id.tv_pick_volume));
        // The first marker on the map carries the receiver's name as its title.
        assertEquals("赵六", ((MapView) details.findViewById(R.id.map)).getMap().getMapScreenMarkers().get(0).getTitle());

        click(details, R.id.call_phone);
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The rider's number is not fixed by setup, so only the dial scheme and a leading 1 are
        // checked. The receiver's number is checked exactly below.
        assertTrue(dial.getData().toString().startsWith("tel:1"));
        click(details, R.id.call_get_phone);
        assertEquals("tel:13700003333", shadowOf(details).getNextStartedActivity().getData().toString());
    }

    @Test
    public void completedOrderIsRatedOnce() {
        String rider = riderToken();
        String id = placeOrder(token, false);
        server.payOrder(Integer.parseInt(id));
        // The rider work with 3 moves the paid order to completed, the tab checked here.
        riderWorks(rider, id, 3);

        OrderManagementActivity orders = orders("3");
        RecyclerView completed = list(orders, 3);
        clickItem(completed, 0);
        NotEvaluatedActivity notRated = follow(orders, NotEvaluatedActivity.class);
        assertEquals("未评价", text(notRated.getWindow().getDecorView(), R.id.tv_content));
        click(notRated, R.id.tv_commit);
        EvaluationActivity evaluation = follow(notRated, EvaluationActivity.class);
        waitFor(() -> text(evaluation.getWindow().getDecorView(), R.id.tv_name).length() > 0);
        ((RatingBar) evaluation.findViewById(R.id.my_rat)).setRating(4);
        type(evaluation, R.id.et_content, "送得很快");
        click(evaluation, R.id.tv_commit);
        waitForToast("评价成功");
        // After a successful rating, the screen started next carries current_item "3", so order
        // management reopens on the completed tab.
        assertEquals("3", nextStarted(evaluation).getStringExtra("current_item"));

        // The wait is for the list to refetch and show the first order with costatus 1. Opening it
        // before then would still show the unrated state.
        waitFor(() -> ((UserOrder.DataBean) ((BaseQuickAdapter) completed.getAdapter()).getItem(0)).getCostatus() == 1);
        clickItem(completed, 0);
        NotEvaluatedActivity rated = follow(orders, NotEvaluatedActivity.class);
        assertEquals("已评价", text(rated.getWindow().getDecorView(), R.id.tv_content));
        // A rated order cannot be rated again: the submit button is gone.
        assertEquals(View.GONE, rated.findViewById(R.id.tv_commit).getVisibility());
    }

    @Test
    public void cancelledOrderShowsItsDetails() {
        String id = placeOrder(token, false);
        // The order is cancelled directly through the API, with no UI, so it appears only under
        // tab 4.
        api("member/cancelOrder", "token", token, "id", id);

        OrderManagementActivity orders = orders("4");
        clickItem(list(orders, 4), 0);
        CancelTheOrderActivity cancelled = follow(orders, CancelTheOrderActivity.class);
        View screen = cancelled.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.tv_get_address).equals("北京市海淀区中关村广场 5号"));
        assertTrue(text(screen, R.id.tv_send_address).contains("国贸大厦"));
        // The order number shown must contain the one the cancel-detail API returns for the same
        // id.
        assertTrue(text(screen, R.id.tv_order_no).contains(api("member/cancelDetail", "token", token, "id", id)
                .getAsJsonObject("data").get("order_no").getAsString()));
        assertTrue(text(screen, R.id.tv_remarks).contains("轻放"));
    }
}
