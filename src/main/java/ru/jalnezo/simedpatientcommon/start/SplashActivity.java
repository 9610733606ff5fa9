/*
 * Gives BaseSplashActivity the splash layout resource and StartActivity as the class to start,
 * through its two overridden hooks.
 */
package ru.jalnezo.simedpatientcommon.start;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {

    @Override
    protected int getLayoutSplashActivity(){ return R.layout.activity_splash; }

    @Override
    protected Class getStartActivityClass() { return StartActivity.class; }

}
