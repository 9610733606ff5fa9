package zaldetra.roman.simedpatient_security.managers;

import android.content.Context;

/**
 * Точка входа блокировки: одна на приложение, хранит настроенный {@link AppLock}.
 */
public class LockManager<T extends AppLockActivity> {
    private static LockManager sInstance;
    private AppLock mAppLock;

    @SuppressWarnings("unchecked")
    public static synchronized <T extends AppLockActivity> LockManager<T> getInstance() {
        if (sInstance == null)
            sInstance = new LockManager<T>();
        return sInstance;
    }

    /**
     * Включает блокировку с экраном activityClass. Повторный вызов оставляет прежние настройки
     * (тайм-аут, логотип) и только снова включает блокировку.
     */
    public void enableAppLock(Context context, Class<T> activityClass) {
        if (mAppLock == null)
            mAppLock = new AppLock();
        mAppLock.enable(context, activityClass);
    }

    public AppLock getAppLock() {
        return mAppLock;
    }
}
