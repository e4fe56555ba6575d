/*
 * Drives the notes screen of MainActivity end to end under Robolectric. Each test starts from
 * three stored notes: a text note, an image note backed by a one-byte file, and a password-locked
 * text note. It opens the notes tab, then acts through clicks, popup menus, dialogs and the speed
 * dial, and checks both the views and what the repository holds. Repository calls go through
 * inBackground, and clicks are followed by settle so that the app's AsyncTask work and main-looper
 * posts are done before the next assertion. Several tests rely on getNotes returning notes in the
 * same order as the list shows them.
 */
package com.ralraro;

import static com.ralraro.RalraroTestSupport.context;
import static com.ralraro.RalraroTestSupport.database;
import static com.ralraro.RalraroTestSupport.inBackground;
import static com.ralraro.RalraroTestSupport.repositories;
import static com.ralraro.RalraroTestSupport.settle;
import static com.ralraro.RalraroTestSupport.shownFragment;
import static com.ralraro.RalraroTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.ralraro.model.Note;
import com.ralraro.receivers.AlarmReceiver;
import com.ralraro.repository.notes.NotesRepository;
import com.ralraro.screens.main.MainActivity;
import com.ralraro.screens.main.notes.NotesFragment;
import com.ralraro.screens.main.notes.types.gesture.GestureNoteFragment;
import com.ralraro.screens.main.notes.types.image.ImageNoteFragment;
import com.ralraro.screens.main.notes.types.text.TextNoteFragment;
import com.ralraro.screens.main.notes.types.video.VideoNoteFragment;
import com.ralraro.screens.main.notes.types.voice.VoiceNoteFragment;
import com.ralraro.screens.main.recorder.RecorderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Stored as the colour of every note and expected back as the title's text colour, so one
     * constant checks both ends.
     */
    static final int RED = 0xFFD32F2F;

    private NotesRepository notes;
    private MainActivity activity;
    private File picture;

    @Before
    public void storeNotes() throws Exception {
        // Clears a static flag before each test, since static state is not reset between tests and
        // would otherwise carry over.
        RecorderFragment.setPlaying(false);
        notes = repositories().provideNotesRepository(database());
        picture = new File(context().getFilesDir(), "picture.png");
        // The image note points at this file, and one byte is enough for it to exist; two tests
        // check what happens once it is deleted.
        Files.write(picture.toPath(), new byte[]{1});
        inBackground(() -> {
            // The long values 1000, 3000 and 2000 set the listed order: the tests expect Sunset,
            // Secret, Shopping, descending by that value. The third note is locked with password
            // pw, which the locked-note tests type.
            notes.addNote(new Note(0, "text_note", "Shopping", "milk", RED, "roboto", 1000L, "", false, "", false, 0L));
            notes.addNote(new Note(0, "image_note", "Sunset", "", RED, "roboto", 3000L, picture.getPath(), false, "", false, 0L));
            notes.addNote(new Note(0, "text_note", "Secret", "pin", RED, "roboto", 2000L, "", true, "pw", false, 0L));
            return null;
        });
        activity = startMain();
        ((View) activity.findViewById(R.id.notes)).performClick();
        settle();
        assertTrue(shownFragment(activity) instanceof NotesFragment);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.notesRecyclerView);
    }

    private View row(int position) {
        // Each call measures and lays the list out again, so rows exist even right after the
        // adapter changed.
        return RalraroTestSupport.row(list(), position);
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(i).findViewById(R.id.nameTextView)).getText().toString());
        }
        return names;
    }

    private void click(View view) {
        view.performClick();
        settle();
    }

    private List<Note> stored() {
        // Read off the main thread like every repository call here; a stored note's index is
        // expected to match its row.
        return inBackground(() -> notes.getNotes());
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void chooseOption(int position, String title) {
        // Opens a row's overflow popup, then picks the entry whose title equals the given string,
        // which the tests take from string resources.
        click(row(position).findViewById(R.id.optionsImageView));
        RalraroTestSupport.choosePopupItem(activity, title);
    }

    @Test
    public void theNotesAreListedNewestFirstInTheirColour() {
        assertEquals(Arrays.asList("Sunset", "Secret", "Shopping"), shownNames());
        assertEquals(RED, ((TextView) row(0).findViewById(R.id.nameTextView)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.imageView).getVisibility());
        // Only the image note shows its thumbnail; text rows keep the image view INVISIBLE, not
        // GONE.
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.noNotesLayout).getVisibility());

        // Empties the store behind the fragment's back, then calls onResume directly so that it
        // reloads and shows the empty-state layout.
        inBackground(() -> {
            for (Note note : notes.getNotes()) {
                notes.deleteNote(note);
            }
            return null;
        });
        shownFragment(activity).onResume();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noNotesLayout).getVisibility());
    }

    @Test
    public void theSearchMatchesTheTitle() {
        click(activity.findViewById(R.id.searchImageView));
        SearchView search = activity.findViewById(R.id.notesSearchView);
        // false means the query is only typed, not submitted, so the list must filter as the text
        // changes: Sh keeps Shopping but not Secret or Sunset, and Su keeps only Sunset.
        search.setQuery("Sh", false);
        settle();
        assertEquals(Arrays.asList("Shopping"), shownNames());
        search.setQuery("Su", false);
        settle();
        assertEquals(Arrays.asList("Sunset"), shownNames());
    }

    @Test
    public void theSpeedDialStartsANoteOfEachType() {
        int[] items = {R.id.voice_call_label, R.id.photo_label, R.id.video_label, R.id.gesture_label, R.id.notes_label};
        Class<?>[] editors = {VoiceNoteFragment.class, ImageNoteFragment.class, VideoNoteFragment.class,
                GestureNoteFragment.class, TextNoteFragment.class};
        for (int i = 0; i < items.length; i++) {
            View speedDial = activity.findViewById(R.id.speedDialView);
            // The speed dial's last child opens it, and its items can only be clicked once it is
            // open, so it is clicked again on every pass after back has closed the editor.
            click(((ViewGroup) speedDial).getChildAt(((ViewGroup) speedDial).getChildCount() - 1));
            click(speedDial.findViewById(items[i]));
            Fragment editor = shownFragment(activity);
            assertEquals(editors[i], editor.getClass());
            // No note argument means the editor starts a blank note rather than editing a stored
            // one.
            assertNull(editor.getArguments() == null ? null : editor.getArguments().getParcelable("note"));
            // Returns to the list so that the next pass starts from the same screen.
            activity.onBack();
            settle();
        }
    }

    @Test
    public void aNoteOpensInItsEditorAndALockedOneAsksForItsPassword() {
        // A picture whose file is gone leaves its editor empty.
        assertTrue(picture.delete());
        // Row 0 is Sunset, the image note; with its file gone, the add-photo prompt shows instead
        // of a picture.
        click(row(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addPhotoTextView).getVisibility());
        activity.onBack();
        settle();

        // Row 2 is Shopping, the oldest note, which opens in the text editor with its title and
        // text filled in.
        click(row(2));
        assertTrue(shownFragment(activity) instanceof TextNoteFragment);
        assertEquals("Shopping", ((EditText) activity.findViewById(R.id.titleEditText)).getText().toString());
        assertEquals("milk", ((EditText) activity.findViewById(R.id.noteEditText)).getText().toString());
        activity.onBack();
        settle();

        click(row(1));
        assertTrue(shownFragment(activity) instanceof NotesFragment);
        // Opening the locked note keeps the list shown and adds this dialog; a wrong password
        // leaves things that way.
        DialogFragment enter = dialog("enter_password_dialog_fragment");
        ((EditText) enter.getView().findViewById(R.id.enterPasswordEditText)).setText("no");
        click(enter.getView().findViewById(R.id.submitTextView));
        assertTrue(shownFragment(activity) instanceof NotesFragment);
        ((EditText) enter.getView().findViewById(R.id.enterPasswordEditText)).setText("pw");
        // The disable button both opens the note and removes its lock, which the stored copy at
        // index 1 confirms.
        click(enter.getView().findViewById(R.id.disableTextView));
        assertEquals("pin", ((EditText) activity.findViewById(R.id.noteEditText)).getText().toString());
        assertFalse(stored().get(1).getLocked());
    }

    @Test
    public void aFingerprintOpensALockedNote() {
        // With a fingerprint enrolled, opening the locked note waits for the reader instead of
        // needing the password.
        ShadowFingerprintManager fingerprints = RalraroTestSupport.enrolledFingerprint();
        click(row(1));
        fingerprints.authenticationSucceeds();
        settle();
        assertEquals("pin", ((EditText) activity.findViewById(R.id.noteEditText)).getText().toString());
    }

    @Test
    public void aTextNoteIsWrittenWithColourAndFontThenEdited() {
        click(((ViewGroup) activity.findViewById(R.id.speedDialView)).getChildAt(5));
        click(activity.findViewById(R.id.notes_label));
        // Saving with nothing typed keeps the editor open and stores nothing, so the count stays
        // at the three notes from setup.
        click(activity.findViewById(R.id.saveTextView));
        assertTrue(shownFragment(activity) instanceof TextNoteFragment);
        assertEquals(3, stored().size());

        // The font spinner offers a single font, which the saved note is then expected to carry.
        assertEquals(Arrays.asList("roboto"), ((MaterialSpinner) activity.findViewById(R.id.spinner)).getItems());
        ((EditText) activity.findViewById(R.id.titleEditText)).setText("Todo");
        ((EditText) activity.findViewById(R.id.noteEditText)).setText("call");
        click(activity.findViewById(R.id.selectColorImageView));
        // The picker lives in the framework fragment manager, not the support one; its choice is
        // delivered by calling the activity's onColorSelected directly.
        assertTrue(activity.getFragmentManager().findFragmentByTag("color-picker-dialog") instanceof ColorPickerDialog);
        activity.onColorSelected(0, RED);
        click(activity.findViewById(R.id.saveTextView));

        assertTrue(shownFragment(activity) instanceof NotesFragment);
        // The new note is at index 0 because stored order is newest first.
        Note saved = stored().get(0);
        assertEquals("Todo", saved.getName());
        assertEquals("call", saved.getText());
        assertEquals(RED, saved.getColor());
        assertEquals("roboto", saved.getFont());

        click(row(0));
        ((EditText) activity.findViewById(R.id.noteEditText)).setText("call back");
        click(activity.findViewById(R.id.saveTextView));
        // Four notes, not five, and the same id: saving an opened note updates it in place.
        assertEquals(4, stored().size());
        assertEquals("call back", stored().get(0).getText());
        assertEquals(saved.getId(), stored().get(0).getId());
    }

    @Test
    public void theMenuLocksDeletesSharesAndSendsToDrive() {
        // Row 2 is Shopping; both password fields must match for the lock to be saved.
        chooseOption(2, context().getString(R.string.lock_with_password));
        DialogFragment set = dialog("set_password_dialog_fragment");
        ((EditText) set.getView().findViewById(R.id.enterPasswordEditText)).setText("x");
        ((EditText) set.getView().findViewById(R.id.enterPasswordAgainEditText)).setText("x");
        click(set.getView().findViewById(R.id.submitTextView));
        assertEquals("x", stored().get(2).getPassword());

        chooseOption(2, context().getString(R.string.share));
        // The started intent wraps another under EXTRA_INTENT, as a chooser does; the wrapped one
        // carries the note's text and, with no package set, any app may take it.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("milk", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(share.getPackage());
        chooseOption(2, context().getString(R.string.upload));
        // Upload starts the same kind of wrapped intent, but aimed at a single package.
        Intent drive = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(RecorderFragment.GOOGLE_DRIVE_PACKAGE, drive.getPackage());

        // Deleting the image note also removes its picture file, and the list closes up so that
        // Shopping moves to row 1.
        chooseOption(0, context().getString(R.string.delete));
        assertFalse(picture.exists());
        assertEquals(Arrays.asList("Secret", "Shopping"), shownNames());
        chooseOption(1, context().getString(R.string.delete));
        assertEquals(Arrays.asList("Secret"), shownNames());
    }

    /**
     * Turning the notification switch on before saving is what asks for a reminder.
     */
    private void newNoteWithReminder(String title) {
        click(((ViewGroup) activity.findViewById(R.id.speedDialView)).getChildAt(5));
        click(activity.findViewById(R.id.notes_label));
        ((EditText) activity.findViewById(R.id.titleEditText)).setText(title);
        click(activity.findViewById(R.id.notificationEnabledSwitch));
        click(activity.findViewById(R.id.saveTextView));
    }

    @Test
    public void aReminderIsScheduledAndShowsTheNoteWhenItFires() {
        newNoteWithReminder("Dentist");
        assertTrue(stored().get(0).isRemindRequired());

        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The alarm is set for exactly the remind time stored with the note.
        assertEquals(stored().get(0).getRemindTime(), alarm.getTriggerAtMs());
        // Delivering the alarm's saved intent to the receiver by hand plays the part of the alarm
        // firing.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new AlarmReceiver().onReceive(context(), fired);

        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is expected under id 4, with the note's title after "Note" and a tap that
        // opens MainActivity.
        Notification notification = shadowOf(manager).getNotification(4);
        assertEquals("Note Dentist", shadowOf(notification).getContentText().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        // A SIM work-time alarm leaves the reminder shown, and another note keeps an alarm of its own.
        new AlarmReceiver().onReceive(context(), new Intent(context(), AlarmReceiver.class).putExtra(AlarmReceiver.START, false));
        assertNotNull(shadowOf(manager).getNotification(4));
        newNoteWithReminder("Gym");
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }
}
