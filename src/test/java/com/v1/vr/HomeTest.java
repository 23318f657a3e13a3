/*
 * Drives MainActivity as a returning user reaches it from the launcher, and checks each home tab
 * against what the test server returns. Every test starts with home(), which marks the first run
 * as done, launches the launcher screen and builds MainActivity from the intent that screen
 * started. The controller it keeps lets a later step deliver a new intent to the same activity.
 * page() finds a tab's view among the child fragments of NewHomeFragment. The tests read that
 * view's texts, click its cards and check the intents Robolectric recorded. The last test points
 * the HTTP proxy at a closed port so the tabs' loads fail.
 */
package com.v1.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.v1.vr.activity.CategoryActivity;
import com.v1.vr.activity.LiveDetailActivity;
import com.v1.vr.activity.LoginActivity;
import com.v1.vr.activity.MainActivity;
import com.v1.vr.activity.PartnerListActivity;
import com.v1.vr.activity.ShowLiveDetailActivity;
import com.v1.vr.activity.VideoDetailActivity;
import com.v1.vr.activity.VideoVipListActivity;
import com.v1.vr.fragment.FullViewFragment;
import com.v1.vr.fragment.HomeLiveFragment;
import com.v1.vr.fragment.HomeVipFragment;
import com.v1.vr.fragment.NewHomeFragment;
import com.v1.vr.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The home tabs and the My tab: the home screen a returning user gets from the launcher. */
@Config(qualifiers = "h1600dp") // a tall screen, so the lists lay out several rows
public class HomeTest extends AppTestBase {

    /**
     * Set by home() and kept so a test can hand a further intent to the running MainActivity
     * through newIntent rather than building a second one.
     */
    private ActivityController<MainActivity> controller;

    /** A returning user starts the app: the launcher goes on to MainActivity, whose live tab loads. */
    private MainActivity home() {
        // With "isFrist" false the launcher skips the guide pages and starts MainActivity;
        // LaunchTest shows that a first run stays on the guide instead.
        PreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).putBoolean("isFrist", false);
        Activity splash = launch();
        // Taking the started intent off Robolectric's list is what lets MainActivity be built from
        // the very intent, with its extras, that the launcher sent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Runs the work posted to the main looper during start-up, such as fragment transactions,
        // so the tab fragments and their views exist before any test looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Searches the child fragments of the NewHomeFragment found by its tag and returns the view of
     * the first one of the given class. A missing tab fails with its class name instead of a
     * NullPointerException later in the test.
     */
    private static View page(MainActivity main, Class<? extends Fragment> tab) {
        NewHomeFragment home = (NewHomeFragment) main.getSupportFragmentManager().findFragmentByTag("NewHomeFragment");
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** Taps "more" in the header of that section. */
    private static void tapMore(View list, String section) {
        // The section title's parent is taken to be its header row, so tv_more is looked up there
        // and the "more" of that section is tapped, not the first tv_more in the list.
        View more = ((View) find(list, section).getParent()).findViewById(R.id.tv_more);
        // isShown also requires every ancestor to be visible, so a hidden header fails here rather
        // than being clicked unseen.
        assertTrue(more.isShown());
        // The idle that follows lets any work the click posted run before the caller checks the
        // started intent.
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tab's empty view shows the load error; the network is up, so not the no-network text. */
    private static boolean showsError(MainActivity main, View tab) {
        // True only when the tab's emptyview holds the load-error title string; other texts in the
        // empty view do not count.
        return texts(tab.findViewById(R.id.emptyview)).contains(main.getString(R.string.empty_view_loading_eror_title));
    }

    /**
     * The tab labels mark the selected tab by text colour, so tests compare this value with a
     * colour resource.
     */
    private static int color(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void liveTabShowsTheServersLivesAndPagesOn() {
        final MainActivity main = home();
        ViewPager pager = (ViewPager) main.findViewById(R.id.home_vierpager);
        // The pager opens on item 1, the live tab; the other tests show that item 0 is the
        // panorama tab and item 2 the VIP tab.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(main.getResources().getColor(R.color.color_ffc600), color(main, R.id.live));
        final View live = page(main, HomeLiveFragment.class);
        // The condition passes once the title expected further down the first page has been
        // rendered.
        waitFor("the live list", () -> texts(live).contains("午夜音乐直播间"));
        List<String> shown = texts(live);
        // on air first (newest first), then upcoming, as the server orders them
        for (String s : Arrays.asList("VR沉浸演唱会", "主播小V", "直播中", "舞蹈工作室", "户外徒步实况", "午夜音乐直播间", "厨艺大比拼", "未开始")) {
            // The message carries the whole list of texts, so a failure shows what was rendered
            // instead of the expected title.
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // The first two titles in the expected list are on air, and the first must be laid out
        // above the second.
        assertTrue(shown.indexOf("VR沉浸演唱会") < shown.indexOf("舞蹈工作室"));

        // scrolling to the end loads the server's next page
        final RecyclerView list = (RecyclerView) live.findViewById(R.id.recyclerView);
        // Scrolling to the last row is what triggers the request for the next page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("page 2", () -> {
            // Scrolling again on each poll follows the adapter as it grows, so rows appended from
            // page 2 get bound and their text can be found.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(live).contains("星空观测直播");
        });
    }

    @Test
    public void aLiveCardOpensItsScreenThroughTheRouter() {
        final MainActivity main = home();
        final View live = page(main, HomeLiveFragment.class);
        waitFor("the live list", () -> texts(live).contains("午夜音乐直播间"));

        // The list entry at position 2 opens LiveDetailActivity, which receives the live's id and
        // that position as "at".
        clickText(live, "午夜音乐直播间"); // at 2: the live's detail screen
        // Taking the intent off the list keeps it from being read again when the second click is
        // checked below.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2001", started.getStringExtra("id"));
        assertEquals(2, started.getIntExtra("at", 0));

        // At position 7 the card is routed differently and starts ShowLiveDetailActivity with the
        // show's id and title.
        clickText(live, "舞蹈工作室"); // at 7: through transferActivity to the show's screen
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowLiveDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2007", started.getStringExtra("id"));
        assertEquals("舞蹈工作室", started.getStringExtra("title"));
    }

    @Test
    public void swipingToPanoramaShowsItsSectionsAndAVideoOpens() {
        final MainActivity main = home();
        ViewPager pager = (ViewPager) main.findViewById(R.id.home_vierpager);
        // Setting the item directly stands in for the swipe gesture; the idle that follows lets
        // the page-change listener restyle the tab bar.
        pager.setCurrentItem(0); // swipe right
        shadowOf(Looper.getMainLooper()).idle();
        // After the switch the panorama label takes the selected colour, the live label goes back
        // to color_404040, and only the panorama indicator image stays visible.
        assertEquals(main.getResources().getColor(R.color.color_ffc600), color(main, R.id.full_view));
        assertEquals(main.getResources().getColor(R.color.color_404040), color(main, R.id.live));
        assertEquals(View.VISIBLE, main.findViewById(R.id.full_view_iv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.live_iv).getVisibility());

        final View full = page(main, FullViewFragment.class);
        waitFor("the panorama sections", () -> texts(full).contains("热门推荐"));
        List<String> shown = texts(full);
        for (String s : Arrays.asList("黄山云海 全景首发", "云游工作室", "精彩直播", "热门推荐", "黄山云海", "九寨沟秋色", "全景风光")) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }

        // A VR video card opens VideoDetailActivity with its "vid" and its position, 12.
        clickText(full, "黄山云海"); // a VR video (at 12)
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("vid"));
        assertEquals(12, started.getIntExtra("at", 0));

        // A partner card passes its id, description and a non-empty picture URL to
        // PartnerListActivity.
        clickText(full, "云游工作室"); // a partner: its list, with its picture and description
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(PartnerListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("p1", started.getStringExtra("id"));
        assertEquals("专注全景风光拍摄", started.getStringExtra("desc"));
        assertFalse(started.getStringExtra("imgurl").isEmpty());

        // The carousel card of category 101 opens CategoryActivity with the category id as "cid"
        // and its title.
        clickText(full, "风景专区"); // a category's card of the carousel (at 101): its list
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("101", started.getStringExtra("cid"));
        assertEquals("风景专区", started.getStringExtra("title"));
    }

    @Test
    public void moreOfTheLiveSectionTakesTheHomeBackToTheLiveTab() {
        final MainActivity main = home();
        ViewPager pager = (ViewPager) main.findViewById(R.id.home_vierpager);
        // Tapping the panorama tab's layout moves the pager to item 0, the same result as the
        // swipe in the previous test.
        click(main, R.id.full_view_layout);
        assertEquals(0, pager.getCurrentItem());
        final View full = page(main, FullViewFragment.class);
        waitFor("the panorama sections", () -> texts(full).contains("精彩直播"));

        // The live section's "more" does not open a list; it starts MainActivity again.
        tapMore(full, "精彩直播");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Delivering the intent to the running activity through the kept controller, then idling,
        // shows that the home answers it by going back to the live tab (item 1) with the live
        // label highlighted.
        controller.newIntent(started);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(main.getResources().getColor(R.color.color_ffc600), color(main, R.id.live));
    }

    @Test
    public void vipTabShowsItsSectionsAndMoreOpensTheList() {
        final MainActivity main = home();
        ViewPager pager = (ViewPager) main.findViewById(R.id.home_vierpager);
        // The VIP tab is item 2; its label takes the selected colour and its indicator image
        // shows.
        click(main, R.id.vip_layout);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(main.getResources().getColor(R.color.color_ffc600), color(main, R.id.vip));
        assertEquals(View.VISIBLE, main.findViewById(R.id.vip_iv).getVisibility());

        final View vip = page(main, HomeVipFragment.class);
        waitFor("the VIP sections", () -> texts(vip).contains("会员大片"));
        List<String> shown = texts(vip);
        for (String s : Arrays.asList("会员专享：呼伦贝尔草原", "会员专享", "呼伦贝尔草原", "天文台之夜", "会员大片", "攀岩挑战")) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }

        // "More" on this section opens VideoVipListActivity with the section's id, "22", and its
        // name.
        tapMore(vip, "会员大片");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoVipListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("22", started.getStringExtra("id"));
        assertEquals("会员大片", started.getStringExtra("name"));
    }

    @Test
    public void myTabLoggedOutOffersTheLogIn() {
        MainActivity main = home();
        // The My tab sits outside the pager: it marks its label with
        // color_bottomtoots_text_selected and hides the NewHomeFragment view.
        click(main, R.id.lay_my);
        assertEquals(main.getResources().getColor(R.color.color_bottomtoots_text_selected), color(main, R.id.tv_my));
        View my = main.getSupportFragmentManager().findFragmentByTag("MyFragement").getView();
        assertTrue(texts(my).contains("请登录"));
        assertEquals(View.GONE, main.getSupportFragmentManager().findFragmentByTag("NewHomeFragment").getView().getVisibility());

        // Logged out, the avatar opens LoginActivity.
        click(main, R.id.iconhead);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aServerThatIsDownShowsTheEmptyView() throws Exception {
        // Binding port 0 gets a free port from the system; closing the socket at once leaves
        // nothing listening on it.
        java.net.ServerSocket s = new java.net.ServerSocket(0);
        int closed = s.getLocalPort();
        s.close();
        // With the proxy port set to that closed port, every HTTP request sent through the proxy
        // has its connection refused.
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            final MainActivity main = home();
            final View full = page(main, FullViewFragment.class);
            // Each tab has to show its own load-error title; a single tab failing is not enough.
            waitFor("the panorama tab's error", () -> showsError(main, full));
            final View vip = page(main, HomeVipFragment.class);
            waitFor("the VIP tab's error", () -> showsError(main, vip));
            final View live = page(main, HomeLiveFragment.class);
            waitFor("the live tab's error", () -> showsError(main, live));
            // Failed loads leave the home open instead of finishing it.
            assertFalse(main.isFinishing());
        } finally {
            // Runs in finally so the proxy is set back through server.useAsProxy even when one of
            // the waits fails.
            server.useAsProxy();
        }
    }
}
