package ru.jalnezo.simedpatientcommon.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SignedIn;
import ru.jalnezo.simedpatientcommon.authorization.accountManager.PhoneLoginActivity;
import ru.jalnezo.simedpatientcommon.clinics.barcode.model.Code128;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import standin.host.Device;
import standin.host.DeviceAccountManager;

/**
 * In one sign-in: a family member is added from the profile and registered in the clinic, then chosen in the
 * user picker (the card shows their number); then the account is deleted by SMS code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class ProfileTest {
    @ClassRule
    public static final SignedIn.Server server = new SignedIn.Server();

    /** Later test classes in this JVM get the clinic's usual decision time. */
    @After
    public void decideAtTheUsualTime() {
        System.clearProperty("standin.decideAfterMs");
    }

    @Test
    public void familyMemberIsAddedAndSelectedThenTheAccountIsDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device device = new Device(new File("target/host"));
        // the own registration is decided after the PIN is created (else StartActivity misses the result), the child's at once
        System.setProperty("standin.decideAfterMs", "15000");
        SignedIn.mainScreen(device, server);
        System.setProperty("standin.decideAfterMs", "1000");
        for (String step : new String[]{"drawer Профиль", "tap btn_change_user", "type comm_newprofile_et_surname Иванова",
                "type comm_newprofile_et_name Анна", "type comm_newprofile_et_patronymic Петровна",
                "type comm_newprofile_et_birthdate 12042015", "tap andromeda_tv_user_consent", "tap btn_ok",
                "tap comm_newprofile_btn", "wait 10"}) device.step(step);
        String screen = device.describe();
        System.out.print(screen);
        assertFalse("the add-profile form is still open:\n" + screen, screen.contains("AddProfileFragment"));

        int clinicId = DataPathDefault.clinicIdLoadFromXml(app);
        UserDataManager users = UserDataManager.getInstance(app);
        List<UserDataModel> all = users.LoadFromDB().getUsers();
        assertEquals(2, all.size());
        String own = SignedIn.barcode(), child = users.getBarcodeObserver(clinicId, all.get(1).PatientId);
        assertTrue("family member has no card: " + child, child != null && !child.isEmpty() && !child.equals(own));

        // the user picker in front of a booking: the child is chosen, then the card is theirs
        for (String step : new String[]{"drawer Мои записи", "tap btn_record", "tap Иванова Анна Петровна", "drawer Моя карта"})
            device.step(step);
        screen = device.describe();
        System.out.print(screen);
        assertTrue(screen, screen.contains("fragment BarcodeFragment") && screen.contains("Иванова Анна"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) device.find("code128_barcode")).getDrawable()).getBitmap();
        Code128 expected = new Code128(device.top());
        expected.setData(child);
        assertTrue("the card shown is not the child's " + child, shown.sameAs(expected.getBitmap(shown.getWidth(), shown.getHeight())));

        // the account is deleted with the SMS code: the Android account and the local data go, the sign-in comes back
        for (String step : new String[]{"drawer Профиль", "tap btn_remove_profile", "tap Да"}) device.step(step);
        String sms = server.clinic.lastSms(SignedIn.phone());
        device.type("andromeda_authorization_et_code", sms.replaceAll("\\D", "")); // four digits send it
        device.step("wait 5");
        assertEquals(0, AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type)).length);
        assertEquals(0, new DBHelper(app).ReadPatients().size());
        assertTrue(device.describe(), device.top() instanceof PhoneLoginActivity);
    }
}
