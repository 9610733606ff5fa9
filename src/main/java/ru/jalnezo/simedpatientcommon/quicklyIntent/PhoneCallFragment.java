/*
 * Opens the phone dialer with a number chosen from the branch and clinic that the parent fragment
 * supplies. On a tap, a branch of 0 takes the first line of the clinic phones string resource. Any
 * other branch reads that branch's phone from the local database. The fragment fulfils the
 * argument interface by handing both getters to its parent, so it must be hosted inside a fragment
 * that implements that interface.
 */
package ru.jalnezo.simedpatientcommon.quicklyIntent;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.BranchDataModel;

public class PhoneCallFragment extends BaseFragment
        implements PhoneCallArgument
{
    private Button telephone_call;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_call;
    }

    @Override
    protected void initUI(View parentView)
    {
        //телефонный вызов
        telephone_call = parentView.findViewById(R.id.phone_call);
        telephone_call.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String phone;
                if(getBranch() == 0)//вызов по общему телефону клиники
                {
                    String phones = getContext().getResources().getString(R.string.clinic_phones);
                    // Only the first newline-separated entry is dialed; a resource with no newline
                    // yields the whole string.
                    phone = phones.split("\n")[0];
                }
                else//вызов в филиал
                {
                    DBHelper db = new DBHelper(getContext());
                    BranchDataModel branch = db.ReadClinicBranch(getClinic(), getBranch());
                    phone = branch.phone;
                }
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself, so no call permission is required.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData(View parentView) { }

    @Override
    public int getBranch() {
        // This works only when the fragment is nested in a parent fragment that implements the
        // interface; otherwise the cast or the call fails.
        return ((PhoneCallArgument) getParentFragment()).getBranch();
    }

    @Override
    public int getClinic() {
        return ((PhoneCallArgument) getParentFragment()).getClinic();
    }
}
