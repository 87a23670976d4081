/*
 * Base for the user-side screen tests. Before each test it registers a fresh user, signs in and
 * chooses identity 1, keeping the token for the subclasses. Its helpers act as the user would,
 * tapping list rows, filling popups, picking places, contacts, coupons and pictures. Where a
 * screen returns a result, they pass it back to the screen that started it.
 */
package com.example.jogging.userTerminal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jogging.AppTest;
import com.example.jogging.R;
import com.example.jogging.userTerminal.activity.CouponActivity;
import com.example.jogging.userTerminal.activity.JiJianActivity;
import com.example.jogging.userTerminal.activity.SelectAddressActivity;
import com.example.jogging.utils.MD5Utils;
import com.wildma.pictureselector.PictureBean;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public abstract class UserTest extends AppTest {

    protected String token;

    @Before
    public void signedInUser() {
        // The password goes to registration and sign-in through the same MD5Utils encoding, so the
        // two match. The codes give the user's area and town.
        String mobile = registeredUser(MD5Utils.ecoder("secret1"), "110105", "110105001000");
        token = signIn(mobile, MD5Utils.ecoder("secret1"));
        api("Homepage/chooseidentity", "token", token, "identity", "1");
    }

    /**
     * Returns the most recent popup the app has shown, or null before any; some callers check for
     * null first.
     */
    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The row the list shows for this position, laid out as on screen. */
    protected static View row(RecyclerView list, int position) {
        // Waits until the adapter has a row at this position. Without it, the holder lookup below
        // would return null and the test would fail with a NullPointerException.
        waitFor(() -> list.getAdapter().getItemCount() > position);
        list.forceLayout();
        // The list is measured and laid out by hand at 1080 × 20000 pixels, so rows get bound. The
        // great height binds rows far below the first screen too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void clickItem(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    protected static void returnResult(Activity caller, Intent started, Activity finished) {
        // The result must not be read before the finished screen has set it. The wait holds until
        // the screen is finishing, then sends its result code and data to the caller for the
        // started intent.
        waitFor(finished::isFinishing);
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Picks a place in SelectAddressActivity as a user does: keyword, search, tap the first result. */
    protected static SelectAddressActivity searchPlace(Intent started, String keyword) {
        SelectAddressActivity select = open(SelectAddressActivity.class, started);
        AutoCompleteTextView search = select.findViewById(R.id.search_et);
        search.setText(keyword);
        // Idling the main looper for 600 ms lets delayed work queued by typing run before the tips
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // the tips fetched for the first text show once the user types on
        waitFor(() -> {
            search.setText(keyword);
            return search.getAdapter().getCount() > 0;
        });
        // The first tip is chosen by calling the listener directly, with null views and position
        // 0. The first search result is then tapped as a row.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        clickItem(select.findViewById(R.id.result_list_rc), 0);
        return select;
    }

    /** Fills JiJianActivity with a contact in the place found by the keyword, and submits it. */
    protected static JiJianActivity addContact(Activity caller, String name, String mobile, String keyword) {
        // The caller must already have started the contact form, because its intent is taken as
        // the next started one.
        Intent startedJiJian = nextStarted(caller);
        JiJianActivity jiJian = open(JiJianActivity.class, startedJiJian);
        type(jiJian, R.id.et_name, name);
        type(jiJian, R.id.et_phone, mobile);
        type(jiJian, R.id.et_details_dress, "2单元301");
        click(jiJian, R.id.rel_select_area);
        Intent startedSelect = nextStarted(jiJian);
        // The place picker finishes on its own after its first result is tapped. Its answer goes
        // back to the contact form before the form is submitted.
        returnResult(jiJian, startedSelect, searchPlace(startedSelect, keyword));
        click(jiJian, R.id.tv_commit);
        returnResult(caller, startedJiJian, jiJian);
        return jiJian;
    }

    protected static void chooseCoupon(Activity caller, int position) {
        click(caller, R.id.rel_coupon);
        Intent started = nextStarted(caller);
        CouponActivity coupons = open(CouponActivity.class, started);
        clickItem(coupons.findViewById(R.id.recycler_view_coupon), position);
        returnResult(caller, started, coupons);
    }

    protected static void addFee(Activity screen, String fee) {
        click(screen, R.id.rel_add_fee);
        // The fee field is looked up from the popup's root view.
        type(popup().getContentView().getRootView(), R.id.et_thanks_fee, fee);
        popup().getContentView().findViewById(R.id.tv_commit).performClick();
    }

    protected static void type(android.view.View root, int id, String text) {
        ((android.widget.TextView) root.findViewById(id)).setText(text);
    }

    protected static File picture() throws Exception {
        // Each call writes the same few bytes to the same cache file, overwriting what was there.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        return file;
    }

    /** Answers the picture picker as the gallery would. */
    protected static void pickPicture(Activity screen, int id) throws Exception {
        click(screen, id);
        // The picker is never run. A RESULT_OK with a PictureBean for the file's URI under
        // "picture_result" is delivered to the screen for the intent it started.
        Intent picker = nextStarted(screen);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("picture_result", new PictureBean(Uri.fromFile(picture()))));
    }

}
