/*
 * Drives the signed-in app from the drawer's services entry, through a search, into one
 * speciality's price list. Each stage is checked by the text of the screen dump that
 * Device.describe returns. The class-wide server rule supplies the specialities and services the
 * search runs against.
 */
package ru.jalnezo.simedpatientcommon.clinics.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import ru.jalnezo.simedpatientcommon.SignedIn;
import standin.host.Device;
import standin.host.DeviceAccountManager;

/** Specialities and their services from the drawer, the search field, a speciality's services with prices. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class ServicesTest {
    @ClassRule
    public static final SignedIn.Server server = new SignedIn.Server();

    @Test
    public void searchFindsTheSpecialityByItsServiceAndOpensItsPrices() throws Exception {
        // The device keeps its files in a temp-directory folder of its own rather than in
        // target/host.
        Device device = new Device(new File(System.getProperty("java.io.tmpdir"), "services-test"));
        SignedIn.mainScreen(device, server);
        device.step("drawer Услуги");
        String list = device.describe();
        assertTrue(list, list.contains("fragment ClinicDoctorsFragment") && list.contains("Терапевт") && list.contains("Кардиолог"));

        // "экг" is in no speciality's name, only in a cardiologist's service
        device.step("type andromeda_doctors_et_search экг");
        String found = device.describe();
        assertTrue(found, found.contains("ЭКГ с расшифровкой"));
        // The therapist's absence shows that the list was narrowed, not only that a match was
        // added to it.
        assertFalse(found, found.contains("Терапевт"));

        // The matching row is tapped directly instead of through step, and the 5000 ms settle that
        // follows waits for the services fragment and its prices.
        device.tap(device.find("comm_doctoritem_tv_text"));
        device.settle(5000, true);
        String services = device.describe();
        assertTrue(services, services.contains("fragment AndromedaServicesFragment") && services.contains("Приём кардиолога")
                && services.contains("2000"));
    }
}
