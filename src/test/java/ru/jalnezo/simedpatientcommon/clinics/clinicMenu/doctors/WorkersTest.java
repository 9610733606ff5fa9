/*
 * Works from a signed-in main screen. It opens the doctors list from the drawer, opens one
 * doctor's card through the info button in that doctor's row, and follows the card's booking
 * button to patient selection. Each screen is checked by searching the device's text description
 * for the fragment name and the clinic's data, and inRow finds a button inside a given
 * RecyclerView row by its id name.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.doctors;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import ru.jalnezo.simedpatientcommon.SignedIn;
import standin.host.Device;
import standin.host.DeviceAccountManager;

/** The doctors list from the drawer, a doctor's card and its "book" button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class WorkersTest {
    @ClassRule
    public static final SignedIn.Server server = new SignedIn.Server();

    @Test
    public void drawerListsTheDoctorsAndTheCardBooksOne() throws Exception {
        Device device = new Device(new File(System.getProperty("java.io.tmpdir"), "workers-test"));
        SignedIn.mainScreen(device, server);
        device.step("drawer Врачи");
        String list = device.describe();
        assertTrue(list, list.contains("fragment WorkersFragment") && list.contains("Иванова Анна Сергеевна")
                && list.contains("\"Кардиология\""));

        // Finding the name only gives its text view; inRow climbs to that row, so the info button
        // tapped is this doctor's and not another row's.
        device.tap(inRow(device.find("Петров Сергей Николаевич"), "andromeda_workeritem_btn_info"));
        device.settle(5000, true);
        String card = device.describe();
        assertTrue(card, card.contains("fragment WorkerFragment") && card.contains("Терапевт и кардиолог, кандидат медицинских наук.")
                && card.contains("• Гипертония, нарушения ритма, ЭКГ"));

        // The card's booking button leads to choosing whom to book for.
        device.step("tap btn_reception_record");
        String booking = device.describe();
        assertTrue(booking, booking.contains("fragment SelectUserFragment"));
    }

    /** The view with that id name in the list row that holds the given view. */
    static View inRow(View inside, String id) {
        View row = inside;
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        // The id is resolved by name in the app's package at run time, then searched only inside
        // this row.
        return row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName()));
    }
}
