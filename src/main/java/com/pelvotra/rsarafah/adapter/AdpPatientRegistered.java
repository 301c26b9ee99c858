package com.pelvotra.rsarafah.adapter;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.v4.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;
import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.fragments.FrgRegisNewPatientFinsih;
import com.pelvotra.rsarafah.fragments.FrgRegisNewPatientTwo;

import io.reactivex.annotations.NonNull;

/**
 * Two-step visit wizard for a patient already linked to the account: the personal data comes from
 * the session, so only the visit step and the summary are shown.
 */
public class AdpPatientRegistered extends AbstractFragmentStepAdapter {
    public AdpPatientRegistered(FragmentManager fragmentManager, Context context) {
        super(fragmentManager, context);
    }

    @Override
    public Step createStep(int position) {
        return position == 0 ? new FrgRegisNewPatientTwo() : new FrgRegisNewPatientFinsih();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @NonNull
    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        return new StepViewModel.Builder(context)
                .setTitle(position == 0 ? R.string.txt_step2 : R.string.txt_step3)
                .create();
    }
}
