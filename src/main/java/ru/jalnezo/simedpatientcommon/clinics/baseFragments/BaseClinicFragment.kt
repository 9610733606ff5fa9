/*
 * Shared base for clinic screens. In onCreate it reads the clinic id, branch id and branch mode
 * from the fragment arguments. While attached, it keeps the host activity as the observer that
 * swaps fragments. It opens the full map screen, or the target screen after a user-selection
 * dialog. onAttach must run before showPreFragment or startFullFragment is called, because both
 * call mListener with !! and onDetach clears it.
 */
package ru.jalnezo.simedpatientcommon.clinics.baseFragments

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import ru.jalnezo.simedpatientcommon.DataPathDefault
import ru.jalnezo.simedpatientcommon.R
import ru.jalnezo.simedpatientcommon.clinics.yandexMap.StartYandexFragment
import ru.jalnezo.simedpatientcommon.clinics.yandexMap.YandexMapFullFragment
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment
import ru.jalnezo.simedpatientcommon.profile.newProfile.SelectUserFragment

abstract class BaseClinicFragment : BaseFragment(), StartYandexFragment {
    @JvmField protected var mListener: IFragmentChangingObserver? = null
    @JvmField protected var mClinicId = 0
    @JvmField protected var mBranchId = 0
    protected var branchMode = "one_branch"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mClinicId = requireArguments().getInt(ARG_CLINIC_ID)
            // If no branch argument is set, the branch id falls back to
            // DataPathDefault.branchIdLoadFromXml. requireContext works here because onAttach runs
            // before onCreate.
            mBranchId = requireArguments().getInt(ARG_BRANCH_ID, DataPathDefault.branchIdLoadFromXml(requireContext()))
            // If there are no arguments, the fields keep their defaults: 0, 0 and "one_branch".
            branchMode = requireArguments().getString(ARG_MODE_BRANCH, "one_branch")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IFragmentChangingObserver, otherwise attaching fails
        // with a RuntimeException.
        if (context is IFragmentChangingObserver) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement IFragmentChangingObserver")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    protected fun showPreFragment(fragment: Fragment) {
        val selectUserFragment = SelectUserFragment()
        // The target fragment is shown only when the dialog calls this callback, not when the
        // dialog opens.
        selectUserFragment.setNextFragment {
            mListener!!.ChangeFragment(fragment, TAG, true)
        }
        selectUserFragment.show(requireActivity().supportFragmentManager, TAG)
    }

    companion object {
        /**
         * TAG is a single mutable value shared by every subclass and instance.
         */
        @JvmField protected var TAG = "ClinicMenuFragment"

        protected const val ARG_CLINIC_ID = "arg_clinicId"
        protected const val ARG_BRANCH_ID = "arg_branchId"
        protected const val ARG_MODE_BRANCH = "arg_branch_mode"
    }

    override fun startFullFragment() {
        // Mode strings are matched exactly and case-sensitively. "MORE_BRANCH" swaps fragments
        // through the listener, "one_branch" navigates with a bundle, and any other value does
        // nothing.
        if (branchMode == "MORE_BRANCH") {
            val branchFragment: Fragment = YandexMapFullFragment.newInstance(mClinicId, mBranchId)
            mListener!!.ChangeFragment(branchFragment, TAG, true)
        } else if (branchMode == "one_branch") {
            findNavController().navigate(R.id.yandexMapFullFragment, YandexMapFullFragment.newBundle(mClinicId, mBranchId))
        }
    }
}
