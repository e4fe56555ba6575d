/*
 * Drives the recordings screen of MainActivity under Robolectric: the list tabs and search, the
 * player, per-recording locks, deletion, copying, sharing and bulk selection. The @Before method
 * stores three recordings through the repository and writes a small file for each. It then starts
 * the activity, so the list's first load already holds them. Tests act through real view clicks,
 * and every click helper calls settle() so posted work and list reloads finish before the next
 * assertion. Results are checked on screen through shownNumbers() and in storage through stored(),
 * which returns the records newest first: 222, 333, 111.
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
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralraro.model.Record;
import com.ralraro.model.RecordSelected;
import com.ralraro.recorder.Recorder;
import com.ralraro.repository.records.RecordsRepository;
import com.ralraro.screens.main.MainActivity;
import com.ralraro.screens.main.recorder.RecorderFragment;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

    /**
     * Repository over the test database; tests read and change it off the main thread through
     * inBackground, never directly on the UI thread.
     */
    private RecordsRepository records;
    private MainActivity activity;

    @Before
    public void storeRecordings() throws Exception {
        // RecorderFragment keeps these flags in static state that outlives a single test, so each
        // test starts with both cleared.
        RecorderFragment.setPlaying(false);
        RecorderFragment.setCreateSetClicked(false);
        // Every media source reports a 5000 ms duration and zero preparation delay, which is why
        // the player shows 00:05 and finishes within six idle seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        records = repositories().provideRecordsRepository(database());
        // As the tests assert, the fifth argument orders the rows (3000 lists before 2000 and
        // 1000), the ninth picks incoming (1) or outgoing (2), and the last puts 333 on the
        // Important tab only; 222 has an empty name.
        inBackground(() -> {
            records.addRecord(new Record(0, "Ann", "a.amr", "111", 1000L, 5000, false, null, 1, false));
            records.addRecord(new Record(0, "", "b.amr", "222", 3000L, 5000, false, null, 2, false));
            records.addRecord(new Record(0, "Cid", "c.amr", "333", 2000L, 5000, false, null, 1, true));
            return null;
        });
        // Deleting, copying and sharing act on the recording's file, so each uri gets a three-byte
        // file at the path Recorder derives, with its folder created first.
        for (String uri : new String[]{"a.amr", "b.amr", "c.amr"}) {
            File file = new File(Recorder.Companion.getFilePath(context(), uri));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1, 2, 3});
        }
        // Started after the records and files exist, so its first load shows them.
        activity = startMain();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.recordsRecyclerView);
    }

    private View row(int position) {
        return RalraroTestSupport.row(list(), position);
    }

    /**
     * A row in selected state shows its number in a different view, so each row falls back to
     * numberSelectedTextView when numberTextView is absent; the list follows adapter order.
     */
    private List<String> shownNumbers() {
        java.util.ArrayList<String> numbers = new java.util.ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(i);
            TextView number = row.findViewById(R.id.numberTextView);
            numbers.add((number != null ? number : (TextView) row.findViewById(R.id.numberSelectedTextView)).getText().toString());
        }
        return numbers;
    }

    /**
     * settle() after the click lets posted work and reloads finish, so an assertion right after
     * sees the result.
     */
    private void click(View view) {
        view.performClick();
        settle();
    }

    /**
     * A click on the row's container opens the player for that recording, or the password dialog
     * when it is locked.
     */
    private void play(int position) {
        click(row(position).findViewById(R.id.containerLayout));
    }

    /**
     * Index 0 is 222, 1 is 333 and 2 is 111 while all three exist, since storage returns them
     * newest first.
     */
    private List<Record> stored() {
        return inBackground(() -> records.getRecords());
    }

    /**
     * Null when no fragment with that tag is currently added.
     */
    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void type(DialogFragment dialog, int field, String text) {
        ((EditText) dialog.getView().findViewById(field)).setText(text);
    }

    /**
     * Presses the positive button of whichever AlertDialog opened last, the delete confirmation in
     * these tests.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void theTabsListTheirRecordingsNewestFirst() {
        // The All tab leaves out the important 333 and lists 222 (3000) before 111 (1000).
        assertEquals(java.util.Arrays.asList("222", "111"), shownNumbers());
        click(view(R.id.incomingTextView));
        assertEquals(java.util.Arrays.asList("111"), shownNumbers());
        assertTrue(view(R.id.incomingTextView).isSelected());
        click(view(R.id.outgoingTextView));
        assertEquals(java.util.Arrays.asList("222"), shownNumbers());
        click(view(R.id.importantTextView));
        assertEquals(java.util.Arrays.asList("333"), shownNumbers());
        assertEquals(View.GONE, view(R.id.noCallRecordedLayout).getVisibility());

        // Storage is emptied behind the screen's back, so nothing changes until a tab click
        // reloads the list and shows the empty layout.
        inBackground(() -> {
            for (Record record : records.getRecords()) {
                records.deleteRecord(record);
            }
            return null;
        });
        click(view(R.id.allTextView));
        assertEquals(View.VISIBLE, view(R.id.noCallRecordedLayout).getVisibility());
    }

    @Test
    public void theSearchMatchesNameOrNumber() {
        click(view(R.id.searchImageView));
        SearchView search = (SearchView) view(R.id.recordsSearchView);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Matching ignores case, since "an" finds "Ann"; the next query "22" matches on the
        // number, as 222 has no name.
        search.setQuery("an", false);
        settle();
        assertEquals(java.util.Arrays.asList("111"), shownNumbers());
        search.setQuery("22", false);
        settle();
        assertEquals(java.util.Arrays.asList("222"), shownNumbers());
        // An empty query brings back the unfiltered two rows.
        search.setQuery("", false);
        settle();
        assertEquals(2, shownNumbers().size());
    }

    @Test
    public void thePlayerPlaysPausesSeeksAndCloses() {
        play(0);
        assertEquals(View.VISIBLE, view(R.id.recordPlayerLayout).getVisibility());
        // The first row's recording has an empty name, so the player shows its number in the name
        // field instead.
        assertEquals("222", ((TextView) view(R.id.recordPlayerLayout).findViewById(R.id.namePlayerTextView)).getText().toString());
        assertEquals("00:05", ((TextView) view(R.id.endTimeTextView)).getText().toString());

        // Times read as mm:ss, so plain string comparison orders them; two idle seconds must move
        // the clock to at least 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(elapsed().compareTo("00:01") >= 0);

        SeekBar seekBar = (SeekBar) view(R.id.playerSeekBar);
        // Reported as a user change (true); progress 80 must land at 00:04 or later of the 00:05
        // track once another second has passed.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 80, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(elapsed().compareTo("00:04") >= 0);

        // The same button toggles pause and resume, which the static isPaused flag reports.
        click(view(R.id.playImageView));
        assertTrue(RecorderFragment.isPaused());
        click(view(R.id.playImageView));
        assertFalse(RecorderFragment.isPaused());

        click(view(R.id.closeRecordImageView));
        assertEquals(View.GONE, view(R.id.recordPlayerLayout).getVisibility());
        assertFalse(RecorderFragment.isPlaying());
    }

    @Test
    public void playbackStopsWhenAnotherRecordingOpensOrTheScreenGoes() {
        // A finished recording's progress stops once another one opens.
        play(0);
        // Six seconds outlast the 5000 ms track, so completion alone clears the playing flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(RecorderFragment.isPlaying());
        play(1);
        click(view(R.id.closeRecordImageView));
        ((TextView) view(R.id.startTimeTextView)).setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", elapsed());

        // Leaving for the settings screen stops a playback that is in progress.
        play(0);
        click(view(R.id.settingsImageView));
        assertFalse(RecorderFragment.isPlaying());
    }

    private String elapsed() {
        return ((TextView) view(R.id.startTimeTextView)).getText().toString();
    }

    @Test
    public void aStarMovesTheRecordingToImportant() {
        // Row 1 of the All tab is 111, which is index 2 in storage; once important it leaves the
        // All tab, leaving only 222.
        click(row(1).findViewById(R.id.starImageView));
        assertTrue(stored().get(2).isImportant());
        assertEquals(java.util.Arrays.asList("222"), shownNumbers());
        click(view(R.id.importantTextView));
        // The Important tab also orders by date, 333 (2000) before 111 (1000); unstarring its
        // first row clears 333, storage index 1.
        assertEquals(java.util.Arrays.asList("333", "111"), shownNumbers());
        click(row(0).findViewById(R.id.starImageView));
        assertFalse(stored().get(1).isImportant());
    }

    @Test
    public void aLockedRecordingAsksForItsPasswordWhichCanBeRemoved() {
        // Locking starts from the open player of 222, the first row, and both password fields get
        // the same text.
        play(0);
        click(view(R.id.lockRecordImageView));
        DialogFragment set = dialog("set_password_dialog_fragment");
        type(set, R.id.enterPasswordEditText, "pw");
        type(set, R.id.enterPasswordAgainEditText, "pw");
        click(set.getView().findViewById(R.id.submitTextView));
        assertTrue(stored().get(0).getLocked());
        assertEquals("pw", stored().get(0).getPassword());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.lockImageView).getVisibility());

        // The flag is still true from the first playback, so it is cleared to make the next
        // assertions depend only on the following click.
        RecorderFragment.setPlaying(false);
        play(0);
        DialogFragment enter = dialog("enter_password_dialog_fragment");
        assertNotNull(enter);
        assertFalse(RecorderFragment.isPlaying());
        // A wrong password keeps the recording from playing, and the same dialog then takes the
        // right one.
        type(enter, R.id.enterPasswordEditText, "nope");
        click(enter.getView().findViewById(R.id.submitTextView));
        assertFalse(RecorderFragment.isPlaying());
        type(enter, R.id.enterPasswordEditText, "pw");
        click(enter.getView().findViewById(R.id.submitTextView));
        assertTrue(RecorderFragment.isPlaying());

        RecorderFragment.setPlaying(false);
        play(0);
        enter = dialog("enter_password_dialog_fragment");
        // With the password typed, the disable button clears the lock in storage rather than
        // starting playback.
        type(enter, R.id.enterPasswordEditText, "pw");
        click(enter.getView().findViewById(R.id.disableTextView));
        assertFalse(stored().get(0).getLocked());
    }

    @Test
    public void aFingerprintOpensALockedRecording() {
        // Record 222 is locked straight through the repository, and the tab click reloads the list
        // so its row carries the lock.
        ShadowFingerprintManager fingerprints = RalraroTestSupport.enrolledFingerprint();
        Record locked = stored().get(0);
        locked.setLocked(true);
        locked.setPassword("pw");
        inBackground(() -> records.replaceRecord(locked));
        click(view(R.id.allTextView));

        // Closed, the dialog no longer listens for a fingerprint.
        play(0);
        click(dialog("enter_password_dialog_fragment").getView().findViewById(R.id.closeImageView));
        // Robolectric's shadow throws when nothing is waiting for a fingerprint, so the exception
        // shows the closed dialog cancelled its request.
        assertThrows(IllegalStateException.class, fingerprints::authenticationSucceeds);

        play(0);
        DialogFragment enter = dialog("enter_password_dialog_fragment");
        // An open dialog shows the fingerprint prompt, and a successful scan starts playback
        // without the password.
        assertEquals(View.VISIBLE, enter.getView().findViewById(R.id.pinCodeFingerprintTextView).getVisibility());
        fingerprints.authenticationSucceeds();
        settle();
        assertTrue(RecorderFragment.isPlaying());
    }

    @Test
    public void aDeletedRecordingLosesItsFileAndRowAfterTheConfirmation() {
        // Deletes 222, the first row: the stored record, its b.amr file and its row all go.
        play(0);
        click(view(R.id.deleteRecordImageView));
        confirm();
        assertEquals(2, stored().size());
        assertFalse(new File(Recorder.Companion.getFilePath(context(), "b.amr")).exists());
        assertEquals(java.util.Arrays.asList("111"), shownNumbers());
    }

    @Test
    public void aCopyIsSavedToTheChosenFolder() throws Exception {
        // Row 1 is 111, named Ann, so the copy is named from the record's name plus the .amr
        // extension of its file.
        play(1);
        click(view(R.id.saveImageView));
        // The chooser is started for a result; the test plays it through by building that activity
        // from the same intent.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.getComponent().getClassName());

        // The chooser opens on its folder, and its confirm answers the recordings screen.
        DirectoryChooserActivity chooserActivity = Robolectric.buildActivity(DirectoryChooserActivity.class, chooser).setup().get();
        chooserActivity.findViewById(net.rdrei.android.dirchooser.R.id.btnConfirm).performClick();
        settle();
        Intent chosen = shadowOf(chooserActivity).getResultIntent();
        // Handing the chooser's result code and intent back to the activity is what triggers the
        // copy into RESULT_SELECTED_DIR.
        shadowOf(activity).receiveResult(chooser, shadowOf(chooserActivity).getResultCode(), chosen);
        settle();
        assertTrue(new File(chosen.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR), "Ann.amr").exists());
    }

    @Test
    public void aRecordingIsSharedOrSentToDrive() {
        play(0);
        click(view(R.id.shareImageView));
        // Both actions start a chooser whose EXTRA_INTENT carries the real send intent.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        // Without a package any app may take the plain share, whereas the Drive variant below is
        // pinned to one package and streams the .amr file.
        assertNull(share.getPackage());

        click(view(R.id.downloadCloudImageView));
        Intent drive = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(RecorderFragment.GOOGLE_DRIVE_PACKAGE, drive.getPackage());
        assertTrue(drive.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".amr"));
    }

    @Test
    public void selectedRecordingsAreCountedAndDeletedTogether() {
        // A long press enters selection mode, which shows the call type checkboxes and a checkbox
        // on every row.
        row(0).performLongClick();
        settle();
        assertEquals(View.VISIBLE, view(R.id.callTypesLayout).getVisibility());
        assertTrue(row(0).findViewById(R.id.recordCheckBox) != null);

        click(row(1).findViewById(R.id.recordCheckBox));
        assertEquals(context().getString(R.string.selected_n_call_s, 1), ((TextView) view(R.id.selectedCountTextView)).getText().toString());
        // A recording from a list that a newer one replaced is passed over.
        ((RecorderFragment) shownFragment(activity)).getPresenter().setSelected(RecordSelected.recordToSelectedRecord(stored().get(0)), true);
        assertEquals(context().getString(R.string.selected_n_call_s, 1), ((TextView) view(R.id.selectedCountTextView)).getText().toString());
        // The All checkbox selects both rows of the tab; the Incoming click then leaves one
        // selected, and the deletion below shows it is 222.
        click(view(R.id.allCheckBox));
        assertEquals(context().getString(R.string.selected_n_call_s, 2), ((TextView) view(R.id.selectedCountTextView)).getText().toString());
        click(view(R.id.incomingCheckBox));
        assertEquals(context().getString(R.string.selected_n_call_s, 1), ((TextView) view(R.id.selectedCountTextView)).getText().toString());

        click(view(R.id.deleteImageView));
        confirm();
        // Only 222 is gone, and leaving selection mode hides the call type checkboxes.
        assertEquals(java.util.Arrays.asList("333", "111"), numbersOf(stored()));
        assertEquals(View.GONE, view(R.id.callTypesLayout).getVisibility());
    }

    @Test
    public void selectedRecordingsAreStarredLockedSharedAndSentTogether() {
        // Each bulk action is clicked once before a row is checked and again after; only the
        // second click is asserted to act, here starring 222 at storage index 0.
        click(view(R.id.favoriteImageView));
        click(row(0).findViewById(R.id.recordCheckBox));
        click(view(R.id.favoriteImageView));
        assertTrue(stored().get(0).isImportant());

        // Locking them all stops a playback too.
        play(0);
        // 222 is now important, so the first row of the All tab is 111, which ends up with the
        // password at storage index 2.
        click(view(R.id.lockAllImageView));
        click(view(R.id.allCheckBox));
        click(view(R.id.lockAllImageView));
        DialogFragment set = dialog("set_password_dialog_fragment");
        type(set, R.id.enterPasswordEditText, "all");
        type(set, R.id.enterPasswordAgainEditText, "all");
        click(set.getView().findViewById(R.id.submitTextView));
        assertEquals("all", stored().get(2).getPassword());
        assertFalse(RecorderFragment.isPlaying());

        click(view(R.id.shareAllImageView));
        click(row(0).findViewById(R.id.recordCheckBox));
        click(view(R.id.shareAllImageView));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // One checked row still goes out as a multiple send, carrying a single stream.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        click(view(R.id.uploadAllImageView));
        click(row(0).findViewById(R.id.recordCheckBox));
        click(view(R.id.uploadAllImageView));
        Intent drive = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(RecorderFragment.GOOGLE_DRIVE_PACKAGE, drive.getPackage());
    }

    /**
     * Maps records to their numbers in the given order, so storage can be compared with an
     * expected list.
     */
    private static List<String> numbersOf(List<Record> list) {
        java.util.ArrayList<String> numbers = new java.util.ArrayList<>();
        for (Record record : list) {
            numbers.add(record.getNumber());
        }
        return numbers;
    }
}
