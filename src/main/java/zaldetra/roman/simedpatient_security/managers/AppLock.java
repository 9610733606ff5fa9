/*
 * Keeps the app lock's state: a salted PIN hash, its algorithm name and the last time the app left
 * the screen, all in a private SharedPreferences file, plus the enabled flag, logo and timeout in
 * memory. enable must run first, because every method that reads or writes mPreferences needs it.
 * Screens report pauses and resumes here. A resume after the timeout starts the PIN activity in
 * unlock mode, and that activity checks or stores the PIN and records a fresh time.
 */
package zaldetra.roman.simedpatient_security.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import zaldetra.roman.simedpatient_security.enums.Algorithm;

/**
 * Настройки и состояние блокировки: ПИН-код (солёный хеш в SharedPreferences приложения),
 * время последнего ухода приложения с экрана и показ экрана ПИН-кода по истечении тайм-аута.
 */
public class AppLock {
    /**
     * The PIN screen reads this extra to choose between creating a PIN and checking one.
     */
    public static final String EXTRA_TYPE = "type";
    public static final int ENABLE_PINLOCK = 0;
    public static final int UNLOCK_PIN = 1;

    /** Часы блокировки. Запуск или тест может подменить их, чтобы сдвинуть время. */
    public interface Clock {
        long millis();
    }

    public static Clock clock = System::currentTimeMillis;

    private static final String PREFERENCES = "simed_security";
    private static final String PASSCODE = "passcode";
    private static final String SALT = "passcode_salt";
    private static final String ALGORITHM = "passcode_algorithm";
    private static final String LAST_ACTIVE = "last_active_millis";

    private SharedPreferences mPreferences;
    private Class<? extends AppLockActivity> mActivityClass;
    private boolean mEnabled;
    private int mLogoId;
    /**
     * Milliseconds allowed between pause and resume on the same clock. It is zero until setTimeout
     * runs, so a resume even one millisecond later locks.
     */
    private long mTimeout;

    void enable(Context context, Class<? extends AppLockActivity> activityClass) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        mActivityClass = activityClass;
        mEnabled = true;
    }

    public void setLogoId(int logoId) {
        mLogoId = logoId;
    }

    public int getLogoId() {
        return mLogoId;
    }

    public void setTimeout(long timeout) {
        mTimeout = timeout;
    }

    public boolean isPasscodeSet() {
        return mPreferences.contains(PASSCODE);
    }

    /** Выключает блокировку и стирает ПИН-код и время последней активности. */
    public void disableAndRemoveConfiguration() {
        // clear wipes every key in the file, including salt and algorithm, so isPasscodeSet is
        // false until a new PIN is set.
        mPreferences.edit().clear().apply();
        mEnabled = false;
    }

    void setPasscode(String passcode) {
        // Each PIN gets a fresh 16-byte salt, stored as Base64 text, and the hash is taken over
        // that text rather than over the raw bytes.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        String saltText = Base64.encodeToString(salt, Base64.NO_WRAP);
        mPreferences.edit()
                .putString(SALT, saltText)
                .putString(ALGORITHM, Algorithm.SHA256.getValue())
                .putString(PASSCODE, hash(Algorithm.SHA256, saltText, passcode))
                .apply();
    }

    boolean checkPasscode(String passcode) {
        String stored = mPreferences.getString(PASSCODE, null);
        Algorithm algorithm = Algorithm.getFromText(mPreferences.getString(ALGORITHM, null));
        // The stored algorithm name picks the digest, and the same salt text is used, so a correct
        // PIN reproduces the stored hex string.
        return stored != null && stored.equals(hash(algorithm, mPreferences.getString(SALT, ""), passcode));
    }

    void setLastActiveMillis() {
        mPreferences.edit().putLong(LAST_ACTIVE, clock.millis()).apply();
    }

    /** Экран, использующий блокировку, ушёл с переднего плана. */
    public void onActivityPaused(Activity activity) {
        if (mEnabled)
            setLastActiveMillis();
    }

    /** Экран, использующий блокировку, вернулся: по истечении тайм-аута открывается экран ПИН-кода. */
    public void onActivityResumed(Activity activity) {
        // Nothing locks while the lock is disabled, while no PIN is set, or before a first pause
        // has stored a time.
        if (!mEnabled || !isPasscodeSet() || !mPreferences.contains(LAST_ACTIVE))
            return;
        // With a timeout of 30000 and a pause at 1000, a resume at 31000 gives 30000 and stays
        // open, while a resume at 31001 opens the PIN screen.
        if (clock.millis() - mPreferences.getLong(LAST_ACTIVE, 0) <= mTimeout)
            return;
        Intent intent = new Intent(activity, mActivityClass);
        intent.putExtra(EXTRA_TYPE, UNLOCK_PIN);
        activity.startActivity(intent);
    }

    private static String hash(Algorithm algorithm, String salt, String passcode) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm == Algorithm.SHA256 ? "SHA-256" : "SHA-1");
            // Salt text and PIN are joined and hashed as UTF-8, and each byte becomes two
            // lowercase hex digits, which gives 64 characters for SHA-256.
            byte[] bytes = digest.digest((salt + passcode).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes)
                builder.append(String.format("%02x", b));
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
