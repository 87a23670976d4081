/*
 * Drives the rider's order screens in Robolectric: the order hall, the My Orders tabs, the
 * delivery screen for send and pick-up orders, finished and cancelled order details, and the home
 * screen's links. Before each test, signedInRider keeps the inherited user token and then signs
 * the app in as a newly approved rider. From then on, orders are placed and cancelled with the
 * user's token, while the app and api calls that pass token act as the rider. Paid orders are
 * created straight through the server and API. Each test then moves them through states with
 * Rider/gonow, riderWorks or member/cancelOrder before it opens a screen.
 */
package com.example.jogging.riderEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.jogging.R;
import com.example.jogging.eventBus.RiderOrderRefreshEvent;
import com.example.jogging.riderEnd.activity.CourierActivity;
import com.example.jogging.riderEnd.activity.QiShouPersonalCenterActivity;
import com.example.jogging.riderEnd.activity.Qishou_CancelTheOrderActivity;
import com.example.jogging.riderEnd.activity.RiderEndHomeActivity;
import com.example.jogging.riderEnd.activity.RiderSideDeliveryActivity;
import com.example.jogging.userTerminal.UserTest;
import com.example.jogging.userTerminal.activity.NotificationActivity;
import com.example.jogging.utils.MD5Utils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class RiderOrdersTest extends UserTest {

    /** The user whose orders the rider works on; the app itself is signed in as the rider. */
    private String userToken;

    @Before
    public void signedInRider() {
        // The user token has to be copied before signIn overwrites the field; otherwise later
        // orders would be placed with the rider's token.
        userToken = token;
        String rider = registeredUser(MD5Utils.ecoder("rider1"), "110108", "110108019000");
        server.payBond(rider);
        server.approveRider(rider);
        token = signIn(rider, MD5Utils.ecoder("rider1"));
    }

    /**
     * fast is passed to placeOrder; in the hall these are the orders whose tv_jiaji tag is
     * visible.
     */
    private String paidOrder(boolean fast) {
        String id = placeOrder(userToken, fast);
        server.payOrder(Integer.parseInt(id));
        return id;
    }

    /** A paid pick-up order: the parcel waits at the courier's station under a pick-up number. */
    private String paidPickupOrder() {
        // The addressee id comes from pickindex. pickgoods and pickinformation then record the
        // parcel's weight, type, area and pick-up number under fmail_id 2. mymail with type 2 and
        // the same fmail_id and weight creates the order, whose id is read from the response. The
        // pick number "5-1-2020" is what the delivery screen's code dialog must show later.
        String address = api("Homepage/pickindex", "token", userToken).getAsJsonObject("data").get("addressee_id").getAsString();
        api("Homepage/pickgoods", "token", userToken, "good_kg", "1", "type", "1");
        upload("Homepage/pickinformation", "imgs", "token", userToken, "pick_number", "5-1-2020", "fmail_id", "2",
                "area_code", "110105", "town_code", "110105001000");
        String id = api("Homepage/mymail", "token", userToken, "addressee_id", address, "fmail_id", "2", "good_kg", "1", "type", "2",
                "is_fast", "0", "thank_money", "0", "express", "4", "pay_type", "1").getAsJsonObject("data").get("id").getAsString();
        server.payOrder(Integer.parseInt(id));
        return id;
    }

    private static RecyclerView hall(RiderEndHomeActivity home) {
        return home.findViewById(R.id.recycler_order_dating_list);
    }

    @Test
    public void orderHallShowsDistancesAndGrabsAnOrder() {
        String fast = paidOrder(true);
        String plain = paidOrder(false);
        RiderEndHomeActivity home = open(RiderEndHomeActivity.class);
        RecyclerView hall = hall(home);
        waitFor(() -> hall.getAdapter().getItemCount() == 2);

        // A simulated GPS fix makes the rows switch to km distances; with this fix and the test
        // addresses the first row must read 0km to the sender and 14.86km to the recipient.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.909);
        here.setLongitude(116.459);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        waitFor(() -> text(row(hall, 0), R.id.send_how_far_tv).endsWith("km"));
        assertEquals("0km", text(row(hall, 0), R.id.send_how_far_tv));
        assertEquals("14.86km", text(row(hall, 0), R.id.to_how_far_tv));
        assertEquals(View.GONE, row(hall, 0).findViewById(R.id.tv_jiaji).getVisibility());
        assertEquals(View.VISIBLE, row(hall, 1).findViewById(R.id.tv_jiaji).getVisibility());

        // Grabbing row 1 must open delivery for the fast order, so the fast order sits second
        // although it was placed first; the hall then drops to one row.
        row(hall, 1).findViewById(R.id.tv_lijiqianwang).performClick();
        Intent delivery = nextStarted(home);
        assertEquals(RiderSideDeliveryActivity.class.getName(), delivery.getComponent().getClassName());
        assertEquals(fast, delivery.getStringExtra("args_order_id"));
        waitFor(() -> hall.getAdapter().getItemCount() == 1);

        // The plain order is taken through the API before the app tries to grab it, so the click
        // must give the already-grabbed toast (该订单已被抢走).
        api("Rider/gonow", "token", riderToken(), "order_id", plain);
        row(hall, 0).findViewById(R.id.tv_lijiqianwang).performClick();
        waitForToast("该订单已被抢走");
    }

    @Test
    public void orderHallPagesByTwenty() {
        // 21 orders with a page size of 20: the first load shows 20, loading more adds the 21st,
        // and a refresh reloads only the first page, back to 20.
        for (int i = 0; i < 21; i++) {
            paidOrder(false);
        }
        RiderEndHomeActivity home = open(RiderEndHomeActivity.class);
        waitFor(() -> hall(home).getAdapter().getItemCount() == 20);
        pullToLoadMore(home.findViewById(R.id.refresh_layout));
        waitFor(() -> hall(home).getAdapter().getItemCount() == 21);
        pullToRefresh(home.findViewById(R.id.refresh_layout));
        waitFor(() -> hall(home).getAdapter().getItemCount() == 20);
    }

    /**
     * Switches the ViewPager tab, waits until a fragment visible to the user has a view, and
     * returns that fragment's list. The tabs use one of two list ids, so recycler_list_compted is
     * tried first and recycler_list_order is the fallback.
     */
    private static RecyclerView myOrders(RiderEndHomeActivity home, int tab) {
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(tab);
        waitFor(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getUserVisibleHint() && f.getView() != null));
        Fragment fragment = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getUserVisibleHint() && f.getView() != null).findFirst().get();
        View list = fragment.getView().findViewById(R.id.recycler_list_compted);
        return list != null ? (RecyclerView) list : fragment.getView().findViewById(R.id.recycler_list_order);
    }

    @Test
    public void myOrdersTabsListOrdersByState() {
        // Four orders end in four states: grabbed only, worked to stage 2, worked to stage 3, and
        // grabbed then cancelled by the user. Each of the four tabs must therefore list exactly
        // one order.
        String toPick = paidOrder(true);
        api("Rider/gonow", "token", token, "order_id", toPick);
        riderWorks(token, paidOrder(false), 2);
        riderWorks(token, paidOrder(false), 3);
        String cancelled = paidOrder(false);
        api("Rider/gonow", "token", token, "order_id", cancelled);
        api("member/cancelOrder", "token", userToken, "id", cancelled);

        // The controller is kept so leaveWhileRequestsFail can drive the screen's lifecycle at the
        // end.
        ActivityController<RiderEndHomeActivity> screen = Robolectric.buildActivity(RiderEndHomeActivity.class).setup();
        RiderEndHomeActivity home = screen.get();
        click(home, R.id.tv_my_order);
        assertEquals(View.VISIBLE, home.findViewById(R.id.lin_my_order).getVisibility());
        for (int tab = 0; tab < 4; tab++) {
            RecyclerView list = myOrders(home, tab);
            waitFor(() -> list.getAdapter().getItemCount() == 1);
        }
        RecyclerView pickUp = myOrders(home, 0);
        assertEquals(View.VISIBLE, row(pickUp, 0).findViewById(R.id.tv_quan_jiaji).getVisibility());
        ((View) pickUp.getParent()).findViewById(R.id.tv_dan_jian_02).performClick();
        waitFor(() -> pickUp.getAdapter().getItemCount() == 0);

        EventBus.getDefault().post(new RiderOrderRefreshEvent(toPick));
        leaveWhileRequestsFail(screen);
    }

    @Test
    public void deliveringASendOrderEndsWithTheExpressSlip() throws Exception {
        String id = paidOrder(false);
        api("Rider/gonow", "token", token, "order_id", id);
        RiderSideDeliveryActivity delivery = open(RiderSideDeliveryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RiderSideDeliveryActivity.class).putExtra("args_order_id", id));
        View screen = delivery.getWindow().getDecorView();
        // The status text joins order type and stage. tv_complete moves it from 待取货 (awaiting
        // pick-up) to 配送中 (delivering), after which the user sees one order under member/order
        // type 2.
        waitFor(() -> text(screen, R.id.tv_status_order).equals("寄件 · 待取货"));
        assertEquals("赵六  13700003333", text(screen, R.id.tv_get_name));

        click(delivery, R.id.tv_complete);
        waitFor(() -> text(screen, R.id.tv_status_order).equals("寄件 · 配送中"));
        assertEquals(1, api("member/order", "token", userToken, "type", "2").getAsJsonArray("data").size());

        // A send order is finished through the courier screen: an amount of 12 and a collection
        // code picture are submitted. Returning that result to the delivery screen, under the
        // intent it started, marks the order 已完成 (done), shown to the user under type 3 and to the
        // rider in xorder under order_status 3.
        click(delivery, R.id.tv_courier);
        Intent started = nextStarted(delivery);
        CourierActivity courier = open(CourierActivity.class, started);
        type(courier, R.id.et_money, "12");
        pickPicture(courier, R.id.iv_collection_code);
        click(courier, R.id.tv_commit);
        returnResult(delivery, started, courier);
        waitFor(() -> text(screen, R.id.tv_status_order).equals("寄件 · 已完成"));
        assertEquals(1, api("member/order", "token", userToken, "type", "3").getAsJsonArray("data").size());
        assertEquals(1, api("Rider/myorder", "token", token, "order_status", "3").getAsJsonObject("data").getAsJsonArray("xorder").size());
    }

    @Test
    public void deliveringAPickupOrderShowsThePickupCode() {
        String id = paidPickupOrder();
        api("Rider/gonow", "token", token, "order_id", id);
        RiderSideDeliveryActivity delivery = open(RiderSideDeliveryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RiderSideDeliveryActivity.class).putExtra("args_order_id", id));
        View screen = delivery.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.tv_status_order).equals("取件 · 待取货"));

        click(delivery, R.id.tv_pick_code);
        // The pick-up code dialog is picked out of the shown dialogs by its iv_er_code view, and
        // its number must equal the pick_number that paidPickupOrder stored.
        Dialog code = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.iv_er_code) != null).findFirst().get();
        waitFor(() -> text(code.getWindow().getDecorView(), R.id.tv_pick_number).equals("5-1-2020"));
        code.findViewById(R.id.submit).performClick();

        // A pick-up order needs two tv_complete clicks, one moving it to delivering and the next
        // to done.
        click(delivery, R.id.tv_complete);
        waitFor(() -> text(screen, R.id.tv_status_order).equals("取件 · 配送中"));
        click(delivery, R.id.tv_complete);
        waitFor(() -> text(screen, R.id.tv_status_order).equals("取件 · 已完成"));
    }

    @Test
    public void completedAndCancelledOrdersOpenTheirDetails() {
        String done = paidOrder(false);
        riderWorks(token, done, 3);
        // args_state 1 opens the completed view and 2 opens the cancelled view of the same
        // activity.
        Qishou_CancelTheOrderActivity completed = open(Qishou_CancelTheOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Qishou_CancelTheOrderActivity.class)
                        .putExtra("args_order_id", done).putExtra("args_state", 1));
        View screen = completed.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.tv_get_address).equals("北京市海淀区中关村广场 5号"));
        assertTrue(text(screen, R.id.tv_completed_time).length() > 0);
        // Clicking the pick number adds an ImageView as the last child of the decor view; a back
        // press while it shows must leave the activity open.
        click(completed, R.id.tv_pick_number);
        ViewGroup decor = (ViewGroup) completed.getWindow().getDecorView();
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof ImageView);
        completed.onBackPressed();
        assertTrue(!completed.isFinishing());

        String cancelled = paidOrder(false);
        api("Rider/gonow", "token", token, "order_id", cancelled);
        api("member/cancelOrder", "token", userToken, "id", cancelled);
        Qishou_CancelTheOrderActivity cancel = open(Qishou_CancelTheOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Qishou_CancelTheOrderActivity.class)
                        .putExtra("args_order_id", cancelled).putExtra("args_state", 2));
        // The cancelled order's detail must show a default amount containing 3.
        waitFor(() -> text(cancel.getWindow().getDecorView(), R.id.tv_default_money).contains("3"));
    }

    @Test
    public void homeOpensMessagesAndThePersonalCenter() {
        RiderEndHomeActivity home = open(RiderEndHomeActivity.class);
        click(home, R.id.iv_msg);
        NotificationActivity messages = follow(home, NotificationActivity.class);
        RecyclerView list = messages.findViewById(R.id.recycler_list_jiangli);
        // Messages must list at least one entry, and the personal center must show a non-empty
        // name for the signed-in rider.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        click(home, R.id.head_img);
        QiShouPersonalCenterActivity center = follow(home, QiShouPersonalCenterActivity.class);
        waitFor(() -> text(center.getWindow().getDecorView(), R.id.tv_name).length() > 0);
    }
}
