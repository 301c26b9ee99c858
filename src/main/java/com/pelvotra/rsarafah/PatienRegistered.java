/*
 * Same wiring as the older-patient stepper screen, but AdpPatientRegistered supplies the steps.
 * onCreate inflates the shared new-registration layout, and assignViews attaches the adapter and
 * sets this activity as listener. Only onReturn reacts, by finishing.
 */
package com.pelvotra.rsarafah;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.pelvotra.rsarafah.adapter.AdpPatientRegistered;
import com.pelvotra.rsarafah.adapter.MyStepperAdapter;

public class PatienRegistered extends AppCompatActivity implements StepperLayout.StepperListener {

    private StepperLayout StpPatienRegistNew;
    private MyStepperAdapter myStepperAdapter;

    private CoordinatorLayout CrtPatienRegistNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patien_regist_new);
        assignViews();
    }

    /**
     * Runs after setContentView because both views are looked up in the layout it inflates.
     */
    private void assignViews(){

        CrtPatienRegistNew = findViewById(R.id.CrtPatienRegistNew);
        StpPatienRegistNew = findViewById(R.id.StpPatienRegistNew);

        StpPatienRegistNew.setAdapter(new AdpPatientRegistered(getSupportFragmentManager(), PatienRegistered.this));
        StpPatienRegistNew.setListener(this);
    }

    @Override
    public void onCompleted(View view) {

    }

    @Override
    public void onStepSelected(int newStepPosition) {

    }

    @Override
    public void onError(VerificationError verificationError) {

    }

    /**
     * Finishing here is the only exit the stepper triggers; completion, step changes and
     * verification errors are ignored.
     */
    @Override
    public void onReturn() {
        finish();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
