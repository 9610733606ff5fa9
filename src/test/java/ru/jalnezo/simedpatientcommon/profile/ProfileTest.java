package ru.jalnezo.simedpatientcommon.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Application;

import org.junit.AfterClass;
import org.junit.BeforeClass;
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
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import standin.host.Device;
import standin.host.DeviceAccountManager;
import standin.server.ClinicServer;

/** Job 20: a family member is added from the profile and registered in the clinic; the account is deleted by SMS code. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class ProfileTest {
    private static ClinicServer server;

    @BeforeClass
    public static void up() {
        server = SignedIn.startServer();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    @Test
    public void familyMemberIsRegisteredAndAccountDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device device = new Device(new File("/tmp/profile-test"));
        // the own registration is decided after the PIN is created (else StartActivity misses the result), the child's at once
        System.setProperty("standin.decideAfterMs", "15000");
        SignedIn.mainScreen(device, server);
        System.setProperty("standin.decideAfterMs", "1000");
        for (String step : new String[]{"drawer Профиль", "tap btn_change_user", "type comm_newprofile_et_surname Иванова",
                "type comm_newprofile_et_name Анна", "type comm_newprofile_et_patronymic Петровна",
                "type comm_newprofile_et_birthdate 12042015", "tap andromeda_tv_user_consent", "tap btn_ok",
                "tap comm_newprofile_btn", "wait 10"}) device.step(step);

        int clinicId = DataPathDefault.clinicIdLoadFromXml(app);
        UserDataManager users = UserDataManager.getInstance(app);
        List<UserDataModel> all = users.LoadFromDB().getUsers();
        assertEquals(2, all.size());
        String own = SignedIn.barcode(), child = users.getBarcodeObserver(clinicId, all.get(1).PatientId);
        assertTrue("family member has no card: " + child, child != null && !child.isEmpty() && !child.equals(own));

        for (String step : new String[]{"drawer Профиль", "tap btn_remove_profile", "tap Да"}) device.step(step);
        String sms = server.clinic.lastSms(SignedIn.phone());
        device.type("andromeda_authorization_et_code", sms.replaceAll("\\D", ""));
        device.step("tap andromeda_authorization_btn_getCode");
        System.out.println(device.describe());
        assertEquals(0, AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type)).length);
        assertEquals(0, new DBHelper(app).ReadPatients().size());
    }
}
