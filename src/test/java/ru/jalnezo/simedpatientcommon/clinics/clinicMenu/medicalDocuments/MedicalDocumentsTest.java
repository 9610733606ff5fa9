/*
 * Takes the medical documents screen through a visit's document request and checks the whole path.
 * The tap leaves one unfinished get_medical_data_request action, and reopening the list lets the
 * app finish it with the clinic's response. The document is then stored with an MD5 hash that
 * matches the file, opens in a PDFView, and the save button copies the same bytes into the public
 * Downloads folder. The local step taps a view found by text or id name, waits for the screen to
 * settle and prints its description.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.medicalDocuments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import androidx.lifecycle.ViewModelProvider;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import ru.jalnezo.simedpatientcommon.SignedIn;
import ru.jalnezo.simedpatientcommon.core.actions.models.PatientActionType;
import ru.jalnezo.simedpatientcommon.core.database.ActionsDBHelper;
import ru.jalnezo.simedpatientcommon.core.database.ReceptionRecordDocumentsDBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.reception.ReceptionDocumentEntity;
import ru.jalnezo.simedpatientcommon.start.MainIntentAndListener;
import standin.host.Device;
import standin.host.DeviceAccountManager;

/**
 * "Медицинские документы" against the stand-in server: the documents of a past visit are requested, arrive with
 * the clinic's answer to the request, open in the built-in viewer and are saved to Downloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class MedicalDocumentsTest {
    @ClassRule
    public static final SignedIn.Server server = new SignedIn.Server();

    @Test
    public void requestedDocumentArrivesOpensAndIsSaved() throws Exception {
        Device device = new Device(new File("target/host"));
        // The main activity is kept as the ViewModel store and context for the view model and
        // database helpers below.
        MainIntentAndListener main = SignedIn.mainScreen(device, server);

        device.step("drawer Медицинские документы");
        step(device, "Терапевт");
        step(device, "btn_download");
        // The activity-scoped EMRViewModel is the instance the screens used; its selected visit's
        // GUID later keys the saved-document lookup.
        String guid = new ViewModelProvider(main).get(EMRViewModel.class).getSelectedReceptionRecord().getValue().internetEntryGUID;
        ActionsDBHelper actions = new ActionsDBHelper(main);
        // Exactly one request waits for its response after the download tap.
        assertEquals(1, actions.readUnfinishedActions(PatientActionType.get_medical_data_request, PatientActionType.get_medical_data_response).size());

        device.back();
        device.step("drawer Медицинские документы");  // the list, opened anew, checks the actions: the clinic's answer brings the document
        device.settle(8000, true);
        // No unfinished pair left means the response was matched to the request.
        assertEquals(0, actions.readUnfinishedActions(PatientActionType.get_medical_data_request, PatientActionType.get_medical_data_response).size());
        List<ReceptionDocumentEntity> saved = new ReceptionRecordDocumentsDBHelper(main).readSavedDocumentsAtReceptionRecordGUID(guid);
        assertEquals(1, saved.size());
        byte[] pdf = Files.readAllBytes(new File(saved.get(0).documentPath).toPath());
        // The stored hash is the lowercase hex MD5 of the file: signum 1 keeps the digest
        // positive, and %032x restores the leading zeros BigInteger drops, e.g. a digest starting
        // 0x0a prints as 0a.
        assertEquals(saved.get(0).hash, String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(pdf))));

        step(device, "Терапевт");
        step(device, "Протокол приёма терапевта");
        assertEquals(1, ((PDFView) device.find("pdfView")).getPageCount());
        step(device, "btn_save");  // one tap saves: from Android 10 no storage access is needed
        File[] downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        // Downloads must hold only this file, so it is expected to be empty before the save.
        assertEquals(1, downloads.length);
        assertArrayEquals(pdf, Files.readAllBytes(downloads[0].toPath()));
    }

    private static void step(Device device, String what) {
        device.tap(device.find(what));
        device.settle(8000, true);
        // Printing the description after each step leaves a trace of the screens in the test
        // output.
        System.out.print("after " + what + ":\n" + device.describe());
    }
}
