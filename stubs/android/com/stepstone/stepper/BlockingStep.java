// Stand-in for com.stepstone.stepper.BlockingStep of the material-stepper library, which no
// registry serves. Written from this app's calls only.
package com.stepstone.stepper;

/**
 * A step that decides itself when to move on: the stepper hands it a callback instead of moving.
 */
public interface BlockingStep extends Step {

    void onNextClicked(StepperLayout.OnNextClickedCallback callback);

    /**
     * Called instead of onNextClicked on the last step.
     */
    void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback);

    void onBackClicked(StepperLayout.OnBackClickedCallback callback);
}
