/*
 * Start screen that waits for an access token and then hosts the private-access fragment chain.
 * Two LiveData observers from AccountUtils drive it. The first non-null token builds the chain
 * once in showFirstNecessaryFragment. Chain steps report back through onSuccessfulCompletion,
 * which either restarts through SplashActivity or shows the manager's next fragment.
 * showAnotherActivity hands over to the main activity. The manager field is set only by
 * showFirstNecessaryFragment, so completion callbacks rely on it having run first.
 */
package ru.jalnezo.simedpatientcommon.start;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;
import java.util.Map;

import ru.jalnezo.simedpatientcommon.CustomPinActivity;
import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.authorization.accountManager.AccountUtils;
import ru.jalnezo.simedpatientcommon.authorization.accountManager.AuthPreferences;
import ru.jalnezo.simedpatientcommon.clinics.authentication.PrivateFragment;
import ru.jalnezo.simedpatientcommon.confirmationPhone.ConfirmationViewModel;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseStartActivity;
import ru.jalnezo.simedpatientcommon.core.basicComponents.IInnerActivityConductor;
import ru.jalnezo.simedpatientcommon.core.businessLogic.chain.IChainManager;
import ru.jalnezo.simedpatientcommon.core.entities.TokenModel;
import ru.jalnezo.simedpatientcommon.log.AddToLogAsync;
import ru.jalnezo.simedpatientcommon.start.authorizationChain.AndromedaPrivateAccessFragmentManager;
import ru.jalnezo.simedpatientcommon.start.authorizationChain.PhoneConfirmationFragment;
import ru.jalnezo.simedpatientcommon.start.authorizationChain.WelcomeFragment;

import zaldetra.roman.simedpatient_security.managers.AppLock;

public class StartActivity extends BaseStartActivity implements IChainManager, IInnerActivityConductor {
    private final String TAG = "StartActivity";
    private boolean mIsShownNecFragment=false;
    private ViewModelProvider vmProvider;
    private AndromedaPrivateAccessFragmentManager mPrivateAccessFragmentManager;
    /**
     * Latest token from AccountUtils; it is null until one arrives, and the update observer will
     * not show the chain while it is null.
     */
    private TokenModel mToken;
    /**
     * Holds only true values: it stays null until an update is reported, and it is never reset to
     * false here.
     */
    private Boolean mIsUpdate;



    @Override
    protected void initUI() {
        vmProvider=new ViewModelProvider(this); //присоединение ViewModel;
        // Every non-null token is copied into AuthPreferences, even after the chain is shown; only
        // the fragment display is limited to the first time.
        AccountUtils.getInstance(this).getTokenModel().observe(this, new Observer<TokenModel>() {
            @Override
            public void onChanged(TokenModel tokenModel) {
                mToken=tokenModel;
                if (mToken!=null){
                    AuthPreferences authPreferences=new AuthPreferences(StartActivity.this);
                    authPreferences.setUsername(mToken.userName);
                    authPreferences.setAuthToken(mToken.access_token);
                    if (!mIsShownNecFragment){
                    showFirstNecessaryFragment();}
                }
            }
        });
        AccountUtils.getInstance(this).getIsUpdate().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isUpdate) {
              // A true value only records that an update was reported. A later false that differs
              // from the stored flag (for example true, then false) shows the chain if a token
              // exists and the chain has not been shown yet.
              if (isUpdate){
                  mIsUpdate=isUpdate;
              }
              else{
                  if (mIsUpdate!=isUpdate){
                      if (!mIsShownNecFragment&&mToken!=null){
                      showFirstNecessaryFragment();}

                  }
              }
            }
        });


    }

    @Override
    protected void StartBusinessLogic() {
        AccountUtils.getInstance(this).refresuToken(this);
    }

    @Override
    public void showAnotherActivity() {
      // Posted to the UI thread so callers on other threads can request the switch; finish()
      // removes this screen so Back does not return to it.
      runOnUiThread(new Runnable() {
          @Override
          public void run() {
              StartActivity(getMainActivityClass(), getMainActivityExtras());
              finish();
          }
      });  }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected int getViewFrameContainerId() {
        return R.id.start_frame;
    }

    private void showFirstNecessaryFragment(){
        // Set before building, so later token or update callbacks skip this method.
        mIsShownNecFragment=true;
        // The ConfirmationViewModel is scoped to this activity, the clinic id is read from XML,
        // and a WelcomeFragment is the chain's target.
        ConfirmationViewModel mConfirmationViewModel=vmProvider.get(ConfirmationViewModel.class);
        int clinicId=DataPathDefault.clinicIdLoadFromXml(this);
        Fragment targetFragment=new WelcomeFragment();
        // Main-activity extras are copied as string arguments onto the WelcomeFragment; for an
        // empty map no arguments Bundle is set at all.
        if(getMainActivityExtras().size()>0) {
        Bundle args= new Bundle();
        for (Map.Entry<String,String> msg:getMainActivityExtras().entrySet()){
            Log.i(TAG,"MapExtras = "+msg.getKey()+" "+ msg.getValue());
            args.putString(msg.getKey(),msg.getValue());
        }
        targetFragment.setArguments(args);
        }
        mPrivateAccessFragmentManager=new AndromedaPrivateAccessFragmentManager(this,targetFragment,mConfirmationViewModel);
        mPrivateAccessFragmentManager.setClinicId(clinicId);
       PrivateFragment privateFragment=PrivateFragment.newInstance(clinicId,0);
       privateFragment.setPrivateFragmentManager(mPrivateAccessFragmentManager);

        ChangeFragment(privateFragment,TAG,false);
    }

    @Override
    public Class getMainActivityClass() {
       return MainIntentAndListener.class;
    }

    @Override
    public void openPinCreation() {
      Intent intent=new Intent(this, CustomPinActivity.class);
      intent.putExtra(AppLock.EXTRA_TYPE, AppLock.ENABLE_PINLOCK);
      // Request code 11 identifies the PIN-setup result when it returns to this activity.
      startActivityForResult(intent,11);
    }

    @Override
    protected Fragment getAuthorizationFragment() {
        return new PhoneConfirmationFragment();
    }

    @Override
    public void onSuccessfulCompletion(String tag, HashMap<String, String> args) {
       // A restart happens only when args holds key on_start with the exact, case-sensitive value
       // True; a null map or any other value takes the else branch.
       if ((args!=null)&&args.containsKey("on_start")&&"True".equals(args.get("on_start"))) {
           StartActivity(SplashActivity.class, null);
           finish();
       }
       else{
           // The patient id is reset before the manager is asked for the next fragment. A step
           // tagged NewProfileFragment also opens PIN creation after that fragment is shown. The
           // tag must be non-null here.
           mPrivateAccessFragmentManager.ResetPatientId();
        Fragment mTargetFragment=mPrivateAccessFragmentManager.GetNecessaryFragment();
        ChangeFragment(mTargetFragment,TAG,false);
        AddToLogAsync.addToLog(this, AddToLogAsync.WARNING,"StartActivity onAuthorizationReceive","targetFragment - " + mTargetFragment.getTag()+ " from" +tag);
        if (tag.equals("NewProfileFragment")){
            openPinCreation();

           }
       }
    }

    @Override
    public void onFailedCompleteon(String tag, String errMessage) {
        // A failure only shows the message; the current fragment stays on screen.
        Toast.makeText(this,errMessage,Toast.LENGTH_LONG).show();
          }



}
