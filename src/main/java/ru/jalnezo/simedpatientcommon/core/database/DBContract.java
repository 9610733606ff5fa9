/*
 * Holds the SQLite schema as constant strings, with one nested class per table giving its name,
 * column names, CREATE and DROP statements, and ALTER statements that add columns to tables built
 * from older definitions. CLINIC, PATIENT, CLIENT_INFORMATION and RECEPTION_RECORD_HISTORY also
 * have an SQL_ADD method that builds INSERT text from a model object. Each of them passes every
 * value through the shared literal helper, so values reach the database only as quoted text or
 * NULL, and numeric columns rely on affinity to turn them back into numbers. Foreign keys tie most
 * tables to CLINIC, PATIENT, CLINIC_PATIENT or BRANCH. The two ACTION select strings carry brace
 * placeholders that a caller must replace before running them. No SQL is run in this class.
 */
package ru.jalnezo.simedpatientcommon.core.database;

import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.ReceptionDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

/**
 * Таблицы БД. Данные моделей БД
 */
public final class DBContract {

    /**
     * Builds a single-quoted SQL literal from any value via String.valueOf, doubling embedded
     * quotes so the text cannot end the literal early. null becomes SQL NULL; every other value
     * becomes text, so numbers and booleans are quoted too.
     * SQLite's column affinity turns a quoted number back into a number in INTEGER or REAL
     * columns. Text such as 'true' stays text.
     */
    private static String literal(Object value) {
        // Returning the bare word NULL without quotes lets a Java null reach the column as a real
        // SQL NULL, so nullable columns stay empty and NOT NULL columns reject the row.
        if (value == null) return "NULL";
        // Worked example: literal(7) gives '7', and literal("O'Neil") gives 'O''Neil', which
        // SQLite reads back as O'Neil.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Клиники
     */
    public static final class CLINIC {

        // Table name
        public static final String TABLE_NAME = "CLINIC";
        // Columns
        public static final String COLUMN_ID = "_id";
        /**
         * CLINIC's _id is declared INTEGER PRIMARY KEY without AUTOINCREMENT, so SQL_ADD writes
         * the id taken from the model instead of letting the database pick one.
         */
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_LOGO = "logo";
        public static final String COLUMN_DESCRIPTION = "description";
        /**
         * Stored as an INTEGER that defaults to 0 when an insert leaves it out. SQL_ADD always
         * supplies it, so the stored value is whatever literal makes of the model's flag.
         */
        public static final String COLUMN_INTERNET_RECEPTION = "is_internet_reception";
        /**
         * Удаление таблицы
         */
        public static final String DROP_BD = "DROP TABLE " + TABLE_NAME;

        /**
         * Builds an INSERT whose column list (name, _id, logo, description, is_internet_reception)
         * pairs by position with the five literal values, so reordering one list without the other
         * writes values into the wrong columns. Because _id is the primary key, inserting a
         * ClinicId that is already stored makes the statement fail with a constraint error.
         */
        public static String SQL_ADD(ClinicDataModel clinic){

            // Example: a clinic named A with id 7 and a null logo gives VALUES ('A','7',NULL,...).
            // The '7' is stored as the integer 7 because of the INTEGER affinity of _id.
            String insertQuery = "INSERT INTO " + CLINIC.TABLE_NAME +
                    " (" + CLINIC.COLUMN_NAME + ", " + CLINIC.COLUMN_ID + ", " + CLINIC.COLUMN_LOGO + ", "
                    + CLINIC.COLUMN_DESCRIPTION + ", " + CLINIC.COLUMN_INTERNET_RECEPTION + ")" +
                    " VALUES (" + literal(clinic.Name) + ","  + literal(clinic.ClinicId) + "," + literal(clinic.Logo) + ","
                    + literal(clinic.ClinicDescription) + "," + literal(clinic.IsAvailableInetReception) + ")";

            // Only the text is returned, and the caller is expected to run it against the
            // database.
            return insertQuery;
        }

        /**
         * Gives the table name as the string form, so an instance of this holder prints as CLINIC.
         */
        @Override
        public String toString() {
            return TABLE_NAME;
        }

        /**
         * Создание таблицы CLINIC в БД
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_NAME + " TEXT NOT NULL, "
                + COLUMN_LOGO + " TEXT NULL, "
                + COLUMN_INTERNET_RECEPTION + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_DESCRIPTION + " TEXT NULL );";
    }

    /**
     * Пациенты
     */
    public static final class PATIENT {

        // Table name
        public static final String TABLE_NAME = "PATIENT";

        // Columns
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_S_NAME = "sName";
        public static final String COLUMN_M_NAME = "mName";
        public static final String COLUMN_BIRTHDATE = "birthdate";
        public static final String COLUMN_GENDER = "gender";
        /**
         * Defaults to 0. SQL_ADD never sets it, so every newly inserted patient starts with 0
         * here.
         */
        public static final String COLUMN_LAST_SELECTED = "last_selected";
        /**
         * Like last_selected, this defaults to 0 and is not set by SQL_ADD, so a new patient row
         * starts unconfirmed.
         */
        public static final String COLUMN_IS_PHONE_CONFIRMED = "phone_confirmed";
        public static final String COLUMN_PHONE = "phone";
        /**
         * Nullable INTEGER column. It is present in SQL_CREATE_TABLE and can also be added to an
         * older table through SQL_ADD_INTEGER_ROLE.
         */
        public static final String COLUMN_ROLE = "role";

        /**
         * Plain DROP TABLE without IF EXISTS, so SQLite reports an error when the table is
         * missing. This holds for every DROP_BD in this class.
         */
        public static final String DROP_BD = "DROP TABLE " + TABLE_NAME;
        /**
         * ADD COLUMN fails when the column already exists, and SQL_CREATE_TABLE already declares
         * role. Run this only on a PATIENT table created without role, never on one built from the
         * current definition.
         */
        public static final String SQL_ADD_INTEGER_ROLE = "ALTER TABLE " + TABLE_NAME
                                                                + " ADD COLUMN " + COLUMN_ROLE
                                                                + " INTEGER NULL; ";
        /**
         * _id, last_selected and phone_confirmed are left out, so a new row gets a generated id
         * and 0 for both flags. Surname goes first to match sName's position in the column list. A
         * null Role is stored as SQL NULL.
         */
        public static String SQL_ADD(UserDataModel user){

            // Example: surname Ivanov, name Petr, a patronymic given as non-null text, and a null
            // role produce VALUES ('Ivanov','Petr',...,NULL). The role column accepts that NULL,
            // and _id is filled in by AUTOINCREMENT.
            String insertQuery = "INSERT INTO " + PATIENT.TABLE_NAME +
                    " (" + PATIENT.COLUMN_S_NAME + ", " + PATIENT.COLUMN_NAME + ", " + PATIENT.COLUMN_M_NAME
                    + ", " + PATIENT.COLUMN_BIRTHDATE + ", " + PATIENT.COLUMN_GENDER + ", "
                    + PATIENT.COLUMN_PHONE + ", " + PATIENT.COLUMN_ROLE + ")" + " VALUES (" + literal(user.Surname) + ","  + literal(user.Name) + "," + literal(user.Patronymic) + ","
                    + literal(user.Birthdate) + "," + literal(user.Gender) + "," + literal(user.Phone) + ","
                    + literal(user.Role) + ")";

            return insertQuery;
        }

        /**
         * Returns the table name, matching the other table holders.
         */
        @Override
        public String toString() {
            return TABLE_NAME;
        }

        /**
         * Every name part is NOT NULL, so a missing patronymic must be passed as some non-null
         * value. literal turns a Java null into SQL NULL, which this check refuses.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_NAME + " TEXT NOT NULL, "
                + COLUMN_S_NAME + " TEXT NOT NULL, "
                + COLUMN_M_NAME + " TEXT NOT NULL, "
                + COLUMN_BIRTHDATE + " TEXT NOT NULL, "
                + COLUMN_GENDER + " TEXT NOT NULL, "
                + COLUMN_LAST_SELECTED + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_IS_PHONE_CONFIRMED + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_PHONE + " TEXT NOT NULL, "
                + COLUMN_ROLE + " INTEGER NULL"
                + " );";
    }

    /**
     * Связь клиники с пациентами
     */
    public static final class CLINIC_PATIENT {

        // Table name
        public static final String TABLE_NAME = "CLINIC_PATIENT";

        // Columns
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_BARCODE = "barcode";
        /**
         * INTEGER NOT NULL. Together with clinic_id it links one patient row to one clinic row,
         * and barcode and role hold per-link data.
         */
        public static final String COLUMN_PATIENT_ID = "patient_id";
        public static final String COLUMN_CLINIC_ID = "clinic_id";
        /**
         * Declared TEXT here, while PATIENT.role is INTEGER. Values read from the two tables may
         * therefore come back with different storage classes.
         */
        public static final String COLUMN_ROLE = "role";

        public static final String DROP_BD = "DROP TABLE " + TABLE_NAME;

        @Override
        public String toString() {
            return TABLE_NAME;
        }

        /**
         * Both foreign keys cascade, so deleting a patient or a clinic removes its link rows, and
         * through ACTION's own cascade it also removes their actions. SQLite applies this only on
         * connections where foreign key enforcement is switched on.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_BARCODE + " TEXT NULL, "
                + COLUMN_PATIENT_ID + " INTEGER NOT NULL, "
                + COLUMN_CLINIC_ID + " INTEGER NOT NULL, "
                + COLUMN_ROLE + " TEXT NULL, "
                + "FOREIGN KEY (" + COLUMN_PATIENT_ID + ") REFERENCES " + PATIENT.TABLE_NAME + "(" + PATIENT.COLUMN_ID + ") ON DELETE CASCADE, "
                + "FOREIGN KEY (" + COLUMN_CLINIC_ID + ") REFERENCES " + CLINIC.TABLE_NAME + "(" + CLINIC.COLUMN_ID + ") ON DELETE CASCADE);";
    }

    /**
     * Действия на прием
     */
    public static final class ACTION {

        // Table name
        public static final String TABLE_NAME = "ACTION";

        // Columns
        public static final String COLUMN_ID = "_id";
        /**
         * Refers to CLINIC_PATIENT._id, so actions belong to one clinic-patient link rather than
         * to a patient directly.
         */
        public static final String COLUMN_CLINIC_PATIENT_ID = "clinic_patient_id";
        public static final String COLUMN_ACTION_TYPE = "action_type";
        public static final String COLUMN_ACTION_SIMPLE_ACTION_TYPE = "simple_action_type";
        /**
         * Nullable text. The select queries group the rows of one action under the same guid, and
         * a finish row shares the guid of the action it closes.
         */
        public static final String COLUMN_ACTION_GUID = "action_guid";
        public static final String COLUMN_ACTION_DATA = "action_data";
        public static final String COLUMN_ACTION_DATE = "action_date";
        public static final String COLUMN_ACTION_SOURCE_TYPE = "action_source_type";
        public static final String COLUMN_ACTION_PUSHED = "action_pushed";
        public static final String COLUMN_ACTION_OBJECT_ID = "action_object_id";

        /**
         * Same order as the CREATE statement and both select strings, so cursor column indexes
         * agree across them. For example, index 4 is always action_guid.
         */
        public static String[] allColumns = { COLUMN_ID, COLUMN_CLINIC_PATIENT_ID, COLUMN_ACTION_TYPE, COLUMN_ACTION_SIMPLE_ACTION_TYPE, COLUMN_ACTION_GUID, COLUMN_ACTION_DATA, COLUMN_ACTION_DATE, COLUMN_ACTION_SOURCE_TYPE, COLUMN_ACTION_PUSHED, COLUMN_ACTION_OBJECT_ID };

        /**
         * Returns the actions of one clinic patient whose guid never appears on any row of a
         * finishing type for that patient. Finishing rows are dropped as well, because their own
         * guid is in the subquery. The caller must replace {CLINIC_PATIENT_ID} in both places and
         * fill {FINISH_TYPE_LIST} with a comma-separated list. Example: 12 and "5,6" keep the
         * patient-12 rows whose guid has no row of type 5 or 6. The text is not valid SQL until
         * the braces are replaced.
         */
        public static final String SQL_SELECT_ALL_UNFINISHED_ACTIONS =
                "SELECT \"" + COLUMN_ID + "\", " + COLUMN_CLINIC_PATIENT_ID + ", " + COLUMN_ACTION_TYPE + ", " + COLUMN_ACTION_SIMPLE_ACTION_TYPE+ ", "+ COLUMN_ACTION_GUID
                        + ", " + COLUMN_ACTION_DATA + ", " + COLUMN_ACTION_DATE + ", "
                        + COLUMN_ACTION_SOURCE_TYPE + ", " + COLUMN_ACTION_PUSHED + ", "
                        + COLUMN_ACTION_OBJECT_ID + " FROM \"" + TABLE_NAME + "\" a "
                        + "WHERE  a." + COLUMN_CLINIC_PATIENT_ID + " = {CLINIC_PATIENT_ID} "
                        + "AND a." + COLUMN_ACTION_GUID + " NOT IN (SELECT act." + COLUMN_ACTION_GUID + " FROM \"" + TABLE_NAME + "\" act "
                        + "WHERE act." + COLUMN_CLINIC_PATIENT_ID + " = {CLINIC_PATIENT_ID} AND act." + COLUMN_ACTION_TYPE + " IN ({FINISH_TYPE_LIST}));";


        /**
         * Same columns, but filtered by a single start type instead of a clinic patient, so it
         * covers actions of every clinic patient. It keeps rows of type {START_TYPE} whose guid
         * has no row of type {FINISH_TYPE} anywhere in the table. Both placeholders must be
         * replaced before execution.
         */
        public static final String SQL_SELECT_UNFINISHED_ACTIONS_At_ACTION_TYPE =
                "SELECT \"" + COLUMN_ID + "\", " + COLUMN_CLINIC_PATIENT_ID + ", " + COLUMN_ACTION_TYPE + ", " + COLUMN_ACTION_SIMPLE_ACTION_TYPE+ ", "+ COLUMN_ACTION_GUID
                        + ", " + COLUMN_ACTION_DATA + ", " + COLUMN_ACTION_DATE + ", "
                        + COLUMN_ACTION_SOURCE_TYPE + ", " + COLUMN_ACTION_PUSHED + ", "
                        + COLUMN_ACTION_OBJECT_ID + " FROM \"" + TABLE_NAME + "\" a "
                        + "WHERE  a." + COLUMN_ACTION_TYPE + " = {START_TYPE} "
                        + "AND  a." + COLUMN_ACTION_GUID + " NOT IN (SELECT act." + COLUMN_ACTION_GUID + " FROM \"" + TABLE_NAME + "\" act "
                        + "WHERE act." + COLUMN_ACTION_TYPE + " = {FINISH_TYPE});";

        public static final String DROP_BD = "DROP TABLE " + TABLE_NAME;
        /**
         * Adds the nullable action_object_id column, which SQL_CREATE_TABLE already includes.
         * Because ADD COLUMN fails on an existing column, apply this only to tables created
         * without it.
         */
        public static final String SQL_ADD_OBJECT_ID_COLUMN = "ALTER TABLE " + TABLE_NAME
                + " ADD COLUMN " + COLUMN_ACTION_OBJECT_ID
                + " TEXT NULL; ";

        @Override
        public String toString() {
            return TABLE_NAME;
        }

        /**
         * The foreign key cascades from CLINIC_PATIENT, so removing a link removes its actions.
         * action_guid and action_object_id are the only columns that may be NULL.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_CLINIC_PATIENT_ID + " INTEGER NOT NULL, "
                + COLUMN_ACTION_TYPE + " INTEGER NOT NULL, "
                + COLUMN_ACTION_SIMPLE_ACTION_TYPE + " INTEGER NOT NULL, "
                + COLUMN_ACTION_GUID + " TEXT NULL, "
                + COLUMN_ACTION_DATA + " TEXT NOT NULL, "
                + COLUMN_ACTION_DATE + " TEXT NOT NULL, "
                + COLUMN_ACTION_SOURCE_TYPE + " TEXT NOT NULL, "
                + COLUMN_ACTION_PUSHED + " INTEGER NOT NULL, "
                + COLUMN_ACTION_OBJECT_ID + " TEXT NULL, "
                + "FOREIGN KEY (" + COLUMN_CLINIC_PATIENT_ID + ") REFERENCES " + CLINIC_PATIENT.TABLE_NAME + "(" + CLINIC_PATIENT.COLUMN_ID + ") ON DELETE CASCADE);";
    }

    /**
     * Клиент
     */
    public static final class CLIENT_INFORMATION {

        // Table name
        public static final String TABLE_NAME = "CLIENT_INFORMATION";

        // Columns
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_CLIENT_GUID = "client_guid";

        /**
         * Unlike the other DROP strings in this class, it targets a table whose CREATE uses IF NOT
         * EXISTS, so after a drop the create can simply be run again.
         */
        public static final String DROP_BD = "DROP TABLE " + TABLE_NAME;

        /**
         * Builds a one-column INSERT, and _id comes from AUTOINCREMENT. A null guid becomes SQL
         * NULL, which the NOT NULL client_guid column rejects, so the statement fails.
         */
        public static String SQL_ADD(String guid){

            // Example: SQL_ADD("abc") yields INSERT INTO CLIENT_INFORMATION (client_guid) VALUES
            // ('abc').
            String insertQuery = "INSERT INTO " + CLIENT_INFORMATION.TABLE_NAME +
                    " (" + CLIENT_INFORMATION.COLUMN_CLIENT_GUID +   ")" +
                    " VALUES (" +
                    literal(guid) + ")";

            return insertQuery;
        }

        @Override
        public String toString() {
            return TABLE_NAME;
        }

        /**
         * IF NOT EXISTS turns a second run into a no-op, whereas the plain CREATE TABLE strings
         * here fail when their table already exists.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_CLIENT_GUID + " TEXT NOT NULL); ";
    }

    /**
     * Документы
     */
    public static final class RECEPTION_DOCUMENT {

        // Table name
        public static final String TABLE_NAME = "RECEPTION_DOCUMENT";

        // Columns
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_RECEPTION_DOCUMENT_GUID = "document_guid";
        /**
         * Holds the guid of the reception record the document belongs to. It is plain TEXT and has
         * no foreign key.
         */
        public static final String COLUMN_RECEPTION_RECORD_GUID = "reception_guid";
        public static final String COLUMN_TITLE = "document_title";
        public static final String COLUMN_FILE_NAME = "document_file_name";
        /**
         * BLOB column that holds the document contents. columns_without_documents leaves it out so
         * that a listing does not read the binary data.
         */
        public static final String COLUMN_DATA = "document_data";
        public static final String COLUMN_HASH = "document_hash";
        public static final String COLUMN_DOCUMENT_PATH = "document_path";

        public static final String DROP_BD = "DROP TABLE " + TABLE_NAME;
        /**
         * Adds the nullable document_path column, which the current CREATE statement already
         * declares. Use it only on tables that were created without that column.
         */
        public static final String SQL_ADD_DOCUMENT_PATH_COLUMN = "ALTER TABLE " + TABLE_NAME
                + " ADD COLUMN " + COLUMN_DOCUMENT_PATH
                + " TEXT NULL; ";

        @Override
        public String toString() {
            return TABLE_NAME;
        }

        /**
         * Same order as SQL_CREATE_TABLE, so index 5 is document_data and index 7 is
         * document_path.
         */
        public static String[] allColumns = {COLUMN_ID,
                COLUMN_RECEPTION_DOCUMENT_GUID, COLUMN_RECEPTION_RECORD_GUID, COLUMN_TITLE,
                COLUMN_FILE_NAME, COLUMN_DATA, COLUMN_HASH, COLUMN_DOCUMENT_PATH };

        /**
         * Leaves out document_data, so every later index shifts down by one. Here index 5 is
         * document_hash and index 6 is document_path, and readers using this projection must use
         * those positions.
         */
        public static String[] columns_without_documents = {COLUMN_ID,
                COLUMN_RECEPTION_DOCUMENT_GUID, COLUMN_RECEPTION_RECORD_GUID, COLUMN_TITLE,
                COLUMN_FILE_NAME, COLUMN_HASH, COLUMN_DOCUMENT_PATH };

        /**
         * document_data and document_path are the only nullable columns apart from _id, so a row
         * can be stored with either of them empty.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_RECEPTION_DOCUMENT_GUID + " TEXT NOT NULL,"
                + COLUMN_RECEPTION_RECORD_GUID + " TEXT NOT NULL,"
                + COLUMN_TITLE + " TEXT NOT NULL,"
                + COLUMN_FILE_NAME + " TEXT NOT NULL,"
                + COLUMN_DATA + " BLOB NULL,"
                + COLUMN_HASH + " TEXT NOT NULL,"
                + COLUMN_DOCUMENT_PATH + " TEXT NULL); ";
    }

    /**
     * Состояние аутентификации
     */
    public static final class AUTHENTICATION_INFORMATION {

        // Table name
        public static final String TABLE_NAME = "AUTHENTICATION_INFORMATION";

        // Columns
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_DATETIME = "date_time";
        public static final String COLUMN_CLINIC_ID = "clinic_id";
        /**
         * is_success and is_finished are INTEGER flags that default to 0, so a row inserted
         * without them starts as not successful and not finished.
         */
        public static final String COLUMN_IS_SUCCESS = "is_success";
        public static final String COLUMN_IS_FINISHED = "is_finished";
        public static final String COLUMN_PATIENT_ID = "patient_id";
        public static final String COLUMN_PHONE = "patient_phone";
        /**
         * Nullable text with no foreign key to ACTION. Any link to an action row goes only through
         * the matching guid value.
         */
        public static final String COLUMN_ACTION_GUID = "action_guid";
        public static final String COLUMN_SOURCE = "source";
        public static final String COLUMN_MESSAGE = "message";

        public static final String DROP_BD = "DROP TABLE " + TABLE_NAME;


        @Override
        public String toString() {
            return TABLE_NAME;
        }

        /**
         * Rows cascade away when their patient or clinic is deleted, provided foreign key
         * enforcement is on. patient_phone, source and date_time must be supplied because they are
         * NOT NULL without defaults.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_DATETIME + " TEXT NOT NULL, "
                + COLUMN_CLINIC_ID + " INTEGER NOT NULL, "
                + COLUMN_IS_SUCCESS + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_IS_FINISHED + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_PATIENT_ID + " INTEGER NOT NULL, "
                + COLUMN_PHONE + " TEXT  NOT NULL, "
                + COLUMN_ACTION_GUID + " TEXT NULL, "
                + COLUMN_SOURCE + " TEXT NOT NULL, "
                + COLUMN_MESSAGE + " TEXT NULL, "
                + "FOREIGN KEY (" + COLUMN_PATIENT_ID + ") REFERENCES " + PATIENT.TABLE_NAME + "(" + PATIENT.COLUMN_ID + ") ON DELETE CASCADE, "
                + "FOREIGN KEY (" + COLUMN_CLINIC_ID + ") REFERENCES " + CLINIC.TABLE_NAME + "(" + CLINIC.COLUMN_ID + ") ON DELETE CASCADE);";
    }

    /**
     * Настройки клиники
     */
    public static final class CLINIC_SETTINGS {

        // Table name
        public static final String TABLE_NAME = "CLINIC_SETTINGS";

        // Columns
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_CLINIC_SETTING_NAME = "setting_name";
        public static final String COLUMN_CLINIC_SETTING_VALUE = "setting_value";
        public static final String COLUMN_CLINIC_SETTING_CLINIC_ID = "setting_clinic_id";
        /**
         * The double underscore in the stored name is part of the column name, and queries must
         * spell it exactly this way.
         */
        public static final String COLUMN_CLINIC_SETTING_SYSTEM = "setting__system";

        public static final String DROP_BD = "DROP TABLE " + TABLE_NAME;

        /**
         * Same order as SQL_CREATE_TABLE, with clinic id at index 1 ahead of the name and value
         * columns. Cursor reads that use this array must follow that order.
         */
        public static String[] allColumns = {COLUMN_ID, COLUMN_CLINIC_SETTING_CLINIC_ID,
                COLUMN_CLINIC_SETTING_NAME, COLUMN_CLINIC_SETTING_VALUE,
                COLUMN_CLINIC_SETTING_SYSTEM
        };

        @Override
        public String toString() {
            return TABLE_NAME;
        }

        /**
         * Every column except _id is NOT NULL, and settings are removed with their clinic through
         * the cascading foreign key.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_CLINIC_SETTING_CLINIC_ID + " INTEGER NOT NULL, "
                + COLUMN_CLINIC_SETTING_NAME + " TEXT NOT NULL, "
                + COLUMN_CLINIC_SETTING_VALUE + " TEXT NOT NULL, "
                + COLUMN_CLINIC_SETTING_SYSTEM + " INTEGER NOT NULL, "
                + "FOREIGN KEY (" + COLUMN_CLINIC_SETTING_CLINIC_ID + ") REFERENCES " + CLINIC.TABLE_NAME + "(" + CLINIC.COLUMN_ID + ") ON DELETE CASCADE);";
    }

    /**
     * Филиалы клиники
     */
    public static final class BRANCH {

        // Table name
        public static final String TABLE_NAME = "BRANCH";

        // Columns
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_TOWN = "town";
        public static final String COLUMN_ADDRESS = "address";
        public static final String COLUMN_PHONE = "phone";
        public static final String COLUMN_EMAIL = "email";
        public static final String COLUMN_WORKING_PERIOD = "working_period";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_LATITUDE = "latitude";
        /**
         * Present in SQL_CREATE_TABLE and addable later through SQL_ADD_BRANCH_LONGITUDE. The same
         * holds for latitude.
         */
        public static final String COLUMN_LONGITUDE = "longitude";
        public static final String COLUMN_CLINIC_ID = "clinic_id";

        /**
         * ADD COLUMN with REAL NULL leaves existing rows with NULL coordinates. It fails if the
         * column is already there, as it is in tables built from the current CREATE.
         */
        public static final String SQL_ADD_BRANCH_LONGITUDE = "ALTER TABLE " + TABLE_NAME
                + " ADD COLUMN " + COLUMN_LONGITUDE
                + " REAL NULL; ";

        /**
         * Same as SQL_ADD_BRANCH_LONGITUDE, but for latitude. The two statements are independent,
         * so each must be applied only when its own column is missing.
         */
        public static final String SQL_ADD_BRANCH_LATITUDE = "ALTER TABLE " + TABLE_NAME
                + " ADD COLUMN " + COLUMN_LATITUDE
                + " REAL NULL; ";

        public static final String DROP_BD = "DROP TABLE " + TABLE_NAME;

        @Override
        public String toString() {
            return TABLE_NAME;
        }

        /**
         * The primary key is the pair (_id, clinic_id), so two clinics may both have a branch with
         * _id 1, but the same pair inserted twice is rejected. The clinic foreign key has no ON
         * DELETE clause, so with enforcement on, a clinic that still has branches cannot be
         * deleted.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER NOT NULL, "
                + COLUMN_NAME + " TEXT NOT NULL, "
                + COLUMN_TOWN + " TEXT  NULL, "
                + COLUMN_ADDRESS + " TEXT  NULL, "
                + COLUMN_PHONE + " TEXT NULL, "
                + COLUMN_DESCRIPTION + " TEXT NULL, "
                + COLUMN_EMAIL + " TEXT NULL, "
                + COLUMN_WORKING_PERIOD + " TEXT NULL, "
                + COLUMN_LATITUDE + " REAL NULL, "
                + COLUMN_LONGITUDE + " REAL NULL, "
                + COLUMN_CLINIC_ID + " INTEGER NOT NULL, "
                + "CONSTRAINT BRANCH_pk PRIMARY KEY (" + COLUMN_ID +"," + COLUMN_CLINIC_ID +"), "
                + "FOREIGN KEY (" + COLUMN_CLINIC_ID + ") REFERENCES " + CLINIC.TABLE_NAME + "(" + CLINIC.COLUMN_ID + "));";
    }

    /**
     * История посещений приема
     */
    public static final class RECEPTION_RECORD_HISTORY {

        // Table name
        public static final String TABLE_NAME = "RECEPTION_RECORD_HISTORY";

        // Columns
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_CLINIC_ID = "clinic_id";
        public static final String COLUMN_BRANCH_ID = "branch_id";
        public static final String COLUMN_PATIENT_ID = "patient_id";
        public static final String COLUMN_DATE = "rec_date";
        public static final String COLUMN_TIME = "rec_time";
        public static final String COLUMN_DURATION = "rec_duration";
        public static final String COLUMN_WORKER = "rec_worker";
        public static final String COLUMN_DOCTOR = "rec_doctor";
        public static final String COLUMN_EVALUATION = "rec_evaluation";
        /**
         * Column names are used exactly as spelled here, including in SQL_ADD, so renaming the
         * constant's value would break existing tables.
         */
        public static final String COLUMN_IS_SENT_EVALUATION = "is_sent_evaluetion";
        public static final String COLUMN_COMMENT = "rec_comment";
        /**
         * INTEGER NOT NULL with no default. SQL_ADD always writes it from the record's originalId.
         */
        public static final String COLUMN_ORIGINAL_ID = "original_id";

        public static final String DROP_BD = "DROP TABLE " + TABLE_NAME;

        /**
         * rec_evaluation and rec_comment are the only nullable data columns. rec_duration and
         * is_sent_evaluetion default to 0 but are always supplied by SQL_ADD.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_DATE + " TEXT NOT NULL, "
                + COLUMN_TIME + " TEXT NOT NULL, "
                + COLUMN_WORKER + " TEXT NOT NULL, "
                + COLUMN_DOCTOR + " TEXT NOT NULL, "
                + COLUMN_DURATION + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_EVALUATION + " REAL NULL, "
                + COLUMN_COMMENT + " TEXT NULL, "
                + COLUMN_CLINIC_ID + " INTEGER NOT NULL, "
                + COLUMN_BRANCH_ID + " INTEGER NOT NULL, "
                + COLUMN_PATIENT_ID + " INTEGER NOT NULL, "
                + COLUMN_ORIGINAL_ID + " INTEGER NOT NULL, "
                + COLUMN_IS_SENT_EVALUATION + " INTEGER NOT NULL DEFAULT 0, "
                + "FOREIGN KEY (" + COLUMN_BRANCH_ID + ") REFERENCES " + BRANCH.TABLE_NAME + "(" + BRANCH.COLUMN_ID + ") ON DELETE CASCADE, "
                + "FOREIGN KEY (" + COLUMN_CLINIC_ID + ") REFERENCES " + BRANCH.TABLE_NAME + "(" + BRANCH.COLUMN_CLINIC_ID + ") ON DELETE CASCADE, "
                + "FOREIGN KEY (" + COLUMN_PATIENT_ID + ") REFERENCES " + PATIENT.TABLE_NAME + "(" + PATIENT.COLUMN_ID + ") ON DELETE CASCADE );";


        /**
         * Writes twelve columns, leaving _id to AUTOINCREMENT, and values pair with columns by
         * position. A null date, time, worker, doctor, clinic, branch, patient or original id
         * becomes SQL NULL and fails the NOT NULL checks. A null evaluation or comment is stored
         * as NULL. Example: a duration of 30 is sent as '30' and stored as the integer 30 through
         * the INTEGER affinity.
         */
        public static String SQL_ADD(ReceptionDataModel record){

            // The column order here differs from SQL_CREATE_TABLE, which is harmless because an
            // INSERT with an explicit column list matches by name.
            String insertQuery = "INSERT INTO " + RECEPTION_RECORD_HISTORY.TABLE_NAME +
                    " (" + RECEPTION_RECORD_HISTORY.COLUMN_DATE + ", " + RECEPTION_RECORD_HISTORY.COLUMN_TIME + ", "
                                                + RECEPTION_RECORD_HISTORY.COLUMN_WORKER + ", " + RECEPTION_RECORD_HISTORY.COLUMN_DOCTOR + ", "
                                                + RECEPTION_RECORD_HISTORY.COLUMN_EVALUATION + ", " + RECEPTION_RECORD_HISTORY.COLUMN_COMMENT + ", "
                                                + RECEPTION_RECORD_HISTORY.COLUMN_CLINIC_ID + ", "
                                                + RECEPTION_RECORD_HISTORY.COLUMN_BRANCH_ID + ", "
                                                + RECEPTION_RECORD_HISTORY.COLUMN_PATIENT_ID + ", "
                                                + RECEPTION_RECORD_HISTORY.COLUMN_ORIGINAL_ID + ", "
                                                + RECEPTION_RECORD_HISTORY.COLUMN_DURATION + ", "
                                                + RECEPTION_RECORD_HISTORY.COLUMN_IS_SENT_EVALUATION + ")" +
                    " VALUES (" + literal(record.date) + ","  + literal(record.time) + "," + literal(record.worker) + ","
                                 + literal(record.doctor) + "," + literal(record.evaluation) + ","  + literal(record.comment) + ","
                                 + literal(record.clinic_id) + "," + literal(record.branch_id) + ","  + literal(record.patient_id) + ","
                                 + literal(record.originalId) + ","  + literal(record.duration) + ","
                                 + literal(record.is_sent) + ")";

            return insertQuery;
        }
    }

    /**
     * Таблица уведомлений
     */
    public static final class NOTIFICATION {

        // Table name
        public static final String TABLE_NAME = "NOTIFICATION";

        // Columns
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_CONTENT = "content";
        public static final String COLUMN_DATE_START = "date_start";
        public static final String COLUMN_DATE_END= "date_end";
        public static final String COLUMN_IS_SHOWN = "is_shown";
        /**
         * INTEGER flag defaulting to 0, like is_shown and image_exists.
         */
        public static final String COLUMN_IS_NEED_PUSH= "is_need_push";
        public static final String COLUMN_CLINIC_ID = "clinic_id";
        public static final String COLUMN_TYPE = "notification_type";
        public static final String COLUMN_MEMORANDUM_VALUE = "memorandum";
        public static final String COLUMN_REMOTE_ID = "remote_id";
        public static final String COLUMN_IS_IMAGE_EXIST = "image_exists";
        /**
         * Holds image data as TEXT. image_exists is a separate 0/1 flag, and nothing in this
         * schema links the two columns.
         */
        public static final String COLUMN_IMAGE_BASE64 = "image";
        public static final String COLUMN_OBJECT_TYPE = "object_type";
        public static final String COLUMN_OBJECT_ID = "object_id";
        public static final String COLUMN_USER_BARCODE = "user_barcode";
        public static final String COLUMN_ALLOW_RECORD = "allowRecord";
        public static final String COLUMN_RECORD_OBJECT_TYPE = "recordObjectType";
        public static final String COLUMN_RECORD_OBJECT_ID = "recordObjectID";

        public static final String DROP_BD = "DROP TABLE " + TABLE_NAME;

        /**
         * Declared INTEGER DEFAULT 0 NULL, so existing rows receive 0 when the column is added. A
         * table created fresh declares it as plain INTEGER NULL, with no default.
         */
        public static final String SQL_ADD_OBJECT_TYPE_COLLUMN = "ALTER TABLE " + TABLE_NAME
                                                                      + " ADD COLUMN " + COLUMN_OBJECT_TYPE
                                                                      + " INTEGER DEFAULT 0 NULL; ";

        /**
         * Nullable text added for tables built before object_id existed. It fails if the column is
         * already present.
         */
        public static final String SQL_ADD_OBJECT_ID_COLLUMN = "ALTER TABLE " + TABLE_NAME
                                                                  + " ADD COLUMN " + COLUMN_OBJECT_ID
                                                                  + " TEXT NULL; ";

        public static final String SQL_ADD_USER_BARCODE = "ALTER TABLE " + TABLE_NAME
                                                             + " ADD COLUMN " + COLUMN_USER_BARCODE
                                                             + " TEXT NULL; ";

        /**
         * An upgraded table gets this column as nullable with default 0, while SQL_CREATE_TABLE
         * declares it NOT NULL DEFAULT 0. Only freshly created tables refuse a NULL here.
         */
        public static final String SQL_ADD_ALLOW_RECORD = "ALTER TABLE " + TABLE_NAME
                + " ADD COLUMN " + COLUMN_ALLOW_RECORD
                + " INTEGER DEFAULT 0 NULL; ";

        public static final String SQL_ADD_RECORD_OBJECT_TYPE = "ALTER TABLE " + TABLE_NAME
                + " ADD COLUMN " + COLUMN_RECORD_OBJECT_TYPE
                + " INTEGER NULL; ";

        /**
         * The two record-object columns are added by separate statements, and each must run only
         * when its column is missing.
         */
        public static final String SQL_ADD_RECORD_OBJECT_ID = "ALTER TABLE " + TABLE_NAME
                + " ADD COLUMN " + COLUMN_RECORD_OBJECT_ID
                + " INTEGER NULL; ";

        @Override
        public String toString() {
            return TABLE_NAME;
        }

        /**
         * The clinic foreign key has no ON DELETE action, so with enforcement on, a clinic that
         * still has notifications cannot be deleted.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TITLE + " TEXT NOT NULL, "
                + COLUMN_CONTENT + " TEXT NOT NULL, "
                + COLUMN_DATE_START + " TEXT NOT NULL, "
                + COLUMN_DATE_END + " TEXT NULL, "
                + COLUMN_IS_SHOWN + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_IS_NEED_PUSH + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_CLINIC_ID + " INTEGER NOT NULL, "
                + COLUMN_TYPE + " TEXT NOT NULL, "
                + COLUMN_MEMORANDUM_VALUE + " TEXT NULL, "
                + COLUMN_REMOTE_ID + " INTEGER NULL, "
                + COLUMN_IS_IMAGE_EXIST + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_IMAGE_BASE64 + " TEXT NULL, "
                + COLUMN_OBJECT_TYPE + " INTEGER NULL, "
                + COLUMN_OBJECT_ID + " TEXT NULL, "
                + COLUMN_USER_BARCODE + " TEXT NULL, "
                + COLUMN_ALLOW_RECORD + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_RECORD_OBJECT_TYPE + " INTEGER NULL, "
                + COLUMN_RECORD_OBJECT_ID + " INTEGER NULL, "
                + "FOREIGN KEY (" + COLUMN_CLINIC_ID + ") REFERENCES " + CLINIC.TABLE_NAME + "(" + CLINIC.COLUMN_ID + "));";
    }

    /**
     * Таблица сотрудников
     */
    public static final class WORKER {

        // Table name
        public static final String TABLE_NAME = "WORKER";

        // Columns
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_CLINIC_ID = "clinic_id";
        /**
         * Nullable, so a worker row may exist without a linked doctor row.
         */
        public static final String COLUMN_WORKER_DOCTORS_ID = "worker_doctor_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_SURNAME = "surname";
        public static final String COLUMN_PATRONIMIC = "patronimic";
        public static final String COLUMN_PHOTO= "photo";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_SPECIALIZATION = "specialization";
        public static final String COLUMN_QUALIFICATION= "qualification";
        public static final String COLUMN_SERVICES = "services";
        public static final String COLUMN_WORK_WITH = "work_with";
        public static final String COLUMN_WORK_WITH_PEDIATRICIAN_FROM = "work_with_pediatrician_from";
        public static final String COLUMN_WORK_WITH_PEDIATRICIAN_TO = "work_with_pediatrician_to";
        public static final String COLUMN_IS_WORK_WITH_ADULT= "is_work_with_adult";
        public static final String COLUMN_IS_WORK_WITH_PEDIATRICIAN= "is_work_with_pediatrician";
        public static final String COLUMN_REMOTE_ID = "remote_id";
        /**
         * INTEGER NOT NULL with no default, so every insert must supply it, together with the two
         * work-with flags and remote_id.
         */
        public static final String COLUMN_RECORD_PREPAID_ONLY = "record_prepaid_only";

        /**
         * IF NOT EXISTS makes the create repeatable. Worker rows cascade away with their clinic
         * when foreign key enforcement is on.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_CLINIC_ID + " INTEGER NOT NULL, "
                + COLUMN_WORKER_DOCTORS_ID + " INTEGER NULL, "
                + COLUMN_SURNAME + " TEXT NOT NULL, "
                + COLUMN_NAME + " TEXT NOT NULL, "
                + COLUMN_PATRONIMIC + " TEXT NULL, "
                + COLUMN_PHOTO + " TEXT NULL, "
                + COLUMN_DESCRIPTION + " TEXT NOT NULL, "
                + COLUMN_SPECIALIZATION + " TEXT NOT NULL, "
                + COLUMN_QUALIFICATION + " TEXT NOT NULL, "
                + COLUMN_SERVICES + " TEXT NOT NULL, "
                + COLUMN_WORK_WITH + " TEXT NULL, "
                + COLUMN_WORK_WITH_PEDIATRICIAN_FROM + " TEXT NULL, "
                + COLUMN_WORK_WITH_PEDIATRICIAN_TO + " TEXT NULL, "
                + COLUMN_IS_WORK_WITH_ADULT + " INTEGER NOT NULL, "
                + COLUMN_IS_WORK_WITH_PEDIATRICIAN + " INTEGER NOT NULL, "
                + COLUMN_REMOTE_ID + " INTEGER NOT NULL, "
                + COLUMN_RECORD_PREPAID_ONLY + " INTEGER NOT NULL, "
                + "FOREIGN KEY (" + COLUMN_WORKER_DOCTORS_ID + ") REFERENCES " + WORKER_DOCTOR.TABLE_NAME + "(" + WORKER_DOCTOR.COLUMN_ID + ") ON DELETE CASCADE, "
                + "FOREIGN KEY (" + COLUMN_CLINIC_ID + ") REFERENCES " + CLINIC.TABLE_NAME + "(" + CLINIC.COLUMN_ID + ") ON DELETE CASCADE);";
    }

    /**
     * Услуги клиники
     */
    public static final class SERVICE {

        // Table name
        public static final String TABLE_NAME = "SERVICE";

        // Columns
        public static final String COLUMN_ID = "_ID";
        public static final String COLUMN_SERV_TYPE_ID = "serv_type_id";
        public static final String COLUMN_DOCTOR_ID = "doct_id";
        public static final String COLUMN_SERV_GRP_ID = "serv_grp_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_CODE = "code";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_DURATION = "duration";
        public static final String COLUMN_DEADLINE = "deadline";
        public static final String COLUMN_NDS = "NDS";
        public static final String COLUMN_PRICE = "PRICE";

        /**
         * doct_id references DOCTOR._id and cascades, so deleting a doctor removes that doctor's
         * services when foreign key enforcement is on. Only name and the three id columns are
         * required.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_SERV_TYPE_ID + " INTEGER NOT NULL, "
                + COLUMN_DOCTOR_ID + " INTEGER NOT NULL, "
                + COLUMN_SERV_GRP_ID + " INTEGER NOT NULL, "
                + COLUMN_NAME + " TEXT NOT NULL, "
                + COLUMN_CODE + " TEXT NULL, "
                + COLUMN_DESCRIPTION + " TEXT NULL, "
                + COLUMN_DURATION + " INTEGER NULL, "
                + COLUMN_DEADLINE + " TEXT NULL, "
                + COLUMN_NDS + " INTEGER NULL, "
                + COLUMN_PRICE + " REAL NULL, "
                + "FOREIGN KEY (" + COLUMN_DOCTOR_ID + ") REFERENCES " + DOCTOR.TABLE_NAME + "(" + DOCTOR.COLUMN_ID + ") ON DELETE CASCADE);";
    }

    /**
     * Врачи
     */
    public static final class DOCTOR {

        // Table name
        public static final String TABLE_NAME = "DOCTOR";

        // Columns
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_NAME = "name";
        /**
         * INTEGER NOT NULL, used as a 0/1 flag for each doctor and required on every insert.
         */
        public static final String COLUMN_IS_RECORD_WITHOUT_TIME = "record_without_time";

        /**
         * Repeatable through IF NOT EXISTS, and no other table's deletion cascades into it.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_NAME + " TEXT NOT NULL, "
                + COLUMN_IS_RECORD_WITHOUT_TIME + " INTEGER NOT NULL);";
    }

    /**
     * Сотрудники - врачи
     */
    public static final class WORKER_DOCTOR {

        // Table name
        public static final String TABLE_NAME = "WORKER_DOCTOR";

        // Columns
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_WORKER_ID = "worker_id";
        public static final String COLUMN_DOCTOR_ID = "doctor_id";

        /**
         * The primary key is the pair (worker_id, doctor_id), and _id here is only the constraint
         * name. The table stores no other columns, so the same pair inserted twice is rejected.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_WORKER_ID + " INTEGER NOT NULL, "
                + COLUMN_DOCTOR_ID + " INTEGER NOT NULL, "
                + "constraint _id primary key (" + COLUMN_WORKER_ID + ", " + COLUMN_DOCTOR_ID + "))";
    }

    /**
     * Сотрудники - филиалы
     */
    public static final class WORKER_BRANCH {

        // Table name
        public static final String TABLE_NAME = "WORKER_BRANCH";

        // Columns
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_WORKER_ID = "worker_id";
        public static final String COLUMN_BRANCH_ID = "branch_id";

        /**
         * Same layout as WORKER_DOCTOR: the pair (worker_id, branch_id) is the key, and _id is the
         * constraint name. Neither column carries a foreign key.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_WORKER_ID + " INTEGER NOT NULL, "
                + COLUMN_BRANCH_ID + " INTEGER NOT NULL, "
                + "constraint _id primary key (" + COLUMN_WORKER_ID + ", " + COLUMN_BRANCH_ID + "))";
    }

    /**
     * Услуги - группа
     */
    public static final class SERVICE_GROUP {

        // Table name
        public static final String TABLE_NAME = "SERVICE_GROUP";

        // Columns
        public static String COLUMN_ID = "_id";
        /**
         * Unlike the other column constants, these two are not final, so any code can reassign
         * them, and a change made before SQL_CREATE_TABLE is first read would alter the generated
         * statement.
         */
        public static String COLUMN_NAME = "name";

        /**
         * There is no primary key or unique constraint, so the same _id and name can be inserted
         * more than once.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER NOT NULL, "
                + COLUMN_NAME + " TEXT NOT NULL); ";
    }
}
