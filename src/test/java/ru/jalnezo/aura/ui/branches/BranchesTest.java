package ru.jalnezo.aura.ui.branches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.mapview.MapView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SignedIn;
import ru.jalnezo.simedpatientcommon.clinics.promotion.UI.AdvertisingPromotionFragment;
import ru.jalnezo.simedpatientcommon.clinics.yandexMap.YandexMapFullFragment;
import ru.jalnezo.simedpatientcommon.start.MainIntentAndListener;
import standin.host.Device;
import standin.host.DeviceAccountManager;

/** Home: the clinic's branches from the server, a branch with its map, a promotion banner. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class, qualifiers = "w360dp-h640dp-xhdpi") // the host's phone screen (AppHost)
public class BranchesTest {
    @ClassRule
    public static final SignedIn.Server server = new SignedIn.Server();

    /** Home lists the branches; a branch shows its card and its pin; the full map centres on it and builds the route; back returns to the branch. */
    @Test
    public void branchShowsItsPlaceOnTheMap() throws Exception {
        Device device = new Device(new File("target/host"));
        MainIntentAndListener main = SignedIn.mainScreen(device, server);
        device.find("Филиал на Московском");
        device.find("Детское отделение");
        device.step("tap Главный филиал");
        assertEquals("ул. Садовая, 12", ((TextView) device.find("andromeda_branch_tv_address")).getText().toString());
        List<PlacemarkMapObject> pins = ((MapView) device.find("map_view")).getMap().getMapObjects().getPlacemarks();
        assertEquals(1, pins.size());
        assertEquals(53.1959, pins.get(0).getGeometry().getLatitude(), 1e-4);
        assertEquals(50.1002, pins.get(0).getGeometry().getLongitude(), 1e-4);

        device.step("tap frame_layout");
        Fragment full = main.getSupportFragmentManager().getPrimaryNavigationFragment()  // the nav host, under the pushed branch
                .getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(full instanceof YandexMapFullFragment);
        MapView map = full.requireView().findViewById(R.id.map_view);
        assertEquals(3, map.getMap().getMapObjects().getPlacemarks().size());
        assertEquals(53.1959, map.getMap().getCameraPosition().getTarget().getLatitude(), 1e-4);
        device.tap(map);  // the branch's pin is in the middle
        device.settle(1000, true);
        assertEquals("Главный филиал", ((TextView) full.requireView().findViewById(R.id.map_branch_name)).getText().toString());
        device.tap(full.requireView().findViewById(R.id.btn_build_route));
        shadowOf(Looper.getMainLooper()).idle();  // the click runs; the device's settle would take the intent itself
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("yandexmaps://maps.yandex.ru/?rtext=~53.1959,50.1002&rtt=auto", route.getDataString());

        device.step("tap iv_notification");
        device.step("back");  // back closes the messages opened over the map, and the map stays
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof BranchFragment);
        assertTrue(full.isAdded());
        device.step("back");  // back from the map goes to the branch that opened it
        assertFalse(full.isAdded());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof BranchFragment);
    }

    /**
     * A banner of content type 2 opens its promotion with the first item and the record button; the button books
     * with the promotion's doctor (the dentist, prepaid only), and both statistics calls reach the clinic.
     */
    @Test
    public void bannerOpensItsPromotion() throws Exception {
        Device device = new Device(new File("target/host"));
        MainIntentAndListener main = SignedIn.mainScreen(device, server);
        device.step("tap Скидка 15% на профессиональную гигиену");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof AdvertisingPromotionFragment);
        device.find("Гигиена со скидкой 15%");
        device.step("tap btn_record");
        assertEquals(1, server.clinic.stat("promotion_record_from_promotion"));
        device.step("tap Кузнецов Дмитрий Алексеевич");
        device.step("tap btn_next");
        tapFirstFree(device, "chipGroup_date");
        tapFirstFree(device, "chipGroup_time");
        device.step("tap btn_next");
        device.step("tap Профессиональная гигиена - 4500.0 ₽");
        device.step("tap btn_next");
        device.step("tap btn_prepaid_pay");
        assertEquals(1, server.clinic.stat("promotion_create_record"));
    }

    private static void tapFirstFree(Device device, String group) {
        ViewGroup g = (ViewGroup) device.find(group);
        int i = 0;
        while (!g.getChildAt(i).isEnabled()) i++;
        device.tap(g.getChildAt(i));
        device.settle(5000, true);
    }
}
