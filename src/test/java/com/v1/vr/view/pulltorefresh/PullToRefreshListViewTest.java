/*
 * Checks that pulling the ticket list down refreshes it. A logged-in user opens the ticket screen,
 * the test drags the list from y 20 to 420, and it expects one more ticket request at the server
 * and the empty panel with its text. drag sends a down event, moves in 20 px steps, and an up
 * event as one gesture.
 */
package com.v1.vr.view.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.v1.vr.R;
import com.v1.vr.activity.AccountTestBase;
import com.v1.vr.activity.LiveTicketActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Pulling a list down refreshes it: the ticket list, as a user pulls it. */
public class PullToRefreshListViewTest extends AccountTestBase {

    @Test
    public void pullingTheListDownCallsItsRefreshListener() {
        String phone = "13761000303";
        server.addUser(phone, "secret1", "Cal");
        logIn(phone, "secret1");

        LiveTicketActivity screen = start(LiveTicketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveTicketActivity.class));
        final View empty = screen.findViewById(R.id.rl_not);
        assertEquals(View.GONE, empty.getVisibility());
        // The count before pulling, because the refresh must add exactly one ticket request.
        int asked = ticketRequests();

        drag(screen.findViewById(R.id.my_youhui_lv), 20, 420);
        // The empty panel appears once the refreshed reply comes back with no tickets.
        waitFor("the refreshed list", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(asked + 1, ticketRequests());
        assertTrue(texts(screen.getWindow().getDecorView()).contains("暂无观影券"));
    }

    private int ticketRequests() {
        int n = 0;
        for (String line : server.log()) {
            if (line.contains("act=vr_live_ticket_url")) {
                n++;
            }
        }
        return n;
    }

    /** A finger put down at fromY, moved to toY in steps and lifted. */
    public static void drag(View v, float fromY, float toY) {
        // All events share one down time, so the view treats them as a single gesture.
        long down = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float step = toY > fromY ? 20 : -20;
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Continues only while y has not passed toY: for 20 to 420 it moves at 40, 60, …, 420,
        // which is 20 moves; when fromY equals toY, step is -20 and no move is sent.
        for (float y = fromY + step; (toY - y) * step >= 0; y += step) {
            v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
    }
}
