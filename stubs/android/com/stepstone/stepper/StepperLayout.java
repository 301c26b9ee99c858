// Stand-in for com.stepstone.stepper.StepperLayout of the material-stepper library, which no
// registry serves. Written from this app's calls only: a content frame that shows one step
// fragment at a time and keeps the others hidden, and a bottom bar with Back, the step's title and
// Next (Complete on the last step).
package com.stepstone.stepper;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class StepperLayout extends LinearLayout {

    public interface StepperListener {

        /**
         * The last step was completed; completeButton is the button that was pressed.
         */
        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        /**
         * Back was pressed on the first step.
         */
        void onReturn();
    }

    public class OnNextClickedCallback {

        public void goToNextStep() {
            moveTo(mCurrentStepPosition + 1);
        }

        public StepperLayout getStepperLayout() {
            return StepperLayout.this;
        }
    }

    public class OnBackClickedCallback {

        public void goToPrevStep() {
            if (mCurrentStepPosition == 0) {
                if (mListener != null) mListener.onReturn();
            } else {
                moveTo(mCurrentStepPosition - 1);
            }
        }
    }

    public class OnCompleteClickedCallback {

        public void complete() {
            if (mListener != null) mListener.onCompleted(mNextButton);
        }
    }

    private final int mContentId;
    private final TextView mBackButton;
    private final TextView mTitleView;
    private final TextView mNextButton;

    private AbstractFragmentStepAdapter mStepAdapter;
    private StepperListener mListener;
    private int mCurrentStepPosition;

    /**
     * The bar texts here are fixed and the attributes go only to the LinearLayout, unlike the
     * library's StepperLayout, which takes its Back, Next and Complete texts and its stepper type
     * from XML attributes.
     */
    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        FrameLayout content = new FrameLayout(context);
        mContentId = View.generateViewId();
        content.setId(mContentId);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = newBarText(context, "KEMBALI");
        // The bar's middle shows the current step's title as plain text; the library instead shows
        // the indicator of the chosen stepper type there.
        mTitleView = newBarText(context, "");
        mTitleView.setTypeface(Typeface.DEFAULT);
        mNextButton = newBarText(context, "LANJUT");
        bar.addView(mBackButton);
        bar.addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(mNextButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        mNextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });
    }

    private static TextView newBarText(Context context, String text) {
        TextView textView = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setText(text);
        return textView;
    }

    /**
     * Shows the adapter's first step at once.
     */
    public void setAdapter(AbstractFragmentStepAdapter stepAdapter) {
        mStepAdapter = stepAdapter;
        mCurrentStepPosition = 0;
        showStep();
    }

    public void setListener(StepperListener listener) {
        mListener = listener;
    }

    /**
     * Reports an error on the current step: the step's onError, then the listener's.
     */
    public void updateErrorState(VerificationError error) {
        mStepAdapter.findStep(mCurrentStepPosition).onError(error);
        if (mListener != null) mListener.onError(error);
    }

    /**
     * Adds the current step's fragment the first time it is shown, shows it and hides the other
     * steps, so each step keeps its fragment and views while the user moves between steps.
     */
    private void showStep() {
        // Steps are fragments shown and hidden in one frame here, whereas the library puts its
        // steps in a ViewPager.
        FragmentManager fragmentManager = mStepAdapter.getFragmentManager();
        Fragment current = (Fragment) mStepAdapter.findStep(mCurrentStepPosition);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != current && fragment.getId() == mContentId) {
                transaction.hide(fragment);
            }
        }
        if (current.isAdded()) {
            transaction.show(current);
        } else {
            transaction.add(mContentId, current);
        }
        transaction.commitNow();
        StepViewModel viewModel = mStepAdapter.getViewModel(mCurrentStepPosition);
        mTitleView.setText(viewModel != null ? viewModel.getTitle() : null);
        mNextButton.setText(isLastStep() ? "SELESAI" : "LANJUT");
    }

    private boolean isLastStep() {
        return mCurrentStepPosition == mStepAdapter.getCount() - 1;
    }

    private void moveTo(int position) {
        if (position < 0 || position >= mStepAdapter.getCount()) {
            return;
        }
        mCurrentStepPosition = position;
        showStep();
        mStepAdapter.findStep(position).onSelected();
        if (mListener != null) mListener.onStepSelected(position);
    }

    private void onNextClicked() {
        Step step = mStepAdapter.findStep(mCurrentStepPosition);
        VerificationError error = step.verifyStep();
        if (error != null) {
            updateErrorState(error);
        } else if (step instanceof BlockingStep) {
            if (isLastStep()) {
                ((BlockingStep) step).onCompleteClicked(new OnCompleteClickedCallback());
            } else {
                ((BlockingStep) step).onNextClicked(new OnNextClickedCallback());
            }
        } else if (isLastStep()) {
            new OnCompleteClickedCallback().complete();
        } else {
            new OnNextClickedCallback().goToNextStep();
        }
    }

    private void onBackClicked() {
        Step step = mStepAdapter.findStep(mCurrentStepPosition);
        if (step instanceof BlockingStep) {
            ((BlockingStep) step).onBackClicked(new OnBackClickedCallback());
        } else {
            new OnBackClickedCallback().goToPrevStep();
        }
    }
}
