// Stand-in for the clinic server's data and rules (the backend of the patient app does not exist on
// this machine): accounts and SMS codes, tokens, clinic registration, the clinic's catalogue from
// seed.json, the schedule and the records made in it, orders and payment, actions, messages,
// problems and promotions. Everything is kept in memory; SMS are "sent" by printing them.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import standin.host.FirebaseCloud;

/**
 * Serves each route through the Handler that handlers() puts under its name; a Handler reads a Req
 * and returns a Reply, which carries its own status, or any other value, including null. Every
 * route shares the maps and lists declared below: a registration request (Reg) becomes a Card once
 * decide() runs; the card's records (Rec) move through states via booking, confirmation, orders,
 * payment and actions; messages and problems hang off the card's barcode. The single-thread timer
 * decides registrations and answers problems later. The timer's tasks and the public synchronized
 * methods lock this instance while they touch that state.
 */
public class Clinic {
    /**
     * HTML escaping is off, so characters such as < and & inside page content and texts stay
     * literal in the JSON; obj and arr convert through this instance.
     */
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * The XXX pattern writes the zone offset with a colon and writes Z for UTC.
     */
    static final DateTimeFormatter OFFSET = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    /**
     * Day-first format, used only in texts shown to the patient and in the review date.
     */
    static final DateTimeFormatter DOTTED = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    /**
     * Source of every SMS code, generated password and token suffix, through digits().
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A handler may throw; the exception goes to whoever called handle.
     */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: JSON body, path placeholders, query or form fields, the base URL it came to and its bearer token. */
    static final class Req {
        final JsonObject body;
        final Map<String, String> p, q;
        final String base, bearer;

        Req(JsonObject body, Map<String, String> p, Map<String, String> q, String base, String bearer) {
            this.body = body;
            this.p = p;
            this.q = q;
            this.base = base;
            this.bearer = bearer;
        }

        /**
         * Body field as text through str(), so a JSON number comes back as its string and a
         * missing or JSON-null field gives null.
         */
        String s(String k) {
            return str(body, k);
        }

        /**
         * Body field as an int through num(): missing, null or blank gives 0 and decimals are cut
         * off.
         */
        int i(String k) {
            return num(body, k);
        }

        /**
         * Path placeholder as an int; absent or empty gives 0, and a non-numeric value throws
         * NumberFormatException.
         */
        int pi(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
        }
    }

    /** An answer other than 200 with JSON, or a page/file. */
    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        /**
         * Despite the class note, this answer is a 200: an HTML page rather than JSON.
         */
        static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The message is written under both "Message" and "error" keys.
     */
    static Reply error(int code, String message) {
        return new Reply(code, "application/json; charset=utf-8",
                G.toJson(obj("Message", message, "error", message)).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Keyed by barcode in cards. A non-null mainBarcode marks a card made under another patient's
     * code, and phone-only registration skips such cards; device holds the push token from
     * register_device and is cleared when the account is deleted.
     */
    static final class Card {
        String barcode, phone, surname, name, patronymic, birthdate, gender, mainBarcode, device;
        double bonus;
    }

    /**
     * phoneOnly is set only by the older authorization flow. decided, success and message are
     * written once by decide(), and delivered flips when a check endpoint returns the result,
     * after which current_registration_api answers 404.
     */
    static final class Reg {
        String guid, phoneOnly, message;
        int clinicId, branchId;
        JsonObject patient;
        boolean decided, success, delivered;
        Card card;
    }

    /**
     * Each entry in times is a {start, end} pair of HH:mm strings; state 0 and 1 hold slots and 3
     * frees them. docId is set only for the past visits seeded in card(), which makes recordJson
     * report the record as a document.
     */
    static final class Rec {
        int idr, branchId, workerId, doctorId, state; // state: 0 new, 1 confirmed, 3 cancelled by the patient
        String guid, barcode, phone, name, date, title;
        List<String[]> times = new ArrayList<>();
        JsonArray services = new JsonArray();
        double sum, sumDiscount, paySum;
        boolean remote, paid;
        JsonObject order, review;
        Integer docId;
    }

    /**
     * objectId is the record GUID for the visit reminders made on confirmation, and null for the
     * seeded messages; deleted hides a message from every lookup.
     */
    static final class Msg {
        int id, type, objectType, recordObjectType, recordObjectID;
        String barcode, title, text, created, expiry, image, objectId;
        boolean readed, allowRecord, deleted;
    }

    /** Field names as the app's MessageDialog declares them. */
    static final class Line {
        /**
         * Numbered from lineSeq, which is shared by all problems, so an id is unique across them
         * and line(id) can search without the problem.
         */
        long messageId;
        int source, contentType; // source 1 clinic, 2 patient; contentType 2 image (base64)
        String dateTime, message;
        boolean readed;
    }

    /**
     * stateId 1 is set at creation and 2 when the clinic side answers; messages holds the
     * conversation, patient and clinic lines in arrival order.
     */
    static final class Problem {
        long problemId;
        int categoryId, stateId;
        String barcode, message, dateTime, stateName, stateDateTime;
        List<Line> messages = new ArrayList<>();
    }

    /**
     * data holds the answer as JSON text, computed when the action is created; responseType is the
     * type check_actions reports for it.
     */
    static final class Act {
        String guid, barcode, data;
        int type, responseType;
    }

    /**
     * info is the "clinic" object inside seed itself, so the whole catalogue and the settings are
     * read from seed and never copied.
     */
    final JsonObject seed, info;
    /**
     * port appears only in the manual-decision hint printed by newReg.
     */
    final int clinicId, port;
    /**
     * Appended to the phone before hashing in signed(); absent from strings, it is the empty
     * string.
     */
    final String key;
    /**
     * One daemon thread, so delayed decisions and answers run one after another and do not keep
     * the process alive.
     */
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "clinic-timer");
        t.setDaemon(true);
        return t;
    });
    /**
     * Keyed by each entry's id and kept in seed order, so every listing built from these follows
     * seed.json.
     */
    final Map<Integer, JsonObject> branches = new LinkedHashMap<>(), doctors = new LinkedHashMap<>(),
            services = new LinkedHashMap<>(), workers = new LinkedHashMap<>();
    /**
     * Keyed by phone, except tokens (token to phone) and appData (appKey to content); each phone
     * holds at most one pending code of each kind, and a new request replaces it.
     */
    final Map<String, String> passwords = new HashMap<>(), codes = new HashMap<>(), resetCodes = new HashMap<>(),
            deleteCodes = new HashMap<>(), tokens = new HashMap<>(), sms = new HashMap<>(), appData = new HashMap<>();
    /**
     * In creation order; operatorDecide relies on this order to find the oldest pending
     * registration.
     */
    final Map<String, Card> cards = new LinkedHashMap<>();
    final Map<String, Reg> regs = new LinkedHashMap<>();
    /**
     * In creation order; find() returns the first match.
     */
    final List<Rec> recs = new ArrayList<>();
    final Map<String, Act> acts = new HashMap<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<Problem> problems = new ArrayList<>();
    final Map<String, Integer> stats = new LinkedHashMap<>();
    /**
     * Every sequence is incremented before use, so the first record id is 1001, the first barcode
     * 20240001, the first message 1 and the first order 5001.
     */
    private int idrSeq = 1000, barcodeSeq = 20240000, msgSeq = 0, orderSeq = 5000;
    private long problemSeq = 0, lineSeq = 0;
    /**
     * Time of construction with its offset; every promotion reports it as its creationDate.
     */
    private final String started = ZonedDateTime.now().format(OFFSET);

    /**
     * seed must contain the "clinic" object and the branches, doctors, services and workers
     * arrays, which are indexed here once; later reads go through the maps.
     */
    Clinic(JsonObject seed, Map<String, String> strings, int port) {
        this.seed = seed;
        this.port = port;
        info = seed.getAsJsonObject("clinic");
        clinicId = num(info, "ClinicId");
        key = strings.getOrDefault("keyForPhoneConfirmation", "");
        index(seed.getAsJsonArray("branches"), "branchId", branches);
        index(seed.getAsJsonArray("doctors"), "id", doctors);
        index(seed.getAsJsonArray("services"), "id", services);
        index(seed.getAsJsonArray("workers"), "id", workers);
    }

    /**
     * Ids go through num(), so 3, 3.0 and "3" give the same key; a repeated id replaces the
     * earlier object but keeps the earlier position in the LinkedHashMap.
     */
    private static void index(JsonArray a, String id, Map<Integer, JsonObject> into) {
        for (JsonElement e : a) into.put(num(e.getAsJsonObject(), id), e.getAsJsonObject());
    }

    /** Handlers by server.xml string name; names that are not in server.xml are the literal route. */
    Map<String, Handler> handlers() {
        Map<String, Handler> h = new LinkedHashMap<>();
        h.put("send_phone_to_confirmation", this::sendPhone);
        h.put("send_code_to_confirmation", this::sendCode);
        h.put("forgot_password", this::forgotPassword);
        h.put("confirm_forgot_password", this::confirmForgotPassword);
        h.put("token", this::token);
        // Only checks that the bearer token is known; a known token gets an empty array.
        h.put("api/values", r -> tokens.containsKey(r.bearer) ? new JsonArray() : error(401, "Токен недействителен"));
        h.put("delete_user", this::deleteUser);
        h.put("confirm_delete_user", this::confirmDeleteUser);
        h.put("personal_agreement", this::personalAgreement);
        h.put("registration_api", this::registration);
        h.put("authorization_api", this::authorization);
        // Null, with no error, from creation until a check endpoint has delivered the result,
        // whether or not the request has been decided yet.
        h.put("current_registration_api", r -> {
            Reg g = regs.get(r.s("GUID"));
            return g != null && !g.delivered ? null : error(404, "Заявка не найдена или уже рассмотрена");
        });
        h.put("check_authorization_api", this::checkRegistration);
        h.put("check_registration_api", this::checkRegistration);
        h.put("operator/decide", this::operatorDecide);
        h.put("operator/reply", this::operatorReply);
        h.put("all_clinics", r -> obj("clinics", arr(List.of(clinicJson()))));
        // Only one clinic exists, so any other id gives an empty list rather than an error.
        h.put("clinic", r -> obj("clinics", arr(r.pi("id") == clinicId ? List.of(clinicJson()) : List.of())));
        h.put("all_branches", r -> obj("branches", branchesJson()));
        h.put("clinic_branches", r -> obj("branches", r.pi("id") == clinicId ? branchesJson() : new JsonArray()));
        h.put("system_settings", this::settings);
        // The clinic and branch ids are echoed from the body unchecked.
        h.put("clinic_web_information", r -> obj("url", str(info, "webInformationUrl"), "clinic_id", r.i("clinic_id"), "branch_id", r.i("branch_id")));
        h.put("no_clinic_web_information", r -> Reply.html(clinicPage()));
        h.put("clinic_card_api", r -> obj("medorg_id", clinicId, "base64_card", Docs.png(str(info, "cardColor"), 320, 200), "barcode", ""));
        h.put("client_card_info", this::cardInfo);
        h.put("all_medorg_doctors", r -> doctorsJson(0));
        h.put("all_branch_doctors", r -> doctorsJson(r.pi("BRA_ID")));
        h.put("doctor_branches", this::doctorBranches);
        h.put("doctor_workers", r -> workersJson(r.pi("DOCT_ID"), r.pi("BRA_ID"), null));
        // Branch 0 makes the reported free day the first one in any branch.
        h.put("medic_info", r -> workers.containsKey(r.pi("WORK_ID")) ? worker(workers.get(r.pi("WORK_ID")), 0) : error(404, "Врач не найден"));
        h.put("all_medic_for_servies", r -> workersJson(r.i("doctId"), r.i("branchId"), r.body.getAsJsonArray("services")));
        h.put("workers_api", this::workersApi);
        h.put("free_days_all_medic_by_workers", this::freeDays);
        h.put("doctor_services", this::doctorServices);
        h.put("doctor_services_for_clinic", r -> arr(services.values()));
        h.put("reception_times", this::receptionTimes);
        h.put("prepare_internet_entry_basket", this::basket);
        h.put("reception_record_mobile", this::record);
        h.put("reception_record_confirmation_mobile", this::confirmRecordMobile);
        h.put("user_records", this::userRecords);
        h.put("reception_records_history_api", this::history);
        h.put("set_reception_record_review", this::review);
        // The idr is compared as a string with the body's "idr"; no match passes null on, and
        // order() answers 404.
        h.put("create_order_at_idr", r -> order(r, find(rec -> String.valueOf(rec.idr).equals(r.s("idr")))));
        h.put("create_order_at_guid", r -> order(r, find(rec -> rec.guid.equals(r.s("recordGUID")))));
        h.put("pay/{ORDER}", this::payPage);
        h.put("pay/{ORDER}/sberredirect/success", this::paid);
        h.put("conference/{GUID}", r -> Reply.html(Docs.page("Видеоконсультация", "<p>Подключение к видеоконсультации…</p>")));
        h.put("documents/{GUID}.pdf", this::document);
        h.put("create_action", this::createAction);
        h.put("check_actions", this::checkActions);
        h.put("check_action", r -> new JsonObject());
        h.put("get_messages", this::messages);
        h.put("get_message", r -> {
            // msg() returns either the Msg or a 404 Reply, so a non-Msg result is the error passed
            // through unchanged; the two routes below work the same way.
            Object m = msg(r);
            return m instanceof Msg ? msgJson((Msg) m, true) : m;
        });
        h.put("mark_message_as_readed", r -> {
            Object m = msg(r);
            if (m instanceof Msg) ((Msg) m).readed = true;
            return m instanceof Msg ? "ok" : m;
        });
        h.put("remove_notification", r -> {
            Object m = msg(r);
            if (m instanceof Msg) ((Msg) m).deleted = true;
            return m instanceof Msg ? null : m;
        });
        h.put("register_device", this::registerDevice);
        h.put("add_appdata", r -> {
            // A second save under the same medorgId, barcode, uid and type replaces the first.
            appData.put(appKey(r), r.s("content"));
            return "ok";
        });
        // nothing kept yet: the record comes without content (the app starts the dialog afresh)
        h.put("get_appdata", r -> obj("uid", r.s("uid"), "type", r.i("type"), "content", appData.get(appKey(r))));
        h.put("confirm_record", this::confirmRecord);
        // The lambda captures s from its own iteration, so each route counts under its own name.
        for (String s : new String[]{"notification_record_from_promotion", "notification_create_record", "promotion_show",
                "promotion_record_from_promotion", "promotion_create_record"}) {
            h.put(s, r -> count(s, r));
        }
        // Passed through exactly as stored in seed.json.
        h.put("feedback_problem_categories", r -> seed.get("problemCategories"));
        h.put("feedback_create_problem", this::createProblem);
        h.put("problems_list", r -> {
            JsonArray a = new JsonArray();
            for (Problem p : problems) if (p.barcode.equals(r.s("barcode"))) a.add(problemJson(p));
            return obj("problems", a);
        });
        h.put("problem_information", r -> {
            Object p = problem(r);
            return p instanceof Problem ? problemJson((Problem) p) : p;
        });
        h.put("add_message_to_problem", this::addProblemMessage);
        h.put("mark_problem_message_as_readed", r -> {
            Line l = line(r.i("problemMessageId"));
            if (l == null) return error(404, "Сообщение не найдено");
            l.readed = true;
            return "ok";
        });
        // The line is searched twice, once for the test and once for the answer;
        // promotions_get_one below does the same.
        h.put("get_feedback_message", r -> line(r.i("problemMessageId")) != null ? line(r.i("problemMessageId")) : error(404, "Сообщение не найдено"));
        h.put("all_faq", r -> obj("categories", seed.get("faq")));
        h.put("promotions_get_all", this::promotions);
        h.put("promotions_get_one", r -> promotion(r.i("promoId")) != null ? promotionJson(promotion(r.i("promoId")), r.base, true) : error(404, "Акция не найдена"));
        h.put("promotion_get_contentItem", this::promotionItem);
        // Only logged, never kept.
        h.put("add_to_log", r -> {
            log("LOG " + r.s("type") + " [" + r.s("source") + "] " + r.s("message") + " (карта " + r.s("barcode") + ", тел. " + r.s("phone") + ")");
            return "ok";
        });
        return h;
    }

    // region Accounts: SMS code, password, token, reset, deletion

    /** The last SMS "sent" to the phone (printed to the log). */
    public synchronized String lastSms(String phone) {
        return sms.get(phone);
    }

    /**
     * Only the latest text per phone is kept, so a later SMS hides an earlier code.
     */
    private void sendSms(String phone, String text) {
        sms.put(phone, text);
        log("SMS " + phone + ": " + text);
    }

    /**
     * n independent decimal digits with leading zeros kept, e.g. n = 4 can give "0427".
     */
    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    /**
     * Requires the body's "guid" to be the hex MD5 of the phone followed by key; case is ignored.
     * A missing phone is hashed as "null" plus key.
     */
    private boolean signed(Req r, String phoneKey) {
        return md5(r.s(phoneKey) + key).equalsIgnoreCase(String.valueOf(r.s("guid")));
    }

    /**
     * The answer's code is empty, so the code reaches the user only through the SMS kept in sms.
     */
    private Object sendPhone(Req r) {
        if (!signed(r, "Phone")) return error(403, "Неверная подпись запроса");
        String code = digits(4);
        codes.put(r.s("Phone"), code);
        sendSms(r.s("Phone"), code);
        return obj("code", "");
    }

    /** A right code confirms the phone; a new phone gets an account whose password is sent by SMS. */
    private Object sendCode(Req r) {
        String phone = r.s("phone"), code = codes.get(phone);
        if (code == null || !code.equals(r.s("code"))) return error(400, "Неверный код подтверждения");
        codes.remove(phone);
        if (!passwords.containsKey(phone)) {
            passwords.put(phone, digits(6));
            sendSms(phone, "Пароль для входа в приложение: " + passwords.get(phone));
        }
        return obj("accountExist", true, "password_test", "", "code", code);
    }

    private Object forgotPassword(Req r) {
        if (!signed(r, "phone")) return error(403, "Неверная подпись запроса");
        // An unknown phone gets success false with status 200, not an error status.
        if (!passwords.containsKey(r.s("phone"))) return obj("success", false, "code", "");
        resetCodes.put(r.s("phone"), digits(4));
        sendSms(r.s("phone"), "Код для смены пароля: " + resetCodes.get(r.s("phone")));
        return obj("success", true, "code", "");
    }

    private Object confirmForgotPassword(Req r) {
        String phone = r.s("phone");
        // A wrong or missing code leaves the pending reset code in place, so the user can retry
        // it.
        if (resetCodes.get(phone) == null || !resetCodes.get(phone).equals(r.s("code"))) return obj("success", false, "password", "");
        resetCodes.remove(phone);
        passwords.put(phone, digits(6));
        // Every token issued for this phone is dropped, so sessions made with the old password
        // stop passing api/values.
        tokens.values().removeIf(phone::equals);
        sendSms(phone, "Новый пароль для входа в приложение: " + passwords.get(phone));
        return obj("success", true, "password", "");
    }

    /** OAuth2 password grant: username is the phone, optionally "@domain". */
    private Object token(Req r) {
        String user = String.valueOf(r.q.get("username")), phone = user.contains("@") ? user.substring(0, user.indexOf('@')) : user;
        if (!"password".equals(r.q.get("grant_type")) || passwords.get(phone) == null || !passwords.get(phone).equals(r.q.get("password"))) {
            // Wrong grant type, unknown phone or wrong password all give one OAuth-style
            // invalid_grant 400.
            return new Reply(400, "application/json; charset=utf-8", G.toJson(obj("error", "invalid_grant",
                    "error_description", "Неверный логин или пароль")).getBytes(StandardCharsets.UTF_8));
        }
        // 32 hex characters from the UUID followed by 8 random digits.
        String token = UUID.randomUUID().toString().replace("-", "") + digits(8);
        tokens.put(token, phone);
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        // expires_in and expires are only reported; the tokens map keeps no expiry, so a token
        // stays valid until a password reset or account deletion removes it.
        return obj("access_token", token, "token_type", "bearer", "expires_in", "86399", "userName", user,
                "issued", now.format(DateTimeFormatter.RFC_1123_DATE_TIME), "expires", now.plusDays(1).format(DateTimeFormatter.RFC_1123_DATE_TIME));
    }

    private Object deleteUser(Req r) {
        // Unlike the other SMS requests, no signature is checked here; an unknown phone gives
        // success false.
        if (!passwords.containsKey(r.s("phone"))) return obj("success", false);
        deleteCodes.put(r.s("phone"), digits(4));
        sendSms(r.s("phone"), "Код для удаления учётной записи: " + deleteCodes.get(r.s("phone")));
        return obj("success", true);
    }

    /** The account goes; the clinic keeps the patient's cards and visits. */
    private Object confirmDeleteUser(Req r) {
        String phone = r.s("phone");
        if (deleteCodes.get(phone) == null || !deleteCodes.get(phone).equals(r.s("code"))) return error(400, "Неверный код");
        deleteCodes.remove(phone);
        passwords.remove(phone);
        tokens.values().removeIf(phone::equals);
        // Clearing device stops pushes from newMsg to the deleted account's phone.
        for (Card c : cards.values()) if (phone.equals(c.phone)) c.device = null;
        log("ACCOUNT " + phone + " deleted");
        return null;
    }

    private Object personalAgreement(Req r) {
        // Uses the field names the request sends ("patronimic", "bornDate"); trim only strips the
        // spaces left at the ends by missing leading or trailing parts.
        String fio = (nz(r.s("surname")) + " " + nz(r.s("name")) + " " + nz(r.s("patronimic"))).trim();
        String content = Docs.page("Согласие на обработку персональных данных", "<p>Я, " + fio + ", " + nz(r.s("bornDate"))
                + " г. р., даю согласие " + str(info, "Name") + " на обработку моих персональных данных для оказания медицинских услуг,"
                + " записи на приём и информирования о его результатах.</p><p>Согласие действует до его отзыва.</p>");
        return obj("document", obj("title", "Согласие на обработку персональных данных", "content", content));
    }
    // endregion

    // region Registration of a patient in the clinic

    private Object registration(Req r) {
        // Only the Patient object is required; a missing ClinicId or BranchId becomes 0 and is
        // checked later, in decide().
        JsonObject p = r.body.getAsJsonObject("Patient");
        if (p == null) return error(400, "Нет данных пациента");
        Reg g = newReg(r.i("ClinicId"), r.i("BranchId"), p, null);
        return obj("ActionGUID", g.guid, "Date", ZonedDateTime.now().format(OFFSET), "Patient", p, "BranchId", g.branchId,
                "clinicId", g.clinicId, "patientId", num(p, "PatientId"), "phone", str(p, "Phone"), "Role", p.get("Role"));
    }

    /** The older screen: registration by the phone of a patient the clinic already has. */
    private Object authorization(Req r) {
        JsonObject p = r.body.getAsJsonObject("patient");
        if (p == null) return error(400, "Нет данных пациента");
        // Branch is 0 and the patient's Phone becomes phoneOnly, so decide() looks for an existing
        // card instead of checking the full patient data.
        Reg g = newReg(r.i("clinicId"), 0, p, str(p, "Phone"));
        return obj("Date", LocalDateTime.now().format(DT), "ClinicId", g.clinicId, "ActionGUID", g.guid, "PatientIdentification", p);
    }

    private Reg newReg(int clinic, int branch, JsonObject patient, String phoneOnly) {
        Reg g = new Reg();
        g.guid = UUID.randomUUID().toString();
        g.clinicId = clinic;
        g.branchId = branch;
        g.patient = patient;
        g.phoneOnly = phoneOnly;
        regs.put(g.guid, g);
        // The delay comes from the standin.decideAfterMs system property (5000 ms by default); a
        // negative value schedules nothing, leaving the request to /operator/decide.
        long after = Long.getLong("standin.decideAfterMs", 5000);
        log("REGISTRATION " + g.guid + ": " + fio(patient) + ", " + str(patient, "Birthdate") + ", тел. " + str(patient, "Phone")
                + (after >= 0 ? "; решение через " + after + " мс" : "") + "; решить вручную: curl -X POST 'http://localhost:" + port
                + "/operator/decide?guid=" + g.guid + "&success=true' (или success=false&message=...)");
        // The task checks decided under the lock, so an operator decision made earlier wins and
        // the automatic one is skipped.
        if (after >= 0) timer.schedule(() -> {
            synchronized (this) {
                if (!g.decided) decide(g, null, null);
            }
        }, after, TimeUnit.MILLISECONDS);
        return g;
    }

    /** Decides as an operator would: full name, birth date and a 10-digit phone are needed; a known patient keeps his card. */
    private void decide(Reg g, Boolean success, String message) {
        JsonObject p = g.patient;
        String missing = "";
        Card known = null;
        // A request for another clinic fails before the patient data is looked at.
        if (g.clinicId != clinicId) missing = "клиника " + g.clinicId + " не найдена";
        else if (g.phoneOnly != null) {
            // Only cards without mainBarcode count, and the last matching card in creation order
            // is the one kept.
            for (Card c : cards.values()) if (g.phoneOnly.equals(c.phone) && c.mainBarcode == null) known = c;
            if (known == null) missing = "пациент с телефоном " + g.phoneOnly + " не найден";
        } else {
            if (nz(str(p, "Surname")).isBlank() || nz(str(p, "Name")).isBlank()) missing += " ФИО;";
            if (nz(str(p, "Birthdate")).isBlank()) missing += " дата рождения;";
            if (!nz(str(p, "Phone")).matches("\\d{10}")) missing += " телефон;";
        }
        g.decided = true;
        g.success = success != null ? success : missing.isEmpty();
        if (g.success) {
            g.card = known != null ? known : card(p);
            g.message = message != null ? message : "Регистрация подтверждена. Номер карты: " + g.card.barcode;
        } else {
            g.message = message != null ? message : "Заявка отклонена: " + (missing.isEmpty() ? "решение оператора" : missing.trim());
        }
        log("REGISTRATION " + g.guid + (g.success ? " accepted: " : " rejected: ") + g.message);
    }

    /**
     * Reuses a card with the same phone, surname and name (case ignored) whose stored birthdate
     * starts the incoming one, so a stored date-only value matches an incoming date with a time
     * appended; otherwise a new card is made and seeded.
     */
    private Card card(JsonObject p) {
        for (Card c : cards.values()) {
            if (nz(str(p, "Phone")).equals(c.phone) && nz(str(p, "Surname")).equalsIgnoreCase(c.surname)
                    && nz(str(p, "Name")).equalsIgnoreCase(c.name) && nz(str(p, "Birthdate")).startsWith(nz(c.birthdate))) return c;
        }
        Card c = new Card();
        c.barcode = String.valueOf(++barcodeSeq);
        c.phone = str(p, "Phone");
        c.surname = nz(str(p, "Surname"));
        c.name = nz(str(p, "Name"));
        c.patronymic = nz(str(p, "Patronymic"));
        c.birthdate = nz(str(p, "Birthdate"));
        c.gender = str(p, "Gender");
        // Only a non-empty MainPatientCode is stored; blank or missing gives null.
        c.mainBarcode = nz(str(p, "MainPatientCode")).isEmpty() ? null : str(p, "MainPatientCode");
        // num() truncates the seed's bonusPoints to a whole number before it is stored as a
        // double.
        c.bonus = num(info, "bonusPoints");
        cards.put(c.barcode, c);
        // visits the clinic already has for the patient, and the messages every new card gets
        for (JsonElement e : seed.getAsJsonArray("pastVisits")) {
            JsonObject v = e.getAsJsonObject();
            // daysAgo counts back from today; the slot starts at the seed time and lasts the
            // worker's slotMinutes.
            Rec rec = newRec(c, num(v, "workerId"), num(v, "doctorId"), num(v, "branchId"), LocalDate.now().minusDays(num(v, "daysAgo")).toString());
            LocalTime t = LocalTime.parse(str(v, "time"));
            rec.times.add(new String[]{t.toString(), t.plusMinutes(num(workers.get(rec.workerId), "slotMinutes")).toString()});
            for (JsonElement s : v.getAsJsonArray("serviceIds")) addService(rec, s.getAsInt(), 1);
            price(rec);
            // Seeded visits count as confirmed and paid in full at the discounted sum, and docId =
            // idr makes recordJson report each one as a document.
            rec.state = 1;
            rec.paid = true;
            rec.paySum = rec.sumDiscount;
            rec.docId = rec.idr;
            rec.title = str(v, "title");
        }
        // A fresh card has no device yet, so newMsg sends no push for these messages.
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            Msg msg = newMsg(c.barcode, str(m, "title"), str(m, "message").replace("{BARCODE}", c.barcode), num(m, "type"), num(m, "objectType"), null);
            msg.allowRecord = flag(m, "allowRecord");
            msg.recordObjectType = num(m, "recordObjectType");
            msg.recordObjectID = num(m, "recordObjectID");
            if (m.has("imageColor")) msg.image = Docs.png(str(m, "imageColor"), 320, 160);
        }
        return c;
    }

    /**
     * 404 for an unknown GUID and 401 while pending; the first answer after the decision marks the
     * request delivered.
     */
    private Object checkRegistration(Req r) {
        Reg g = regs.get(r.s("GUID"));
        if (g == null) return error(404, "Заявка не найдена");
        if (!g.decided) return error(401, "Заявка ещё не рассмотрена");
        g.delivered = true;
        JsonObject patient = g.patient;
        // For a phone-only request the patient data comes from the matched card, since the request
        // itself carries only the phone.
        if (g.phoneOnly != null && g.card != null) {
            Card c = g.card;
            patient = obj("Phone", c.phone, "Surname", c.surname, "Name", c.name, "Patronymic", c.patronymic, "Birthdate", c.birthdate, "Gender", c.gender);
        }
        // A rejected request has no card, so the null Barcode is left out of the JSON by obj().
        return obj("Clinic", obj("ClinicId", clinicId, "Barcode", g.card != null ? g.card.barcode : null, "IsInetReception",
                info.get("IsAvailableInetReception").getAsBoolean()), "Patient", patient, "Success", g.success, "Processed", true, "Message", g.message);
    }

    /**
     * POST /operator/decide?guid=...&success=true|false&message=... (URL-encoded): the operator's decision; without guid
     * the oldest pending request, without success the operator's usual check.
     */
    private Object operatorDecide(Req r) {
        // A guid that is given but unknown gives 404; it does not fall back to the oldest pending
        // request.
        Reg g = r.q.get("guid") != null ? regs.get(r.q.get("guid")) : null;
        for (Reg x : regs.values()) if (g == null && r.q.get("guid") == null && !x.decided) g = x;
        if (g == null) return error(404, "Заявка не найдена");
        if (g.decided) return error(409, "Заявка уже рассмотрена: " + g.message);
        // Any success value other than "false" counts as success; with no success parameter the
        // automatic check decides.
        decide(g, r.q.get("success") == null ? null : !"false".equals(r.q.get("success")), r.q.get("message"));
        return obj("guid", g.guid, "success", g.success, "message", g.message);
    }
    // endregion

    // region Clinic, branches, settings, card

    private JsonObject clinicJson() {
        return obj("ClinicId", clinicId, "Name", str(info, "Name"), "ClinicDescription", str(info, "ClinicDescription"),
                "LogoString", Docs.png(str(info, "logoColor"), 128, 128), "CardSring", Docs.png(str(info, "cardColor"), 320, 200),
                "IsAvailableInetReception", info.get("IsAvailableInetReception"), "Branches", branchesJson());
    }

    private JsonArray branchesJson() {
        JsonArray a = new JsonArray();
        for (JsonObject b : branches.values()) {
            // deepCopy keeps the added medorgId out of the seed's branch objects.
            JsonObject o = b.deepCopy();
            o.addProperty("medorgId", clinicId);
            a.add(o);
        }
        return a;
    }

    /**
     * Non-primitive values are sent as JSON text, so every option value reaches the app as a
     * string; another medorgId gets an empty options list.
     */
    private Object settings(Req r) {
        JsonArray options = new JsonArray();
        if (r.i("medorgId") == clinicId) {
            for (JsonElement e : seed.getAsJsonArray("settings")) {
                JsonElement v = e.getAsJsonObject().get("value");
                options.add(obj("name", str(e.getAsJsonObject(), "name"), "value", v.isJsonPrimitive() ? v.getAsString() : G.toJson(v)));
            }
        }
        return obj("medorgId", r.i("medorgId"), "options", options);
    }

    /** Operator: sets a clinic setting; system_settings answers the new value from then on. */
    public synchronized void setting(String name, String value) {
        for (JsonElement e : seed.getAsJsonArray("settings"))
            if (name.equals(str(e.getAsJsonObject(), "name"))) e.getAsJsonObject().addProperty("value", value);
    }

    private String clinicPage() {
        StringBuilder b = new StringBuilder("<p>" + str(info, "ClinicDescription") + "</p><h3>Филиалы</h3><ul>");
        for (JsonObject br : branches.values()) {
            b.append("<li><b>").append(str(br, "name")).append("</b>: ").append(str(br, "town")).append(", ").append(str(br, "address"))
                    .append(", ").append(str(br, "phone")).append(". ").append(str(br, "working_period")).append("</li>");
        }
        b.append("</ul><h3>Врачи</h3><ul>");
        // fio() reads the workers' lowercase keys, with "patronimic" for the patronymic.
        for (JsonObject w : workers.values()) b.append("<li>").append(fio(w)).append(" — ").append(str(w, "specialization")).append("</li>");
        b.append("</ul><h3>Услуги и цены</h3><ul>");
        for (JsonObject s : services.values()) b.append("<li>").append(str(s, "name")).append(" — ").append(num(s, "price")).append(" ₽</li>");
        return Docs.page(str(info, "Name"), b + "</ul>");
    }

    private Object cardInfo(Req r) {
        Card c = cards.get(r.s("barcode"));
        if (c == null) return error(404, "Карта не найдена");
        // Bonus points are cut down to a whole number.
        return obj("barcode", c.barcode, "medorgId", clinicId, "discount", info.get("discount"), "bonusPoints", (int) c.bonus,
                "useBonusPoints", true, "phone", c.phone);
    }
    // endregion

    // region Specialities, workers, services, free days and times

    private JsonArray doctorsJson(int branch) {
        JsonArray a = new JsonArray();
        for (JsonObject d : doctors.values()) {
            int id = num(d, "id");
            boolean staffed = false;
            for (JsonObject w : workers.values()) staffed |= has(w, "doctors", id) && (branch == 0 || has(w, "branches", branch));
            if (staffed) a.add(doctorJson(d));
        }
        return a;
    }

    private JsonObject doctorJson(JsonObject d) {
        JsonArray s = new JsonArray();
        // The speciality's services are those whose doct_id equals its id.
        for (JsonObject x : services.values()) if (num(x, "doct_id") == num(d, "id")) s.add(x);
        return obj("id", num(d, "id"), "name", str(d, "name"), "recordWithoutTime", flag(d, "recordWithoutTime"), "service", s);
    }

    private Object doctorBranches(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject b : branches.values()) {
            int id = num(b, "branchId");
            boolean staffed = false;
            // DOCT_ID 0 lists every branch with any worker; only branch id 1 is marked main.
            for (JsonObject w : workers.values()) staffed |= has(w, "branches", id) && (r.pi("DOCT_ID") == 0 || has(w, "doctors", r.pi("DOCT_ID")));
            if (staffed) a.add(obj("id", id, "name", str(b, "name"), "phone", str(b, "phone"), "town", str(b, "town"), "main", id == 1, "address", str(b, "address")));
        }
        return a;
    }

    /** Workers of a speciality (0: any) in a branch (0: any), who give every listed service. */
    private JsonArray workersJson(int doctor, int branch, JsonArray serviceIds) {
        JsonArray a = new JsonArray();
        for (JsonObject w : workers.values()) {
            boolean ok = (doctor == 0 || has(w, "doctors", doctor)) && (branch == 0 || has(w, "branches", branch));
            if (serviceIds != null) for (JsonElement s : serviceIds) ok &= has(w, "serviceIds", s.getAsInt());
            if (ok) a.add(worker(w, branch));
        }
        return a;
    }

    private JsonObject worker(JsonObject w, int branch) {
        // A null freeDay (no free cell within the booking days) is left out of the JSON.
        return obj("id", num(w, "id"), "name", fio(w), "photo", Docs.png(str(w, "photoColor"), 96, 96), "desc", str(w, "description"),
                "specialization", str(w, "specialization"), "qualification", str(w, "qualification"), "services", str(w, "services"),
                "onlyPrepaid", flag(w, "onlyPrepaid"), "workWith", str(w, "workWith"),
                "workWithAdult", flag(w, "workWithAdult"),
                "workWithPediatrician", flag(w, "workWithPediatrician"),
                "workWithPediatricianFrom", str(w, "workWithPediatricianFrom"), "workWithPediatricianTo", str(w, "workWithPediatricianTo"),
                "DOCT_IDs", w.get("doctors"), "freeDay", firstFreeDay(w, branch));
    }

    private Object workersApi(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject w : workers.values()) {
            if (r.i("branchId") != 0 && !has(w, "branches", r.i("branchId"))) continue;
            JsonArray ds = new JsonArray();
            // Every id in the worker's doctors array must exist in doctors, or doctorJson gets
            // null.
            for (JsonElement d : w.getAsJsonArray("doctors")) ds.add(doctorJson(doctors.get(d.getAsInt())));
            JsonObject o = worker(w, r.i("branchId"));
            a.add(obj("id", num(w, "id"), "medorgId", clinicId, "workerId", num(w, "id"), "surname", str(w, "surname"), "name", str(w, "name"),
                    "patronimic", str(w, "patronimic"), "photo", o.get("photo"), "doctors", ds, "description", str(w, "description"),
                    "specialization", str(w, "specialization"), "qualification", str(w, "qualification"), "services", str(w, "services"),
                    "workWith", str(w, "workWith"), "workWithAdult", o.get("workWithAdult"), "workWithPediatrician", o.get("workWithPediatrician"),
                    "workWithPediatricianFrom", str(w, "workWithPediatricianFrom"), "workWithPediatricianTo", str(w, "workWithPediatricianTo"),
                    "recordPrepaidOnly", o.get("onlyPrepaid"), "branchIDs", w.get("branches"), "freeDay", o.get("freeDay")));
        }
        return obj("workers", a);
    }

    private Object doctorServices(Req r) {
        // An unknown or missing WORK_ID gives null, which drops the worker test and leaves only
        // the speciality filter.
        JsonObject w = workers.get(r.pi("WORK_ID"));
        JsonArray a = new JsonArray();
        for (JsonObject s : services.values()) {
            if ((r.pi("DOCT_ID") == 0 || num(s, "doct_id") == r.pi("DOCT_ID")) && (w == null || has(w, "serviceIds", num(s, "id")))) a.add(s);
        }
        return a;
    }

    /** The schedule of a worker for one day: one entry per working period, its cells free unless past or taken by a record. */
    private JsonArray schedule(JsonObject w, LocalDate d, int branch, int doctor) {
        JsonArray a = new JsonArray();
        int slot = num(w, "slotMinutes"), n = 0;
        for (JsonElement e : w.getAsJsonArray("schedule")) {
            JsonObject s = e.getAsJsonObject();
            // n counts every entry, skipped ones included, so a period keeps the same sched_id
            // across calls: worker 7, day of year 45, third entry gives 700000 + 450 + 3 = 700453.
            n++;
            // weekday follows ISO numbering, 1 for Monday to 7 for Sunday.
            if (num(s, "weekday") != d.getDayOfWeek().getValue() || (branch != 0 && num(s, "branch") != branch)) continue;
            JsonArray cells = new JsonArray();
            for (LocalTime t = LocalTime.parse(str(s, "from")); !t.plusMinutes(slot).isAfter(LocalTime.parse(str(s, "to"))); t = t.plusMinutes(slot)) {
                cells.add(obj("date", d.toString(), "time_start", t.toString(), "time_end", t.plusMinutes(slot).toString(),
                        "free", free(num(w, "id"), d, t), "branch_id", num(s, "branch")));
            }
            a.add(obj("sched_id", num(w, "id") * 100000 + d.getDayOfYear() * 10 + n, "date", d.toString(), "time_begin", str(s, "from"),
                    "time_end", str(s, "to"), "medorg_id", clinicId, "branch_id", num(s, "branch"), "worker_id", num(w, "id"), "doctor_id", doctor, "cells", cells));
        }
        return a;
    }

    /**
     * A cell that starts at or before now is never free. Otherwise it is taken by a record of the
     * same worker and date in state 0 or 1 with a slot starting at that time; cancelled records
     * free their slots.
     */
    private boolean free(int workerId, LocalDate d, LocalTime t) {
        if (!LocalDateTime.of(d, t).isAfter(LocalDateTime.now())) return false;
        for (Rec r : recs) {
            if (r.workerId != workerId || r.state > 1 || !r.date.equals(d.toString())) continue;
            // Times are compared as strings, so a record's start must be written exactly as
            // LocalTime prints it, such as "09:00".
            for (String[] time : r.times) if (time[0].equals(t.toString())) return false;
        }
        return true;
    }

    /**
     * Today through today plus bookingDays, inclusive, so 14 booking days give 15 dates; from and
     * to (ISO dates) can only narrow the range, and a from after the end gives no days.
     */
    private List<LocalDate> bookingDays(String from, String to) {
        LocalDate start = LocalDate.now(), end = start.plusDays(num(info, "bookingDays"));
        if (from != null && LocalDate.parse(from).isAfter(start)) start = LocalDate.parse(from);
        if (to != null && LocalDate.parse(to).isBefore(end)) end = LocalDate.parse(to);
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) days.add(d);
        return days;
    }

    private static boolean anyFree(JsonArray schedule) {
        for (JsonElement s : schedule) for (JsonElement c : s.getAsJsonObject().getAsJsonArray("cells")) if (c.getAsJsonObject().get("free").getAsBoolean()) return true;
        return false;
    }

    /**
     * Doctor 0 only fills schedule's doctor_id field and does not filter.
     */
    private String firstFreeDay(JsonObject w, int branch) {
        for (LocalDate d : bookingDays(null, null)) if (anyFree(schedule(w, d, branch, 0))) return d.toString();
        return null;
    }

    private Object receptionTimes(Req r) {
        JsonArray ws = new JsonArray();
        for (JsonObject w : workers.values()) {
            // A worker_id picks that worker alone; otherwise every worker of doctor_id is
            // included.
            if (r.i("worker_id") != 0 ? num(w, "id") != r.i("worker_id") : !has(w, "doctors", r.i("doctor_id"))) continue;
            JsonArray schedule = new JsonArray();
            for (LocalDate d : bookingDays(r.s("date_start"), r.s("date_end"))) schedule.addAll(schedule(w, d, r.i("branch_id"), r.i("doctor_id")));
            ws.add(obj("work_id", num(w, "id"), "work_name", str(w, "name"), "work_surname", str(w, "surname"), "work_patronimic", str(w, "patronimic"),
                    "reception_duration", num(w, "slotMinutes"), "schedule", schedule));
        }
        // success is false with a message only when no worker matched; a matched worker with no
        // free cells still counts.
        return obj("success", ws.size() > 0, "message", ws.size() > 0 ? "" : "Врач не найден", "workers", ws);
    }

    private Object freeDays(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject w : workers.values()) {
            if (r.pi("WORK_ID") != 0 ? num(w, "id") != r.pi("WORK_ID") : !has(w, "doctors", r.pi("DOCT_ID"))) continue;
            JsonArray days = new JsonArray();
            for (LocalDate d : bookingDays(null, null)) {
                // Each working period with a free cell adds its own entry, so a day with periods
                // in two branches appears twice.
                for (JsonElement s : schedule(w, d, r.pi("BRA_ID"), r.pi("DOCT_ID"))) {
                    JsonArray one = new JsonArray();
                    one.add(s);
                    if (anyFree(one)) days.add(obj("Branch_ID", num(s.getAsJsonObject(), "branch_id"), "FreeDay", d.toString()));
                }
            }
            list.add(obj("Work_ID", num(w, "id"), "WorkingDayList", days));
        }
        return obj("WorkerWorkingDaysList", list);
    }
    // endregion

    // region Basket, records, confirmation, review, history

    private double discount(String barcode) {
        // The clinic's discount percent applies only to known cards; an unknown or missing barcode
        // pays full price.
        return cards.containsKey(barcode) ? info.get("discount").getAsDouble() : 0;
    }

    /**
     * An unknown service fails the whole basket with 400. A count below 1 counts as 1: price 1500
     * × 2 with a 10% discount gives sum 3000 and sumDiscount 2700.
     */
    private Object basket(Req r) {
        double sum = 0;
        JsonArray out = new JsonArray();
        for (JsonElement e : r.body.getAsJsonArray("services")) {
            JsonObject s = services.get(num(e.getAsJsonObject(), "servId"));
            if (s == null) return error(400, "Услуга " + num(e.getAsJsonObject(), "servId") + " не найдена");
            int count = Math.max(1, num(e.getAsJsonObject(), "count"));
            sum += count * s.get("price").getAsDouble();
            out.add(obj("servId", num(s, "id"), "count", count, "price", s.get("price")));
        }
        return obj("services", out, "sum", sum, "sumDiscount", round(sum * (1 - discount(r.s("barcode")) / 100)));
    }

    /**
     * The record joins recs at once, before the caller fills in its times; with a null card the
     * patient fields stay null.
     */
    private Rec newRec(Card c, int worker, int doctor, int branch, String date) {
        Rec rec = new Rec();
        rec.idr = ++idrSeq;
        rec.guid = UUID.randomUUID().toString();
        rec.barcode = c != null ? c.barcode : null;
        rec.phone = c != null ? c.phone : null;
        rec.name = c != null ? (c.surname + " " + c.name + " " + c.patronymic).trim() : null;
        rec.workerId = worker;
        rec.doctorId = doctor;
        rec.branchId = branch;
        rec.date = date;
        recs.add(rec);
        return rec;
    }

    private void addService(Rec rec, int servId, double count) {
        JsonObject s = services.get(servId);
        // number is the 1-based position in the record, and cost is the service's catalogue price
        // at the time it is added.
        rec.services.add(obj("number", rec.services.size() + 1, "servId", servId, "servCode", str(s, "code"), "servName", str(s, "name"),
                "count", count, "cost", s.get("price")));
    }

    private void price(Rec rec) {
        rec.sum = 0;
        for (JsonElement e : rec.services) rec.sum += e.getAsJsonObject().get("count").getAsDouble() * e.getAsJsonObject().get("cost").getAsDouble();
        // The discount follows the record's barcode, and the result is rounded to hundredths.
        rec.sumDiscount = round(rec.sum * (1 - discount(rec.barcode) / 100));
    }

    /**
     * reception_record_mobile: the record takes its slots; a slot that is not in the worker's schedule, past or taken
     * gives 409. Answers the new record id (IDR) as a bare number.
     */
    private Object record(Req r) {
        JsonObject w = workers.get(r.i("WORK_ID"));
        JsonObject d = doctors.get(r.i("DOCT_ID"));
        if (w == null || d == null || r.s("Date") == null) return error(400, "Не указаны врач, специальность или дата");
        LocalDate date = LocalDate.parse(r.s("Date").substring(0, 10));
        // A holder for the parsed slots only; it is never added to recs.
        Rec rec = new Rec();
        rec.branchId = r.i("BRA_ID");
        for (String part : nz(r.s("timeInterval")).split(";")) {
            String[] t = part.trim().split("-");
            if (t.length < 2 || t[0].isBlank()) continue;
            JsonObject cell = null;
            for (JsonElement s : schedule(w, date, rec.branchId, r.i("DOCT_ID"))) {
                for (JsonElement c : s.getAsJsonObject().getAsJsonArray("cells")) {
                    if (str(c.getAsJsonObject(), "time_start").equals(t[0].trim())) cell = c.getAsJsonObject();
                }
            }
            // A start that matches no cell, because it is not in the schedule, is past or is in
            // another branch, also gives this "already taken" 409.
            if (cell == null || !cell.get("free").getAsBoolean()) return error(409, "Время " + t[0].trim() + " " + date.format(DOTTED) + " уже занято");
            rec.branchId = num(cell, "branch_id");
            rec.times.add(new String[]{t[0].trim(), t[1].trim()});
        }
        // No slots is allowed only for a speciality with recordWithoutTime and a date that is
        // today or later.
        if (rec.times.isEmpty() && !(flag(d, "recordWithoutTime") && !date.isBefore(LocalDate.now()))) return error(400, "Не выбрано время приёма");
        Card c = cards.get(r.s("clientCardNumber"));
        // With no branch from the request or a cell, the worker's first listed branch is used.
        Rec made = newRec(c, num(w, "id"), num(d, "id"), rec.branchId != 0 ? rec.branchId : w.getAsJsonArray("branches").get(0).getAsInt(), date.toString());
        made.times = rec.times;
        // The request's card number, phone and name replace what newRec copied from the card, even
        // when the card number is unknown.
        made.barcode = r.s("clientCardNumber");
        made.phone = r.s("Phone");
        made.name = r.s("Name");
        made.remote = flag(r.body, "remote");
        if (r.body.has("services")) for (JsonElement e : r.body.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject();
            // Services missing from the catalogue are skipped without error, and a count below 1
            // becomes 1.
            if (services.containsKey(num(s, "servId"))) addService(made, num(s, "servId"), Math.max(1, s.get("count").getAsDouble()));
        }
        price(made);
        log("RECORD " + made.idr + ": " + nz(made.name) + " к " + fio(w) + " " + made.date + " " + timeString(made));
        return made.idr;
    }

    /** GET .../{MEDORG_ID}/{IDR}: exactly 1 when the record is confirmed; the clinic then sends a reminder to confirm the visit. */
    private Object confirmRecordMobile(Req r) {
        Rec rec = find(x -> String.valueOf(x.idr).equals(r.p.get("IDR")));
        if (rec == null || rec.state > 1 || r.pi("MEDORG_ID") != clinicId) return 0;
        if (rec.state == 0 && rec.barcode != null) {
            newMsg(rec.barcode, "Подтвердите визит", "Вы записаны: " + doctors.get(rec.doctorId).get("name").getAsString() + ", "
                    + fio(workers.get(rec.workerId)) + ", " + LocalDate.parse(rec.date).format(DOTTED) + " " + timeString(rec) + ".", 1, 104, rec.guid);
        }
        rec.state = 1;
        return 1;
    }

    /**
     * Slots joined as "09:00-09:20, 09:20-09:40"; null when there are none, so obj() drops it from
     * the JSON.
     */
    private static String timeString(Rec rec) {
        List<String> parts = new ArrayList<>();
        for (String[] t : rec.times) parts.add(t[0] + "-" + t[1]);
        return parts.isEmpty() ? null : String.join(", ", parts);
    }

    /**
     * A record without slots starts at 23:59 of its day, so it stays upcoming until the day is
     * nearly over.
     */
    private LocalDateTime start(Rec rec) {
        return LocalDateTime.of(LocalDate.parse(rec.date), rec.times.isEmpty() ? LocalTime.of(23, 59) : LocalTime.parse(rec.times.get(0)[0]));
    }

    /**
     * Past start and not cancelled; this gates medical documents, document downloads and the
     * history screen.
     */
    private boolean visited(Rec rec) {
        return rec.state <= 1 && start(rec).isBefore(LocalDateTime.now());
    }

    private JsonObject recordJson(Rec rec, String base) {
        // docs is 1 once the visit has happened; the app is told there is medical data to fetch
        // through create_action type 5.
        JsonObject b = branches.get(rec.branchId), w = workers.get(rec.workerId);
        int docs = visited(rec) ? 1 : 0;
        return obj("medorgId", clinicId, "medorgName", str(info, "Name"), "branchId", rec.branchId, "branchName", str(b, "name"),
                "branchAddress", str(b, "address"), "workerId", rec.workerId, "workerName", fio(w), "doctorId", rec.doctorId,
                "doctorName", str(doctors.get(rec.doctorId), "name"), "internetRecordType", rec.docId != null ? 0 : 1, "internetRecordState", rec.state,
                "date", rec.date, "time", start(rec).format(DT), "timeString", timeString(rec), "duration", rec.times.size() * num(w, "slotMinutes"),
                "conferenceType", rec.remote ? "trueconf" : null,
                "conferenceUrl", rec.remote ? base + "conference/" + rec.guid : null, "conferenceUrlDirect", rec.remote ? base + "conference/" + rec.guid : null,
                "paymentStatus", rec.paid, "remote", rec.remote, "docId", rec.docId, "documentType", rec.docId != null ? 1 : null,
                "documentName", rec.docId != null ? rec.title : null, "documentNumber", rec.docId, "documentSum", rec.docId != null ? rec.sum : null,
                "documentSumDiscount", rec.docId != null ? rec.sumDiscount : null, "documentPaySum", rec.paySum > 0 ? rec.paySum : null,
                "hazMedicalData", docs > 0, "medicalDataCount", docs, "review", rec.review, "order", rec.order, "processOfCancellation", false,
                "internetEntryGUID", rec.guid, "services", rec.services, "sum", rec.sum, "sumDiscount", rec.sumDiscount,
                "recRecId", rec.idr, "internetEntryId", rec.idr);
    }

    /**
     * user_records. Request: ReceptionRecordRequestModel {medorgId, branchId (0 = all), barcode, phone}; the one-record
     * request ReceptionRecordByDocumentRequest (the same fields + docId) gets the same answer and the app picks the docId.
     * Answer: UserRecords {approved: confirmed visits to come, waiting: visits to come not confirmed yet,
     * history: past and cancelled visits}, each a list of ReceptionRecord, never null.
     */
    private Object userRecords(Req r) {
        JsonArray approved = new JsonArray(), waiting = new JsonArray(), history = new JsonArray();
        List<Rec> mine = new ArrayList<>();
        for (Rec rec : recs) {
            boolean own = nz(r.s("barcode")).isEmpty() ? nz(r.s("phone")).equals(rec.phone) : r.s("barcode").equals(rec.barcode);
            if (own && (r.i("branchId") == 0 || r.i("branchId") == rec.branchId)) mine.add(rec);
        }
        mine.sort((a, b) -> start(a).compareTo(start(b)));
        for (Rec rec : mine) {
            JsonObject o = recordJson(rec, r.base);
            if (rec.state > 1 || !start(rec).isAfter(LocalDateTime.now())) history.add(o);
            else (rec.state == 1 ? approved : waiting).add(o);
        }
        JsonArray latestFirst = new JsonArray();
        for (int i = history.size() - 1; i >= 0; i--) latestFirst.add(history.get(i));
        return obj("approved", approved, "waiting", waiting, "history", latestFirst);
    }

    /** The older history screen: past visits grouped by branch, speciality and worker. */
    private Object history(Req r) {
        Map<Integer, Map<Integer, Map<Integer, JsonArray>>> tree = new LinkedHashMap<>();
        for (Rec rec : recs) {
            if (!visited(rec) || !nz(r.s("barcode")).equals(rec.barcode)) continue;
            tree.computeIfAbsent(rec.branchId, k -> new LinkedHashMap<>()).computeIfAbsent(rec.doctorId, k -> new LinkedHashMap<>())
                    .computeIfAbsent(rec.workerId, k -> new JsonArray()).add(obj("record_id", rec.idr, "record_duration", rec.times.size()
                            * num(workers.get(rec.workerId), "slotMinutes"), "record_date", rec.date, "record_time", rec.times.isEmpty() ? "" : rec.times.get(0)[0],
                            "evaluation", rec.review != null ? rec.review.get("rating") : null));
        }
        JsonArray bs = new JsonArray();
        tree.forEach((branch, ds) -> {
            JsonArray docs = new JsonArray();
            ds.forEach((doctor, wsMap) -> {
                JsonArray ws = new JsonArray();
                wsMap.forEach((worker, records) -> {
                    JsonObject w = workers.get(worker);
                    ws.add(obj("name", str(w, "name"), "surname", str(w, "surname"), "patronymic", str(w, "patronimic"),
                            "photo", Docs.png(str(w, "photoColor"), 96, 96), "description", str(w, "description"), "records", records));
                });
                docs.add(obj("doctor", str(doctors.get(doctor), "name"), "workers", ws));
            });
            JsonObject b = branches.get(branch);
            bs.add(obj("branch_id", branch, "branch_name", str(b, "name"), "addres", str(b, "address"), "phone", str(b, "phone"), "town", str(b, "town"), "doctors", docs));
        });
        return obj("medorg_name", str(info, "Name"), "medorg_id", clinicId, "allowed_records", 1, "branches", bs);
    }

    private Object review(Req r) {
        Rec rec = find(x -> x.guid.equals(r.s("recordGUID")));
        if (rec == null) return error(404, "Запись не найдена");
        // A new review replaces any earlier one and is dated today.
        rec.review = obj("review", r.s("review"), "rating", r.i("rating"), "date", LocalDate.now().format(DOTTED));
        return null;
    }
    // endregion

    // region Orders and payment

    private Object order(Req r, Rec rec) {
        if (rec == null) return error(404, "Запись не найдена");
        if (rec.state > 1) return error(409, "Запись отменена");
        if (rec.paid) return error(409, "Запись уже оплачена");
        if (rec.sumDiscount <= 0) return error(400, "Нечего оплачивать");
        if (rec.order == null) {
            String n = String.valueOf(++orderSeq);
            rec.order = obj("orderNumber", n, "orderDate", LocalDateTime.now().format(DT), "services", rec.services,
                    "orderSberNumber", UUID.randomUUID().toString(), "paymentUrl", r.base + "pay/" + n, "orderSum", rec.sumDiscount, "paymentStatus", false);
        }
        String fio = (nz(r.s("surname")) + " " + nz(r.s("name")) + " " + nz(r.s("patronimic"))).trim();
        String content = Docs.page("Договор-оферта на оказание платных медицинских услуг", "<p>" + str(info, "Name") + " оказывает пациенту "
                + (fio.isEmpty() ? nz(rec.name) : fio) + " услуги по записи № " + rec.idr + " от " + LocalDate.parse(rec.date).format(DOTTED)
                + " на сумму " + rec.sumDiscount + " ₽ (заказ № " + str(rec.order, "orderNumber") + ").</p><p>Оплата картой означает согласие с офертой.</p>");
        return obj("order", rec.order, "document", obj("title", "Договор-оферта", "content", content));
    }

    /**
     * Order numbers come from orderSeq, so at most one record matches.
     */
    private Rec byOrder(String n) {
        return find(x -> x.order != null && str(x.order, "orderNumber").equals(n));
    }

    private Object payPage(Req r) {
        Rec rec = byOrder(r.p.get("ORDER"));
        if (rec == null) return error(404, "Заказ не найден");
        return Reply.html(Docs.page("Оплата заказа № " + r.p.get("ORDER"), "<p>" + str(info, "Name") + "</p><p>Сумма к оплате: "
                + str(rec.order, "orderSum") + " ₽</p><p><a href=\"" + r.base + "pay/" + r.p.get("ORDER") + "/sberredirect/success\">Оплатить</a></p>"));
    }

    /** The bank's return address: the order and the record become paid (a paid record is confirmed) and the card gets bonus points. */
    private Object paid(Req r) {
        Rec rec = byOrder(r.p.get("ORDER"));
        if (rec == null) return error(404, "Заказ не найден");
        if (!rec.paid) {
            rec.paid = true;
            rec.paySum = rec.order.get("orderSum").getAsDouble();
            rec.order.addProperty("paymentStatus", true);
            if (rec.state == 0) rec.state = 1;
            if (cards.containsKey(rec.barcode)) cards.get(rec.barcode).bonus += Math.floor(rec.paySum * num(info, "bonusPercent") / 100);
            log("PAYMENT order " + r.p.get("ORDER") + ", record " + rec.idr + ": " + rec.paySum);
        }
        return Reply.html(Docs.page("Оплата прошла успешно", "<p>Заказ № " + r.p.get("ORDER") + " оплачен.</p>"));
    }
    // endregion

    // region Actions: cancel a record, medical documents

    private Object createAction(Req r) {
        Act a = new Act();
        a.guid = UUID.randomUUID().toString();
        a.barcode = r.s("barcode");
        a.type = r.i("actionType");
        JsonObject data = r.s("actionData") != null ? G.fromJson(r.s("actionData"), JsonObject.class) : new JsonObject();
        Rec rec = find(x -> x.guid.equals(str(data, "guid")));
        if (a.type == 1) { // cancel_record_request -> cancel_record_response
            // Cancellation needs a record that exists, is not already cancelled and has not
            // started yet.
            String error = rec == null ? "Запись не найдена" : rec.state > 1 ? "Запись уже отменена"
                    : !start(rec).isAfter(LocalDateTime.now()) ? "Приём уже состоялся" : null;
            if (error == null) {
                rec.state = 3;
                log("RECORD " + rec.idr + " cancelled by the patient");
            }
            a.responseType = 2;
            a.data = G.toJson(obj("success", error == null, "error", error, "guid", str(data, "guid")));
        } else if (a.type == 5) { // get_medical_data_request -> get_medical_data_response
            JsonArray docs = new JsonArray();
            // A found record that has not been visited yet gives success true with no documents.
            if (rec != null && visited(rec)) {
                docs.add(obj("receptionRecordGUID", rec.guid, "documentGUID", documentGuid(rec), "title", title(rec),
                        "fileName", "protocol_" + rec.idr + ".pdf", "hash", md5(pdf(rec)), "url", r.base + "documents/" + documentGuid(rec) + ".pdf"));
            }
            a.responseType = 6;
            a.data = G.toJson(obj("success", rec != null, "error", rec == null ? "Запись не найдена" : null, "guid", str(data, "guid"), "documents", docs));
        } else {
            return error(400, "Неизвестный тип действия " + a.type);
        }
        acts.put(a.guid, a);
        return obj("GUID", a.guid, "ActionGUID", a.guid, "Date", LocalDateTime.now().format(DT),
                "ActionSourceData", obj("ClinicId", clinicId, "Barcode", a.barcode, "Phone", r.s("phone")));
    }

    private Object checkActions(Req r) {
        JsonArray done = new JsonArray(), unknown = new JsonArray();
        // A known action is reported on every poll, since nothing removes it from acts; GUIDs that
        // are not found are listed back.
        if (r.body.has("GUIDs") && r.body.get("GUIDs").isJsonArray()) for (JsonElement e : r.body.getAsJsonArray("GUIDs")) {
            Act a = acts.get(e.getAsString());
            if (a == null) unknown.add(e.getAsString());
            else done.add(obj("ActionGUID", a.guid, "ActionType", a.responseType, "Data", a.data));
        }
        return obj("Actions", done, "NotFoundedActions", unknown);
    }

    /**
     * A name-based UUID from the record GUID, so the same record gives the same document GUID
     * without storing it.
     */
    private static String documentGuid(Rec rec) {
        return UUID.nameUUIDFromBytes((rec.guid + "/protocol").getBytes(StandardCharsets.UTF_8)).toString();
    }

    private String title(Rec rec) {
        return rec.title != null ? rec.title : "Протокол приёма: " + str(doctors.get(rec.doctorId), "name");
    }

    /**
     * createAction sends the MD5 of these same bytes as the document's hash.
     */
    private byte[] pdf(Rec rec) {
        List<String> lines = new ArrayList<>(List.of(str(info, "Name"), str(branches.get(rec.branchId), "address"), "", title(rec),
                "Пациент: " + nz(rec.name) + ", карта " + nz(rec.barcode), "Дата: " + LocalDate.parse(rec.date).format(DOTTED) + " " + nz(timeString(rec)),
                "Врач: " + fio(workers.get(rec.workerId)) + " (" + str(doctors.get(rec.doctorId), "name") + ")", "Услуги:"));
        for (JsonElement s : rec.services) lines.add("  " + str(s.getAsJsonObject(), "servName") + " - " + s.getAsJsonObject().get("cost").getAsDouble());
        lines.add("Сумма: " + rec.sumDiscount);
        return Docs.pdf(lines);
    }

    private Object document(Req r) {
        // Only a visited record's document can be downloaded.
        Rec rec = find(x -> documentGuid(x).equals(r.p.get("GUID")) && visited(x));
        if (rec == null) return error(404, "Документ не найден");
        return new Reply(200, "application/pdf", pdf(rec));
    }
    // endregion

    // region Messages, device, app data, record confirmation, statistics

    private Msg newMsg(String barcode, String title, String text, int type, int objectType, String objectId) {
        Msg m = new Msg();
        m.id = ++msgSeq;
        m.barcode = barcode;
        m.title = title;
        m.text = text;
        m.type = type;
        m.objectType = objectType;
        m.objectId = objectId;
        m.created = LocalDateTime.now().format(DT);
        m.expiry = LocalDateTime.now().plusDays(30).format(DT);
        msgs.add(m);
        Card c = cards.get(barcode);
        if (c != null && c.device != null)  // the clinic's push to the patient's phone, with the fields the app reads
            FirebaseCloud.send(c.device, Map.of("gcm.n.e", "1", "gcm.n.title", title, "gcm.n.body", text,
                    "objectType", "" + objectType, "objectId", "" + objectId, "notificationId", "" + m.id));
        return m;
    }

    private JsonObject msgJson(Msg m, boolean image) {
        // The creation-date key begins with the Cyrillic letter U+0441, not a Latin c, so it is a
        // different JSON name from one spelled with c.
        return obj("id", m.id, "title", m.title, "message", m.text, "\u0441reationDate", m.created, "expiryDate", m.expiry, "type", m.type,
                "readed", m.readed, "imageExists", m.image != null, "image", image ? m.image : null, "objectType", m.objectType,
                "objectId", m.objectId, "allowRecord", m.allowRecord, "recordObjectType", m.recordObjectType, "recordObjectID", m.recordObjectID);
    }

    /**
     * messageType 0 lists every type; deleted messages are never listed, and onlyNew also skips
     * read ones.
     */
    private Object messages(Req r) {
        JsonArray a = new JsonArray();
        for (Msg m : msgs) {
            if (m.deleted || !m.barcode.equals(r.s("barcode")) || (flag(r.body, "onlyNew") && m.readed)) continue;
            if (r.i("messageType") == 0 || r.i("messageType") == m.type) a.add(msgJson(m, false));
        }
        return obj("messages", a);
    }

    private Object msg(Req r) {
        // The message must belong to the given barcode and not be deleted.
        for (Msg m : msgs) if (m.id == r.i("messageId") && !m.deleted && m.barcode.equals(r.s("barcode"))) return m;
        return error(404, "Сообщение не найдено");
    }

    private Object registerDevice(Req r) {
        Card c = cards.get(r.s("barcode"));
        if (c == null) return error(404, "Карта не найдена");
        // One token per card; a new registration replaces the old one.
        c.device = r.s("token");
        log("DEVICE card " + c.barcode + ": " + r.s("appName") + " " + r.s("appType"));
        return "ok";
    }

    /** The push token the app registered for the card (register_device), null when none; for tests. */
    public synchronized String device(String barcode) {
        return cards.containsKey(barcode) ? cards.get(barcode).device : null;
    }

    /**
     * Missing text fields become "null" in the key, e.g. medorgId 1, barcode "20240001", uid
     * "abc", type 2 give "1|20240001|abc|2".
     */
    private static String appKey(Req r) {
        return r.i("medorgId") + "|" + r.s("barcode") + "|" + r.s("uid") + "|" + r.i("type");
    }

    /** The answer to the reminder: 11 agree (confirmed), 12 disagree (the record is cancelled), 13 no answer, 14 call me. */
    private Object confirmRecord(Req r) {
        Rec rec = find(x -> x.guid.equals(r.s("recordGUID")));
        if (rec == null) return error(404, "Запись не найдена");
        int state = r.i("confirmationState");
        // Only records in state 0 or 1 change, so a cancelled record is never revived; states 13
        // and 14 are only logged.
        if (state == 11 && rec.state <= 1) rec.state = 1;
        if (state == 12 && rec.state <= 1) rec.state = 3;
        log("CONFIRM record " + rec.idr + ": " + state + (state == 14 ? " (нужна помощь оператора)" : "") + " " + nz(r.s("comment")));
        // The ActionGUID is fresh and not stored in acts, so check_actions reports it among the
        // actions not found.
        return obj("Date", LocalDateTime.now().format(DT), "ActionGUID", UUID.randomUUID().toString(),
                "ActionSourceData", obj("ClinicId", clinicId, "Barcode", r.s("barcode"), "Phone", r.s("phone")));
    }

    private Object count(String name, Req r) {
        // The first call stores 1, and each later call adds 1.
        stats.merge(name, 1, Integer::sum);
        log("STAT " + name + " #" + stats.get(name) + ": " + G.toJson(r.body));
        return "ok";
    }

    /** How many times the app sent the statistics call of that name; for tests. */
    public synchronized int stat(String name) {
        return stats.getOrDefault(name, 0);
    }
    // endregion

    // region Problems (complaints) with the clinic's answers

    private Line addLine(Problem p, int source, String text, int contentType) {
        Line l = new Line();
        l.messageId = ++lineSeq;
        l.source = source;
        l.message = text;
        l.contentType = contentType;
        l.dateTime = LocalDateTime.now(ZoneOffset.UTC).format(DT);
        // Lines from the patient (source 2) start as read; lines from the clinic stay unread until
        // mark_problem_message_as_readed.
        l.readed = source == 2;
        p.messages.add(l);
        return l;
    }

    /** The clinic's side answers after standin.replyAfterMs (3 s by default); POST /operator/reply?problemId=&text= answers by hand. */
    private void answerLater(Problem p, String text) {
        timer.schedule(() -> {
            synchronized (this) {
                p.stateId = 2;
                p.stateName = "В работе";
                p.stateDateTime = LocalDateTime.now(ZoneOffset.UTC).format(DT);
                addLine(p, 1, text, 1);
                log("PROBLEM " + p.problemId + " answered: " + text);
            }
        }, Long.getLong("standin.replyAfterMs", 3000), TimeUnit.MILLISECONDS);
    }

    private Object createProblem(Req r) {
        Problem p = new Problem();
        p.problemId = ++problemSeq;
        p.barcode = r.s("barcode");
        p.categoryId = r.i("categoryId");
        p.message = r.s("message");
        p.dateTime = p.stateDateTime = LocalDateTime.now(ZoneOffset.UTC).format(DT);
        p.stateId = 1;
        p.stateName = "Новое";
        // The problem's own text becomes its first patient line.
        addLine(p, 2, p.message, 1);
        problems.add(p);
        String category = "";
        // An unknown category id leaves the name empty in the log and the automatic answer.
        for (JsonElement e : seed.getAsJsonArray("problemCategories")) if (num(e.getAsJsonObject(), "id") == p.categoryId) category = str(e.getAsJsonObject(), "name");
        log("PROBLEM " + p.problemId + " (" + category + ") from card " + p.barcode + ": " + p.message);
        answerLater(p, "Здравствуйте! Обращение № " + p.problemId + " «" + category + "» зарегистрировано и передано специалисту.");
        return obj("problemId", p.problemId);
    }

    private Object problem(Req r) {
        // Both the id and the barcode must match.
        for (Problem p : problems) if (p.problemId == r.i("problemId") && p.barcode.equals(r.s("barcode"))) return p;
        return error(404, "Обращение не найдено");
    }

    private JsonObject problemJson(Problem p) {
        JsonArray lines = new JsonArray();
        for (Line l : p.messages) {
            // Gson names the keys after Line's fields, so renaming a field changes the JSON the
            // app reads.
            JsonObject o = G.toJsonTree(l).getAsJsonObject();
            if (l.contentType == 2) o.addProperty("message", ""); // images come one by one (get_feedback_message)
            lines.add(o);
        }
        return obj("problemId", p.problemId, "medorgId", clinicId, "categoryId", p.categoryId, "message", p.message, "dateTime", p.dateTime,
                "state", obj("stateId", p.stateId, "stateName", p.stateName, "stateDateTime", p.stateDateTime), "messages", lines);
    }

    private Object addProblemMessage(Req r) {
        Object found = problem(r);
        if (!(found instanceof Problem)) return found;
        Problem p = (Problem) found;
        // A missing contentType becomes 0; only 2 is treated as an image.
        Line l = addLine(p, 2, r.s("message"), r.i("contentType"));
        log("PROBLEM " + p.problemId + " message " + l.messageId + (l.contentType == 2 ? ": <изображение>" : ": " + l.message));
        answerLater(p, l.contentType == 2 ? "Изображение получено, специалист его посмотрит." : "Сообщение получено, специалист ответит в ближайшее время.");
        return obj("problemId", p.problemId, "message", G.toJsonTree(l));
    }

    private Line line(long id) {
        // Searches by the global line id across all problems, without checking the barcode.
        for (Problem p : problems) for (Line l : p.messages) if (l.messageId == id) return l;
        return null;
    }

    private Object operatorReply(Req r) {
        for (Problem p : problems) {
            // Needs both problemId and text; it answers at once instead of through the timer and
            // leaves stateDateTime unchanged.
            if (String.valueOf(p.problemId).equals(r.q.get("problemId")) && r.q.get("text") != null) {
                p.stateId = 2;
                p.stateName = "В работе";
                return G.toJsonTree(addLine(p, 1, r.q.get("text"), 1));
            }
        }
        return error(404, "Обращение не найдено или нет text");
    }
    // endregion

    // region Promotions

    private JsonObject promotion(int id) {
        // The first promotion with that id wins.
        for (JsonElement e : seed.getAsJsonArray("promotions")) if (num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    private JsonObject item(JsonObject i) {
        // The image is made only when the item has imageColor, and hazImage follows the same test.
        return obj("itemId", num(i, "itemId"), "number", num(i, "number"), "hazImage", i.has("imageColor"),
                "image", i.has("imageColor") ? Docs.png(str(i, "imageColor"), 320, 160) : null, "text", str(i, "text"), "header", str(i, "header"));
    }

    private JsonObject promotionJson(JsonObject p, String base, boolean items) {
        JsonArray list = new JsonArray();
        if (items && p.has("Items")) for (JsonElement e : p.getAsJsonArray("Items")) list.add(item(e.getAsJsonObject()));
        ZonedDateTime now = ZonedDateTime.now();
        // startDate is midnight today in the system zone and expiryDate is now plus the
        // promotion's days; {BASE} in a link becomes the request's base URL.
        return obj("id", num(p, "id"), "location", num(p, "location"), "hazBannerImage", true, "bannerImage", Docs.png(str(p, "bannerColor"), 320, 120),
                "bannerText", str(p, "bannerText"), "type", num(p, "type"), "Items", items ? list : null, "creationDate", started,
                "startDate", now.toLocalDate().atStartOfDay(now.getZone()).format(OFFSET), "expiryDate", now.plusDays(num(p, "days")).format(OFFSET),
                "allowRecord", flag(p, "allowRecord"), "recordObjectId", str(p, "recordObjectId"),
                "recordObjectType", num(p, "recordObjectType"), "link", p.has("link") ? str(p, "link").replace("{BASE}", base) : null, "contentType", num(p, "contentType"));
    }

    private Object promotions(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("promotions")) {
            JsonObject p = e.getAsJsonObject();
            // Location 0 returns every promotion.
            if (r.i("location") == 0 || r.i("location") == num(p, "location")) a.add(promotionJson(p, r.base, true));
        }
        return obj("promotions", a);
    }

    private Object promotionItem(Req r) {
        for (JsonElement p : seed.getAsJsonArray("promotions")) {
            if (!p.getAsJsonObject().has("Items")) continue;
            // Item ids are searched across all promotions, and the first match wins.
            for (JsonElement i : p.getAsJsonObject().getAsJsonArray("Items")) if (num(i.getAsJsonObject(), "itemId") == r.i("promoContId")) return item(i.getAsJsonObject());
        }
        return error(404, "Элемент акции не найден");
    }
    // endregion

    // region Helpers

    Rec find(java.util.function.Predicate<Rec> p) {
        for (Rec r : recs) if (p.test(r)) return r;
        return null;
    }

    static void log(String line) {
        // Goes to standard output with a "[clinic]" prefix, which is where the SMS texts and the
        // operator hints appear.
        System.out.println("[clinic] " + line);
    }

    /**
     * Lowercase keys win when present (seed workers); otherwise the capitalized patient keys are
     * read. Only the ends are trimmed: surname "A", no name and patronymic "C" give "A  C" with
     * two spaces.
     */
    static String fio(JsonObject p) {
        if (p == null) return "";
        String patronymic = p.has("patronimic") ? str(p, "patronimic") : str(p, "Patronymic");
        return (nz(p.has("surname") ? str(p, "surname") : str(p, "Surname")) + " " + nz(p.has("name") ? str(p, "name") : str(p, "Name")) + " " + nz(patronymic)).trim();
    }

    /**
     * The named array must be present, since a missing one makes getAsJsonArray return null before
     * the loop.
     */
    static boolean has(JsonObject o, String array, int value) {
        for (JsonElement e : o.getAsJsonArray(array)) if (e.getAsInt() == value) return true;
        return false;
    }

    /**
     * Meant for primitive values: numbers and booleans come back as their text.
     */
    static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
    }

    /**
     * Parsed as a double and cut toward zero: "12.9" gives 12 and "-1.5" gives -1.
     */
    static int num(JsonObject o, String k) {
        String s = str(o, k);
        return s == null || s.isBlank() ? 0 : (int) Double.parseDouble(s);
    }

    /**
     * Missing or JSON-null gives false; a string primitive "true" also gives true.
     */
    static boolean flag(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * Rounds to hundredths, e.g. 1234.5678 → 123456.78 → 123457 → 1234.57.
     */
    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /**
     * Lowercase hex, 32 characters; byte arrays are hashed as they are, and anything else is
     * hashed as the UTF-8 of String.valueOf.
     */
    static String md5(Object s) {
        try {
            byte[] in = s instanceof byte[] ? (byte[]) s : String.valueOf(s).getBytes(StandardCharsets.UTF_8);
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(in)) b.append(String.format("%02x", x));
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        // JSON elements are added as they are; other items go through Gson.
        for (Object o : items) a.add(o instanceof JsonElement ? (JsonElement) o : G.toJsonTree(o));
        return a;
    }

    /** A JSON object from key, value pairs; null values are left out, as the app's Gson does. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : G.toJsonTree(kv[i + 1]));
        }
        return o;
    }
    // endregion
}
