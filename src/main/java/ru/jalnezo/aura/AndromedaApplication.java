/*
 * Initializes the process-wide services when the app starts: the map SDK gets its key from string
 * resources and is then initialized, and the app lock is enabled with a custom PIN activity, a
 * logo and an inactivity timeout. It also tells common code which activity is the splash screen.
 */
package ru.jalnezo.aura;

import android.app.Application;
import android.util.Log;

import com.yandex.mapkit.MapKitFactory;

import ru.jalnezo.simedpatientcommon.CustomPinActivity;
import ru.jalnezo.simedpatientcommon.IApplicationViewProvider;
import ru.jalnezo.simedpatientcommon.start.SplashActivity;

import zaldetra.roman.simedpatient_security.managers.LockManager;

public class AndromedaApplication extends Application implements IApplicationViewProvider {
    @Override
    public void onCreate() {
        super.onCreate();

        // Map setup failures are only logged, so the app lock below is still configured even when
        // the map SDK cannot start.
        try {
            MapKitFactory.setApiKey(this.getString(R.string.yandex_map_key));
            MapKitFactory.initialize(this);
        } catch (Exception ex) {
            Log.e("Application", "map kit error : " + ex.toString());
        }

        LockManager<CustomPinActivity> lockManager =
                LockManager.getInstance();
        lockManager.enableAppLock(this, CustomPinActivity.class);
        lockManager.getAppLock().setLogoId(R.drawable.logo);
        // The timeout is 3 * 60 * 1000L = 180000; the L suffix makes the product a long.
        lockManager.getAppLock().setTimeout(3 * 60 * 1000L);
    }

    @Override
    public Class getSplashActivityClass() {
        // Shared code asks for this through IApplicationViewProvider.
        return SplashActivity.class;
    }
}
