package ru.jalnezo.simedpatientcommon.clinics.feedback.problems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import ru.jalnezo.simedpatientcommon.SignedIn;
import standin.host.Device;
import standin.host.DeviceAccountManager;
import standin.server.ClinicServer;

/**
 * Complaints from the drawer's "Обращения": a new one through the creation dialog, then its chat with the clinic
 * (the stand-in answers each message after standin.replyAfterMs, 3 s): a text, an image from the gallery, and the
 * send button refusing an empty field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProblemsTest {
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
    public void complaintIsListedAndItsChatTakesTextAndImage() throws Exception {
        Device device = new Device(new File("target/host"));
        SignedIn.mainScreen(device, server);
        device.step("drawer Обращения");
        device.step("tap btn_create_problem");
        device.step("tap sp_categories");
        device.step("tap Работа приложения");
        device.step("type et_message Не открывается запись к врачу");
        device.step("tap btn_send");
        System.out.print(device.describe());
        assertEquals("Не открывается запись к врачу", text(device, "tv_title"));
        assertEquals("Работа приложения", text(device, "tv_category"));
        assertEquals("Новое", text(device, "tv_status"));

        device.settle(4000, false); // the clinic answers
        device.step("tap tv_title");
        System.out.print(device.describe());
        assertEquals("В работе", text(device, "tv_status"));
        assertEquals(2, chat(device).getAdapter().getItemCount());

        View send = device.find("iv_send");
        assertFalse("send is offered for an empty message", send.isShown());
        device.tap(send);
        device.step("wait 1");
        device.step("type et_input_message Когда ответите?");
        device.step("tap iv_send");
        System.out.print(device.describe());
        assertEquals(3, chat(device).getAdapter().getItemCount());
        assertEquals("", text(device, "et_input_message"));

        pickImage(device, Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888));
        assertEquals("Прикреплено изображение", text(device, "et_input_message"));
        device.step("tap iv_send");
        device.settle(3000, true);
        System.out.print(device.describe());
        RecyclerView chat = chat(device);
        assertEquals(4, chat.getAdapter().getItemCount());
        chat.scrollToPosition(3);
        device.settle(1000, true);
        ImageView image = chat.findViewHolderForAdapterPosition(3).itemView.findViewById(ru.jalnezo.simedpatientcommon.R.id.iv_image);
        assertTrue(image.isShown());
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(120, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(60, 40));
    }

    /**
     * Attach: the user allows storage access, taps the clip and picks a picture in the gallery, which hands back its
     * content URI as the system does.
     */
    private static void pickImage(Device device, Bitmap picture) throws Exception {
        picture.eraseColor(Color.RED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/17");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        Activity activity = device.top();
        device.tap(device.find("iv_add_file"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(app).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        device.settle(1000, true);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        device.settle(2000, true);
    }

    private static RecyclerView chat(Device device) {
        return (RecyclerView) device.find("rv_messages");
    }

    private static String text(Device device, String id) {
        return ((TextView) device.find(id)).getText().toString();
    }
}
