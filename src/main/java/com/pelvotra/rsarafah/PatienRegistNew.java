/*
 * Hosts a multi-step patient registration form: a StepperLayout takes its steps from
 * MyStepperAdapter and reports its events to this activity. Only the return event has an effect,
 * closing the activity, while completion, errors and step changes are ignored here.
 */
package com.pelvotra.rsarafah;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.pelvotra.rsarafah.adapter.MyStepperAdapter;

public class PatienRegistNew extends AppCompatActivity implements StepperLayout.StepperListener {

    private CoordinatorLayout CrtPatienRegistNew;
    private StepperLayout StpPatienRegistNew;
    private MyStepperAdapter myStepperAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patien_regist_new);

        assignViews();
    }

    private void assignViews() {
        CrtPatienRegistNew = findViewById(R.id.CrtPatienRegistNew);
        StpPatienRegistNew = findViewById(R.id.StpPatienRegistNew);
        myStepperAdapter = new MyStepperAdapter(getSupportFragmentManager(), this);
        StpPatienRegistNew.setAdapter(myStepperAdapter);
        // Routes the stepper's events to the listener callbacks below.
        StpPatienRegistNew.setListener(this);
    }

    @Override
    public void onCompleted(View completeButton) {

    }

    @Override
    public void onError(VerificationError verificationError) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onStepSelected(int newStepPosition) {

    }

    @Override
    public void onReturn() {
        // The stepper's return event closes this screen.
        finish();
    }
}
