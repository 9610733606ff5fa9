package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.databinding.FragmentAnotherAutorizationInfoBinding;

/**
 * Нижняя панель: для подключения к конференции нужно другое приложение (R.string.conferenceApp).
 * "Далее" открывает его страницу в магазине приложений, "Закрыть" и крестик закрывают панель.
 */
public class AnotherAutorizationInfoFragment extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the dialog fragment places the returned root itself.
        FragmentAnotherAutorizationInfoBinding binding = FragmentAnotherAutorizationInfoBinding.inflate(inflater, container, false);

        View.OnClickListener onClose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        binding.bClose.setOnClickListener(onClose);
        binding.ivClose.setOnClickListener(onClose);
        binding.bNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackage = v.getContext().getResources().getString(R.string.conferenceApp);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
                // Dismissing after the launch means the sheet is already gone when the user comes
                // back.
                dismiss();
            }
        });
        return binding.getRoot();
    }
}
