package ru.jalnezo.simedpatientcommon.notifications;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import ru.jalnezo.simedpatientcommon.SignedIn;

/** What the clinic's side does or shows in these tests, through the stand-in server's own API. */
final class ClinicCalls {
    private ClinicCalls() {
    }

    static String call(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:18080/api/" + path).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The patient's messages on the server (deleted ones are gone), as get_messages answers. */
    static String messages() throws Exception {
        return call("POST", "get_messages", "{\"medorgId\":1,\"barcode\":\"" + SignedIn.barcode() + "\"}");
    }

    /** A visit for tomorrow (a test without a fixed time) is booked and confirmed: the clinic sends its reminder. */
    static void bookVisitWithReminder() throws Exception {
        String idr = call("POST", "reception_record_mobile", "{\"WORK_ID\":15,\"DOCT_ID\":5,\"BRA_ID\":1,\"Date\":\""
                + LocalDate.now().plusDays(1) + "\",\"clientCardNumber\":\"" + SignedIn.barcode() + "\"}");
        call("GET", "reception_record_confirmation_mobile/1/" + idr.trim(), null);
    }

    /** The id of the server's message with this title. */
    static int messageId(String title) throws Exception {
        for (var e : JsonParser.parseString(messages()).getAsJsonObject().getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (title.equals(m.get("title").getAsString())) return m.get("id").getAsInt();
        }
        return -1;
    }
}
