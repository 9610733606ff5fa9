/*
 * Lists ProblemCategory values in a spinner, each shown by its name field. The context comes from
 * the fragment through requireContext, so the fragment must be attached when the adapter is built.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import androidx.fragment.app.Fragment;

import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemCategory;

/**
 * Категории обращения в выпадающем списке создания обращения
 */
public class ProblemsSpinnerAdapter extends NamedSpinnerAdapter<ProblemCategory> {

    public ProblemsSpinnerAdapter(Fragment fragment, int resource, ProblemCategory[] categories) {
        super(fragment.requireContext(), resource, categories);
    }

    @Override
    protected String getName(ProblemCategory category) {
        return category.name;
    }
}
