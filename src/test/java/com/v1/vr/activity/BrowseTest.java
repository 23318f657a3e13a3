/*
 * Runs the browse screens under Robolectric against the server's catalogue and checks what each
 * shows and where a tap leads. Screens open either directly from an intent or through
 * TransferUtils from a bare launcher activity. Lists are paged by flinging to the end or, for the
 * related grid, by dragging the pull-to-refresh view. The expected counts are fixed by the served
 * data: page 1 has 10 rows and page 2 adds the rest.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.v1.vr.AppTestBase;
import com.v1.vr.R;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.view.pulltorefresh.PullToRefreshGridView;
import com.v1.vr.view.pulltorefresh.PullToRefreshListViewTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Category, VIP and partner lists, search and the related-video list, against the server's catalogue. */
public class BrowseTest extends AppTestBase {

    /** A screen to start others from, as the home screen does. */
    static Activity home() {
        // A bare Activity set up to its resumed state, used only as the screen that others are
        // started from.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Flings the list to its end, as a user does to see more, and lets it settle. */
    static void scrollToEnd(RecyclerView rv) {
        // 100000 pixels is far past the end of any list here, so one call reaches the last row.
        // Three seconds of looper time let the scroll and any load it starts run their callbacks.
        rv.smoothScrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static int count(RecyclerView rv) {
        // A list without an adapter yet counts as empty, so waits can poll it from the start.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Taps the row showing this title and returns the screen it opened. */
    static Activity tapRow(Activity screen, RecyclerView rv, String title) {
        for (int i = 0; i < count(rv); i++) {
            // Each position is scrolled into view first because only bound rows have a view
            // holder; off-screen ones return null and are skipped.
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            View t = h == null ? null : h.itemView.findViewById(R.id.tv_title);
            if (t != null && title.equals(((android.widget.TextView) t).getText().toString())) {
                h.itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return follow(screen);
            }
        }
        // Reaching the end without a match fails the test and names the missing title.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void categoryMoreListsTheSectionPageByPageAndATapOpensTheVideo() {
        // FullViewAdapter's "more" for section 11
        Intent more = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class).putExtra("name", "热门推荐").putExtra("id", "11");
        VideoListActivity list = start(VideoListActivity.class, more);
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        waitFor("page 1", () -> count(rv) > 0);
        assertTrue(texts(list.getWindow().getDecorView()).contains("热门推荐"));
        // Page 1 holds 10 videos and page 2 adds one more. The second fling must leave the count
        // at 11, showing that no third page is added.
        assertEquals(10, count(rv));
        assertTrue(texts(rv).contains("黄山云海"));

        scrollToEnd(rv);
        waitFor("page 2", () -> count(rv) == 11);
        scrollToEnd(rv);
        assertEquals(11, count(rv));

        Activity detail = tapRow(list, rv, "稻城亚丁");
        assertTrue(detail instanceof VideoDetailActivity);
        // The tapped row passes its video id as the vid extra.
        assertEquals("1041", detail.getIntent().getStringExtra("vid"));
    }

    @Test
    public void vipMoreListsTheVipSection() {
        Intent more = new Intent(RuntimeEnvironment.getApplication(), VideoVipListActivity.class).putExtra("name", "会员专享").putExtra("id", "21");
        VideoVipListActivity list = start(VideoVipListActivity.class, more);
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        waitFor("the list", () -> count(rv) > 0);
        // The VIP section fits on one page of 6.
        assertEquals(6, count(rv));
        assertTrue(texts(list.getWindow().getDecorView()).contains("会员专享"));

        Activity detail = tapRow(list, rv, "呼伦贝尔草原");
        assertEquals("1005", detail.getIntent().getStringExtra("vid"));
    }

    @Test
    public void routerOpensACategoryThatPagesAndRoutesItsRows() {
        Activity home = home();
        // Type 101 makes the router open CategoryActivity, whose screen shows the name passed
        // here.
        TransferUtils.getInstance().transferActivity(home, "101", 101, "风景", "");
        CategoryActivity category = (CategoryActivity) follow(home);
        final RecyclerView rv = (RecyclerView) category.findViewById(R.id.recyclerView);
        waitFor("page 1", () -> count(rv) > 0);
        assertTrue(texts(category.getWindow().getDecorView()).contains("风景"));
        assertEquals(10, count(rv));

        scrollToEnd(rv);
        waitFor("page 2", () -> count(rv) == 11);

        Activity detail = tapRow(category, rv, "九寨沟秋色");
        assertEquals("1002", detail.getIntent().getStringExtra("vid"));
    }

    @Test
    public void partnerListShowsTheHeaderAndThePartnersVideos() {
        Activity home = home();
        // Type 6 opens PartnerListActivity, which shows the name and description passed here above
        // its list.
        TransferUtils.getInstance().transferActivity(home, "p1", 6, "云游工作室", "", "", "专注全景风光拍摄");
        PartnerListActivity partner = (PartnerListActivity) follow(home);
        final RecyclerView rv = (RecyclerView) partner.findViewById(R.id.recyclerView);
        waitFor("page 1", () -> count(rv) > 1);
        List<String> shown = texts(partner.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("云游工作室") && shown.contains("专注全景风光拍摄"));
        assertEquals(1 + 10, count(rv)); // the header, then page 1

        scrollToEnd(rv);
        // The header keeps its slot, so page 2 brings the total to 12.
        waitFor("page 2", () -> count(rv) == 1 + 11);

        Activity detail = tapRow(partner, rv, "黄山云海");
        assertEquals("1001", detail.getIntent().getStringExtra("vid"));
    }

    @Test
    public void searchShowsTheServersMatchesAndATapOpensOne() {
        SearchActivity search = start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        type(search, R.id.et_keyword, "极光");
        click(search, R.id.tv_search);
        final GridView grid = (GridView) search.findViewById(R.id.search_lv);
        waitFor("results", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Only one video matches the keyword, and its cell shows the title and the match count
        // label.
        assertEquals(1, grid.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(texts(grid).toString(), texts(grid).contains("冰岛极光") && texts(grid).contains("相关视频(1)"));

        // The tap goes to the cover image inside the first cell, not to the cell itself.
        grid.getChildAt(0).findViewById(R.id.img_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity detail = follow(search);
        assertTrue(detail instanceof VideoDetailActivity);
        assertEquals("1031", detail.getIntent().getStringExtra("vid"));
    }

    @Test
    public void moreRelatedVideosListsTheServersRelatedVideos() {
        Activity home = home();
        // Type 1 opens VideoDetailActivity for video 1004, whose detail offers a link to more
        // related videos.
        TransferUtils.getInstance().transferActivity(home, "1004", 1, "张家界峰林", "");
        VideoDetailActivity detail = (VideoDetailActivity) follow(home);
        waitFor("the detail", () -> texts(detail.getWindow().getDecorView()).contains("张家界峰林"));
        click(detail, R.id.tv_recommend_more);
        Activity related = follow(detail);
        assertTrue(related instanceof RecommendListActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final AbsListView grid = ((PullToRefreshGridView) related.findViewById(R.id.gv_gridview)).getRefreshableView();
        waitFor("related videos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<String> shown = texts(related.getWindow().getDecorView());
        // The related list leaves out the video being watched.
        assertTrue(shown.toString(), shown.contains("相关推荐") && shown.contains("黄山云海") && !shown.contains("张家界峰林"));
        assertEquals(10, grid.getAdapter().getCount());

        // Selecting the last row first puts the grid at its bottom before the drag, which then
        // loads the next page.
        grid.setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PullToRefreshListViewTest.drag(related.findViewById(R.id.gv_gridview), 300, 20);
        waitFor("page 2", () -> grid.getAdapter().getCount() > 10);
        assertEquals(14, grid.getAdapter().getCount()); // the second page holds the last 4
    }
}
