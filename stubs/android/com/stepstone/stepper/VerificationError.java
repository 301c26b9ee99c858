// Stand-in for com.stepstone.stepper.VerificationError of the material-stepper library, which no
// registry serves. Written from this app's calls only.
package com.stepstone.stepper;

/**
 * The message a step gives when it cannot be left.
 */
public class VerificationError {

    private final String mErrorMessage;

    public VerificationError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
