package com.pelvotra.rsarafah.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;
import com.pelvotra.rsarafah.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class StepFragmentSample extends Fragment implements Step {

    public StepFragmentSample() {
        // Required empty public constructor
    }


    /**
     * Inflates a fixed layout; this step holds no state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_step_fragment_sample, container, false);
    }

    /**
     * Always null, so the stepper never stops the user on this step.
     */
    @Override
    public VerificationError verifyStep() {
        //return null if the user can go to the next step, create a new VerificationError instance otherwise
        return null;
    }

    /**
     * Nothing needs refreshing when the step becomes visible.
     */
    @Override
    public void onSelected() {
        //update UI when selected
    }

    /**
     * Errors are ignored, since verifyStep never produces one.
     */
    @Override
    public void onError(@NonNull VerificationError error) {
        //handle error inside of the fragment, e.g. show error on EditText
    }

}
