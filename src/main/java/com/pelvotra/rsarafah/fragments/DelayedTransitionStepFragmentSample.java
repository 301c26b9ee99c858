/*
 * A stepper step that only inflates a static layout. verifyStep always returns null, which the
 * stepper library takes as no verification error, and the selection and error callbacks do
 * nothing.
 */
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

public class DelayedTransitionStepFragmentSample extends Fragment implements Step {

	public DelayedTransitionStepFragmentSample() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_step_fragment_sample, container, false);
	}

	@Override
	public VerificationError verifyStep() {
		return null;
	}

	@Override
	public void onSelected() {
	}

	@Override
	public void onError(@NonNull VerificationError error) {
	}

}
