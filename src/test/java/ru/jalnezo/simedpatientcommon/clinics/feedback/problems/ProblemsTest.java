package ru.jalnezo.simedpatientcommon.clinics.feedback.problems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SignedIn;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.messages.ProblemMessagesViewModel;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.MessageDialog;
import standin.host.Device;
import standin.host.DeviceAccountManager;

/**
 * Complaints from the drawer's "Обращения": a new one through the creation dialog, then its chat with the clinic
 * (the stand-in answers each message after standin.replyAfterMs, 3 s): a text, an image from the gallery, and the
 * send button refusing an empty field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProblemsTest {
    @ClassRule
    public static final SignedIn.Server server = new SignedIn.Server();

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
        assertEquals("В работе", ((TextView) chatScreen(device).findViewById(R.id.tv_status)).getText().toString());
        assertEquals(2, chat(device).getAdapter().getItemCount());

        View send = chatScreen(device).findViewById(R.id.iv_send);
        assertFalse("send is offered for an empty message", send.isShown());
        device.tap(send);
        device.step("wait 1");
        assertEquals(2, chat(device).getAdapter().getItemCount());

        device.step("type et_input_message Когда ответите?");
        device.step("tap iv_send");
        assertEquals("Когда ответите?", last(device).getMessage());
        assertEquals("", text(device, "et_input_message"));

        pickImage(device);
        assertEquals("Прикреплено изображение", text(device, "et_input_message"));
        device.step("tap iv_send");
        System.out.print(device.describe());
        assertEquals(2, last(device).getContentType());
        RecyclerView chat = chat(device);
        int at = chat.getAdapter().getItemCount() - 1;
        chat.scrollToPosition(at);
        device.settle(2000, true);
        ImageView image = chat.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.iv_image);
        assertTrue(image.isShown());
        // The gallery's picture (Robolectric's MediaStore gives 100x100) went out scaled up to 1000x1000
        // (getResizedBitmap), came back by get_feedback_message and is shown at most 700 wide.
        assertEquals(700, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    /** The patient's latest message in the chat as the server returned it. */
    private static MessageDialog last(Device device) {
        List<MessageDialog> all = new ViewModelProvider((FragmentActivity) device.top()).get(ProblemMessagesViewModel.class)
                .getProblemInformation().getValue().messages;
        for (int i = all.size() - 1; ; i--) if (all.get(i).getSource() == 2) return all.get(i);
    }

    /**
     * Attach: the user allows storage access, taps the clip and picks a picture in the gallery, which hands back its
     * content URI as the system does.
     */
    private static void pickImage(Device device) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = device.top();
        device.tap(device.find("iv_add_file"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(app).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        device.settle(1000, true);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/17")));
        device.settle(2000, true);
    }

    /** The chat's view: ChangeFragment puts it over the list inside the navigation host, whose views stay. */
    private static View chatScreen(Device device) {
        List<Fragment> shown = ((FragmentActivity) device.top()).getSupportFragmentManager().getFragments();
        return shown.get(shown.size() - 1).requireView();
    }

    private static RecyclerView chat(Device device) {
        return chatScreen(device).findViewById(R.id.rv_messages);
    }

    private static String text(Device device, String id) {
        return ((TextView) device.find(id)).getText().toString();
    }
}
