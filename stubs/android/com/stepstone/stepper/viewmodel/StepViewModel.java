// Stand-in for com.stepstone.stepper.viewmodel.StepViewModel of the material-stepper library,
// which no registry serves. Written from this app's calls only.
package com.stepstone.stepper.viewmodel;

import android.content.Context;
import android.support.annotation.StringRes;

/**
 * What the stepper shows for one step: its title.
 */
public class StepViewModel {

    private final CharSequence mTitle;

    private StepViewModel(CharSequence title) {
        mTitle = title;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public static class Builder {

        private final Context mContext;
        private CharSequence mTitle;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(@StringRes int titleId) {
            mTitle = mContext.getString(titleId);
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel(mTitle);
        }
    }
}
