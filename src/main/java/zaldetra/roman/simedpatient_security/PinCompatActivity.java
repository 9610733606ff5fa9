package zaldetra.roman.simedpatient_security;

import androidx.appcompat.app.AppCompatActivity;

import zaldetra.roman.simedpatient_security.managers.AppLock;
import zaldetra.roman.simedpatient_security.managers.LockManager;

/**
 * Активити под защитой ПИН-кода: сообщает блокировке о паузе и возвращении,
 * чтобы по истечении тайм-аута показать экран ПИН-кода.
 */
public class PinCompatActivity extends AppCompatActivity {
    @Override
    protected void onResume() {
        super.onResume();
        AppLock appLock = LockManager.getInstance().getAppLock();
        if (appLock != null)
            appLock.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        AppLock appLock = LockManager.getInstance().getAppLock();
        if (appLock != null)
            appLock.onActivityPaused(this);
        super.onPause();
    }
}
