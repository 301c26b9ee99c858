// Stand-in for com.stepstone.stepper.adapter.AbstractFragmentStepAdapter of the material-stepper
// library, which no registry serves. Written from this app's calls only.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

/**
 * Supplies a StepperLayout with its steps, which must be support Fragments. Each step is created
 * once and kept, so going back shows the same fragment again.
 */
public abstract class AbstractFragmentStepAdapter {

    protected final Context context;
    private final FragmentManager mFragmentManager;
    private final SparseArray<Step> mSteps = new SparseArray<>();

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        mFragmentManager = fm;
        this.context = context;
    }

    public abstract Step createStep(int position);

    public abstract int getCount();

    public abstract StepViewModel getViewModel(int position);

    public Step findStep(int position) {
        Step step = mSteps.get(position);
        if (step == null) {
            step = createStep(position);
            mSteps.put(position, step);
        }
        return step;
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }
}
