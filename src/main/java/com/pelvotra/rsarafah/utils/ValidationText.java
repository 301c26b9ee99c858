/*
 * Checks form fields and shows the result on each field's TextInputLayout. On failure a check sets
 * an error message from string resources, moves focus to the field, asks for the soft keyboard and
 * plays the shake animation; on success it turns the layout's error off. Every check trims the
 * text before testing whether it is empty. The return value does not mean the same thing
 * everywhere: most checks return true when the field is invalid, but validatebirth, validateEmpty
 * and validateNik return true when it is valid. The Activity passed to the constructor supplies
 * the strings, the animation and the window used to set the keyboard mode.
 */
package com.pelvotra.rsarafah.utils;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.pelvotra.rsarafah.R;

import java.util.regex.Pattern;

public class ValidationText {
    /**
     * Used for getString, loadAnimation and getWindow, so it must be a live Activity, not null.
     */
    private Activity mActivity;
    public ValidationText(Activity act) {
        this.mActivity = act;
    }

    /**
     * Fails when the trimmed text is empty or contains anything other than letters and whitespace.
     * "Ann Lee" passes, while "Ann2" fails through isValidSparator.
     */
    public boolean validateName(EditText ett, TextInputLayout inputlay){
        String name=ett.getText().toString().trim();
        // The isEmpty test comes first, so the regex only ever sees non-empty text.
        if (name.isEmpty() ||  isValidSparator(name) ){
            inputlay.setError(mActivity.getString(R.string.error_empty));
            requestFocus(ett);
            ett.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.shake));
            return true;
        }else{
            inputlay.setErrorEnabled(false);
        }
        return false;
    }

    /**
     * Checks only for emptiness, so digits and symbols are accepted here, unlike validateName. "
     * " trims to "" and fails.
     */
    public boolean validateNameFull(EditText ett, TextInputLayout inputlay){
        if (ett.getText().toString().trim().isEmpty()){
            inputlay.setError(mActivity.getString(R.string.error_empty));
            requestFocus(ett);
            ett.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.shake));
            return true;
        }else{
            inputlay.setErrorEnabled(false);
        }
        return false;
    }

    public boolean validateUserName(EditText ett, TextInputLayout inputlay){
        if (ett.getText().toString().trim().isEmpty()){
            inputlay.setError(mActivity.getString(R.string.error_empty));
            requestFocus(ett);
            ett.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.shake));
            return true;
        }else{
            inputlay.setErrorEnabled(false);
        }
        return false;
    }

    /**
     * Uses the same rule as validateName: letters and whitespace only, not empty.
     */
    public boolean validateKec(EditText ett, TextInputLayout inputlay){
        String name=ett.getText().toString().trim();
        if (name.isEmpty() ||  isValidSparator(name) ){
            inputlay.setError(mActivity.getString(R.string.error_empty));
            requestFocus(ett);
            ett.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.shake));
            return true;
        }else{
            inputlay.setErrorEnabled(false);
        }
        return false;
    }

    /**
     * Fails when the trimmed length is under 4. "abc" fails, and " abcd " trims to "abcd" and
     * passes. The message shown is the generic empty-field one, not error_minpasw.
     */
    public  boolean validationpassword(EditText ett, TextInputLayout inputlay){
        String name=ett.getText().toString().trim();
        if (name.isEmpty() ||  name.length() < 4 ){
            inputlay.setError(mActivity.getString(R.string.error_empty));
            requestFocus(ett);
            ett.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.shake));
            return true;
        }else{
            inputlay.setErrorEnabled(false);
        }
        return false;
    }
    /**
     * Checks only for emptiness; numeric content is not tested.
     */
    public boolean valquality(EditText ett, TextInputLayout inputlay){
        if (ett.getText().toString().trim().isEmpty()){
            inputlay.setError(mActivity.getString(R.string.error_empty));
            requestFocus(ett);
            ett.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.shake));
            return true;
        }else{
            inputlay.setErrorEnabled(false);
        }
        return false;
    }

    /**
     * Returns the opposite of most checks: false means invalid. Callers test it with `if
     * (!validatebirth(...))`.
     */
    public  boolean validatebirth(EditText ett, TextInputLayout inputlay){
        if (ett.getText().toString().trim().isEmpty()) {
            inputlay.setError(mActivity.getString(R.string.error_empty));
            requestFocus(ett);
            ett.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
            return false;
        }else{
            inputlay.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * Uses the same inverted return as validatebirth: true means the field has text.
     */
    public  boolean validateEmpty(EditText ett, TextInputLayout inputlay){
        if (ett.getText().toString().trim().isEmpty()) {
            inputlay.setError(mActivity.getString(R.string.error_empty));
            requestFocus(ett);
            ett.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
            return false;
        }else{
            inputlay.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Checks only for emptiness, not length or digits, and uses the inverted return where true
     * means valid.
     */
    public  boolean validateNik(EditText ett, TextInputLayout inputlay){
        if (ett.getText().toString().trim().isEmpty()) {
            inputlay.setError(mActivity.getString(R.string.error_empty));
            requestFocus(ett);
            ett.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
            return false;
        }else{
            inputlay.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Uses Android's Patterns.PHONE, which accepts digits with symbols such as +, spaces and
     * hyphens. "08123456789" passes and "call me" fails.
     */
    public boolean validatephone(EditText ett, TextInputLayout inputlay){
        String phone = ett.getText().toString().trim();
        if (phone.isEmpty() || !isValidPhone(phone)) {
            inputlay.setError(mActivity.getString(R.string.error_empty));
            requestFocus(ett);
            ett.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
            return true;
        } else {
            inputlay.setErrorEnabled(false);
        }
        return false;
    }
    /**
     * Takes an AutoCompleteTextView and checks only its typed text, not whether that text matches
     * one of the suggestions.
     */
    public  boolean validatedistrict(AutoCompleteTextView act, TextInputLayout inputlay){
        if (act.getText().toString().trim().isEmpty()) {
            inputlay.setError(mActivity.getString(R.string.error_empty));
            requestFocus(act);
            act.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
            return true;
        }else{
            inputlay.setErrorEnabled(false);
        }
        return false;
    }

    public boolean validateEmail(EditText ett, TextInputLayout inputlay){
        String email = ett.getText().toString().trim();
        if (email.isEmpty() || !isValidEmail(email)) {
            inputlay.setError(mActivity.getString(R.string.error_empty));
            requestFocus(ett);
            ett.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
            return true;
        } else {
            inputlay.setErrorEnabled(false);
        }
        return false;
    }

    /**
     * On failure this only switches the layout's error state on: no message is set and no shake is
     * played. It still returns true when the field is invalid.
     */
    public boolean validateEmailForgo(EditText ett, TextInputLayout inputlay){
        String email = ett.getText().toString().trim();
        if (email.isEmpty() || !isValidEmail(email)) {
            inputlay.setErrorEnabled(true);
            requestFocus(ett);
            return true;
        } else {
            inputlay.setErrorEnabled(false);
        }
        return false;
    }

    public  boolean validateaddres(EditText ett,TextInputLayout inputlay){
        if (ett.getText().toString().trim().isEmpty()){
            inputlay.setError(mActivity.getString(R.string.error_empty));
            requestFocus(ett);
            ett.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.shake));
            return true;
        }else{
            inputlay.setErrorEnabled(false);
        }
        return  false;
    }
    /**
     * Checks only for emptiness of the trimmed text.
     */
    public boolean valtittle(EditText ett,TextInputLayout inputlay){
        String tittle = ett.getText().toString().trim();
        if (tittle.isEmpty() || tittle.equals("")) {
            inputlay.setError(mActivity.getString(R.string.error_empty));
            requestFocus(ett);
            ett.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.shake));
            return true;
        } else {
            inputlay. setErrorEnabled(false);
        }
        return false;
    }

    /**
     * Uses the same rule and return meaning as valtittle.
     */
    public boolean valdes(EditText ett,TextInputLayout inputlay){
        String tittle = ett.getText().toString().trim();
        if (tittle.isEmpty() || tittle.equals("")) {
            inputlay.setError(mActivity.getString(R.string.error_empty));
            requestFocus(ett);
            ett.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.shake));
            return true;
        } else {
            inputlay. setErrorEnabled(false);
        }
        return false;
    }



    /**
     * Has no layout to use, so the error is shown on the EditText itself. Codes shorter than 5
     * characters fail: "1234" fails and "12345" passes. The valid branch enables the field instead
     * of clearing an error.
     */
    public  boolean varCodeVerify(EditText ett){
        String name=ett.getText().toString().trim();
        if (name.isEmpty() ||  name.length() < 5 ){
            ett.setError(mActivity.getString(R.string.error_empty));
            requestFocus(ett);
            return true;
        }else{
            ett.setEnabled(true);
        }
        return false;
    }

    /**
     * The empty test uses the trimmed text but the length test uses the raw text, so " ab " (4
     * characters with spaces) passes. On failure it shows error_minpasw.
     */
    public boolean validatepassword(EditText ett, TextInputLayout til) {
        if (ett.getText().toString().trim().isEmpty() || ett.getText().length() < 4) {
            til.setError(mActivity.getString(R.string.error_minpasw));
            requestFocus(ett);
            ett.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.shake));
            return true;
        } else {
            til.setErrorEnabled(false);
        }

        return false;
    }
    /**
     * Both conditions must hold to fail: the text is blank after trimming and the raw text is
     * under 4 characters. "" and "  " fail, while "ab" passes because it is not blank.
     */
    public boolean validatepasswordOld(EditText ett, TextInputLayout til) {
        if (ett.getText().toString().trim().isEmpty() && ett.getText().length() < 4) {
            til.setError(mActivity.getString(R.string.error_passwold));
            requestFocus(ett);
            ett.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.shake));
            return true;
        } else {
            til.setErrorEnabled(false);
        }

        return false;
    }

    /**
     * Checks the confirmation field edonce first for length, then compares its trimmed text with
     * ett's. Both errors focus and shake edonce. Example: ett "abcd" with edonce "abce" passes the
     * length test and fails the match with error_repeat_passw.
     */
    public boolean validaterepeatPassw(EditText ett, EditText edonce, TextInputLayout til) {
        if (edonce.getText().toString().trim().isEmpty() || edonce.getText().length() < 4) {
            til.setError(mActivity.getString(R.string.error_minpasw));
            requestFocus(edonce);
            edonce.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.shake));
            return true;
        } else if (!edonce.getText().toString().trim().equals(ett.getText().toString().trim())) {
            til.setError(mActivity.getString(R.string.error_repeat_passw));
            requestFocus(edonce);
            edonce.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.shake));
            return true;
        } else {
            til.setErrorEnabled(false);
        }
        return false;
    }
    /**
     * Follows the same steps as validaterepeatPassw but shows error_repeat_passwnew when the texts
     * differ.
     */
    public boolean validaterepeatPasswNew(EditText ett, EditText edonce, TextInputLayout til) {
        if (edonce.getText().toString().trim().isEmpty() || edonce.getText().length() < 4) {
            til.setError(mActivity.getString(R.string.error_minpasw));
            requestFocus(edonce);
            edonce.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.shake));
            return true;
        } else if (!edonce.getText().toString().trim().equals(ett.getText().toString().trim())) {
            til.setError(mActivity.getString(R.string.error_repeat_passwnew));
            requestFocus(edonce);
            edonce.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.shake));
            return true;
        } else {
            til.setErrorEnabled(false);
        }
        return false;
    }

    /**
     * Checks only for emptiness of the trimmed text and returns true when it is empty.
     */
    public boolean valdateRecived(EditText etd,TextInputLayout inputlay){
        String valextra = etd.getText().toString().trim();
        if (valextra.isEmpty() || valextra.length() == 0) {
            inputlay.setError(mActivity.getString(R.string.error_empty));
            requestFocus(etd);
            etd.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.shake));
            return true;
        } else {
            inputlay. setErrorEnabled(false);
        }
        return false;
    }

    /**
     * Checks only for emptiness; the text is not tested as a number.
     */
    public boolean valqty(EditText etd,TextInputLayout inputlay){
        String valextra = etd.getText().toString().trim();
        if (valextra.isEmpty() || valextra.length() == 0) {
            inputlay.setError(mActivity.getString(R.string.error_empty));
            requestFocus(etd);
            etd.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.shake));
            return true;
        } else {
            inputlay. setErrorEnabled(false);
        }
        return false;
    }

    /**
     * Checks only for emptiness, with the same messages and return as valqty.
     */
    public boolean valJobs(EditText etd,TextInputLayout inputlay){
        String valextra = etd.getText().toString().trim();
        if (valextra.isEmpty() || valextra.length() == 0) {
            inputlay.setError(mActivity.getString(R.string.error_empty));
            requestFocus(etd);
            etd.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.shake));
            return true;
        } else {
            inputlay. setErrorEnabled(false);
        }
        return false;
    }

    /**
     * Checks only for emptiness, with the same messages and return as valqty.
     */
    public boolean valUnits(EditText etd,TextInputLayout inputlay){
        String valextra = etd.getText().toString().trim();
        if (valextra.isEmpty() || valextra.length() == 0) {
            inputlay.setError(mActivity.getString(R.string.error_empty));
            requestFocus(etd);
            etd.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.shake));
            return true;
        } else {
            inputlay. setErrorEnabled(false);
        }
        return false;
    }

    /**
     * The keyboard mode is set only if the view accepted focus. SOFT_INPUT_STATE_ALWAYS_VISIBLE
     * stays on the window after this call.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * TextUtils.isEmpty also returns true for null, so the matcher never receives null.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Guards against null and empty in the same way as isValidEmail before Patterns.PHONE is
     * applied.
     */
    private static boolean isValidPhone(String phone){
        return !TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone).matches();
    }

    // true when the text is not made only of letters and whitespace
    private static boolean isValidSparator(String sparator){
        // Together the two character classes accept one or more ASCII letters or whitespace
        // characters. Accented letters such as "é", hyphens and apostrophes all fail the match.
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile("^[A-Za-z\\s]{1,}[A-Za-z\\s]{0,}$");
        return !pattern.matcher(sparator).matches();

    }

}
