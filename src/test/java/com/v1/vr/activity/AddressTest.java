/*
 * Drives ReceiverAddressActivity under Robolectric through its region picker. One test fills the
 * form, checks that a submit without an area is refused, picks province, city and district, and
 * reads the returned result. The other recreates the activity while the picker is open, checks
 * that the picker is gone, and checks that a new tap opens one with a filled list. Both wait for
 * the region data before tapping.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.view.CustomSelectAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A shipping address, the area picked province → city → district from the server's region tree. */
public class AddressTest extends AccountTestBase {

    @Test
    public void picksTheAreaFromTheServerAndReturnsTheAddress() {
        // Clears the stored area and address so no value saved by another test is in place when
        // the screen opens.
        PreferencesUtils p = PreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        p.putString("selectArea", "");
        p.putString("address", "");
        final ReceiverAddressActivity a = start(ReceiverAddressActivity.class, new Intent());
        // Polls the picker's private region data by reflection; the picks below need it loaded.
        waitFor("regions", () -> getField(getField(a, "customSelectAddress"), "mAddressData") != null);
        type(a, R.id.concact_name, "张三");
        type(a, R.id.concactnum, "13712345678");
        type(a, R.id.concactaddress, "世纪大道1号");
        // Name, phone and street are filled but no area is picked, so the submit is refused with a
        // toast and the screen stays open.
        click(a, R.id.button1);
        assertEquals("为确保能收到货物，请填写所有信息!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        click(a, R.id.receiver_address_selectarea);
        CustomSelectAddress picker = (CustomSelectAddress) a.getSupportFragmentManager().getFragments().get(0);
        // Pages 0, 1 and 2 are province, city and district; the same name is tapped on the first
        // two pages.
        clickText(pageOf(picker, 0), "上海市");
        clickText(pageOf(picker, 1), "上海市");
        clickText(pageOf(picker, 2), "浦东新区");
        // The area field shows the three picks joined with no separator.
        assertEquals("上海市上海市浦东新区", ((TextView) a.findViewById(R.id.activity_address_area)).getText().toString());

        click(a, R.id.button1);
        ShadowActivity s = shadowOf(a);
        // 1357 is the result code set on success, and the address extra is the area followed by
        // the street.
        assertEquals(1357, s.getResultCode());
        assertEquals("张三", s.getResultIntent().getStringExtra("name"));
        assertEquals("13712345678", s.getResultIntent().getStringExtra("phone"));
        assertEquals("上海市上海市浦东新区世纪大道1号", s.getResultIntent().getStringExtra("address"));
    }

    @Test
    public void aPickerOpenWhenTheScreenIsRebuiltClosesAndANewTapOpensAFullOne() {
        ActivityController<ReceiverAddressActivity> c = Robolectric.buildActivity(ReceiverAddressActivity.class, new Intent()).setup();
        waitFor("regions", () -> getField(getField(c.get(), "customSelectAddress"), "mAddressData") != null);
        click(c.get(), R.id.receiver_address_selectarea);
        c.recreate(); // e.g. the system's language or font size changed
        final ReceiverAddressActivity a = c.get();
        // Idling the main looper lets the recreation settle; an empty fragment list means the
        // picker shown before was not restored.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().getFragments().isEmpty());

        // The recreated activity has its own picker object, so its region data is waited for
        // again.
        waitFor("regions", () -> getField(getField(a, "customSelectAddress"), "mAddressData") != null);
        click(a, R.id.receiver_address_selectarea);
        CustomSelectAddress picker = (CustomSelectAddress) a.getSupportFragmentManager().getFragments().get(0);
        clickText(pageOf(picker, 0), "上海市");
    }

    /** The list page the picker's pager shows at this position. */
    private static View pageOf(CustomSelectAddress picker, int i) {
        ViewPager pager = (ViewPager) picker.getView().findViewById(R.id.select_address_viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }
}
