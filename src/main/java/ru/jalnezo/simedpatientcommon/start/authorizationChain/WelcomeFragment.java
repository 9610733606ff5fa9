/*
 * Shows an animated welcome greeting, then asks the host to open another activity after a delay
 * that depends on when this screen was last seen. The user's name comes from an activity-scoped
 * UserDataViewModel that is reloaded from the database. The greeting updates whenever that
 * LiveData changes. Each onResume reads the stored viewing time from shared preferences,
 * overwrites it with the current time and schedules a TimerTask. onPause cancels the task and the
 * timer, so leaving the screen before the delay ends prevents the switch.
 */
package ru.jalnezo.simedpatientcommon.start.authorizationChain;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.Timer;
import java.util.TimerTask;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;
import ru.jalnezo.simedpatientcommon.core.basicComponents.IInnerActivityConductor;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataViewModel;
import ru.jalnezo.simedpatientcommon.core.entities.TokenModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;

/**
 * Фрагмент приветствия
 */
public class WelcomeFragment extends BaseFragment {

   /**
    * Assigned in onAttach. It is later called from the timer's background thread.
    */
   private IInnerActivityConductor mListener;
    /**
     * Key for the last viewing time, kept in the same shared-preferences file that TokenModel
     * names.
     */
    private static final String ARG_VIEWING_TIME = "viewing_time";
    /**
     * A new timer is made on every resume because a cancelled Timer cannot schedule again.
     */
    private Timer mTimer;
    private ActivityShowerTimerTask mTimerTask;
    private TextView mTvWelcomeText;
    private LinearLayout mLlContent;

    @Override
    protected int getLayoutId() { return R.layout.fragment_welcome;}

    @Override
    protected void initUI(View fragmentLayout) {
        mTvWelcomeText = (TextView)fragmentLayout.findViewById(R.id.message);
        mLlContent = (LinearLayout)fragmentLayout.findViewById(R.id.content);
    }

    @Override
    protected void initData(final View view) {

        final Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.welcome_animation);

        mLlContent.startAnimation(animation);

        UserDataViewModel vm = new ViewModelProvider(getActivity()).get(UserDataViewModel.class);
        vm.getCurrentUser().observe(this, new Observer<UserDataModel>() {
            @Override
            public void onChanged(UserDataModel userDataModel) {
                // With no user, the greeting is shown without the name placeholder and its leading
                // comma. Otherwise the placeholder is replaced by the user's Name.
                if(userDataModel == null) {
                    String message = "Добро пожаловать, {USERNAME}";
                    mTvWelcomeText.setText((message.replace(", {USERNAME}", "")));
                }
                else {
                    String message = "Добро пожаловать, {USERNAME}";
                    message = message.replace("{USERNAME}", userDataModel.Name);
                    mTvWelcomeText.setText(message);
                }
            }
        });
        // Reloads the current user from the database. The observer above receives the result.
        vm.UpdateFromDB(view.getContext());

    }

    @Override
    public void onResume() {
        super.onResume();

        // The earlier timer and task are cancelled before new ones are made, so at most one switch
        // is ever pending.
        if(mTimer != null)
            mTimer.cancel();

        mTimer = new Timer();

        if(mTimerTask != null)
            mTimerTask.cancel();

        mTimerTask = new ActivityShowerTimerTask();

        // если с момента последнего просмотра прошло больше 100 секунд,
        // то показываем экран с задержкой, иначе переходим сразу
        final DateTimeHelper viewingTime = getViewingTime(getContext());
        // The old time has to be read before the new one is written. The next resume then measures
        // from this one.
        setViewingTime(getContext());
        final DateTimeHelper now = new DateTimeHelper();
        // Example: a last view 300 s ago gives 300000 > 100000, so the switch happens after 1100
        // ms. A resume 30 s after the last view runs the task at once.
        if(now.getTimeInMillis() - viewingTime.getTimeInMillis() > 100000)
        {
            mTimer.schedule(mTimerTask, 1100);
        }
        else
        {
            mTimer.schedule(mTimerTask, 0);
        }
    }

    @Override
    public void onPause() {
        if(mTimerTask != null)
            mTimerTask.cancel();
        if(mTimer != null)
            mTimer.cancel();
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(!(context instanceof IInnerActivityConductor))
            throw new RuntimeException(context.toString() + " must implement " + IInnerActivityConductor.class.getSimpleName());
        else
            mListener = (IInnerActivityConductor) context;
    }

    class ActivityShowerTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, not on the main thread.
            mListener.showAnotherActivity();
        }
    }


    /**
     * Stores the current time as text from getFullDateForSending, which getViewingTime parses back
     * with Parce. apply writes in the background.
     */
    public static void setViewingTime(@NonNull Context context)
    {
        // Инициализируем объект для хранения пар ключ-значение
        SharedPreferences viewingTime = context.getSharedPreferences(TokenModel.SharedPreferencesName, Context.MODE_PRIVATE);
        // Получаем объект, при помощи которого можно редактировать значения в файле настроек
        SharedPreferences.Editor preferencesEditor = viewingTime.edit();
        // Получаем текущее время
        final String now = new DateTimeHelper().getFullDateForSending();
        // Записываем время просмотра
        preferencesEditor.putString(ARG_VIEWING_TIME, now).apply();
    }


    /**
     * Returns the stored viewing time. A missing value, or any exception while reading or parsing,
     * falls back to a time one day back. A first launch therefore takes the delayed path in
     * onResume.
     */
    public static DateTimeHelper getViewingTime(@NonNull Context context)
    {
        try {
            SharedPreferences preferences = context.getSharedPreferences(TokenModel.SharedPreferencesName, Context.MODE_PRIVATE);
            final String viewingTime = preferences.getString(ARG_VIEWING_TIME, "");
            if (!TextUtils.isEmpty(viewingTime)) {
                final DateTimeHelper date = new DateTimeHelper();
                date.Parce(viewingTime);
                return date;
            } else {
                // Время просмотра в виде минус один день
                return new DateTimeHelper().addDays(-1);
            }
        }
        catch (Exception ex)
        {
            // Время просмотра в виде минус один день
            return new DateTimeHelper().addDays(-1);
        }
    }

}
