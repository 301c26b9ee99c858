// Stand-in for com.stepstone.stepper.Step of the material-stepper library, which no registry
// serves. Written from this app's calls only.
package com.stepstone.stepper;

import android.support.annotation.NonNull;

/**
 * One page of a StepperLayout; implemented by the step fragments.
 */
public interface Step {

    /**
     * Null lets the stepper move on; an error keeps the user on this step.
     */
    VerificationError verifyStep();

    /**
     * Called when the stepper has moved to this step.
     */
    void onSelected();

    void onError(@NonNull VerificationError error);
}
