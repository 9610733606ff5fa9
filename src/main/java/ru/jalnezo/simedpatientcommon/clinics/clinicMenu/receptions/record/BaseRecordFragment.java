/*
 * Base for record-flow fragments that binds the host activity as both IRecordChainListener and
 * IMainActivity on attach. It declares IRecordChainElement but leaves onRecordChainSuccess to
 * concrete subclasses.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record;

import android.content.Context;

import ru.jalnezo.simedpatientcommon.IMainActivity;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;

public abstract class BaseRecordFragment extends BaseFragment implements IRecordChainElement {

    protected IMainActivity mMainActivity;

    protected IRecordChainListener mRecordChainListener;

    /**
     * Hands the back press to the host activity; getActivity() is null once the fragment is
     * detached, so a call then throws.
     */
    public void onBackPressed() {
        getActivity().onBackPressed();
    }

    /**
     * Fails at attach if the host lacks either interface; the listener is checked first, so a host
     * missing both reports only the listener message.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IRecordChainListener) {
            mRecordChainListener = (IRecordChainListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IRecordChainListener");
        }
        if (context instanceof IMainActivity) {
            mMainActivity = (IMainActivity) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IMainActivity");
        }
    }
}
