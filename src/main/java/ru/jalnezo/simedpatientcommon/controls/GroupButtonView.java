/*
 * A single-choice row of radio buttons built from the layout's android:entries titles and
 * android:entryValues codes. The constructor inflates one button per title, tags it with the code
 * at the same index and checks the first one. A change listener on the group then reports the
 * checked button's tag to whatever OnGroupBtnClickListener is set later.
 */
package ru.jalnezo.simedpatientcommon.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ru.jalnezo.simedpatientcommon.databinding.ViewItemGroupButtonsBinding;
import ru.jalnezo.simedpatientcommon.databinding.ViewItemGroupRadioButtonBinding;

/**
 * Группа кнопок с выбором одного варианта. Подписи берутся из android:entries, коды вариантов -
 * из android:entryValues разметки. При старте выбрана первая кнопка.
 */
public class GroupButtonView extends LinearLayout {

    /**
     * Слушатель выбора кнопки в группе
     */
    public interface OnGroupBtnClickListener {
        /**
         * @param code код выбранной кнопки
         */
        void groupBtnClick(String code);
    }

    private final RadioGroup mRadioGroup;
    private OnGroupBtnClickListener mListener;

    public GroupButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        mRadioGroup = ViewItemGroupButtonsBinding.inflate(inflater, this, true).rgItemGroupBtn;

        // Indexes 0 and 1 in the returned array follow the order of this int array: entries first,
        // then entryValues.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries, android.R.attr.entryValues});
        CharSequence[] titles = a.getTextArray(0);
        CharSequence[] codes = a.getTextArray(1);
        a.recycle();

        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                RadioButton button = ViewItemGroupRadioButtonBinding.inflate(inflater, mRadioGroup, false).getRoot();
                button.setId(generateViewId());
                button.setText(titles[i]);
                // codes must hold at least as many values as titles, because a missing or shorter
                // entryValues array throws here.
                button.setTag(codes[i].toString());
                mRadioGroup.addView(button);
            }
            // This runs before the group listener is installed below, so the initial check is
            // never reported.
            setStartCheck(true);
        }

        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton button = group.findViewById(checkedId);
            // button is null when the group is cleared and checkedId is -1, and then nothing is
            // reported.
            if (mListener != null && button != null)
                mListener.groupBtnClick((String) button.getTag());
        });
    }

    public void setOnGroupBtnClickListener(OnGroupBtnClickListener listener) {
        mListener = listener;
    }

    /**
     * Выбрать первую (true) или последнюю (false) кнопку группы; слушатель получает её код.
     */
    public void setStartCheck(boolean first) {
        int count = mRadioGroup.getChildCount();
        if (count > 0)
            mRadioGroup.check(mRadioGroup.getChildAt(first ? 0 : count - 1).getId());
    }
}
