package ru.jalnezo.simedpatientcommon.clinics.feedback.problems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SignedIn;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.messages.ProblemMessagesViewModel;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.MessageDialog;
import standin.host.Device;
import standin.host.DeviceAccountManager;
import standin.host.DeviceMediaStore;

/**
 * Complaints from the drawer's "Обращения": a new one through the creation dialog, then its chat with the clinic
 * (the stand-in answers each message after standin.replyAfterMs, 3 s): a text, an image from the gallery, and the
 * send button refusing an empty field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceAccountManager.class, DeviceMediaStore.class})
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
        // The picked 100x100 picture went out scaled up to 1000x1000 (getResizedBitmap), came back by
        // get_feedback_message and is shown at most 700 wide.
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(700, shown.getWidth());
        int middle = shown.getPixel(350, 350);
        assertTrue("the picked picture is not the one shown", Color.blue(middle) > 240 && Color.red(middle) < 16 && Color.green(middle) < 16);
    }

    /** The patient's latest message in the chat as the server returned it. */
    private static MessageDialog last(Device device) {
        List<MessageDialog> all = new ViewModelProvider((FragmentActivity) device.top()).get(ProblemMessagesViewModel.class)
                .getProblemInformation().getValue().messages;
        for (int i = all.size() - 1; ; i--) if (all.get(i).getSource() == 2) return all.get(i);
    }

    /**
     * Attach: the clip asks for storage access, which the user allows; a second tap opens the gallery, where he
     * picks a picture.
     */
    private static void pickImage(Device device) throws Exception {
        File photo = File.createTempFile("photo", ".png");
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (OutputStream os = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        device.step("tap iv_add_file");
        device.step("tap iv_add_file");
        device.step("pick " + photo);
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
