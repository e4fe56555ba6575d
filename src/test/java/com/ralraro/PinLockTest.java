/*
 * Exercises the app's pin lock through CustomPinActivity, whose mode comes from the type extra.
 * The tests cover setting a new pin with a confirmation and a secret word, unlocking when
 * MainActivity starts, clearing a forgotten pin with the secret word, and turning the lock off.
 * Digits are typed by clicking keypad buttons found by resource name, and dialogs are filled
 * through their one or two password fields. State is checked through the LockManager's AppLock and
 * SharedPrefUtil. Elapsed time is simulated with awayFor, which moves the stored last-active time
 * back rather than advancing any clock.
 */
package com.ralraro;

import static com.ralraro.RalraroTestSupport.context;
import static com.ralraro.RalraroTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralraro.pincode.managers.AppLock;
import com.ralraro.pincode.managers.LockManager;
import com.ralraro.screens.main.MainActivity;
import com.ralraro.screens.pincode.CustomPinActivity;
import com.ralraro.screens.pincode.secretword.EnterSecretWordDialogFragment;
import com.ralraro.screens.pincode.secretword.SetSecretWordDialogFragment;
import com.ralraro.util.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    private static AppLock appLock() {
        return LockManager.getInstance().getAppLock();
    }

    private static CustomPinActivity pinScreen(int type) {
        // Builds the pin screen in the given mode and runs it through setup, so it is resumed and
        // ready for input.
        Intent intent = new Intent(context(), CustomPinActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(CustomPinActivity.class, intent).setup().get();
    }

    private static void typePin(CustomPinActivity activity, String pin) {
        for (char digit : pin.toCharArray()) {
            // Keypad buttons are looked up by the resource name pin_code_button_ followed by the
            // digit, so the pin string may only hold digits.
            int id = activity.getResources().getIdentifier("pin_code_button_" + digit, "id", activity.getPackageName());
            activity.findViewById(id).performClick();
        }
        settle();
    }

    private static void submit(DialogFragment dialog, String... words) {
        // Words fill the fields in order: one word suits the enter dialog and two suit the set
        // dialog; a third word would run past this array.
        int[] fields = {R.id.enterPasswordEditText, R.id.enterPasswordAgainEditText};
        for (int i = 0; i < words.length; i++) {
            ((EditText) dialog.getView().findViewById(fields[i])).setText(words[i]);
        }
        dialog.getView().findViewById(R.id.submitTextView).performClick();
        settle();
    }

    private static void setPin(String pin, String secretWord) {
        // Sets the lock state directly, skipping the set-up screens.
        appLock().setPasscode(pin);
        SharedPrefUtil.setSecretWord(context(), secretWord);
    }

    private static void readable(DialogFragment dialog) {
        View field = dialog.getView().findViewById(R.id.enterPasswordEditText);
        // The field must be at least 200 dp wide; multiplying by density turns dp into pixels.
        assertTrue(field.getWidth() >= 200 * field.getResources().getDisplayMetrics().density);
    }

    @Test
    public void aNewPinIsConfirmedThenTheSecretWordTakenTwice() {
        // A delay of one minute, so that the 120000 ms passed below exceed it.
        SharedPrefUtil.setLockDelay(context(), 60000);
        CustomPinActivity activity = pinScreen(AppLock.ENABLE_PINLOCK);
        typePin(activity, "1234");
        typePin(activity, "1234");
        // Two matching entries of the new pin lead on to the secret-word dialog.
        SetSecretWordDialogFragment dialog = (SetSecretWordDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SetSecretWordDialogFragment.TAG);
        readable(dialog);

        // Differing words are refused: no secret word is stored, and the same dialog is used again
        // for the next try.
        submit(dialog, "word", "other");
        assertNull(SharedPrefUtil.getSecretWord(context()));
        // Typing the secret word takes longer than the lock delay.
        RalraroTestSupport.awayFor(120000);
        submit(dialog, "word", "word");

        // Saving completes set-up: the pin and word are stored, the password state is on,
        // MainActivity is started and this screen closes, all despite the time away exceeding the
        // delay.
        assertTrue(appLock().checkPasscode("1234"));
        assertEquals("word", SharedPrefUtil.getSecretWord(context()));
        assertTrue(SharedPrefUtil.getPasswordState(context()));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The app opens without the pin screen.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class, main).setup().get()).getNextStartedActivity());
    }

    @Test
    public void aConfirmationThatDiffersStartsTheNewPinAgain() {
        CustomPinActivity activity = pinScreen(AppLock.ENABLE_PINLOCK);
        typePin(activity, "1234");
        // A confirmation that differs stores nothing and shows the wrong-pin message; the next two
        // entries then count as a fresh pin and its confirmation.
        typePin(activity, "4321");
        assertFalse(appLock().isPasscodeSet());
        assertEquals(context().getString(R.string.pin_code_wrong),
                ((TextView) activity.findViewById(R.id.pin_code_step_textview)).getText().toString());
        typePin(activity, "5555");
        typePin(activity, "5555");
        assertTrue(appLock().checkPasscode("5555"));
    }

    @Test
    public void theAppOpensOnThePinScreenAndOnlyTheRightPinLetsIn() {
        setPin("1234", "word");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a pin set, starting MainActivity at once starts the pin screen in unlock mode; -1
        // as the default makes a missing extra fail the check.
        Intent lock = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomPinActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(AppLock.UNLOCK_PIN, lock.getIntExtra("type", -1));

        CustomPinActivity activity = Robolectric.buildActivity(CustomPinActivity.class, lock).setup().get();
        // A wrong pin keeps the screen open and shows the wrong-pin message; the right one closes
        // it.
        typePin(activity, "9999");
        assertFalse(activity.isFinishing());
        assertEquals(context().getString(R.string.pin_code_wrong),
                ((TextView) activity.findViewById(R.id.pin_code_step_textview)).getText().toString());
        typePin(activity, "1234");
        assertTrue(activity.isFinishing());

        // Back within the lock delay, the app stays open.
        SharedPrefUtil.setLockDelay(context(), 60000);
        RalraroTestSupport.awayFor(5000);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theSecretWordClearsAForgottenPinAndSetUpStartsAgain() {
        setPin("1234", "word");
        // The password flag in the recorder settings is turned on so that its clearing can be seen
        // below.
        SharedPrefUtil.saveRecorderSettings(context(), withPassword(true));
        CustomPinActivity activity = pinScreen(AppLock.UNLOCK_PIN);
        activity.findViewById(R.id.pin_code_forgot_textview).performClick();
        settle();
        EnterSecretWordDialogFragment dialog = (EnterSecretWordDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(EnterSecretWordDialogFragment.TAG);
        readable(dialog);

        // A wrong word leaves the pin in place.
        submit(dialog, "wrong");
        assertTrue(appLock().isPasscodeSet());
        // The right word clears the pin and the password state, then starts the pin screen again
        // in set-up mode and closes this one.
        submit(dialog, "word");

        assertFalse(appLock().isPasscodeSet());
        assertFalse(SharedPrefUtil.getPasswordState(context()));
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomPinActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(AppLock.ENABLE_PINLOCK, again.getIntExtra("type", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCurrentPinTurnsTheLockOff() {
        setPin("1234", "word");
        SharedPrefUtil.saveRecorderSettings(context(), withPassword(true));
        CustomPinActivity activity = pinScreen(AppLock.DISABLE_PINLOCK);
        // In disable mode a wrong pin changes nothing; the current pin removes the pin and the
        // password state and closes the screen.
        typePin(activity, "0000");
        assertTrue(appLock().isPasscodeSet());
        typePin(activity, "1234");

        assertFalse(appLock().isPasscodeSet());
        assertFalse(SharedPrefUtil.getPasswordState(context()));
        assertTrue(activity.isFinishing());
    }

    private static com.ralraro.model.RecorderSettings withPassword(boolean enabled) {
        // Reads the stored settings and changes only the password flag, so the other settings are
        // saved back as they were.
        com.ralraro.model.RecorderSettings settings = SharedPrefUtil.getRecorderSettings(context());
        settings.setPasswordEnabled(enabled);
        return settings;
    }
}
