/*
 * Stores the app's local SQLite data (clinics and their branches, patients and their clinic links,
 * notifications, appointment history, authentication attempts, and workers with their doctor
 * links, branch links and services) and converts rows to and from the entity models. onCreate
 * builds the whole schema for a fresh file, while onUpgrade applies cumulative steps to an older
 * file. Nearly every method opens the database through the helper, runs one query, insert, update
 * or delete, and closes it again. For that reason, composite readers such as ReadClinics,
 * ReadAllBranches and getWorker close their own cursor and database before calling the next
 * reader. Locking works in layers: opening is serialized on DBHelper.class, many methods are
 * synchronized on the instance, worker and doctor methods also lock SQLiteDatabase.class, and one
 * lookup locks a static object.
 */
package ru.jalnezo.simedpatientcommon.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.entities.AuthenticationDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.BranchDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.Clinic_PatientDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.DoctorModel;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationType;
import ru.jalnezo.simedpatientcommon.core.entities.ReceptionDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.ServiceModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.reception.MedorganizationRecordHistoryDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;
import ru.jalnezo.simedpatientcommon.core.helpers.ImageHelper;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate on the first open of a file with no
 * schema and calls onUpgrade when the stored version is below DATABASE_VERSION; all data access
 * goes through the public methods below.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * The framework compares this with the version stored in the file, and raising it runs
     * onUpgrade. The last block there handles files at 77 or below, so a new schema change needs
     * both an edit to onCreate and a new oldVersion block.
     */
    public static final int DATABASE_VERSION = 78;
    /**
     * File name passed to the superclass constructor below.
     */
    public static final String DATABASE_NAME = "simedPatient";
    /**
     * Синхронизация операций по работе с БД
     */
    private static final Object __lock = new Object();
    private static final String TAG = "DB";

    /**
     * Kept for ReadAllBranches, which hands it to BranchDataModel.SetLogo when attaching clinic
     * logos to branches.
     */
    private final Context mContext;
    /**
     * Passes a null cursor factory, so default cursors are used; the schema is not created or
     * upgraded until the first getReadableDatabase or getWritableDatabase call.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    // Helpers on several threads open the same file: opening it (creating it on the first run) goes one at a time,
    // so that a second helper finds the tables made by the first instead of creating them again
    @Override
    public SQLiteDatabase getWritableDatabase() {
        synchronized (DBHelper.class) {
            return super.getWritableDatabase();
        }
    }

    /**
     * Takes the same DBHelper.class monitor as getWritableDatabase, so a read open from one helper
     * instance cannot run at the same time as a write open from another.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        synchronized (DBHelper.class) {
            return super.getReadableDatabase();
        }
    }

    /**
     * Reads the database_name string resource and falls back to DATABASE_NAME when that text is
     * null, empty or only whitespace. It is static, so it needs only a Context, not a helper
     * instance.
     */
    public static String getDBName(Context context) {
        String result = context.getResources().getString(R.string.database_name);
        if (StringHelper.IsNullOrWhiteSpace(result))
            result = DATABASE_NAME;

        return result;
    }

    /**
     * Runs once for a file without a schema and has to yield the same tables an old file reaches
     * through every onUpgrade block. CLINIC, BRANCH, DOCTOR and SERVICE ids are written by callers
     * with values they already hold rather than generated here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // is_internet_reception holds 0 or 1 and is parsed back with Integer.parseInt from its
        // text form; logo holds Base64 text that readers decode through ImageHelper.
        db.execSQL("CREATE TABLE CLINIC (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, " +
                    "logo TEXT NULL, is_internet_reception INTEGER NOT NULL DEFAULT 0, " +
                    "description TEXT NULL );");

        // last_selected and phone_confirmed are 0/1 flags read back as value > 0; last_selected
        // marks the patient set by SelectUser, AddPatient or AddPatientInClinic.
        db.execSQL("CREATE TABLE PATIENT (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "name TEXT NOT NULL, sName TEXT NOT NULL, mName TEXT NOT NULL, " +
                    "birthdate TEXT NOT NULL, gender TEXT NOT NULL, " +
                    "last_selected INTEGER NOT NULL DEFAULT 0, " +
                    "phone_confirmed INTEGER NOT NULL DEFAULT 0, " +
                    "phone TEXT NOT NULL, role INTEGER NULL );");

        // Link table between patients and clinics; ReadPatientsAtClinicId joins it to PATIENT in
        // Java rather than in SQL, and ReadClinic_Patient can look a link up by barcode within a
        // clinic.
        db.execSQL("CREATE TABLE CLINIC_PATIENT (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "barcode TEXT NULL, " +
                    "patient_id INTEGER NOT NULL, clinic_id INTEGER NOT NULL," +
                    " role TEXT NULL, FOREIGN KEY (patient_id) REFERENCES PATIENT(_id) ON DELETE CASCADE," +
                    " FOREIGN KEY (clinic_id) REFERENCES CLINIC(_id) ON DELETE CASCADE);");


        // remote_id ties a row to a server message and is what NotAddedRemoteMessageIDs and
        // ReadNotificationsAtRemoteMessageId search. notification_type stores the enum text
        // written by AddNotification.
        db.execSQL("CREATE TABLE NOTIFICATION (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "title TEXT NOT NULL, content TEXT NOT NULL," +
                    " date_start TEXT NOT NULL, date_end TEXT NULL, is_shown INTEGER NOT NULL DEFAULT 0," +
                    " is_need_push INTEGER NOT NULL DEFAULT 0," +
                    " clinic_id INTEGER NOT NULL," +
                    " notification_type TEXT NOT NULL," +
                    " memorandum TEXT NULL, remote_id INTEGER NULL," +
                    " image_exists INTEGER NOT NULL DEFAULT 0," +
                    " image TEXT NULL," +
                    " object_type INTEGER NULL, object_id TEXT NULL," +
                    " user_barcode TEXT NULL," +
                    " allowRecord INTEGER NOT NULL DEFAULT 0," +
                    " recordObjectType INTEGER NULL," +
                    " recordObjectID INTEGER NULL, FOREIGN KEY (clinic_id) REFERENCES CLINIC(_id));");

        db.execSQL("CREATE TABLE IF NOT EXISTS CLIENT_INFORMATION " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " client_guid TEXT NOT NULL); ");

        // Branch ids are unique only within a clinic, so the key is the pair (_id, clinic_id);
        // inserting the same pair twice makes insert return -1 without throwing.
        db.execSQL("CREATE TABLE BRANCH (_id INTEGER NOT NULL, name TEXT NOT NULL," +
                " town TEXT  NULL, address TEXT  NULL, phone TEXT NULL," +
                " description TEXT NULL, email TEXT NULL, working_period TEXT NULL, " +
                "latitude REAL NULL, " +
                "longitude REAL NULL, " +
                "clinic_id INTEGER NOT NULL," +
                " CONSTRAINT BRANCH_pk PRIMARY KEY (_id,clinic_id), " +
                "FOREIGN KEY (clinic_id) REFERENCES CLINIC(_id));");

        // original_id is the key SaveRecordEvaluation updates by, so every row sharing an
        // original_id receives the same rating and comment.
        db.execSQL("CREATE TABLE RECEPTION_RECORD_HISTORY (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "rec_date TEXT NOT NULL, rec_time TEXT NOT NULL," +
                " rec_worker TEXT NOT NULL, rec_doctor TEXT NOT NULL," +
                " rec_duration INTEGER NOT NULL DEFAULT 0, rec_evaluation REAL NULL," +
                " rec_comment TEXT NULL, clinic_id INTEGER NOT NULL," +
                " branch_id INTEGER NOT NULL, patient_id INTEGER NOT NULL," +
                " original_id INTEGER NOT NULL," +
                " is_sent_evaluetion INTEGER NOT NULL DEFAULT 0," +
                " FOREIGN KEY (branch_id) REFERENCES BRANCH(_id) ON DELETE CASCADE," +
                " FOREIGN KEY (clinic_id) REFERENCES BRANCH(clinic_id) ON DELETE CASCADE," +
                " FOREIGN KEY (patient_id) REFERENCES PATIENT(_id) ON DELETE CASCADE );");

        // AUTHENTICATION_INFORMATION_TABLE
        db.execSQL("CREATE TABLE IF NOT EXISTS AUTHENTICATION_INFORMATION" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT, date_time TEXT NOT NULL," +
                " clinic_id INTEGER NOT NULL," +
                " is_success INTEGER NOT NULL DEFAULT 0," +
                " is_finished INTEGER NOT NULL DEFAULT 0," +
                " patient_id INTEGER NOT NULL," +
                " patient_phone TEXT  NOT NULL," +
                " action_guid TEXT NULL," +
                " source TEXT NOT NULL," +
                " message TEXT NULL," +
                " FOREIGN KEY (patient_id) REFERENCES PATIENT(_id) ON DELETE CASCADE," +
                " FOREIGN KEY (clinic_id) REFERENCES CLINIC(_id) ON DELETE CASCADE);"
        );

        //Таблица действий пользователя
        db.execSQL("CREATE TABLE ACTION (_id INTEGER PRIMARY KEY AUTOINCREMENT, clinic_patient_id INTEGER NOT NULL," +
                " action_type INTEGER NOT NULL," +
                " simple_action_type INTEGER NOT NULL," +
                " action_guid TEXT NULL," +
                " action_data TEXT NOT NULL," +
                " action_date TEXT NOT NULL," +
                " action_source_type TEXT NOT NULL," +
                " action_pushed INTEGER NOT NULL," +
                " action_object_id TEXT NULL," +
                " FOREIGN KEY (clinic_patient_id) REFERENCES CLINIC_PATIENT(_id) ON DELETE CASCADE);"
        );

        //Таблица настроек клиник
        db.execSQL("CREATE TABLE CLINIC_SETTINGS (_id INTEGER PRIMARY KEY AUTOINCREMENT, setting_clinic_id INTEGER NOT NULL," +
                " setting_name TEXT NOT NULL," +
                " setting_value TEXT NOT NULL," +
                " setting__system INTEGER NOT NULL," +
                " FOREIGN KEY (setting_clinic_id) REFERENCES CLINIC(_id) ON DELETE CASCADE);"
        );

        //Таблица для хранения документов
        db.execSQL("CREATE TABLE IF NOT EXISTS RECEPTION_DOCUMENT " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " document_guid TEXT NOT NULL," +
                "reception_guid TEXT NOT NULL," +
                "document_title TEXT NOT NULL," +
                "document_file_name TEXT NOT NULL," +
                "document_data BLOB NULL," +
                "document_hash TEXT NOT NULL," +
                "document_path TEXT NULL); ");

        // remote_id, not _id, is the worker key used by the WORKER_BRANCH and WORKER_DOCTOR links
        // and by findWorker, editWorker and removeWorker.
        db.execSQL("CREATE TABLE IF NOT EXISTS WORKER (_id INTEGER PRIMARY KEY AUTOINCREMENT, clinic_id INTEGER NOT NULL, " +
                "worker_doctor_id INTEGER NULL, " +
                "surname TEXT NOT NULL," +
                " name TEXT NOT NULL," +
                " patronimic TEXT NULL," +
                " photo TEXT NULL," +
                " description TEXT NOT NULL," +
                " specialization TEXT NOT NULL," +
                " qualification TEXT NOT NULL," +
                " services TEXT NOT NULL," +
                " work_with TEXT NULL, " +
                "work_with_pediatrician_from TEXT NULL, " +
                "work_with_pediatrician_to TEXT NULL, " +
                "is_work_with_adult INTEGER NOT NULL, " +
                "is_work_with_pediatrician INTEGER NOT NULL," +
                " remote_id INTEGER NOT NULL," +
                " record_prepaid_only INTEGER NOT NULL," +
                " FOREIGN KEY (worker_doctor_id) REFERENCES WORKER_DOCTOR(_id) ON DELETE CASCADE," +
                " FOREIGN KEY (clinic_id) REFERENCES CLINIC(_id) ON DELETE CASCADE);"
        );

        // _ID is written explicitly by addService and updateService, so it carries the caller's
        // service id rather than a generated one.
        db.execSQL("CREATE TABLE IF NOT EXISTS SERVICE (_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                " serv_type_id INTEGER NOT NULL," +
                " doct_id INTEGER NOT NULL," +
                " serv_grp_id INTEGER NOT NULL," +
                " name TEXT NOT NULL," +
                " code TEXT NULL," +
                " description TEXT NULL," +
                " duration INTEGER NULL," +
                " deadline TEXT NULL," +
                " NDS INTEGER NULL," +
                " PRICE REAL NULL," +
                " FOREIGN KEY (doct_id) REFERENCES DOCTOR(_id) ON DELETE CASCADE);"
        );

        // _id is supplied by addDoctor from DoctorModel.id; record_without_time is a 0/1 flag read
        // back as > 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS DOCTOR (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " name TEXT NOT NULL," +
                " record_without_time INTEGER NOT NULL);"
        );

        // The composite primary key on (worker_id, branch_id) admits each pair once. The
        // constraint is only named _id; the table has no _id column.
        db.execSQL("CREATE TABLE IF NOT EXISTS WORKER_BRANCH (worker_id INTEGER NOT NULL," +
                " branch_id INTEGER NOT NULL," +
                " constraint _id primary key (worker_id, branch_id))"
        );

        // Same shape as WORKER_BRANCH. Because this table has no _id column, an unqualified _id in
        // a join with DOCTOR refers to DOCTOR._id.
        db.execSQL("CREATE TABLE IF NOT EXISTS WORKER_DOCTOR (worker_id INTEGER NOT NULL," +
                " doctor_id INTEGER NOT NULL," +
                " constraint _id primary key (worker_id, doctor_id))"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS DOCTOR (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " name TEXT NOT NULL," +
                " record_without_time INTEGER NOT NULL);"
        );


    }

    /**
     * Drops the eleven tables named here in the listed order. Each DROP TABLE lacks IF EXISTS, so
     * a missing table throws and the remaining drops are not run.
     */
    public void onDrop(){
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("DROP TABLE CLINIC");
        db.execSQL("DROP TABLE PATIENT");
        db.execSQL("DROP TABLE CLINIC_PATIENT");
        db.execSQL("DROP TABLE NOTIFICATION");
        db.execSQL("DROP TABLE CLIENT_INFORMATION");
        db.execSQL("DROP TABLE BRANCH");
        db.execSQL("DROP TABLE RECEPTION_RECORD_HISTORY");
        db.execSQL("DROP TABLE AUTHENTICATION_INFORMATION");
        db.execSQL("DROP TABLE ACTION");
        db.execSQL("DROP TABLE CLINIC_SETTINGS");
        db.execSQL("DROP TABLE RECEPTION_DOCUMENT");
    }

    /**
     * Each block tests oldVersion <= N and none returns early, so an old file passes through every
     * later block in order. For example, from version 70 the 74, 75, 76 and 77 blocks run and the
     * 64 to 68 blocks are skipped. The framework runs this inside a transaction, so a throwing
     * statement leaves the file at its old version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SLogger.w("SQLite", "Обновление БД с версии " + oldVersion + " на версию " + newVersion);
        // Uses a plain CREATE TABLE, unlike the IF NOT EXISTS forms further down, so it throws if
        // ACTION is already present in the file.
        if (oldVersion <= 64) {
            SLogger.w("SQLite", "Создание таблицы ACTION");
            db.execSQL("CREATE TABLE ACTION (_id INTEGER PRIMARY KEY AUTOINCREMENT, clinic_patient_id INTEGER NOT NULL," +
                    " action_type INTEGER NOT NULL," +
                    " simple_action_type INTEGER NOT NULL," +
                    " action_guid TEXT NULL," +
                    " action_data TEXT NOT NULL," +
                    " action_date TEXT NOT NULL," +
                    " action_source_type TEXT NOT NULL," +
                    " action_pushed INTEGER NOT NULL," +
                    " action_object_id TEXT NULL," +
                    " FOREIGN KEY (clinic_patient_id) REFERENCES CLINIC_PATIENT(_id) ON DELETE CASCADE);"
            );
        }
        // object_type gets DEFAULT 0, so rows stored before the column was added read back 0;
        // object_id has no default and stays NULL for them.
        if (oldVersion <= 65) {
            SLogger.w("SQLite", "Добавление столбца OBJECT_TYPE в таблицу NOTIFICATION");
            db.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN object_type INTEGER DEFAULT 0 NULL; ");

            SLogger.w("SQLite", "Добавление столбца OBJECT_ID в таблицу NOTIFICATION");
            db.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN object_id TEXT NULL; ");
        }
        if (oldVersion <= 66) {
            SLogger.w("SQLite", "Создание таблицы CLINIC_SETTINGS");
            db.execSQL("CREATE TABLE CLINIC_SETTINGS (_id INTEGER PRIMARY KEY AUTOINCREMENT, setting_clinic_id INTEGER NOT NULL," +
                    " setting_name TEXT NOT NULL," +
                    " setting_value TEXT NOT NULL," +
                    " setting__system INTEGER NOT NULL," +
                    " FOREIGN KEY (setting_clinic_id) REFERENCES CLINIC(_id) ON DELETE CASCADE);"
            );
        }
        if (oldVersion <= 67) {
            SLogger.w("SQLite", "Добавление столбца OBJECT_ID в таблицу ACTION");
            db.execSQL("ALTER TABLE ACTION ADD COLUMN action_object_id TEXT NULL; ");
        }

        // IF NOT EXISTS lets this statement run against a file that already has the table without
        // failing.
        if (oldVersion <= 68) {
            SLogger.w("SQLite", "Создание таблицы RECEPTION_DOCUMENT");
            db.execSQL("CREATE TABLE IF NOT EXISTS RECEPTION_DOCUMENT " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " document_guid TEXT NOT NULL," +
                    "reception_guid TEXT NOT NULL," +
                    "document_title TEXT NOT NULL," +
                    "document_file_name TEXT NOT NULL," +
                    "document_data BLOB NULL," +
                    "document_hash TEXT NOT NULL," +
                    "document_path TEXT NULL); ");
        }

        // There is no block for versions 69 to 73, so files at those versions start applying
        // changes here.
        if (oldVersion <= 74) {
            SLogger.w("SQLite", "Добавление столбца ROLE в PATIENT");
            db.execSQL("ALTER TABLE PATIENT ADD COLUMN role INTEGER NULL; ");

            SLogger.w("SQLite", "Добавление столбца USER_BARCODE в NOTIFICATION");
            db.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN user_barcode TEXT NULL; ");
        }

        // The three log lines come before the three ALTER statements. Existing rows get
        // allowRecord 0 from the default, while recordObjectType and recordObjectID stay NULL.
        if (oldVersion <= 75) {
            SLogger.w("SQLite", "Добавление столбца ALLOW_RECORD в NOTIFICATION");
            SLogger.w("SQLite", "Добавление столбца RECORD_OBJECT_TYPE в NOTIFICATION");
            SLogger.w("SQLite", "Добавление столбца RECORD_OBJECT_ID в NOTIFICATION");
            db.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN allowRecord INTEGER DEFAULT 0 NULL; ");
            db.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN recordObjectType INTEGER NULL; ");
            db.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN recordObjectID INTEGER NULL; ");
        }

        // Adds the branch coordinates as nullable REAL columns, the same columns AddBranchToClinic
        // and EditBranch write and the branch readers read at positions 9 and 10.
        if (oldVersion <= 76) {
            SLogger.w("SQLite", "Добавление столбца LONGITUDE в BRANCH");
            db.execSQL("ALTER TABLE BRANCH ADD COLUMN longitude REAL NULL; ");

            SLogger.w("SQLite", "Добавление столбца LATITUDE в BRANCH");
            db.execSQL("ALTER TABLE BRANCH ADD COLUMN latitude REAL NULL; ");
        }

        // Adds the worker, service, doctor and link tables with the same IF NOT EXISTS statements
        // onCreate uses, so fresh and upgraded files end with the same definitions for them.
        if (oldVersion <= 77) {
            db.execSQL("CREATE TABLE IF NOT EXISTS WORKER (_id INTEGER PRIMARY KEY AUTOINCREMENT, clinic_id INTEGER NOT NULL, " +
                    "worker_doctor_id INTEGER NULL, " +
                    "surname TEXT NOT NULL," +
                    " name TEXT NOT NULL," +
                    " patronimic TEXT NULL," +
                    " photo TEXT NULL," +
                    " description TEXT NOT NULL," +
                    " specialization TEXT NOT NULL," +
                    " qualification TEXT NOT NULL," +
                    " services TEXT NOT NULL," +
                    " work_with TEXT NULL, " +
                    "work_with_pediatrician_from TEXT NULL, " +
                    "work_with_pediatrician_to TEXT NULL, " +
                    "is_work_with_adult INTEGER NOT NULL, " +
                    "is_work_with_pediatrician INTEGER NOT NULL," +
                    " remote_id INTEGER NOT NULL," +
                    " record_prepaid_only INTEGER NOT NULL," +
                    " FOREIGN KEY (worker_doctor_id) REFERENCES WORKER_DOCTOR(_id) ON DELETE CASCADE," +
                    " FOREIGN KEY (clinic_id) REFERENCES CLINIC(_id) ON DELETE CASCADE);"
            );

            db.execSQL("CREATE TABLE IF NOT EXISTS SERVICE (_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " serv_type_id INTEGER NOT NULL," +
                    " doct_id INTEGER NOT NULL," +
                    " serv_grp_id INTEGER NOT NULL," +
                    " name TEXT NOT NULL," +
                    " code TEXT NULL," +
                    " description TEXT NULL," +
                    " duration INTEGER NULL," +
                    " deadline TEXT NULL," +
                    " NDS INTEGER NULL," +
                    " PRICE REAL NULL," +
                    " FOREIGN KEY (doct_id) REFERENCES DOCTOR(_id) ON DELETE CASCADE);"
            );

            db.execSQL("CREATE TABLE IF NOT EXISTS DOCTOR (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " name TEXT NOT NULL," +
                    " record_without_time INTEGER NOT NULL);"
            );

            db.execSQL("CREATE TABLE IF NOT EXISTS WORKER_BRANCH (worker_id INTEGER NOT NULL," +
                    " branch_id INTEGER NOT NULL," +
                    " constraint _id primary key (worker_id, branch_id))"
            );

            db.execSQL("CREATE TABLE IF NOT EXISTS WORKER_DOCTOR (worker_id INTEGER NOT NULL," +
                    " doctor_id INTEGER NOT NULL," +
                    " constraint _id primary key (worker_id, doctor_id))"
            );

            db.execSQL("CREATE TABLE IF NOT EXISTS DOCTOR (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " name TEXT NOT NULL," +
                    " record_without_time INTEGER NOT NULL);"
            );
        }
    }

    /**
     * Reads every CLINIC row into a model, closes the database, and then marks each clinic
     * IsAuthorized when any patient linked to it through CLINIC_PATIENT has last_selected set. For
     * three clinics this adds three ReadPatientsAtClinicId calls, each reading the clinic's links
     * and the whole PATIENT table.
     */
    public List<ClinicDataModel> ReadClinics() {
        List<ClinicDataModel> clinics = new ArrayList<>();
        String[] columns = {"_id", "name", "description", "logo", "is_internet_reception"};
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("CLINIC", columns, null, null, null, null, null);

        while (cursor.moveToNext()) {
            int currentID = cursor.getInt(0);
            String COLUMN_NAME = cursor.getString(1);
            String COLUMN_DESCRIPTION = cursor.getString(2);
            String COLUMN_LOGO = cursor.getString(3);
            String COLUMN_INTERNET_RECEPTION = cursor.getString(4);
            ClinicDataModel clinic = new ClinicDataModel();
            clinic.ClinicId = currentID;
            clinic.Name = COLUMN_NAME;
            clinic.setClinicDescription(COLUMN_DESCRIPTION);
            // A null or empty logo leaves Logo null and LogoString unset; otherwise the Base64
            // text is kept in LogoString and decoded to a bitmap in Logo.
            if (COLUMN_LOGO == null || COLUMN_LOGO.equals("")) {
                clinic.Logo = null;

            }else {
                clinic.LogoString=COLUMN_LOGO;
                clinic.Logo = ImageHelper.Base64ToBitmap(COLUMN_LOGO);}
            // parseInt gets text such as "1", because the column is NOT NULL DEFAULT 0 and
            // AddClinic and EditClinic write 0 or 1.
            clinic.setAvailableInetReception(Integer.parseInt(COLUMN_INTERNET_RECEPTION));
            clinics.add(clinic);
        }

        // Closed before the loop below, because ReadPatientsAtClinicId opens and closes the
        // database itself.
        cursor.close();
        db.close();

        for (ClinicDataModel clinic : clinics) {
            clinic.IsAuthorized = false;
            // A clinic with no linked patients gets an empty list here and keeps IsAuthorized
            // false; the inner loop stops at the first selected patient.
            List<UserDataModel> patients = ReadPatientsAtClinicId(clinic.getClinicId());

            if (patients == null) {
                continue;
            }

            for (UserDataModel patient : patients) {
                if (!patient.isLastSelected()) {
                    continue;
                }
                clinic.IsAuthorized = true;
                break;
            }

        }
        return clinics;
    }

    /**
     * Maps every PATIENT row, in table order, to a UserDataModel. Columns are read by position, so
     * the order of the columns array must match the indexes passed to getInt and getString.
     */
    public List<UserDataModel> ReadPatients() {
        String[] columns = {"_id", "name", "sName", "mName", "gender", "last_selected", "phone", "birthdate", "phone_confirmed", "role"};
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("PATIENT", columns, null, null, null, null, null);

        List<UserDataModel> patients = new ArrayList<>();

        while (cursor.moveToNext()) {
            int currentID = cursor.getInt(0);
            String COLUMN_NAME = cursor.getString(1);
            String COLUMN_S_NAME = cursor.getString(2);
            String COLUMN_M_NAME = cursor.getString(3);
            String COLUMN_GENDER = cursor.getString(4);
            // Flags are stored as integers; any value above 0 counts as true.
            Boolean COLUMN_LAST_SELECTED = cursor.getInt(5) > 0;
            String COLUMN_PHONE = cursor.getString(6);
            String COLUMN_BIRTHDATE = cursor.getString(7);
            Boolean COLUMN_IS_PHONE_CONFIRMED = cursor.getInt(8) > 0;
            // getInt returns a primitive, so the boxed role is never a null Integer.
            Integer COLUMN_ROLE = cursor.getInt(9);
            UserDataModel patient = new UserDataModel(
                    currentID,
                    COLUMN_PHONE,
                    COLUMN_NAME,
                    COLUMN_S_NAME,
                    COLUMN_M_NAME,
                    COLUMN_BIRTHDATE,
                    COLUMN_GENDER,
                    COLUMN_IS_PHONE_CONFIRMED,
                    COLUMN_LAST_SELECTED,
                    COLUMN_ROLE);
            patients.add(patient);
        }

        cursor.close();
        db.close();
        return patients;
    }

    //Чтение пациента @PatientId = id
    public UserDataModel ReadPatient(int patientId) {
        // Looks up one patient by _id, the primary key, so at most one row matches. The variable
        // stays null when nothing matches, which is what EditPatient checks before writing.
        String[] columns = {"_id", "name", "sName", "mName", "gender", "last_selected", "phone", "birthdate", "phone_confirmed", "role"};
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("PATIENT", columns, "_id=?", new String[]{"" + patientId}, null, null, null);
        UserDataModel patient = null;

        while (cursor.moveToNext()) {
            int currentID = cursor.getInt(0);
            String COLUMN_NAME = cursor.getString(1);
            String COLUMN_S_NAME = cursor.getString(2);
            String COLUMN_M_NAME = cursor.getString(3);
            String COLUMN_GENDER = cursor.getString(4);
            Boolean COLUMN_LAST_SELECTED = cursor.getInt(5) > 0;
            String COLUMN_PHONE = cursor.getString(6);
            String COLUMN_BIRTHDATE = cursor.getString(7);
            Boolean COLUMN_IS_PHONE_CONFIRMED = cursor.getInt(8) > 0;
            Integer COLUMN_ROLE = cursor.getInt(9);
            patient = new UserDataModel(
                    currentID,
                    COLUMN_PHONE,
                    COLUMN_NAME,
                    COLUMN_S_NAME,
                    COLUMN_M_NAME,
                    COLUMN_BIRTHDATE,
                    COLUMN_GENDER,
                    COLUMN_IS_PHONE_CONFIRMED,
                    COLUMN_LAST_SELECTED,
                    COLUMN_ROLE);
        }

        cursor.close();
        db.close();
        return patient;
    }

    //Чтение клиники @ClinicId = id
    public ClinicDataModel ReadClinic(int clinicId) {
        // Returns null for an unknown id. Otherwise it returns the clinic row plus the same
        // IsAuthorized check as ReadClinics, done after the database is closed because
        // ReadPatientsAtClinicId opens it again.
        ClinicDataModel clinic = null;
        String[] columns = {"_id", "name", "description", "logo", "is_internet_reception"};
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("CLINIC", columns, "_id=?", new String[]{"" + clinicId}, null, null, null);

        while (cursor.moveToNext()) {
            clinic = new ClinicDataModel();
            int currentID = cursor.getInt(0);
            String COLUMN_NAME = cursor.getString(1);
            String COLUMN_DESCRIPTION = cursor.getString(2);
            String COLUMN_LOGO = cursor.getString(3);
            String COLUMN_INET_REC = cursor.getString(4);
            clinic.ClinicId = currentID;
            clinic.setAvailableInetReception(Integer.parseInt(COLUMN_INET_REC));
            clinic.Name = COLUMN_NAME;
            clinic.setClinicDescription(COLUMN_DESCRIPTION);
            if (COLUMN_LOGO == null || COLUMN_LOGO.equals("")) {
                clinic.Logo = null;
            } else {
                clinic.LogoString = COLUMN_LOGO;
                clinic.Logo = ImageHelper.Base64ToBitmap(COLUMN_LOGO);
            }
        }

        cursor.close();
        db.close();

        if (clinic != null) {
            clinic.IsAuthorized = false;
            List<UserDataModel> patients = ReadPatientsAtClinicId(clinic.getClinicId());

            if (patients != null) {
                for (UserDataModel patient : patients) {
                    if (!patient.isLastSelected()) {
                        continue;
                    }
                    clinic.IsAuthorized = true;
                    break;
                }
            }
        }

        return clinic;
    }

    /**
     * Collects all branches whose clinic_id equals the argument. medorgId is set from that
     * argument, which the WHERE clause makes equal to the column, so the value read at index 1 is
     * discarded.
     */
    public List<BranchDataModel> ReadClinicBranches(int clinicId) {
        List<BranchDataModel> branches = new ArrayList<>();
        String[] columns = {"_id", "clinic_id", "address", "name", "phone", "town", "description", "email", "working_period", "latitude", "longitude"};
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("BRANCH", columns, "clinic_id=?", new String[]{"" + clinicId}, null, null, null);

        while (cursor.moveToNext()) {
            BranchDataModel branch = new BranchDataModel();
            int currentID = cursor.getInt(0);
            cursor.getString(1);
            String COLUMN_ADDRESS = cursor.getString(2);
            String COLUMN_NAME = cursor.getString(3);
            String COLUMN_PHONE = cursor.getString(4);
            String COLUMN_TOWN = cursor.getString(5);
            String COLUMN_DESCRIPTION = cursor.getString(6);
            String COLUMN_EMAIL = cursor.getString(7);
            String COLUMN_WORKING_PERIOD = cursor.getString(8);
            double COLUMN_LATITUDE = cursor.getDouble(9);
            double COLUMN_LONGITUDE = cursor.getDouble(10);
            branch.branchId = currentID;
            branch.medorgId = clinicId;
            branch.name = COLUMN_NAME;
            branch.address = COLUMN_ADDRESS;
            branch.phone = COLUMN_PHONE;
            branch.town = COLUMN_TOWN;
            branch.description = COLUMN_DESCRIPTION;
            branch.email = COLUMN_EMAIL;
            branch.working_period = COLUMN_WORKING_PERIOD;
            branch.latitude = COLUMN_LATITUDE;
            branch.longitude = COLUMN_LONGITUDE;
            branches.add(branch);
        }

        cursor.close();
        db.close();

        return branches;
    }

    /**
     * Looks up one branch by its composite key. With no match the returned model is the freshly
     * constructed one, never null, so a caller tells a miss from a hit by its fields.
     */
    public BranchDataModel ReadClinicBranch(int clinicId, int branchId) {
        BranchDataModel branch = new BranchDataModel();
        String[] columns = {"_id", "clinic_id", "address", "name", "phone", "town", "description", "email", "working_period", "latitude", "longitude"};
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("BRANCH", columns, "clinic_id=? AND _id=?", new String[]{"" + clinicId, "" + branchId}, null, null, null);

        if (cursor.moveToNext()) {
            int currentID = cursor.getInt(0);
            cursor.getString(1);
            String COLUMN_ADDRESS = cursor.getString(2);
            String COLUMN_NAME = cursor.getString(3);
            String COLUMN_PHONE = cursor.getString(4);
            String COLUMN_TOWN = cursor.getString(5);
            String COLUMN_DESCRIPTION = cursor.getString(6);
            String COLUMN_EMAIL = cursor.getString(7);
            String COLUMN_WORKING_PERIOD = cursor.getString(8);
            double COLUMN_LATITUDE = cursor.getFloat(9);
            double COLUMN_LONGITUDE = cursor.getFloat(10);
            branch.branchId = currentID;
            branch.medorgId = clinicId;
            branch.name = COLUMN_NAME;
            branch.address = COLUMN_ADDRESS;
            branch.phone = COLUMN_PHONE;
            branch.town = COLUMN_TOWN;
            branch.description = COLUMN_DESCRIPTION;
            branch.email = COLUMN_EMAIL;
            branch.working_period = COLUMN_WORKING_PERIOD;
            branch.latitude = COLUMN_LATITUDE;
            branch.longitude = COLUMN_LONGITUDE;
        }

        cursor.close();
        db.close();

        return branch;
    }

    /**
     * Returns every patient link of one clinic in table order; the list is empty, not null, when
     * the clinic has no links.
     */
    public List<Clinic_PatientDataModel> ReadClinic_Patients(int clinicId) {
        List<Clinic_PatientDataModel> clinic_patients = new ArrayList<>();

        String[] columns = {"_id", "clinic_id", "patient_id", "barcode"};
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("CLINIC_PATIENT", columns, "clinic_id=?", new String[]{"" + clinicId}, null, null, null);

        while (cursor.moveToNext()) {
            Clinic_PatientDataModel cp = new Clinic_PatientDataModel();
            int currentID = cursor.getInt(0);
            int COLUMN_CLINIC_ID = cursor.getInt(1);
            int COLUMN_PATIENT_ID = cursor.getInt(2);
            String COLUMN_BARCODE = cursor.getString(3);
            cp.Id = currentID;
            cp.ClinicId = COLUMN_CLINIC_ID;
            cp.PatientId = COLUMN_PATIENT_ID;
            cp.Barcode = COLUMN_BARCODE;
            clinic_patients.add(cp);
        }

        cursor.close();
        db.close();
        return clinic_patients;
    }

    /**
     * Finds the link for a barcode within a clinic. The result is never null, and if several rows
     * match, each one overwrites the fields so the last row read wins.
     */
    public Clinic_PatientDataModel ReadClinic_Patient(int clinicId, String barcode) {
        Clinic_PatientDataModel cp = new Clinic_PatientDataModel();
        String[] columns = {"_id", "clinic_id", "patient_id", "barcode"};
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("CLINIC_PATIENT", columns, "clinic_id=? AND barcode=?", new String[]{"" + clinicId, barcode}, null, null, null);

        while (cursor.moveToNext()) {
            int currentID = cursor.getInt(0);
            int COLUMN_CLINIC_ID = cursor.getInt(1);
            int COLUMN_PATIENT_ID = cursor.getInt(2);
            String COLUMN_BARCODE = cursor.getString(3);
            cp.Id = currentID;
            cp.ClinicId = COLUMN_CLINIC_ID;
            cp.PatientId = COLUMN_PATIENT_ID;
            cp.Barcode = COLUMN_BARCODE;
        }

        cursor.close();
        db.close();
        return cp;
    }

    /**
     * Same mapping as the barcode lookup but keyed by the link's own _id, which is unique, so at
     * most one row fills the model.
     */
    public Clinic_PatientDataModel ReadClinic_Patient(int id) {
        Clinic_PatientDataModel cp = new Clinic_PatientDataModel();
        String[] columns = {"_id", "clinic_id", "patient_id", "barcode"};
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("CLINIC_PATIENT", columns, "_id=?", new String[]{"" + id}, null, null, null);

        while (cursor.moveToNext()) {
            int currentID = cursor.getInt(0);
            int COLUMN_CLINIC_ID = cursor.getInt(1);
            int COLUMN_PATIENT_ID = cursor.getInt(2);
            String COLUMN_BARCODE = cursor.getString(3);
            cp.Id = currentID;
            cp.ClinicId = COLUMN_CLINIC_ID;
            cp.PatientId = COLUMN_PATIENT_ID;
            cp.Barcode = COLUMN_BARCODE;
        }

        cursor.close();
        db.close();
        return cp;
    }

    /**
     * Joins in memory: it reads the clinic's links and the whole PATIENT table, then for each link
     * appends every patient whose PatientId matches. The result follows link order, and a patient
     * linked twice to the same clinic appears twice. For example, links to patients 4 and 9 with
     * PATIENT holding 4, 7 and 9 give [4, 9].
     */
    public List<UserDataModel> ReadPatientsAtClinicId(int clinicId) {
        List<UserDataModel> patients = new ArrayList<>();
        List<Clinic_PatientDataModel> clinic_patients = ReadClinic_Patients(clinicId);
        List<UserDataModel> allPatients = ReadPatients();

        for (Clinic_PatientDataModel clinic_patient : clinic_patients) {
            SLogger.i(TAG, "=====================В клинике " + clinic_patient.ClinicId);
            for (UserDataModel p : allPatients) {
                if (p.PatientId == clinic_patient.PatientId) {
                    SLogger.i(TAG, "---------------------" + p.toString());
                    patients.add(p);
                }
            }
        }
        return patients;
    }

    //Выбор пользователя для работы с приложением
    public boolean SelectUser(int userId) {
        // Clears last_selected on every patient one update at a time, then sets it for userId, so
        // afterwards only that row is selected. Any exception, including one from ReadPatients, is
        // logged and yields false.
        try {
            List<UserDataModel> patients = ReadPatients();
            for (UserDataModel patient : patients) {
                setUserSelection(patient.PatientId, false);
            }
            // setUserSelection does not look at the updated row count, so an id with no row still
            // comes back true.
            boolean success = setUserSelection(userId, true);
            if (success) return true;
            else return false;
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            return false;
        }
    }

    /**
     * Writes 1 or 0 into last_selected for one patient and returns true unless opening or updating
     * throws. The database is opened and closed on each call, so SelectUser over N patients
     * performs N + 1 opens.
     */
    public boolean setUserSelection(int userId, boolean isSelected) {
        int value = 0;
        if (isSelected) value = 1;

        try {
            ContentValues values = new ContentValues();
            values.put("last_selected", value);

            SQLiteDatabase db = this.getWritableDatabase();
            db.update("PATIENT", values, "_id= ?", new String[]{"" + userId});
            db.close();
            return true;
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            return false;
        }
    }

    //Редактирование клиники @ClinicId = id
    public void EditClinic(ClinicDataModel clinicDataModel) {
        // Edits only clinics that are already stored; an unknown id returns without writing
        // anything, branches included.
        ClinicDataModel clinic = ReadClinic(clinicDataModel.getClinicId());
        if (clinic == null) return;

        ContentValues values = new ContentValues();
        values.put("description", clinicDataModel.getClinicDescription());

        int isInetRec = 0;
        if (clinicDataModel.IsAvailableInetReception)
            isInetRec = 1;

        values.put("is_internet_reception", isInetRec);
        // A null LogoString writes NULL, which ReadClinic and ReadClinics later treat as no logo.
        values.put("logo", clinicDataModel.getLogoString());
        values.put("name", clinicDataModel.Name);

        SQLiteDatabase db = this.getWritableDatabase();
        db.update("CLINIC", values, "_id= ?", new String[]{"" + clinic.getClinicId()});
        db.close();

        // Read once, after the CLINIC update, and not refreshed inside the loop, so a branch
        // inserted earlier in the same loop is not seen as existing.
        List<BranchDataModel> dbBranches = ReadClinicBranches(clinicDataModel.getClinicId());

        // Branches are merged, not replaced: each incoming branch is inserted or updated, and
        // stored branches missing from the list are left alone. For example, with (1,3) stored,
        // incoming (1,3) and (2,3) give an edit of branch 1 and an insert of branch 2.
        if (clinicDataModel.Branches != null) {
            for (BranchDataModel branch : clinicDataModel.Branches) {
                if (dbBranches == null || dbBranches.size() <= 0) {
                    AddBranchToClinic(branch, clinic.getClinicId());
                    continue;
                }
                boolean isInDB = false;
                for (BranchDataModel dbBranch : dbBranches) {
                    // The match also compares medorgId. Stored branches carry the clinic id from
                    // ReadClinicBranches, so an incoming branch whose medorgId differs from this
                    // clinic is treated as new.
                    if (dbBranch.branchId == branch.branchId && dbBranch.medorgId == branch.medorgId) {
                        isInDB = true;
                    }
                }

                if (isInDB == false) {
                    AddBranchToClinic(branch, clinic.getClinicId());
                } else {
                    EditBranch(branch);
                }
            }
        }
    }

    //Редактирование пациента @patientId = id
    public void EditPatient(UserDataModel userDataModel) {
        // Returns without writing when the patient id is unknown; the stored row supplies the
        // phone that decides phone_confirmed.
        UserDataModel patient = ReadPatient(userDataModel.PatientId);
        if (patient == null) return;

        ContentValues values = new ContentValues();
        values.put("birthdate", userDataModel.Birthdate);
        int isPhoneConfirmed = 0;
        // The confirmation survives only if the phone is unchanged. With stored 111 and incoming
        // 111 marked confirmed, the result is 1; with incoming 222 marked confirmed, it is 0. The
        // phone column itself is not written here.
        if (userDataModel.isPhoneConfirmed() && patient.Phone.equals(userDataModel.Phone)) isPhoneConfirmed = 1;
        values.put("phone_confirmed", isPhoneConfirmed);
        values.put("gender", userDataModel.Gender);
        values.put("name", userDataModel.Name);
        values.put("mName", userDataModel.Patronymic);
        values.put("sName", userDataModel.Surname);


        SQLiteDatabase db = this.getWritableDatabase();
        db.update("PATIENT", values, "_id= ?", new String[]{"" + patient.PatientId});
        db.close();

    }

    /**
     * Overwrites names, birthdate, gender and phone_confirmed for userId without reading the row
     * first, and zero matching rows passes silently. Phone and role are not touched.
     */
    public void updatePatient(int userId, UserDataModel patient) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sName", patient.Surname);
        values.put("name", patient.Name);
        values.put("mName", patient.Patronymic);
        values.put("birthdate", patient.Birthdate);
        values.put("gender", patient.Gender);
        // A Boolean in ContentValues is bound as 1 or 0, which matches the > 0 reads in the
        // patient readers.
        values.put("phone_confirmed", patient.isPhoneConfirmed());
        db.update("PATIENT", values, "_id = ?", new String[]{"" + userId});
        db.close();
    }

    //Добавление филиала у медицинской организации
    private void AddBranchToClinic(BranchDataModel branch, int clinicId) {
        // The clinic_id column comes from branch.medorgId, and the clinicId parameter is not
        // written. insert returns -1 without throwing when the (_id, clinic_id) pair is already
        // stored.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", branch.name);
        values.put("address", branch.address);
        values.put("clinic_id", branch.medorgId);
        values.put("_id", branch.branchId);
        values.put("phone", branch.phone);
        values.put("town", branch.town);
        values.put("description", branch.description);
        values.put("email", branch.email);
        values.put("working_period", branch.working_period);
        values.put("latitude", branch.latitude);
        values.put("longitude", branch.longitude);

        db.insert("BRANCH", null, values);
        db.close();
    }

    //Редактирование филиала у медицинской организации
    private void EditBranch(BranchDataModel branch) {
        // Updates by the composite key. _id and clinic_id are also placed in the values, but they
        // equal the WHERE arguments, so the row keeps its key. A branch that is not stored is not
        // inserted.
        ContentValues values = new ContentValues();
        values.put("town", branch.town);
        values.put("address", branch.address);
        values.put("phone", branch.phone);
        values.put("_id", branch.branchId);
        values.put("clinic_id", branch.medorgId);
        values.put("name", branch.name);
        values.put("description", branch.description);
        values.put("email", branch.email);
        values.put("working_period", branch.working_period);
        values.put("latitude", branch.latitude);
        values.put("longitude", branch.longitude);

        SQLiteDatabase db = this.getWritableDatabase();
        db.update("BRANCH", values, "_id = ? AND clinic_id = ?",
                new String[]{"" + branch.branchId, "" + branch.medorgId});
        db.close();
    }

    //Добавление клиники
    public void AddClinic(ClinicDataModel clinicDataModel) {
        // Inserts the clinic with its own ClinicId as _id, then adds any branches it carries.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("description", clinicDataModel.getClinicDescription());

        int isInetRec = 0;
        if (clinicDataModel.IsAvailableInetReception)
            isInetRec = 1;

        values.put("is_internet_reception", isInetRec);
        values.put("logo", clinicDataModel.getLogoString());
        values.put("name", clinicDataModel.Name);
        values.put("_id", clinicDataModel.ClinicId);

        // Because _id is INTEGER PRIMARY KEY, the returned rowid equals ClinicId on success and is
        // -1 when the id is already taken.
        long newRowId = db.insert("CLINIC", null, values);
        // Closed before the branch loop, since each AddBranchToClinic call opens and closes the
        // database itself.
        db.close();
        if (clinicDataModel.Branches != null && clinicDataModel.Branches.size() > 0)
            for (BranchDataModel branch : clinicDataModel.Branches) {
                AddBranchToClinic(branch, (int) newRowId);
            }
    }

    //Чтение всей таблицы с историей записей на приемы
    public List<ReceptionDataModel> ReadAllRecords() {
        // Returns every history row mapped to ReceptionDataModel, unfiltered and in table order;
        // is_sent keeps the raw integer rather than a boolean.
        List<ReceptionDataModel> records = new ArrayList<>();
        String[] columns = {"_id", "rec_comment", "rec_date", "rec_time", "rec_doctor", "rec_duration", "rec_evaluation", "rec_worker", "clinic_id", "branch_id", "patient_id", "is_sent_evaluetion", "original_id"};
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("RECEPTION_RECORD_HISTORY", columns, null, null, null, null, null);

        while (cursor.moveToNext()) {
            ReceptionDataModel record = new ReceptionDataModel();
            int currentID = cursor.getInt(0);
            String COLUMN_COMMENT = cursor.getString(1);
            String COLUMN_DATE = cursor.getString(2);
            String COLUMN_TIME = cursor.getString(3);
            String COLUMN_DOCTOR = cursor.getString(4);
            int COLUMN_DURATION = cursor.getInt(5);
            float COLUMN_EVALUATION = cursor.getFloat(6);
            String COLUMN_WORDKER = cursor.getString(7);
            int COLUMN_CLINIC_ID = cursor.getInt(8);
            int COLUMN_BRANCH_ID = cursor.getInt(9);
            int COLUMN_PATIENT_ID = cursor.getInt(10);
            int COLUMN_IS_SENT_EVALUATION = cursor.getInt(11);
            int COLUMN_ORIGINAL_ID = cursor.getInt(12);

            record.id = currentID;
            record.duration = COLUMN_DURATION;
            record.patient_id = COLUMN_PATIENT_ID;
            record.branch_id = COLUMN_BRANCH_ID;
            record.clinic_id = COLUMN_CLINIC_ID;
            record.date = COLUMN_DATE;
            record.time = COLUMN_TIME;
            record.worker = COLUMN_WORDKER;
            record.doctor = COLUMN_DOCTOR;
            record.comment = COLUMN_COMMENT;
            record.evaluation = COLUMN_EVALUATION;
            record.is_sent = COLUMN_IS_SENT_EVALUATION;
            record.originalId = COLUMN_ORIGINAL_ID;
            records.add(record);
        }

        cursor.close();
        db.close();
        return records;
    }

    /**
     * Reads every branch of every clinic, closes the database, then fills each branch from its
     * clinic: name, IsAuthorized, and the logo passed as stored Base64 text to SetLogo. A branch
     * whose clinic row is gone keeps only its own columns. Each branch costs one ReadClinic, which
     * in turn reads links and patients.
     */
    public List<BranchDataModel> ReadAllBranches() {
        List<BranchDataModel> branches = new ArrayList<>();
        String[] columns = {"_id", "clinic_id", "address", "name", "phone", "town", "description", "email", "working_period", "latitude", "longitude"};
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("BRANCH", columns, null, null, null, null, null);

        while (cursor.moveToNext()) {
            BranchDataModel branch = new BranchDataModel();
            int currentID = cursor.getInt(0);
            int COLUMN_CLINIC_ID = cursor.getInt(1);
            String COLUMN_ADDRESS = cursor.getString(2);
            String COLUMN_NAME = cursor.getString(3);
            String COLUMN_PHONE = cursor.getString(4);
            String COLUMN_TOWN = cursor.getString(5);
            String COLUMN_DESCRIPTION = cursor.getString(6);
            String COLUMN_EMAIL = cursor.getString(7);
            String COLUMN_WORKING_PERIOD = cursor.getString(8);
            double COLUMN_LATITUDE = cursor.getFloat(9);
            double COLUMN_LONGITUDE = cursor.getFloat(10);
            branch.branchId = currentID;
            branch.medorgId = COLUMN_CLINIC_ID;
            branch.name = COLUMN_NAME;
            branch.address = COLUMN_ADDRESS;
            branch.phone = COLUMN_PHONE;
            branch.town = COLUMN_TOWN;
            branch.description = COLUMN_DESCRIPTION;
            branch.email = COLUMN_EMAIL;
            branch.working_period = COLUMN_WORKING_PERIOD;
            branch.latitude = COLUMN_LATITUDE;
            branch.longitude = COLUMN_LONGITUDE;
            branches.add(branch);
        }

        cursor.close();
        db.close();

        for (BranchDataModel branch : branches) {
            ClinicDataModel clinic = ReadClinic(branch.medorgId);
            if (clinic == null)
                continue;

            branch.clinicName = clinic.Name;
            branch.isAuthorized = clinic.IsAuthorized;
            branch.SetLogo(mContext, clinic.LogoString);
        }

        return branches;
    }

    /**
     * Matches on _id only. Branch ids can repeat across clinics, so when they do, the last
     * matching row read wins. The model is never null; with no match it stays as constructed.
     */
    public BranchDataModel ReadBranch(int branchId) {
        BranchDataModel branch = new BranchDataModel();
        String[] columns = {"_id", "clinic_id", "address", "name", "phone", "town", "description", "email", "working_period", "latitude", "longitude"};
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("BRANCH", columns, "_id=?", new String[]{"" + branchId}, null, null, null);

        while (cursor.moveToNext()) {
            int currentID = cursor.getInt(0);
            int COLUMN_CLINIC_ID = cursor.getInt(1);
            String COLUMN_ADDRESS = cursor.getString(2);
            String COLUMN_NAME = cursor.getString(3);
            String COLUMN_PHONE = cursor.getString(4);
            String COLUMN_TOWN = cursor.getString(5);
            String COLUMN_DESCRIPTION = cursor.getString(6);
            String COLUMN_EMAIL = cursor.getString(7);
            String COLUMN_WORKING_PERIOD = cursor.getString(8);
            double COLUMN_LATITUDE = cursor.getFloat(9);
            double COLUMN_LONGITUDE = cursor.getFloat(10);
            branch.branchId = currentID;
            branch.medorgId = COLUMN_CLINIC_ID;
            branch.name = COLUMN_NAME;
            branch.address = COLUMN_ADDRESS;
            branch.phone = COLUMN_PHONE;
            branch.town = COLUMN_TOWN;
            branch.description = COLUMN_DESCRIPTION;
            branch.email = COLUMN_EMAIL;
            branch.working_period = COLUMN_WORKING_PERIOD;
            branch.latitude = COLUMN_LATITUDE;
            branch.longitude = COLUMN_LONGITUDE;
        }

        cursor.close();
        db.close();

        return branch;
    }

    /**
     * Finds the branch's clinic through medorgId and maps that clinic row. Unlike ReadClinic, it
     * does not compute IsAuthorized, and with no clinic row it returns a fresh empty model instead
     * of null.
     */
    public ClinicDataModel ReadClinicAtBranchId(int branchId) {
        Log.e("DB", "ReadClinicAtBranchId!!!!!!! branchId = " + branchId);
        BranchDataModel branch = ReadBranch(branchId);
        if (branch == null) return new ClinicDataModel();
        ClinicDataModel clinic = new ClinicDataModel();

        String[] columns = {"_id", "name", "description", "logo", "is_internet_reception"};
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("CLINIC", columns, "_id=?", new String[]{"" + branch.medorgId}, null, null, null);

        while (cursor.moveToNext()) {
            int currentID = cursor.getInt(0);
            String COLUMN_NAME = cursor.getString(1);
            String COLUMN_DESCRIPTION = cursor.getString(2);
            String COLUMN_LOGO = cursor.getString(3);
            String COLUMN_INTERNET_RECEPTION = cursor.getString(4);
            clinic.ClinicId = currentID;
            clinic.Name = COLUMN_NAME;
            clinic.setClinicDescription(COLUMN_DESCRIPTION);
            if (COLUMN_LOGO == null || COLUMN_LOGO.equals("")) {
                clinic.Logo = null;
            } else {
                clinic.LogoString = COLUMN_LOGO;
                clinic.Logo = ImageHelper.Base64ToBitmap(COLUMN_LOGO);
            }
            clinic.setAvailableInetReception(Integer.parseInt(COLUMN_INTERNET_RECEPTION));
        }

        cursor.close();
        db.close();

        return clinic;
    }

    //Добавление пользователя(пациента)
    public UserDataModel AddPatient(UserDataModel patient) {
        // Inserts a new patient, copies the generated id into the same object, and marks the
        // patient selected; returns null when insert reports -1.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sName", patient.Surname);
        values.put("name", patient.Name);
        values.put("mName", patient.Patronymic);
        values.put("birthdate", patient.Birthdate);
        values.put("gender", patient.Gender);

        // last_selected is not among the values, so the new row starts at its default 0 until
        // setUserSelection below sets it.
        values.put("phone_confirmed", patient.isPhoneConfirmed());
        values.put("phone", patient.Phone);
        values.put("role", patient.Role);

        long newRowId = db.insert("PATIENT", null, values);
        db.close();

        if (newRowId == -1) {
            SLogger.i(TAG, "Не удалось добавить пользователя (пациента)");
            return null;
        } else {
            // Converts the long row id through its text form; an id beyond the int range would
            // throw NumberFormatException.
            int id = Integer.parseInt("" + newRowId);
            patient.PatientId = id;
            // Sets this patient selected without clearing the flag on other patients, unlike
            // SelectUser.
            setUserSelection(id, true);
            SLogger.i(TAG, "Добавлен пользователь в систему. " + patient.toString());
            return patient;
        }
    }

    //Добавление пользователя(пациента) в клинику
    public void AddPatientInClinic(int patientId, int clinicId, String barcode, boolean isInetReception) {
        // Stores one CLINIC_PATIENT link. On success it calls SelectUser so this patient alone
        // becomes last_selected; otherwise it only logs.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("clinic_id", clinicId);
        values.put("patient_id", patientId);
        values.put("barcode", barcode);

        long newRowId = db.insert("CLINIC_PATIENT", null, values);
        // Row ids start at 1, so 0 is treated as a failure along with -1.
        if (newRowId != -1 && newRowId != 0) {
            SLogger.i(TAG, "Добавлена запись в БД о авторизации пользователя в клинике (" + newRowId + ")Id пациента: " + patientId + " Id клиники: " + clinicId);
            SelectUser(patientId);
        } else {
            SLogger.i(TAG, "Не удалось добавить пользователя (пациента) к клинике");
        }
        db.close();
    }


    //Проверяет, есть ли такой пациент в БД
    public boolean findPatient(UserDataModel userDataModel) {
        // Compares against every stored patient with UserDataModel.equals, so that method decides
        // what counts as the same patient.
        List<UserDataModel> patients = ReadPatients();
        for (UserDataModel dbUser : patients) {
            if (dbUser.equals(userDataModel))
                return true;
        }
        return false;

    }


    //Добавляет пациента, если его нет в БД, и возвращает его
    //Если пациент уже есть в БД, вернет null
    public UserDataModel addPatientElseNotUser(UserDataModel userDataModel) {
        // When there is no match, the passed object is added and returned. AddPatient sets its
        // PatientId on success; if that insert fails, the same object still comes back, without an
        // id.
        if (!findPatient(userDataModel)) {
            AddPatient(userDataModel);
            return userDataModel;
        } else return null;

    }

    //Чтение всей таблицы с историей записей на приемы
    public List<MedorganizationRecordHistoryDataModel> ReadAllReceptionRecordHistory() {
        // Reads the same table as ReadAllRecords but maps it to
        // MedorganizationRecordHistoryDataModel. The column order here differs, so the indexes
        // below follow this array, not the one in ReadAllRecords.
        List<MedorganizationRecordHistoryDataModel> records = new ArrayList<>();
        String[] columns = {"_id",
                "clinic_id",
                "branch_id",
                "patient_id",
                "rec_date",
                "rec_time",
                "rec_comment",
                "rec_evaluation",
                "rec_doctor",
                "rec_worker",
                "rec_duration",
                "original_id",
                "is_sent_evaluetion"};
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("RECEPTION_RECORD_HISTORY",
                columns,
                null,
                null,
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            MedorganizationRecordHistoryDataModel record = new MedorganizationRecordHistoryDataModel();
            int currentID = cursor.getInt(0);
            int COLUMN_CLINIC_ID = cursor.getInt(1);
            int COLUMN_BRANCH_ID = cursor.getInt(2);
            int COLUMN_PATIENT_ID = cursor.getInt(3);
            String COLUMN_DATE = cursor.getString(4);
            String COLUMN_TIME = cursor.getString(5);
            String COLUMN_COMMENT = cursor.getString(6);
            float COLUMN_EVALUATION = cursor.getFloat(7);
            String COLUMN_DOCTOR = cursor.getString(8);
            String COLUMN_WORDKER = cursor.getString(9);
            int COLUMN_DURATION = cursor.getInt(10);
            int COLUMN_ORIGINAL_ID = cursor.getInt(11);
            int COLUMN_IS_SENT_EVALUATION = cursor.getInt(12);

            record._id = currentID;
            record.MedorgId = COLUMN_CLINIC_ID;
            record.BranchId = COLUMN_BRANCH_ID;
            record.PatientId = COLUMN_PATIENT_ID;
            // Date and time are stored in separate text columns and handed to the model together.
            record.setDateAndTime(COLUMN_DATE, COLUMN_TIME);
            record.comment = COLUMN_COMMENT;
            record.evaluation = COLUMN_EVALUATION;
            record.IsSentEvaluation = COLUMN_IS_SENT_EVALUATION > 0 ? true : false;
            record.Doctor = COLUMN_DOCTOR;
            record.Worker = COLUMN_WORDKER;
            record.Duration = COLUMN_DURATION;
            record.OriginalRecordId = COLUMN_ORIGINAL_ID;

            records.add(record);
        }

        cursor.close();
        db.close();
        return records;
    }

    /**
     * Writes clinic, branch and patient from the arguments rather than from the model, and always
     * starts is_sent_evaluetion at 0. A failed insert is logged, not returned.
     */
    public void AddReceptionRecordHistory(MedorganizationRecordHistoryDataModel medorgRecord, int branchId, int patientId, int clinicId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("clinic_id", clinicId);
        values.put("branch_id", branchId);
        values.put("patient_id", patientId);
        values.put("rec_date", medorgRecord.Date);
        values.put("rec_time", medorgRecord.Time);
        values.put("rec_doctor", medorgRecord.Doctor);
        values.put("rec_worker", medorgRecord.Worker);
        values.put("original_id", medorgRecord.OriginalRecordId);
        values.put("rec_duration", medorgRecord.Duration);
        values.put("rec_evaluation", medorgRecord.evaluation);
        values.put("rec_comment", medorgRecord.comment);
        values.put("is_sent_evaluetion", 0);

        long newRowId = db.insert("RECEPTION_RECORD_HISTORY", null, values);
        if (newRowId != -1 && newRowId != 0) {
            SLogger.i(TAG, "Добавлена запись в БД о записи на прием");
        } else {
            SLogger.i(TAG, "Не удалось добавить информацию о записи на прием");
        }
        db.close();
    }

    /**
     * Looks up a patient by phone alone. Returns null when no row matches, and the last row read
     * when several patients share the number.
     */
    public UserDataModel FindPatient(UserDataModel _patient) {
        UserDataModel patient = null;
        String[] columns = {"_id", "name", "sName", "mName", "gender", "last_selected", "phone", "birthdate", "phone_confirmed", "role"};
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("PATIENT",
                columns,
                "phone=? ",
                new String[]{_patient.Phone},
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            int currentID = cursor.getInt(0);
            String COLUMN_NAME = cursor.getString(1);
            String COLUMN_S_NAME = cursor.getString(2);
            String COLUMN_M_NAME = cursor.getString(3);
            String COLUMN_GENDER = cursor.getString(4);
            Boolean COLUMN_LAST_SELECTED = cursor.getInt(5) > 0;
            String COLUMN_PHONE = cursor.getString(6);
            String COLUMN_BIRTHDATE = cursor.getString(7);
            Boolean COLUMN_IS_PHONE_CONFIRMED = cursor.getInt(8) > 0;
            Integer COLUMN_ROLE = cursor.getInt(9);
            patient = new UserDataModel(
                    currentID,
                    COLUMN_PHONE,
                    COLUMN_NAME,
                    COLUMN_S_NAME,
                    COLUMN_M_NAME,
                    COLUMN_BIRTHDATE,
                    COLUMN_GENDER,
                    COLUMN_IS_PHONE_CONFIRMED,
                    COLUMN_LAST_SELECTED,
                    COLUMN_ROLE);
        }

        cursor.close();
        db.close();
        return patient;
    }

    //Добавление нового уведомления
    public synchronized long AddNotification(NotificationApp notif) {
        // A null notification returns 0, which differs from the -1 insert gives on failure;
        // otherwise the caller receives the new row id.
        if (notif == null) {
            return 0;
        }

        int isNeedPush = 0;
        int isShows = 0;
        int isImageExist = 0;
        // A notification already shown never needs a push: isShown true with isNeedPush true
        // stores is_need_push 0, so ReadAllNotPushedNotifications skips it.
        if (!notif.isShown && notif.isNeedPush)
            isNeedPush = 1;

        if (notif.isShown)
            isShows = 1;

        if (notif.isImageExist)
            isImageExist = 1;

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // With clinicId 0 or below, the column is left out. The schema declares clinic_id NOT
        // NULL, so that insert returns -1 and takes the failure log branch.
        if (notif.clinicId > 0) values.put("clinic_id", notif.clinicId);
        values.put("title", notif.title);
        values.put("content", notif.content);
        values.put("date_start", notif.dateStart);
        values.put("date_end", notif.dateEnd);
        values.put("is_need_push", isNeedPush);
        values.put("is_shown", isShows);
        values.put("image_exists", isImageExist);
        // The enum is stored as its toString text, which the readers turn back into a constant
        // with NotificationType.valueOf.
        values.put("notification_type", notif.type.toString());
        values.put("object_type", notif.objectType);
        values.put("object_id", notif.objectId);
        values.put("user_barcode", notif.userBarcode);
        values.put("allowRecord", notif.allowRecord);
        values.put("recordObjectType", notif.recordObjectType);
        values.put("recordObjectID", notif.recordObjectID);
        // memorandum and remote_id are written only when set and stay NULL otherwise; a
        // remoteMessageId of 0 leaves remote_id NULL.
        if (notif.memorandumValue != null) {
            values.put("memorandum", notif.memorandumValue);
        }
        if (notif.remoteMessageId > 0) {
            values.put("remote_id", notif.remoteMessageId);
        }

        long newRowId = db.insert("NOTIFICATION", null, values);

        if (newRowId != -1 && newRowId != 0) {
            SLogger.i(TAG, "Добавлена запись в БД о новом уведомлении (" + newRowId + ")");
        } else {
            SLogger.i(TAG, "Не удалось добавить уведомление");
        }

        db.close();
        SLogger.i(TAG, "Добавлено новое уведомление в БД. ID: " + newRowId + " | " + notif.toString());
        return newRowId;
    }

    /**
     * Читает все непрочитанные уведомления
     */
    public synchronized List<NotificationApp> ReadUnreadNotifications() {
        // Selects rows with is_shown 0 and maps only the first eleven columns, so the object,
        // barcode and record fields of the results keep their model defaults.
        List<NotificationApp> notifications = new ArrayList<>();
        String[] columns = {"_id",
                "clinic_id",
                "date_start",
                "date_end",
                "title",
                "content",
                "notification_type",
                "is_need_push",
                "is_shown",
                "memorandum",
                "remote_id"};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "NOTIFICATION",
                columns,
                "is_shown=?",
                new String[]{"0"},
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            NotificationApp notification = new NotificationApp();
            int currentID = cursor.getInt(0);
            int COLUMN_CLINIC_ID = cursor.getInt(1);
            String COLUMN_DATE_START = cursor.getString(2);
            String COLUMN_DATE_END = cursor.getString(3);
            String COLUMN_TITLE = cursor.getString(4);
            String COLUMN_CONTENT = cursor.getString(5);
            String COLUMN_TYPE = cursor.getString(6);
            int COLUMN_IS_NEED_PUSH = cursor.getInt(7);
            int COLUMN_IS_SHOWN = cursor.getInt(8);
            String COLUMN_MEMORANDUM_VALUE = cursor.getString(9);
            int COLUMN_REMOTE_ID = cursor.getInt(10);

            notification.notificationId = currentID;
            notification.clinicId = COLUMN_CLINIC_ID;
            notification.dateStart = COLUMN_DATE_START;
            notification.dateEnd = COLUMN_DATE_END;
            notification.title = COLUMN_TITLE;
            notification.content = COLUMN_CONTENT;
            // valueOf throws IllegalArgumentException when the stored text names no constant of
            // NotificationType.
            notification.type = NotificationType.valueOf(COLUMN_TYPE);
            notification.isNeedPush = COLUMN_IS_NEED_PUSH > 0;
            notification.isShown = COLUMN_IS_SHOWN > 0;
            notification.memorandumValue = COLUMN_MEMORANDUM_VALUE;
            notification.remoteMessageId = COLUMN_REMOTE_ID;
            notifications.add(notification);
        }

        cursor.close();
        db.close();

        return notifications;
    }

    //Чтение всех уведомлений клиники
    public synchronized List<NotificationApp> ReadNotifications(int clinicId) {
        // Reads all notifications of one clinic with every column except image and image_exists.
        List<NotificationApp> notifications = new ArrayList<>();
        String[] columns = {"_id",
                "clinic_id",
                "date_start",
                "date_end",
                "title",
                "content",
                "notification_type",
                "is_need_push",
                "is_shown",
                "memorandum",
                "remote_id",
                "object_type",
                "object_id",
                "user_barcode",
                "allowRecord",
                "recordObjectType",
                "recordObjectID"};

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("NOTIFICATION", columns, "clinic_id=?", new String[]{"" + clinicId}, null, null, null);

        while (cursor.moveToNext()) {
            NotificationApp notification = new NotificationApp();
            int currentID = cursor.getInt(0);
            int COLUMN_CLINIC_ID = cursor.getInt(1);
            String COLUMN_DATE_START = cursor.getString(2);
            String COLUMN_DATE_END = cursor.getString(3);
            String COLUMN_TITLE = cursor.getString(4);
            String COLUMN_CONTENT = cursor.getString(5);
            String COLUMN_TYPE = cursor.getString(6);
            int COLUMN_IS_NEED_PUSH = cursor.getInt(7);
            int COLUMN_IS_SHOWN = cursor.getInt(8);
            String COLUMN_MEMORANDUM_VALUE = cursor.getString(9);
            int COLUMN_REMOTE_ID = cursor.getInt(10);
            int COLUMN_OBJECT_TYPE = cursor.getInt(11);
            String COLUMN_OBJECT_ID = cursor.getString(12);
            String COLUMN_USER_BARCODE = cursor.getString(13);
            int COLUMN_ALLOW_RECORD = cursor.getInt(14);
            int COLUMN_RECORD_OBJECT_TYPE = cursor.getInt(15);
            int COLUMN_RECORD_OBJECT_ID = cursor.getInt(16);

            notification.notificationId = currentID;
            notification.clinicId = COLUMN_CLINIC_ID;
            notification.dateStart = COLUMN_DATE_START;
            notification.dateEnd = COLUMN_DATE_END;
            notification.title = COLUMN_TITLE;
            notification.content = COLUMN_CONTENT;
            notification.type = NotificationType.valueOf(COLUMN_TYPE);
            notification.isNeedPush = COLUMN_IS_NEED_PUSH > 0;
            notification.isShown = COLUMN_IS_SHOWN > 0;
            notification.memorandumValue = COLUMN_MEMORANDUM_VALUE;
            notification.remoteMessageId = COLUMN_REMOTE_ID;

            notification.objectType = COLUMN_OBJECT_TYPE;
            notification.objectId = COLUMN_OBJECT_ID;
            notification.userBarcode = COLUMN_USER_BARCODE;
            // allowRecord is written from the model and read back as true for any value above 0.
            notification.allowRecord = COLUMN_ALLOW_RECORD > 0;
            notification.recordObjectType = COLUMN_RECORD_OBJECT_TYPE;
            notification.recordObjectID = COLUMN_RECORD_OBJECT_ID;

            notifications.add(notification);
        }

        cursor.close();
        db.close();

        return notifications;
    }

    /**
     * Возвращает те remoteID, которых нет в таблице уведомлений
     */
    public synchronized List<Integer> NotAddedRemoteMessageIDs(List<Integer> remoteIDs) {
        // Null or empty input yields a new empty list without opening the database.
        if (remoteIDs == null || remoteIDs.size() == 0)
            return new ArrayList<>();

        // A working copy keeps the caller's list unchanged while matches are removed from it. For
        // example, input [5, 7, 9] with only remote_id 7 stored returns [5, 9].
        List<Integer> ids = new ArrayList<>(remoteIDs);

        String[] columns = {"_id",
                "remote_id"};

        SQLiteDatabase db = this.getReadableDatabase();

        // Runs one query per id on the same open database, which is closed once after the loop.
        for (Integer id : remoteIDs) {
            Cursor cursor = db.query(
                    "NOTIFICATION",
                    columns,
                    "remote_id=?",
                    new String[]{"" + id},
                    null,
                    null,
                    null);

            // Only remote_id matters here; the _id read is discarded.
            while (cursor.moveToNext()) {
                cursor.getInt(0);
                int COLUMN_REMOTE_MESSAGE_ID = cursor.getInt(1);

                if (ids.contains(COLUMN_REMOTE_MESSAGE_ID)) {
                    // The cast makes this call remove(Object), taking out the value 7 rather than
                    // the element at index 7. A duplicated input id is queried once per copy, so
                    // each copy is removed when the row exists.
                    ids.remove((Integer) COLUMN_REMOTE_MESSAGE_ID);
                }
            }

            cursor.close();
        }

        db.close();
        return ids;
    }

    //Чтение всех уведомлений с указанным ID удалённого сообщения
    public synchronized List<NotificationApp> ReadNotificationsAtRemoteMessageId(int remoteId) {
        // Returns every row carrying this remote id; there can be more than one because remote_id
        // has no unique constraint.
        List<NotificationApp> notifications = new ArrayList<>();
        String[] columns = {"_id",
                "clinic_id",
                "date_start",
                "date_end",
                "title",
                "content",
                "notification_type",
                "is_need_push",
                "is_shown",
                "memorandum",
                "remote_id",
                "object_type",
                "object_id",
                "user_barcode",
                "allowRecord",
                "recordObjectType",
                "recordObjectID"};

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("NOTIFICATION", columns, "remote_id=?", new String[]{"" + remoteId}, null, null, null);

        while (cursor.moveToNext()) {
            NotificationApp notification = new NotificationApp();
            int currentID = cursor.getInt(0);
            int COLUMN_CLINIC_ID = cursor.getInt(1);
            String COLUMN_DATE_START = cursor.getString(2);
            String COLUMN_DATE_END = cursor.getString(3);
            String COLUMN_TITLE = cursor.getString(4);
            String COLUMN_CONTENT = cursor.getString(5);
            String COLUMN_TYPE = cursor.getString(6);
            int COLUMN_IS_NEED_PUSH = cursor.getInt(7);
            int COLUMN_IS_SHOWN = cursor.getInt(8);
            String COLUMN_MEMORANDUM_VALUE = cursor.getString(9);
            int COLUMN_REMOTE_ID = cursor.getInt(10);
            int COLUMN_OBJECT_TYPE = cursor.getInt(11);
            String COLUMN_OBJECT_ID = cursor.getString(12);
            String COLUMN_USER_BARCODE = cursor.getString(13);
            int COLUMN_ALLOW_RECORD = cursor.getInt(14);
            int COLUMN_RECORD_OBJECT_TYPE = cursor.getInt(15);
            int COLUMN_RECORD_OBJECT_ID = cursor.getInt(16);

            notification.notificationId = currentID;
            notification.clinicId = COLUMN_CLINIC_ID;
            notification.dateStart = COLUMN_DATE_START;
            notification.dateEnd = COLUMN_DATE_END;
            notification.title = COLUMN_TITLE;
            notification.content = COLUMN_CONTENT;
            notification.type = NotificationType.valueOf(COLUMN_TYPE);
            notification.isNeedPush = COLUMN_IS_NEED_PUSH > 0;
            notification.isShown = COLUMN_IS_SHOWN > 0;
            notification.memorandumValue = COLUMN_MEMORANDUM_VALUE;
            notification.remoteMessageId = COLUMN_REMOTE_ID;
            notification.objectType = COLUMN_OBJECT_TYPE;
            notification.objectId = COLUMN_OBJECT_ID;
            notification.userBarcode = COLUMN_USER_BARCODE;
            notification.allowRecord = COLUMN_ALLOW_RECORD > 0;
            notification.recordObjectType = COLUMN_RECORD_OBJECT_TYPE;
            notification.recordObjectID = COLUMN_RECORD_OBJECT_ID;

            notifications.add(notification);
        }

        cursor.close();
        db.close();

        return notifications;
    }

    //Чтение записи в таблице уведомлений
    public synchronized NotificationApp ReadNotification(int notificationId) {
        // The only reader that also loads image and image_exists. An unknown id returns the empty
        // model created below, never null.
        String[] columns = {"_id",
                "clinic_id",
                "date_start",
                "date_end",
                "title",
                "content",
                "notification_type",
                "is_need_push",
                "is_shown",
                "memorandum",
                "remote_id",
                "image_exists",
                "image",
                "object_type",
                "object_id",
                "user_barcode",
                "allowRecord",
                "recordObjectType",
                "recordObjectID"};

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("NOTIFICATION", columns, "_id=?", new String[]{"" + notificationId}, null, null, null);
        NotificationApp notification = new NotificationApp();
        while (cursor.moveToNext()) {
            int currentID = cursor.getInt(0);
            int COLUMN_CLINIC_ID = cursor.getInt(1);
            String COLUMN_DATE_START = cursor.getString(2);
            String COLUMN_DATE_END = cursor.getString(3);
            String COLUMN_TITLE = cursor.getString(4);
            String COLUMN_CONTENT = cursor.getString(5);
            String COLUMN_TYPE = cursor.getString(6);
            int COLUMN_IS_NEED_PUSH = cursor.getInt(7);
            int COLUMN_IS_SHOWN = cursor.getInt(8);
            String COLUMN_MEMORANDUM_VALUE = cursor.getString(9);
            int COLUMN_REMOTE_ID = cursor.getInt(10);
            int COLUMN_IS_IMAGE_EXISTS = cursor.getInt(11);
            String COLUMN_IMAGE = cursor.getString(12);
            int COLUMN_OBJECT_TYPE = cursor.getInt(13);
            String COLUMN_OBJECT_ID = cursor.getString(14);
            String COLUMN_USER_BARCODE = cursor.getString(15);
            int COLUMN_ALLOW_RECORD = cursor.getInt(16);
            int COLUMN_RECORD_OBJECT_TYPE = cursor.getInt(17);
            int COLUMN_RECORD_OBJECT_ID = cursor.getInt(18);

            notification.notificationId = currentID;
            notification.clinicId = COLUMN_CLINIC_ID;
            notification.dateStart = COLUMN_DATE_START;
            notification.dateEnd = COLUMN_DATE_END;
            notification.title = COLUMN_TITLE;
            notification.content = COLUMN_CONTENT;
            notification.type = NotificationType.valueOf(COLUMN_TYPE);
            notification.isNeedPush = COLUMN_IS_NEED_PUSH > 0;
            notification.isShown = COLUMN_IS_SHOWN > 0;
            notification.memorandumValue = COLUMN_MEMORANDUM_VALUE;
            notification.remoteMessageId = COLUMN_REMOTE_ID;
            notification.image = COLUMN_IMAGE;
            // Any non-zero image_exists counts as true.
            notification.isImageExist = COLUMN_IS_IMAGE_EXISTS != 0;
            notification.objectType = COLUMN_OBJECT_TYPE;
            notification.objectId = COLUMN_OBJECT_ID;
            notification.userBarcode = COLUMN_USER_BARCODE;
            notification.allowRecord = COLUMN_ALLOW_RECORD > 0;
            notification.recordObjectType = COLUMN_RECORD_OBJECT_TYPE;
            notification.recordObjectID = COLUMN_RECORD_OBJECT_ID;
        }

        cursor.close();
        db.close();

        return notification;
    }

    /**
     * Deletes by local _id, not remote_id; an unknown id deletes nothing and is not reported.
     */
    public synchronized void DeleteNotification(int notificationId) {
        SLogger.i(TAG, "DeleteNotification(notificationId = " + notificationId + "). ");
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("NOTIFICATION",
                "_id = ?", new String[]{"" + notificationId});
        db.close();
    }

    /**
     * Выбирает все уведомления, вне зависимости от клиники.
     *
     * @return Возвращает пустой список, если не удалось открыть БД
     */
    public synchronized List<NotificationApp> ReadAllNotifications() {
        List<NotificationApp> notifications = new ArrayList<>();
        String[] columns = {"_id",
                "clinic_id",
                "date_start",
                "date_end",
                "title",
                "content",
                "notification_type",
                "is_need_push",
                "is_shown",
                "memorandum",
                "remote_id",
                "object_type",
                "object_id",
                "user_barcode",
                "allowRecord",
                "recordObjectType",
                "recordObjectID"};

        SQLiteDatabase db;
        // Only the open is guarded: a failure there is logged and gives an empty list, while
        // errors from the query or the mapping still propagate.
        try {
            db = this.getReadableDatabase();
        } catch (Exception e) {
            SLogger.e(TAG, e.getMessage());
            return new ArrayList<>();
        }

        Cursor cursor = db.query("NOTIFICATION",
                columns,
                null,
                null,
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            NotificationApp notification = new NotificationApp();
            int currentID = cursor.getInt(0);
            int COLUMN_CLINIC_ID = cursor.getInt(1);
            String COLUMN_DATE_START = cursor.getString(2);
            String COLUMN_DATE_END = cursor.getString(3);
            String COLUMN_TITLE = cursor.getString(4);
            String COLUMN_CONTENT = cursor.getString(5);
            String COLUMN_TYPE = cursor.getString(6);
            int COLUMN_IS_NEED_PUSH = cursor.getInt(7);
            int COLUMN_IS_SHOWN = cursor.getInt(8);
            String COLUMN_MEMORANDUM_VALUE = cursor.getString(9);
            int COLUMN_REMOTE_ID = cursor.getInt(10);
            int COLUMN_OBJECT_TYPE = cursor.getInt(11);
            String COLUMN_OBJECT_ID = cursor.getString(12);
            String COLUMN_USER_BARCODE = cursor.getString(13);
            int COLUMN_ALLOW_RECORD = cursor.getInt(14);
            int COLUMN_RECORD_OBJECT_TYPE = cursor.getInt(15);
            int COLUMN_RECORD_OBJECT_ID = cursor.getInt(16);

            notification.notificationId = currentID;
            notification.clinicId = COLUMN_CLINIC_ID;
            notification.dateStart = COLUMN_DATE_START;
            notification.dateEnd = COLUMN_DATE_END;
            notification.title = COLUMN_TITLE;
            notification.content = COLUMN_CONTENT;
            notification.type = NotificationType.valueOf(COLUMN_TYPE);
            notification.isNeedPush = COLUMN_IS_NEED_PUSH > 0;
            notification.isShown = COLUMN_IS_SHOWN > 0;
            notification.memorandumValue = COLUMN_MEMORANDUM_VALUE;
            notification.remoteMessageId = COLUMN_REMOTE_ID;
            notification.objectType = COLUMN_OBJECT_TYPE;
            notification.objectId = COLUMN_OBJECT_ID;
            notification.userBarcode = COLUMN_USER_BARCODE;
            notification.allowRecord = COLUMN_ALLOW_RECORD > 0;
            notification.recordObjectType = COLUMN_RECORD_OBJECT_TYPE;
            notification.recordObjectID = COLUMN_RECORD_OBJECT_ID;
            notifications.add(notification);
        }

        cursor.close();
        db.close();

        return notifications;
    }

    /**
     * Выбирает все уведомления, которые не были отправлены.
     */
    public synchronized List<NotificationApp> ReadAllNotPushedNotifications() {
        // Selects rows with is_need_push 1, which AddNotification writes only for notifications
        // not yet shown and EditNotificationIsNeadPush can change. Like ReadUnreadNotifications,
        // it maps only the first eleven columns.
        List<NotificationApp> notifications = new ArrayList<>();
        String[] columns = {"_id",
                "clinic_id",
                "date_start",
                "date_end",
                "title",
                "content",
                "notification_type",
                "is_need_push",
                "is_shown",
                "memorandum",
                "remote_id"};

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("NOTIFICATION",
                columns,
                "is_need_push=?",
                new String[]{"1"},
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            NotificationApp notification = new NotificationApp();
            int currentID = cursor.getInt(0);
            int COLUMN_CLINIC_ID = cursor.getInt(1);
            String COLUMN_DATE_START = cursor.getString(2);
            String COLUMN_DATE_END = cursor.getString(3);
            String COLUMN_TITLE = cursor.getString(4);
            String COLUMN_CONTENT = cursor.getString(5);
            String COLUMN_TYPE = cursor.getString(6);
            int COLUMN_IS_NEED_PUSH = cursor.getInt(7);
            int COLUMN_IS_SHOWN = cursor.getInt(8);
            String COLUMN_MEMORANDUM_VALUE = cursor.getString(9);
            int COLUMN_REMOTE_ID = cursor.getInt(10);

            notification.notificationId = currentID;
            notification.clinicId = COLUMN_CLINIC_ID;
            notification.dateStart = COLUMN_DATE_START;
            notification.dateEnd = COLUMN_DATE_END;
            notification.title = COLUMN_TITLE;
            notification.content = COLUMN_CONTENT;
            notification.type = NotificationType.valueOf(COLUMN_TYPE);
            notification.isNeedPush = COLUMN_IS_NEED_PUSH > 0;
            notification.isShown = COLUMN_IS_SHOWN > 0;
            notification.memorandumValue = COLUMN_MEMORANDUM_VALUE;
            notification.remoteMessageId = COLUMN_REMOTE_ID;
            notifications.add(notification);
        }

        cursor.close();
        db.close();

        return notifications;
    }

    //Редактирование прочитанности/доставленности уведомления
    public synchronized void EditNotificationIsShown(int notificationId, boolean isShown) {
        // Sets is_shown only. is_need_push keeps its value, so a shown notification stays in
        // ReadAllNotPushedNotifications until EditNotificationIsNeadPush clears it.
        ContentValues values = new ContentValues();
        int bool = 0;
        if (isShown) bool = 1;
        values.put("is_shown", bool);

        SQLiteDatabase db = this.getWritableDatabase();
        db.update("NOTIFICATION", values, "_id= ?", new String[]{"" + notificationId});
        db.close();
    }

    //Редактирование изображения
    public synchronized void EditNotificationImage(int notificationId, String image) {
        ContentValues values = new ContentValues();
        // A null or empty image clears the flag and stores an empty string rather than NULL; any
        // other text sets image_exists to 1 so ReadNotification reports an image.
        if (TextUtils.isEmpty(image)) {
            values.put("image_exists", 0);
            values.put("image", "");
        } else {
            values.put("image", image);
            values.put("image_exists", 1);
        }

        SQLiteDatabase db = this.getWritableDatabase();
        db.update("NOTIFICATION", values, "_id= ?", new String[]{"" + notificationId});
        db.close();
    }

    //Редактирование флага требования доставки
    public synchronized void EditNotificationIsNeadPush(int notificationId, boolean isNeedPush) {
        // Writes the push flag as 1 or 0 for one row, selected by local id; an unknown id changes
        // nothing.
        ContentValues values = new ContentValues();
        int bool = 0;
        if (isNeedPush) bool = 1;
        values.put("is_need_push", bool);

        SQLiteDatabase db = this.getWritableDatabase();
        db.update("NOTIFICATION", values, "_id= ?", new String[]{"" + notificationId});
        db.close();
    }

    //Сохранение отзыва на прием
    public synchronized boolean SaveRecordEvaluation(ReceptionDataModel record, String comment, float evaluation) {
        // Rejects a rating of 0 or below, a blank comment, or a null record before touching the
        // database.
        if (evaluation <= 0 || StringHelper.IsNullOrWhiteSpace(comment) || record == null)
            return false;

        try {
            ContentValues values = new ContentValues();
            values.put("rec_evaluation", evaluation);
            values.put("rec_comment", comment);
            SQLiteDatabase db = this.getWritableDatabase();
            // Keyed by original_id, so every history row with that original id receives the
            // rating. true means no exception was thrown, not that a row changed, and
            // is_sent_evaluetion is left as it was.
            db.update("RECEPTION_RECORD_HISTORY", values, "original_id= ?", new String[]{"" + record.originalId});

            db.close();
            return true;
        } catch (Exception ex) {
            Log.e("DB SaveRecordEvaluation", ex.getMessage());
            return false;
        }
    }

    /**
     * Reads every authentication row; each flag becomes true only when stored as exactly 1, and
     * any other value reads as false.
     */
    public synchronized List<AuthenticationDataModel> ReadAllAuthenticationData() {
        List<AuthenticationDataModel> list = new ArrayList<AuthenticationDataModel>();
        String[] columns = {"_id",
                "clinic_id",
                "patient_id",
                "date_time",
                "is_finished",
                "is_success",
                "source",
                "action_guid",
                "patient_phone",
                "message"};

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("AUTHENTICATION_INFORMATION",
                columns,
                null, null, null, null, null);

        while (cursor.moveToNext()) {
            AuthenticationDataModel model = new AuthenticationDataModel();
            int currentID = cursor.getInt(0);
            int COLUMN_CLINIC_ID = cursor.getInt(1);
            int COLUMN_PATIENT_ID = cursor.getInt(2);
            String COLUMN_DATETIME = cursor.getString(3);
            int COLUMN_IS_FINISHED = cursor.getInt(4);
            int COLUMN_IS_SUCCESS = cursor.getInt(5);
            String COLUMN_SOURCE = cursor.getString(6);
            String COLUMN_ACTION_GUID = cursor.getString(7);
            String COLUMN_PHONE = cursor.getString(8);
            String COLUMN_MESSAGE = cursor.getString(9);

            model.id = currentID;
            model.clinicId = COLUMN_CLINIC_ID;
            model.patientId = COLUMN_PATIENT_ID;
            model.datetime = COLUMN_DATETIME;
            model.actionGUID = COLUMN_ACTION_GUID;

            if (COLUMN_IS_FINISHED == 1)
                model.isFinished = true;
            else
                model.isFinished = false;

            if (COLUMN_IS_SUCCESS == 1)
                model.isSuccess = true;
            else
                model.isSuccess = false;

            model.source = COLUMN_SOURCE;
            model.phone = COLUMN_PHONE;
            model.message = COLUMN_MESSAGE;

            list.add(model);
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * Records one authentication attempt with a timestamp, the source, phone, action GUID and
     * message; attempts that fail or stay unfinished accumulate until a success for the same pair
     * arrives.
     */
    public synchronized void AddAuthenticationInformation(String serviceName, int patientID, int clinicID, String patientPhone, boolean finished, boolean success, String actionGUID, String message) {
        //При добавлении успешной авторизации удаляем все остальные
        if (success == true) {
            // Runs before the write open below, so the old rows are already gone if that open then
            // fails and the method returns without inserting.
            DeleteAuthenticationInformation(clinicID, patientID);
        }

        SQLiteDatabase db;

        try {
            db = this.getWritableDatabase();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            return;
        }
        DateTimeHelper dt = new DateTimeHelper();

        int finishedINT = 0;
        int successINT = 0;

        if (finished == true)
            finishedINT = 1;
        if (success == true)
            successINT = 1;

        ContentValues values = new ContentValues();
        // clinic_id and patient_id are written only when both are positive. Both columns are NOT
        // NULL, so otherwise the insert returns -1 and only the failure log records it.
        if (clinicID > 0 && patientID > 0) {
            values.put("clinic_id", clinicID);
            values.put("patient_id", patientID);
        }
        values.put("source", serviceName);
        values.put("patient_phone", patientPhone);
        // The timestamp is whatever text a new DateTimeHelper produces.
        values.put("date_time", dt.toString());
        values.put("is_finished", finishedINT);
        values.put("is_success", successINT);
        values.put("action_guid", actionGUID);
        values.put("message", message);

        long newRowId = db.insert("AUTHENTICATION_INFORMATION", null, values);

        if (newRowId != -1 && newRowId != 0) {
            SLogger.i(TAG, "Добавлена запись в БД AUTHENTICATION_INFORMATION (" + newRowId + ") " + actionGUID);
        } else {
            SLogger.i(TAG, "Не удалось добавить AUTHENTICATION_INFORMATION");
        }

        db.close();
    }

    /**
     * Updates every row of the clinic and patient pair, not only the open attempt, setting both
     * flags and the message. An empty message is still written, after an error-level log.
     */
    public synchronized void EditAuthenticationInformationAt(int clinicId, int patientId, boolean isFinished, boolean authenticationSuccess, String message) {
        ContentValues values = new ContentValues();
        int bool = 0;
        if (isFinished) bool = 1;
        values.put("is_finished", bool);
        bool = 0;
        if (authenticationSuccess) bool = 1;
        values.put("is_success", bool);
        values.put("message", message);

        if (TextUtils.isEmpty(message)) {
            Log.e(TAG, "Принудительное сохранение пустого сообщения при редактировании информации об авторизации");
        }
        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.update("AUTHENTICATION_INFORMATION", values,
                "clinic_id= ? AND patient_id = ?",
                new String[]{"" + clinicId, "" + patientId});
        db.close();
        SLogger.i(TAG, "EditAuthenticationInformationAt(clinicId = " + clinicId + ", patientId = " + patientId + "). isFinished = " + isFinished
                + " Сообщение: " + message + "  Изменено строк:" + result);
    }

    /**
     * Same pair-wide update without a message column, so any earlier message stays stored.
     */
    public synchronized void EditAuthenticationInformationAt(int clinicId, int patientId, boolean isFinished, boolean authenticationSuccess) {
        ContentValues values = new ContentValues();
        int bool = 0;
        if (isFinished) bool = 1;
        values.put("is_finished", bool);
        bool = 0;
        if (authenticationSuccess) bool = 1;
        values.put("is_success", bool);

        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.update("AUTHENTICATION_INFORMATION", values, "clinic_id= ? AND patient_id = ?", new String[]{"" + clinicId, "" + patientId});
        db.close();
        SLogger.i(TAG, "EditAuthenticationInformationAt(clinicId = " + clinicId + ", patientId = " + patientId + "). isFinished = " + isFinished + "  Изменено строк:" + result);
    }

    /**
     * Targets rows by action_guid, the identifier AddAuthenticationInformation stored. A null guid
     * becomes the text "null" in the arguments and matches only a row holding that text.
     */
    public synchronized void EditAuthenticationInformationAt(String guid, boolean isFinished, boolean authenticationSuccess, String message) {
        ContentValues values = new ContentValues();
        int bool = 0;
        if (isFinished) bool = 1;
        values.put("is_finished", bool);
        bool = 0;
        if (authenticationSuccess) bool = 1;
        values.put("is_success", bool);
        values.put("message", message);

        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.update("AUTHENTICATION_INFORMATION", values, "action_guid= ?", new String[]{"" + guid});
        db.close();
        SLogger.i(TAG, "EditAuthenticationInformationAt(guid =" + guid + "). isFinished = " + isFinished + " изменено строк: " + result);
    }

    /**
     * GUID-keyed variant that leaves the stored message unchanged.
     */
    public synchronized void EditAuthenticationInformationAt(String guid, boolean isFinished, boolean authenticationSuccess) {
        ContentValues values = new ContentValues();
        int bool = 0;
        if (isFinished) bool = 1;
        values.put("is_finished", bool);
        bool = 0;
        if (authenticationSuccess) bool = 1;
        values.put("is_success", bool);

        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.update("AUTHENTICATION_INFORMATION", values, "action_guid= ?", new String[]{"" + guid});
        db.close();
        SLogger.i(TAG, "EditAuthenticationInformationAt(guid =" + guid + "). isFinished = " + isFinished + " изменено строк: " + result);
    }

    /**
     * Removes all authentication rows of one clinic and patient pair; AddAuthenticationInformation
     * also calls it before saving a success.
     */
    public synchronized void DeleteAuthenticationInformation(int clinicId, int patientId) {
        SLogger.i(TAG, "DeleteAuthenticationInformation(clinicId = " + clinicId + ", patientId = " + patientId + "). ");
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("AUTHENTICATION_INFORMATION",
                "clinic_id= ? AND patient_id = ?", new String[]{"" + clinicId, "" + patientId});
        db.close();
    }

    /**
     * Deletes the PATIENT row by _id. The link, history and authentication tables declare ON
     * DELETE CASCADE toward PATIENT, which SQLite applies only when foreign key enforcement is on
     * for the connection.
     */
    public synchronized void DeletePatientData(int patientId) {
        SLogger.i(TAG, "DeletePatientData(patientId = " + patientId + "). ");
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("PATIENT",
                "_id = ?", new String[]{"" + patientId});
        db.close();
    }

    /**
     * Читает информацию об авторизации пользователя в указанной клинике.
     * Возвращает все найденные записи.
     */
    public synchronized List<AuthenticationDataModel> ReadAuthenticationInformationAt(int clinicId, int patientId) {
        // Returns matching rows in query order, which getStartedAuthenticationInformationAt relies
        // on when it takes the first unfinished one.
        List<AuthenticationDataModel> list = new ArrayList<AuthenticationDataModel>();
        String[] columns = {"_id",
                "clinic_id",
                "patient_id",
                "date_time",
                "is_finished",
                "is_success",
                "source",
                "action_guid",
                "patient_phone",
                "message"};

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("AUTHENTICATION_INFORMATION",
                columns,
                "clinic_id=? AND patient_id =? ",
                new String[]{"" + clinicId, "" + patientId},
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            AuthenticationDataModel model = new AuthenticationDataModel();
            int currentID = cursor.getInt(0);
            int COLUMN_CLINIC_ID = cursor.getInt(1);
            int COLUMN_PATIENT_ID = cursor.getInt(2);
            String COLUMN_DATETIME = cursor.getString(3);
            int COLUMN_IS_FINISHED = cursor.getInt(4);
            int COLUMN_IS_SUCCESS = cursor.getInt(5);
            String COLUMN_SOURCE = cursor.getString(6);
            String COLUMN_ACTION_GUID = cursor.getString(7);
            String COLUMN_PHONE = cursor.getString(8);
            String COLUMN_MESSAGE = cursor.getString(9);

            model.id = currentID;
            model.clinicId = COLUMN_CLINIC_ID;
            model.patientId = COLUMN_PATIENT_ID;
            model.datetime = COLUMN_DATETIME;
            model.actionGUID = COLUMN_ACTION_GUID;

            if (COLUMN_IS_FINISHED == 1)
                model.isFinished = true;
            else
                model.isFinished = false;

            if (COLUMN_IS_SUCCESS == 1)
                model.isSuccess = true;
            else
                model.isSuccess = false;

            model.source = COLUMN_SOURCE;
            model.phone = COLUMN_PHONE;
            model.message = COLUMN_MESSAGE;
            list.add(model);
        }

        cursor.close();
        db.close();

        SLogger.i(TAG, "ReadAuthenticationInformationAt(clinicId = " + clinicId + ", patientId = " + patientId + "). Size = " + list.size());

        return list;
    }

    /**
     * Возвращает незавершённую авторизацию пользователя в клинике или null
     */
    public AuthenticationDataModel getStartedAuthenticationInformationAt(int clinicID, int patientId) {
        // Locks the static __lock rather than the instance, so callers on different helper
        // instances cannot run this read together; inside, ReadAuthenticationInformationAt also
        // takes the instance lock.
        synchronized (__lock) {
            List<AuthenticationDataModel> list = ReadAuthenticationInformationAt(clinicID, patientId);
            if(list != null) {
                if(list.size() >0) {
                    // Takes the first row in query order whose isFinished is false, so when
                    // several attempts are open, the earliest one read is returned.
                    for (AuthenticationDataModel item : list) {
                        if (item.isFinished == false) {
                            Log.v(TAG, "AuthenticationIsStarted - true");
                            return item;
                        }
                    }
                    Log.v(TAG, "AuthenticationIsStarted - false");
                    return null;
                }
                else return null;
            }
            else return null;
        }
    }
    /**
     * Searches by remote_id, the worker's server id, not the local _id, and returns a list because
     * nothing makes remote_id unique. Doctors and branchIDs are not loaded here, unlike getWorker.
     */
    public synchronized List<WorkerDataModel> findWorker(int workerId){
        // SQLiteDatabase.class is a single monitor shared by every helper instance, so methods
        // that take it run one at a time across instances as well as within one.
        synchronized (SQLiteDatabase.class) {
            String[] columns = new String[]{
                    "_id",
                    "clinic_id",
                    "surname",
                    "name",
                    "patronimic",
                    "photo",
                    "description",
                    "specialization",
                    "qualification",
                    "services",
                    "work_with",
                    "work_with_pediatrician_from",
                    "work_with_pediatrician_to",
                    "is_work_with_adult",
                    "is_work_with_pediatrician",
                    "remote_id",
                    "record_prepaid_only"
            };

            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.query("WORKER", columns,
                    "remote_id=?",
                    new String[]{"" + workerId}, null, null, null);

            List<WorkerDataModel> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                WorkerDataModel model = new WorkerDataModel();
                int currentID = cursor.getInt(0);
                int COLUMN_CLINIC_ID = cursor.getInt(1);
                String COLUMN_SURNAME = cursor.getString(2);
                String COLUMN_NAME = cursor.getString(3);
                String COLUMN_PATRONIMIC = cursor.getString(4);
                String COLUMN_PHOTO = cursor.getString(5);
                String COLUMN_DESCRIPTION = cursor.getString(6);
                String COLUMN_SPECIALIZATION = cursor.getString(7);
                String COLUMN_QUALIFICATION = cursor.getString(8);
                String COLUMN_SERVICES = cursor.getString(9);
                String COLUMN_WORK_WITH = cursor.getString(10);
                String COLUMN_WORK_WITH_PEDIATRICIAN_FROM = cursor.getString(11);
                String COLUMN_WORK_WITH_PEDIATRICIAN_TO = cursor.getString(12);
                int COLUMN_IS_WORK_WITH_ADULT = cursor.getInt(13);
                int COLUMN_IS_WORK_WITH_PEDIATRICIAN = cursor.getInt(14);
                int COLUMN_REMOTE_ID = cursor.getInt(15);
                int COLUMN_RECORD_PREPAID_ONLY = cursor.getInt(16);

                model.id = currentID;
                model.medorgId = COLUMN_CLINIC_ID;
                model.surname = COLUMN_SURNAME;
                model.name = COLUMN_NAME;
                model.patronimic = COLUMN_PATRONIMIC;
                model.photo = COLUMN_PHOTO;
                model.description = COLUMN_DESCRIPTION;
                model.specialization = COLUMN_SPECIALIZATION;
                model.qualification = COLUMN_QUALIFICATION;
                model.services = COLUMN_SERVICES;
                model.workWith = COLUMN_WORK_WITH;
                model.workWithPediatricianFrom = COLUMN_WORK_WITH_PEDIATRICIAN_FROM;
                model.workWithPediatricianTo = COLUMN_WORK_WITH_PEDIATRICIAN_TO;

                model.workWithAdult = COLUMN_IS_WORK_WITH_ADULT > 0;
                model.workWithPediatrician = COLUMN_IS_WORK_WITH_PEDIATRICIAN > 0;
                // id keeps the local _id while workerId keeps remote_id; the link tables and the
                // other worker methods use workerId.
                model.workerId = COLUMN_REMOTE_ID;

                model.recordPrepaidOnly = COLUMN_RECORD_PREPAID_ONLY > 0;

                list.add(model);
            }

            cursor.close();
            db.close();

            return list;
        }
    }
    /**
     * Replaces the worker's doctor links and then inserts a new WORKER row. No existing row with
     * the same remote_id is looked up here, so each call adds a row, while editWorker updates one
     * in place.
     */
    public synchronized long addWorker(WorkerDataModel worker) {
        synchronized (SQLiteDatabase.class) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("clinic_id", worker.medorgId);

            values.put("surname", worker.surname);
            values.put("name", worker.name);
            values.put("patronimic", worker.patronimic);
            if (worker.photo != null)
                values.put("photo", worker.photo);
            values.put("description", worker.description);
            values.put("specialization", worker.specialization);
            values.put("qualification", worker.qualification);
            values.put("services", worker.services);
            values.put("work_with", worker.workWith);
            values.put("work_with_pediatrician_from", worker.workWithPediatricianFrom);
            values.put("work_with_pediatrician_to", worker.workWithPediatricianTo);
            // Booleans are bound as 1 or 0; readers turn them back with > 0.
            values.put("is_work_with_adult", worker.workWithAdult);
            values.put("is_work_with_pediatrician", worker.workWithPediatrician);
            values.put("remote_id", worker.workerId);
            values.put("record_prepaid_only", worker.recordPrepaidOnly);

            // Any exception here, including one from a null doctors list, is logged and rolls back
            // the delete, so the worker keeps its previous doctor pairs. The WORKER insert below
            // still happens.
            db.beginTransaction();
            try {
                SLogger.i(TAG, "DeleteDoctor_Worker(notificationId = " + worker.workerId + "). ");
                // Links are keyed by worker.workerId, the remote id, the same key getWorkerDoctor
                // and removeWorkerDoctor use.
                db.delete("WORKER_DOCTOR",
                        "worker_id = ?", new String[]{"" + worker.workerId});

                for (DoctorModel dm :
                        worker.doctors) {
                    ContentValues doctorValues = new ContentValues();
                    doctorValues.put("worker_id", worker.workerId);
                    doctorValues.put("doctor_id", dm.id);

                    db.insert("WORKER_DOCTOR", null, doctorValues);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                SLogger.e(TAG, e.toString());
            } finally {
                db.endTransaction();
            }

            // Runs after endTransaction, outside the transaction, so a failure here does not undo
            // the doctor links written above.
            long newRowId = db.insert("WORKER", null, values);

            if (newRowId != -1 && newRowId != 0) {
                SLogger.i(TAG, "Добавлена запись в БД о враче (" + newRowId + ")");
            } else {
                SLogger.i(TAG, "Не удалось добавить врача");
            }


            db.close();
            return newRowId;
        }
    }
    /**
     * Updates the row by remote_id. remote_id itself is not in the values, and a null photo keeps
     * the stored one. Doctor and branch links are not touched.
     */
    public synchronized void editWorker(WorkerDataModel worker){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("clinic_id", worker.medorgId);

        values.put("surname", worker.surname);
        values.put("name", worker.name);
        values.put("patronimic", worker.patronimic);
        if (worker.photo != null)
            values.put("photo", worker.photo);
        values.put("description", worker.description);
        values.put("specialization", worker.specialization);
        values.put("qualification", worker.qualification);
        values.put("services", worker.services);
        values.put("work_with", worker.workWith);
        values.put("work_with_pediatrician_from", worker.workWithPediatricianFrom);
        values.put("work_with_pediatrician_to", worker.workWithPediatricianTo);
        values.put("is_work_with_adult", worker.workWithAdult);
        values.put("is_work_with_pediatrician", worker.workWithPediatrician);
        values.put("record_prepaid_only", worker.recordPrepaidOnly);

        db.update("WORKER", values,
                "remote_id= ?", new String[]{"" + worker.workerId});

        db.close();
    }
    /**
     * Reads all workers ordered by surname, closes the database, then fills each model's doctors
     * and branchIDs with two more queries per worker, keyed by remote id. For 10 workers that is
     * 21 queries.
     */
    public synchronized ArrayList<WorkerDataModel> getWorker(){
        ArrayList<WorkerDataModel> list = new ArrayList<WorkerDataModel>();
        String[] columns = new String[]{
                "_id",
                "clinic_id",
                "surname",
                "name",
                "patronimic",
                "photo",
                "description",
                "specialization",
                "qualification",
                "services",
                "work_with",
                "work_with_pediatrician_from",
                "work_with_pediatrician_to",
                "is_work_with_adult",
                "is_work_with_pediatrician",
                "remote_id",
                "record_prepaid_only"
        };

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("WORKER", columns,
                null, null, null, null,
                "surname");

        while (cursor.moveToNext()) {
            WorkerDataModel model = new WorkerDataModel();
            int currentID = cursor.getInt(0);
            int COLUMN_CLINIC_ID = cursor.getInt(1);
            String COLUMN_SURNAME = cursor.getString(2);
            String COLUMN_NAME = cursor.getString(3);
            String COLUMN_PATRONIMIC = cursor.getString(4);
            String COLUMN_PHOTO = cursor.getString(5);
            String COLUMN_DESCRIPTION = cursor.getString(6);
            String COLUMN_SPECIALIZATION = cursor.getString(7);
            String COLUMN_QUALIFICATION = cursor.getString(8);
            String COLUMN_SERVICES = cursor.getString(9);
            String COLUMN_WORK_WITH = cursor.getString(10);
            String COLUMN_WORK_WITH_PEDIATRICIAN_FROM = cursor.getString(11);
            String COLUMN_WORK_WITH_PEDIATRICIAN_TO = cursor.getString(12);
            int COLUMN_IS_WORK_WITH_ADULT = cursor.getInt(13);
            int COLUMN_IS_WORK_WITH_PEDIATRICIAN = cursor.getInt(14);
            int COLUMN_REMOTE_ID = cursor.getInt(15);
            int COLUMN_RECORD_PREPAID_ONLY = cursor.getInt(16);

            model.id = currentID;
            model.medorgId = COLUMN_CLINIC_ID;
            model.surname = COLUMN_SURNAME;
            model.name = COLUMN_NAME;
            model.patronimic = COLUMN_PATRONIMIC;
            model.photo = COLUMN_PHOTO;
            model.description = COLUMN_DESCRIPTION;
            model.specialization = COLUMN_SPECIALIZATION;
            model.qualification = COLUMN_QUALIFICATION;
            model.services = COLUMN_SERVICES;
            model.workWith = COLUMN_WORK_WITH;
            model.workWithPediatricianFrom = COLUMN_WORK_WITH_PEDIATRICIAN_FROM;
            model.workWithPediatricianTo = COLUMN_WORK_WITH_PEDIATRICIAN_TO;

            model.workWithAdult = COLUMN_IS_WORK_WITH_ADULT > 0;
            model.workWithPediatrician = COLUMN_IS_WORK_WITH_PEDIATRICIAN > 0;
            model.workerId = COLUMN_REMOTE_ID;
            model.recordPrepaidOnly = COLUMN_RECORD_PREPAID_ONLY > 0;

            list.add(model);
        }
        cursor.close();
        db.close();

        // Runs after db.close() because getWorkerDoctor and getWorkerBranch open and close the
        // database themselves.
        for (WorkerDataModel model : list) {
            model.doctors = getWorkerDoctor(model.workerId);
            model.branchIDs = getWorkerBranch(model.workerId);
        }

        return list;
    }

    /**
     * Deletes WORKER rows by remote_id only; WORKER_DOCTOR and WORKER_BRANCH links stay until
     * removeWorkerDoctor or removeWorkerBranch is called.
     */
    public synchronized void removeWorker(int workerId) {
        SLogger.i(TAG, "DeleteNotification(notificationId = " + workerId + "). ");
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("WORKER",
                "remote_id = ?", new String[]{"" + workerId});
        db.close();
    }
    /**
     * Clears every doctor link of one worker, keyed by remote id.
     */
    public synchronized void removeWorkerDoctor(int workerId) {
        SLogger.i(TAG, "DeleteNotification(notificationId = " + workerId + "). ");
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("WORKER_DOCTOR",
                "worker_id = ?", new String[]{"" + workerId});
        db.close();
    }
    /**
     * Returns -1 when the pair already exists, the same value insert gives on failure, and the new
     * row id otherwise.
     */
    public synchronized long addWorkerBranch(int workerId, int branchId) {
        // Checked before the SQLiteDatabase.class block; findWorkerBranch takes that monitor
        // itself, and the composite key would also reject a duplicate.
        if (findWorkerBranch(workerId, branchId)) {
            return -1;
        }
        synchronized (SQLiteDatabase.class) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("worker_id", workerId);
            values.put("branch_id", branchId);

            long newRowId = db.insert("WORKER_BRANCH", null, values);
            db.close();
            return newRowId;
        }
    }
    /**
     * Removes all branch links of one worker, keyed by remote id.
     */
    public synchronized void removeWorkerBranch(int workerId){
        synchronized (SQLiteDatabase.class) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("WORKER_BRANCH",
                    "worker_id = ?", new String[]{"" + workerId});
            db.close();
        }
    }
    /**
     * Removes a single worker-branch link; a pair that is not stored deletes nothing and passes
     * silently.
     */
    public synchronized void removeWorkerBranch(int workerId, int branchId) {
        synchronized (SQLiteDatabase.class) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("WORKER_BRANCH",
                    "worker_id = ? " +
                            "AND branch_id = ?",
                    new String[]{"" + workerId,
                            "" + branchId});
            db.close();
        }
    }

    /**
     * Passes null columns, which selects every column; only whether a row exists matters.
     */
    public synchronized boolean findWorkerBranch(int workerId, int branchId){
        synchronized (SQLiteDatabase.class) {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.query("WORKER_BRANCH", null,
                    "branch_id=? AND " +
                            "worker_id=?",
                    new String[]{"" + branchId, "" + workerId}, null, null, null);

            if (cursor.moveToNext()) {
                cursor.close();
                db.close();
                return true;
            }

            cursor.close();
            db.close();

            return false;
        }
    }
    /**
     * Joins WORKER to WORKER_BRANCH, keeps the rows for one branch, and orders them by surname;
     * the branch lists and doctors are then loaded per worker after the database is closed.
     */
    public synchronized List<WorkerDataModel> getWorkerBranchForBranch(int branchId){

        synchronized (SQLiteDatabase.class) {
            ArrayList<WorkerDataModel> list = new ArrayList<WorkerDataModel>();
            String[] columns = new String[]{
                    "_id",
                    "clinic_id",
                    "surname",
                    "name",
                    "patronimic",
                    "photo",
                    "description",
                    "specialization",
                    "qualification",
                    "services",
                    "work_with",
                    "work_with_pediatrician_from",
                    "work_with_pediatrician_to",
                    "is_work_with_adult",
                    "is_work_with_pediatrician",
                    "remote_id",
                    "worker_id",
                    "branch_id",
                    "record_prepaid_only"
            };
            // The join condition uses remote_id, so a worker appears only when its link was
            // created with its remote id.
            String table = "WORKER INNER JOIN WORKER_BRANCH" +
                    " ON remote_id = worker_id";
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.query(table, columns,
                    "branch_id=? ",
                    new String[]{"" + branchId}, null, null,
                    "surname");

            while (cursor.moveToNext()) {
                WorkerDataModel model = new WorkerDataModel();
                int currentID = cursor.getInt(0);
                int COLUMN_CLINIC_ID = cursor.getInt(1);
                String COLUMN_SURNAME = cursor.getString(2);
                String COLUMN_NAME = cursor.getString(3);
                String COLUMN_PATRONIMIC = cursor.getString(4);
                String COLUMN_PHOTO = cursor.getString(5);
                String COLUMN_DESCRIPTION = cursor.getString(6);
                String COLUMN_SPECIALIZATION = cursor.getString(7);
                String COLUMN_QUALIFICATION = cursor.getString(8);
                String COLUMN_SERVICES = cursor.getString(9);
                String COLUMN_WORK_WITH = cursor.getString(10);
                String COLUMN_WORK_WITH_PEDIATRICIAN_FROM = cursor.getString(11);
                String COLUMN_WORK_WITH_PEDIATRICIAN_TO = cursor.getString(12);
                int COLUMN_IS_WORK_WITH_ADULT = cursor.getInt(13);
                int COLUMN_IS_WORK_WITH_PEDIATRICIAN = cursor.getInt(14);
                int COLUMN_REMOTE_ID = cursor.getInt(15);
                // Uses index 18, not 16, because positions 16 and 17 hold the join's worker_id and
                // branch_id, which are not read.
                int COLUMN_RECORD_PREPAID_ONLY = cursor.getInt(18);

                model.id = currentID;
                model.medorgId = COLUMN_CLINIC_ID;
                model.surname = COLUMN_SURNAME;
                model.name = COLUMN_NAME;
                model.patronimic = COLUMN_PATRONIMIC;
                model.photo = COLUMN_PHOTO;
                model.description = COLUMN_DESCRIPTION;
                model.specialization = COLUMN_SPECIALIZATION;
                model.qualification = COLUMN_QUALIFICATION;
                model.services = COLUMN_SERVICES;
                model.workWith = COLUMN_WORK_WITH;

                model.workWithPediatricianFrom = COLUMN_WORK_WITH_PEDIATRICIAN_FROM;
                model.workWithPediatricianTo = COLUMN_WORK_WITH_PEDIATRICIAN_TO;
                model.workWithAdult = COLUMN_IS_WORK_WITH_ADULT > 0;
                model.workWithPediatrician = COLUMN_IS_WORK_WITH_PEDIATRICIAN > 0;
                model.workerId = COLUMN_REMOTE_ID;
                model.recordPrepaidOnly = COLUMN_RECORD_PREPAID_ONLY > 0;

                list.add(model);
            }

            cursor.close();
            db.close();

            for (WorkerDataModel model : list) {
                model.branchIDs = getWorkerBranch(model.workerId);
                model.doctors = getWorkerDoctor(model.workerId);
            }
            return list;
        }
    }
    /**
     * Returns the branch ids linked to one worker in table order; empty when there are none.
     */
    public synchronized List<Integer> getWorkerBranch(int workerId){
        ArrayList<Integer> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String table = "WORKER_BRANCH";
        String[] columns = new String[]{
                "worker_id",
                "branch_id"
        };

        Cursor cursors = db.query(table, columns,
                "worker_id=? ",
                new String[]{"" + workerId}, null, null, null);

        while (cursors.moveToNext()) {
            cursors.getInt(0);
            int COLUMN_BRANCH_ID = cursors.getInt(1);
            list.add(COLUMN_BRANCH_ID);
        }

        cursors.close();
        db.close();
        return list;
    }

    /**
     * Returns -1 when the link exists already. The existence check joins DOCTOR, so a link whose
     * doctor has no DOCTOR row is not seen; the insert then hits the (worker_id, doctor_id) key
     * and also yields -1.
     */
    public synchronized long addWorkerDoctor(int workerId, int doctorId){
        synchronized (SQLiteDatabase.class) {
            if (!getWorkerDoctor(workerId, doctorId).isEmpty()) {
                return -1;
            }
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("worker_id", workerId);
            values.put("doctor_id", doctorId);

            long newRowId = db.insert("WORKER_DOCTOR", null, values);

            if (newRowId != -1 && newRowId != 0) {
                SLogger.i(TAG, "Добавлена запись в БД о враче (" + newRowId + ")");
            } else {
                SLogger.i(TAG, "Не удалось добавить врача");
            }
            db.close();
            return newRowId;
        }
    }

    /**
     * Joins the link table with DOCTOR, so only links whose doctor row exists are returned; an
     * empty list means no such link.
     */
    public synchronized List<DoctorModel> getWorkerDoctor(int workerId, int doctorId) {
        synchronized (SQLiteDatabase.class) {
            ArrayList<DoctorModel> list = new ArrayList<DoctorModel>();
            String[] columns = new String[]{
                    "worker_id",
                    "doctor_id",
                    "_id",
                    "name",
                    "record_without_time"
            };
            String table = "WORKER_DOCTOR INNER JOIN DOCTOR" +
                    " ON doctor_id = DOCTOR._id";
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.query(table, columns,
                    "worker_id=? " +
                            "AND doctor_id=?",
                    new String[]{"" + workerId, "" + doctorId}, null, null, null);

            while (cursor.moveToNext()) {

                cursor.getInt(0);
                int COLUMN_DOCTOR_ID = cursor.getInt(1);
                // This _id is DOCTOR._id, the only _id in the join, and it equals doctor_id by the
                // join condition, so the value is skipped.
                cursor.getInt(2);
                String COLUMN_DOCTOR_NAME = cursor.getString(3);
                int COLUMN_IS_RECORD_WITHOUT_TIME = cursor.getInt(4);

                DoctorModel model = new DoctorModel(COLUMN_DOCTOR_ID,
                        COLUMN_DOCTOR_NAME,
                        COLUMN_IS_RECORD_WITHOUT_TIME > 0);
                list.add(model);
            }

            cursor.close();
            db.close();

            return list;
        }
    }
    /**
     * Returns all doctors linked to one worker in link-table order; getDoctorsForDoctor returns
     * the same doctors sorted by name.
     */
    public synchronized List<DoctorModel> getWorkerDoctor(int workerId){
        synchronized (SQLiteDatabase.class) {
            ArrayList<DoctorModel> list = new ArrayList<DoctorModel>();
            String[] columns = new String[]{
                    "worker_id",
                    "doctor_id",
                    "_id",
                    "name",
                    "record_without_time"
            };
            String table = "WORKER_DOCTOR INNER JOIN DOCTOR" +
                    " ON doctor_id = DOCTOR._id";
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.query(table, columns,
                    "worker_id=? ",
                    new String[]{"" + workerId}, null, null, null);

            while (cursor.moveToNext()) {

                cursor.getInt(0);
                int COLUMN_DOCTOR_ID = cursor.getInt(1);
                cursor.getInt(2);
                String COLUMN_DOCTOR_NAME = cursor.getString(3);
                int COLUMN_IS_RECORD_WITHOUT_TIME = cursor.getInt(4);

                DoctorModel model = new DoctorModel(COLUMN_DOCTOR_ID,
                        COLUMN_DOCTOR_NAME,
                        COLUMN_IS_RECORD_WITHOUT_TIME > 0);
                list.add(model);
            }

            cursor.close();
            db.close();

            return list;
        }

    }

    /**
     * Returns -1 without writing when a doctor with this id is already stored; otherwise it
     * inserts the doctor with its own id as _id.
     */
    public synchronized long addDoctor(DoctorModel doctorModel) {

        if (findDoctor(doctorModel.id) != null) {
            return -1;
        }
        synchronized (SQLiteDatabase.class) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("_id", doctorModel.id);
            values.put("name", doctorModel.name);
            values.put("record_without_time", doctorModel.recordWithoutTime);

            long newRowId = db.insert("DOCTOR", null, values);

            if (newRowId != -1 && newRowId != 0) {
                SLogger.i(TAG, "Добавлена запись в БД о doctor (" + newRowId + ")");
            } else {
                SLogger.i(TAG, "Не удалось добавить doctor");
            }

            db.close();
            return newRowId;
        }
    }

    /**
     * _id is the primary key, so at most one row matches; returns that doctor or null.
     */
    public synchronized DoctorModel findDoctor(int doctorId) {
        synchronized (SQLiteDatabase.class) {
            ArrayList<DoctorModel> list = new ArrayList<DoctorModel>();
            String[] columns = new String[]{
                    "_id",
                    "name",
                    "record_without_time"
            };
            String table = "DOCTOR";
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.query(table, columns,
                    "_id=? ",
                    new String[]{"" + doctorId},
                    null,
                    null,
                    "name");

            while (cursor.moveToNext()) {

                int COLUMN_DOCTOR_VALUE_ID = cursor.getInt(0);
                String COLUMN_DOCTOR_NAME = cursor.getString(1);
                boolean COLUMN_DOCTOR_RECORD_WITHOUT_TIME = cursor.getInt(2) > 0;

                DoctorModel model = new DoctorModel(COLUMN_DOCTOR_VALUE_ID,
                        COLUMN_DOCTOR_NAME,
                        COLUMN_DOCTOR_RECORD_WITHOUT_TIME);
                list.add(model);
            }

            cursor.close();
            db.close();
            if (list.size() > 0)
                return list.get(0);
            else
                return null;
        }
    }

    /**
     * Returns all DOCTOR rows sorted by name, whether or not any worker is linked to them.
     */
    public synchronized List<DoctorModel> getDoctors() {
        synchronized (SQLiteDatabase.class) {
            ArrayList<DoctorModel> list = new ArrayList<DoctorModel>();
            String[] columns = new String[]{
                    "_id",
                    "name",
                    "record_without_time"
            };
            String table = "DOCTOR";
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.query(table, columns,
                    null,
                    null,
                    null,
                    null,
                    "name");

            while (cursor.moveToNext()) {

                int COLUMN_DOCTOR_VALUE_ID = cursor.getInt(0);
                String COLUMN_DOCTOR_NAME = cursor.getString(1);
                boolean COLUMN_DOCTOR_RECORD_WITHOUT_TIME = cursor.getInt(2) > 0;

                DoctorModel model = new DoctorModel(COLUMN_DOCTOR_VALUE_ID,
                        COLUMN_DOCTOR_NAME,
                        COLUMN_DOCTOR_RECORD_WITHOUT_TIME);
                list.add(model);
            }

            cursor.close();
            db.close();

            return list;
        }
    }

    /**
     * The argument is matched against WORKER_DOCTOR.worker_id in a subquery rather than a join,
     * and the doctors come back sorted by name.
     */
    public synchronized List<DoctorModel> getDoctorsForDoctor(int workerId){
        synchronized (SQLiteDatabase.class) {
            ArrayList<DoctorModel> list = new ArrayList<DoctorModel>();
            String[] columns = new String[]{
                    "_id",
                    "name",
                    "record_without_time"
            };
            String table = "DOCTOR";
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.query(table, columns,
                    "_id IN (SELECT doctor_id FROM WORKER_DOCTOR WHERE worker_id = ?)",
                    new String[]{"" + workerId},
                    null,
                    null,
                    "name");

            while (cursor.moveToNext()) {

                int COLUMN_DOCTOR_VALUE_ID = cursor.getInt(0);
                String COLUMN_DOCTOR_NAME = cursor.getString(1);
                boolean COLUMN_DOCTOR_RECORD_WITHOUT_TIME = cursor.getInt(2) > 0;

                DoctorModel model = new DoctorModel(COLUMN_DOCTOR_VALUE_ID,
                        COLUMN_DOCTOR_NAME,
                        COLUMN_DOCTOR_RECORD_WITHOUT_TIME);
                list.add(model);
            }

            cursor.close();
            db.close();

            return list;
        }
    }

    /**
     * Deletes one worker-doctor link; the DOCTOR row stays.
     */
    public synchronized void removeWorkerDoctor(int workerId, int doctorId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("WORKER_DOCTOR",
                "worker_id = ? " +
                        "AND doctor_id =? ",
                new String[]{"" + workerId, "" + doctorId});
        db.close();
    }

    /**
     * Deletes every link to this doctor across all workers; the DOCTOR row and its SERVICE rows
     * stay.
     */
    public synchronized void removeDoctor(int doctorId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("WORKER_DOCTOR",
                "doctor_id = ? ",
                new String[]{"" + doctorId});
        db.close();
    }

    /**
     * Deletes one service by its _ID; an unknown id deletes nothing.
     */
    public synchronized void removeService(int serviceId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("SERVICE",
                "_ID = ? ",
                new String[]{"" + serviceId});
        db.close();
    }

    /**
     * Inserts with the service's own id as _ID, so an id already stored makes insert return -1
     * instead of adding a copy.
     */
    public synchronized long addService(ServiceModel service) {
        synchronized (SQLiteDatabase.class) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("_ID", service.id);
            values.put("serv_type_id", service.serv_type_id);
            values.put("doct_id", service.doct_id);
            values.put("serv_grp_id", service.serv_grp_id);
            values.put("name", service.name);
            values.put("code", service.code);
            values.put("description", service.description);
            values.put("duration", service.duration);
            values.put("deadline", service.deadline);
            values.put("NDS", service.nds);
            values.put("PRICE", service.price);

            long newRowId = db.insert("SERVICE", null, values);

            if (newRowId != -1 && newRowId != 0) {
                SLogger.i(TAG, "Добавлена запись в БД о враче (" + newRowId + ")");
            } else {
                SLogger.i(TAG, "Не удалось добавить врача");
            }


            db.close();
            return newRowId;
        }
    }

    /**
     * Rewrites every column of the service matched by _ID; an unknown id updates nothing and adds
     * nothing.
     */
    public synchronized void updateService(ServiceModel service) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("_ID", service.id);
        values.put("serv_type_id", service.serv_type_id);
        values.put("doct_id", service.doct_id);
        values.put("serv_grp_id", service.serv_grp_id);
        values.put("name", service.name);
        values.put("code", service.code);
        values.put("description", service.description);
        values.put("duration", service.duration);
        values.put("deadline", service.deadline);
        values.put("NDS", service.nds);
        values.put("PRICE", service.price);


        db.update("SERVICE", values,
                "_ID= ?", new String[]{"" + service.id});
        db.close();
    }

    /**
     * Returns the service with this _ID or null. Only the first row is read, and the primary key
     * allows no more than one.
     */
    public synchronized ServiceModel getService(int serviceId) {
        synchronized (SQLiteDatabase.class) {
            ArrayList<ServiceModel> list = new ArrayList<ServiceModel>();
            SQLiteDatabase db = this.getReadableDatabase();

            String[] column = new String[]{
                    "serv_type_id",
                    "doct_id",
                    "serv_grp_id",
                    "name",
                    "code",
                    "description",
                    "duration",
                    "deadline",
                    "NDS",
                    "PRICE",
                    "_ID"
            };

            String table = "SERVICE";

            Cursor cursor = db.query(table, column,
                    "_ID=? ",
                    new String[]{serviceId + ""},
                    null,
                    null,
                    "name");

            if (cursor.moveToNext()) {
                ServiceModel model = new ServiceModel();

                int COLUMN_SERV_TYPE_ID = cursor.getInt(0);
                int COLUMN_DOCTOR_ID = cursor.getInt(1);
                int COLUMN_SERV_GRP_ID = cursor.getInt(2);
                String COLUMN_NAME = cursor.getString(3);
                String COLUMN_CODE = cursor.getString(4);
                String COLUMN_DESCRIPTION = cursor.getString(5);
                int COLUMN_DURATION = cursor.getInt(6);
                String COLUMN_DEADLINE = cursor.getString(7);
                int COLUMN_NDS = cursor.getInt(8);
                double COLUMN_PRICE = cursor.getDouble(9);
                int COLUMN_ID = cursor.getInt(10);

                model.id = COLUMN_ID;
                model.serv_type_id = COLUMN_SERV_TYPE_ID;
                model.doct_id = COLUMN_DOCTOR_ID;
                model.serv_grp_id = COLUMN_SERV_GRP_ID;
                model.name = COLUMN_NAME;
                model.code = COLUMN_CODE;
                model.description = COLUMN_DESCRIPTION;
                model.duration = COLUMN_DURATION;
                model.deadline = COLUMN_DEADLINE;
                model.nds = COLUMN_NDS;
                model.price = COLUMN_PRICE;

                list.add(model);
            }

            cursor.close();
            db.close();
            if (list.size() > 0)
                return list.get(0);
            else
                return null;
        }
    }

    /**
     * Lists services whose doct_id equals the argument, sorted by name; unlike getService, it does
     * not take SQLiteDatabase.class.
     */
    public synchronized ArrayList<ServiceModel> getServiceDoctor(int doctorId) {
        ArrayList<ServiceModel> list = new ArrayList<ServiceModel>();
        SQLiteDatabase db = this.getReadableDatabase();

        String[] column = new String[]{
                "serv_type_id",
                "doct_id",
                "serv_grp_id",
                "name",
                "code",
                "description",
                "duration",
                "deadline",
                "NDS",
                "PRICE",
                "_ID"
        };

        String table = "SERVICE";

        Cursor cursor = db.query(table, column,
                "doct_id=? ",
                new String[]{doctorId + ""},
                null,
                null,
                "name");

        while (cursor.moveToNext()) {
            ServiceModel model = new ServiceModel();

            int COLUMN_SERV_TYPE_ID = cursor.getInt(0);
            int COLUMN_DOCTOR_ID = cursor.getInt(1);
            int COLUMN_SERV_GRP_ID = cursor.getInt(2);
            String COLUMN_NAME = cursor.getString(3);
            String COLUMN_CODE = cursor.getString(4);
            String COLUMN_DESCRIPTION = cursor.getString(5);
            int COLUMN_DURATION = cursor.getInt(6);
            String COLUMN_DEADLINE = cursor.getString(7);
            int COLUMN_NDS = cursor.getInt(8);
            double COLUMN_PRICE = cursor.getDouble(9);
            int COLUMN_ID = cursor.getInt(10);

            model.id = COLUMN_ID;
            model.serv_type_id = COLUMN_SERV_TYPE_ID;
            model.doct_id = COLUMN_DOCTOR_ID;
            model.serv_grp_id = COLUMN_SERV_GRP_ID;
            model.name = COLUMN_NAME;
            model.code = COLUMN_CODE;
            model.description = COLUMN_DESCRIPTION;
            model.duration = COLUMN_DURATION;
            model.deadline = COLUMN_DEADLINE;
            model.nds = COLUMN_NDS;
            model.price = COLUMN_PRICE;

            list.add(model);
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns every service sorted by name, reading the same column positions as getService and
     * getServiceDoctor.
     */
    public synchronized ArrayList<ServiceModel> getServices() {
        ArrayList<ServiceModel> list = new ArrayList<ServiceModel>();
        SQLiteDatabase db = this.getReadableDatabase();

        String[] column = new String[]{
                "serv_type_id",
                "doct_id",
                "serv_grp_id",
                "name",
                "code",
                "description",
                "duration",
                "deadline",
                "NDS",
                "PRICE",
                "_ID"
        };

        String table = "SERVICE";

        Cursor cursor = db.query(table, column,
                null,
                null,
                null,
                null,
                "name");

        while (cursor.moveToNext()) {
            ServiceModel model = new ServiceModel();

            int COLUMN_SERV_TYPE_ID = cursor.getInt(0);
            int COLUMN_DOCTOR_ID = cursor.getInt(1);
            int COLUMN_SERV_GRP_ID = cursor.getInt(2);
            String COLUMN_NAME = cursor.getString(3);
            String COLUMN_CODE = cursor.getString(4);
            String COLUMN_DESCRIPTION = cursor.getString(5);
            int COLUMN_DURATION = cursor.getInt(6);
            String COLUMN_DEADLINE = cursor.getString(7);
            int COLUMN_NDS = cursor.getInt(8);
            double COLUMN_PRICE = cursor.getDouble(9);
            int COLUMN_ID = cursor.getInt(10);

            model.id = COLUMN_ID;
            model.serv_type_id = COLUMN_SERV_TYPE_ID;
            model.doct_id = COLUMN_DOCTOR_ID;
            model.serv_grp_id = COLUMN_SERV_GRP_ID;
            model.name = COLUMN_NAME;
            model.code = COLUMN_CODE;
            model.description = COLUMN_DESCRIPTION;
            model.duration = COLUMN_DURATION;
            model.deadline = COLUMN_DEADLINE;
            model.nds = COLUMN_NDS;
            model.price = COLUMN_PRICE;

            list.add(model);
        }

        cursor.close();
        db.close();
        return list;
    }
}
