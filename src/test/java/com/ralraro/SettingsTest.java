/*
 * Checks that each control of the settings screen saves its choice into RecorderSettings or the
 * other SharedPrefUtil preferences, and that the screen shows saved state back. The @Before method
 * starts MainActivity and opens the settings fragment. Each test then clicks a view or picks a
 * spinner value and reads the result again through SharedPrefUtil. Assertions therefore see what
 * was saved, not what the view holds.
 */
package com.ralraro;

import static com.ralraro.RalraroTestSupport.context;
import static com.ralraro.RalraroTestSupport.settle;
import static com.ralraro.RalraroTestSupport.shownFragment;
import static com.ralraro.RalraroTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.ralraro.model.RecorderSettings;
import com.ralraro.pincode.managers.LockManager;
import com.ralraro.recorder.AudioSource;
import com.ralraro.screens.main.MainActivity;
import com.ralraro.screens.main.recorder.settings.SettingsFragment;
import com.ralraro.screens.pincode.CustomPinActivity;
import com.ralraro.util.SharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity activity;

    @Before
    public void openSettings() {
        activity = startMain();
        click(R.id.settingsImageView);
        assertTrue(shownFragment(activity) instanceof SettingsFragment);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * Read anew on each call, so every assertion sees the state saved by the last action.
     */
    private static RecorderSettings settings() {
        return SharedPrefUtil.getRecorderSettings(context());
    }

    /**
     * Finds the item by its text and calls the selection listener itself, so the fragment handles
     * the choice before settle(); a value not in the spinner changes nothing.
     */
    private void choose(int spinnerId, String value) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(value)) {
                spinner.setSelection(i);
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
            }
        }
        settle();
    }

    @Test
    public void theRecorderIsTurnedOnAndOff() {
        // Off by default; each click flips the saved flag.
        assertFalse(((CompoundButton) activity.findViewById(R.id.recorderSwitch)).isChecked());
        click(R.id.recorderSwitch);
        assertTrue(settings().getRecorderEnabled());
        click(R.id.recorderSwitch);
        assertFalse(settings().getRecorderEnabled());
    }

    @Test
    public void theCallTypesAndSpecificNumbersAreChosen() {
        assertTrue(((CompoundButton) activity.findViewById(R.id.allCheckBox)).isChecked());
        // Checking Incoming adds its type; unchecking All then empties the saved set and clears
        // Incoming as well.
        click(R.id.incomingCheckBox);
        assertTrue(settings().getType().contains(RecorderSettings.CALL_TYPE_INCOMING));
        click(R.id.allCheckBox);
        assertTrue(settings().getType().isEmpty());
        assertFalse(((CompoundButton) activity.findViewById(R.id.incomingCheckBox)).isChecked());
        // Specific numbers is then saved as the only type.
        click(R.id.specificNumbersCheckBox);
        assertEquals(Collections.singleton(RecorderSettings.CALL_TYPE_SPECIFIC_NUMBERS), settings().getType());

        ((EditText) activity.findViewById(R.id.specificNumberEditText)).setText("555");
        click(R.id.addNumberTextView);
        assertEquals(Collections.singletonList("555"), settings().getSpecificNumbers());
        LinearLayout numbers = activity.findViewById(R.id.specificNumbersLayout);
        assertEquals(1, numbers.getChildCount());
        // Each added number shows as a child of the layout; clicking it removes the number from
        // both the saved list and the screen.
        numbers.getChildAt(0).performClick();
        settle();
        assertTrue(settings().getSpecificNumbers().isEmpty());
        assertEquals(0, numbers.getChildCount());
    }

    @Test
    public void theFormatIsChosen() {
        assertTrue(((CompoundButton) activity.findViewById(R.id.mp3RadioButton)).isChecked());
        click(R.id.mp4RadioButton);
        assertEquals(RecorderSettings.FORMAT_TYPE_MP4, settings().getFormat());
        click(R.id.amrRadioButton);
        assertEquals(RecorderSettings.FORMAT_TYPE_AMR, settings().getFormat());
    }

    @Test
    public void thePasswordSwitchStartsThePinScreenAndShowsItsState() {
        CompoundButton password = activity.findViewById(R.id.passwordSwitch);
        // Turning it on starts the pin screen with type 0 and leaves the switch off until the
        // saved state says otherwise.
        click(R.id.passwordSwitch);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomPinActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("type", -1));
        assertFalse(password.isChecked());

        // CustomPinActivity saves the state; the screen shows it when it is back.
        RecorderSettings saved = settings();
        saved.setPasswordEnabled(true);
        SharedPrefUtil.saveRecorderSettings(context(), saved);
        // Called by hand so the fragment rereads the saved settings, as it would on returning.
        shownFragment(activity).onResume();
        assertTrue(password.isChecked());

        click(R.id.passwordSwitch);
        // With the password on, the click starts the pin screen with type 1 and the switch stays
        // on.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
        assertTrue(password.isChecked());
    }

    @Test
    public void theMusicPlayerAndUploadFlagsAreSet() {
        click(R.id.musicPlayerSwitch);
        click(R.id.uploadCallsSwitch);
        assertTrue(settings().getMusicPlayerEnabled());
        assertTrue(settings().getUploadCallsEnabled());
        click(R.id.uploadCallsSwitch);
        assertFalse(settings().getUploadCallsEnabled());
    }

    @Test
    public void theLockDelayIsChosen() {
        // The delay is shown in seconds and saved in milliseconds: 30 becomes 30000.
        assertEquals("1", ((Spinner) activity.findViewById(R.id.lockDelaySpinner)).getSelectedItem().toString());
        choose(R.id.lockDelaySpinner, "30");
        assertEquals(30000L, SharedPrefUtil.getLockDelay(context()));

        // The lock waits that long: ten seconds away, the app opens without the pin.
        LockManager.getInstance().getAppLock().setPasscode("1234");
        LockManager.getInstance().getAppLock().setLastActiveMillis();
        // Ten seconds is under the 30-second delay, so a new MainActivity starts no other
        // activity, the pin screen included.
        RalraroTestSupport.awayFor(10000);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theAudioSourceSamplingRateAndBitRateAreChosen() {
        Spinner sources = activity.findViewById(R.id.audioSourceSpinner);
        // VOICE_CALL is the default, and the spinner lists only sources that report themselves
        // supported here.
        assertEquals(AudioSource.VOICE_CALL.getAudioSourceName(), sources.getSelectedItem().toString());
        for (int i = 0; i < sources.getCount(); i++) {
            assertTrue(AudioSource.Companion.getAudioSourceByName(sources.getItemAtPosition(i).toString()).isSupported(context()));
        }
        choose(R.id.audioSourceSpinner, AudioSource.MIC.getAudioSourceName());
        choose(R.id.samplingRateSpinner, "44100");
        choose(R.id.bitRateSpinner, "128");
        // Each choice is saved as a value: MIC as its enum, the rate and bit rate as plain
        // numbers.
        assertEquals(AudioSource.MIC, SharedPrefUtil.getAudioSourceType(context()));
        assertEquals(44100, SharedPrefUtil.getSamplingRate(context()));
        assertEquals(128, SharedPrefUtil.getBitRate(context()));
    }
}
