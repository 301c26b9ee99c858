/*
 * Supplies the three pages of the new-patient registration stepper, starting with
 * FrgRegisNewPatient and going on to FrgRegisNewPatientTwo and FrgRegisNewPatientFinsih. The
 * stepper library asks createStep for the fragment at each position and getViewModel for that
 * page's title, and getCount fixes the page count at three.
 */
package com.pelvotra.rsarafah.adapter;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.v4.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;
import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.fragments.FrgRegisNewPatient;
import com.pelvotra.rsarafah.fragments.FrgRegisNewPatientFinsih;
import com.pelvotra.rsarafah.fragments.FrgRegisNewPatientTwo;

import io.reactivex.annotations.NonNull;

public class MyStepperAdapter extends AbstractFragmentStepAdapter {
    public MyStepperAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager, context);
    }

    @Override
    public Step createStep(int position) {
        // Each call builds a fresh fragment for positions 0 to 2 and returns null for any other
        // position.
        switch (position) {
            case 0:
                return new FrgRegisNewPatient();
            case 1:
                return new FrgRegisNewPatientTwo();
            case 2:
                return new FrgRegisNewPatientFinsih();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // This count must match the cases in createStep and getViewModel, or the stepper asks for
        // a page with no fragment.
        return 3;
    }

    @NonNull
    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        StepViewModel stepViewModel = null;
        // Titles run from txt_step1 to txt_step3, the same ones AdpStepperOldPatient uses.
        switch (position) {
            case 0:
                stepViewModel = new StepViewModel.Builder(context)
                        .setTitle(R.string.txt_step1)
                        .create();
                break;
            case 1:
                stepViewModel = new StepViewModel.Builder(context)
                        .setTitle(R.string.txt_step2)
                        .create();
                break;
            case 2:
                stepViewModel = new StepViewModel.Builder(context)
                        .setTitle(R.string.txt_step3)
                        .create();
                break;

        }
        return stepViewModel;
    }
}
