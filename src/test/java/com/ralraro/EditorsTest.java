/*
 * Works the note editors through MainActivity: each test opens the notes screen, starts a note of
 * one kind from the speed dial, uses the editor's controls and checks the note that the notes
 * repository returns. Activities the editors start, camera, picker and painter, are answered by
 * hand from the shadow's record of started activities. Native graphics mode gives bitmaps real
 * pixels, which the drawing test reads back, and the static playing flag on RecorderFragment is
 * cleared so a test does not start as if audio were already playing.
 */
package com.ralraro;

import static com.ralraro.RalraroTestSupport.choosePopupItem;
import static com.ralraro.RalraroTestSupport.context;
import static com.ralraro.RalraroTestSupport.database;
import static com.ralraro.RalraroTestSupport.inBackground;
import static com.ralraro.RalraroTestSupport.repositories;
import static com.ralraro.RalraroTestSupport.settle;
import static com.ralraro.RalraroTestSupport.shownFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.ralraro.model.Note;
import com.ralraro.recorder.Recorder;
import com.ralraro.screens.main.MainActivity;
import com.ralraro.screens.main.notes.NotesFragment;
import com.ralraro.screens.main.notes.types.gesture.GestureNoteFragment;
import com.ralraro.screens.main.notes.types.gesture.gesturepainter.GesturePainterActivity;
import com.ralraro.screens.main.notes.types.voice.VoiceNoteFragment;
import com.ralraro.screens.main.recorder.RecorderFragment;
import com.ralraro.ui.GesturePainterCanvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorsTest {

    private ActivityController<MainActivity> main;
    private MainActivity activity;

    @Before
    public void openNotes() {
        RecorderFragment.setPlaying(false);
        // As on a device, a recording's length is known from its full path only.
        ShadowMediaPlayer.setMediaInfoProvider(source -> ReflectionHelpers.<String>getField(source, "dataSource").startsWith("/")
                ? new ShadowMediaPlayer.MediaInfo(4000, 0) : null);
        // setup runs the activity through create, start and resume, and settling lets its posted
        // work finish before the notes tab is tapped.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        settle();
        click(activity.findViewById(R.id.notes));
    }

    private void click(View view) {
        view.performClick();
        settle();
    }

    private void newNote(int speedDialItem) {
        ViewGroup speedDial = activity.findViewById(R.id.speedDialView);
        // The last child of the speed dial is taken as its main button, which has to open the menu
        // before an item can be tapped.
        click(speedDial.getChildAt(speedDial.getChildCount() - 1));
        click(activity.findViewById(speedDialItem));
        ((EditText) activity.findViewById(R.id.titleEditText)).setText("Title");
    }

    private static List<Note> stored() {
        return inBackground(() -> repositories().provideNotesRepository(database()).getNotes());
    }

    private void answer(Intent data) {
        // Takes, and so removes, the next recorded start for a result and answers it with
        // RESULT_OK and the given data.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        settle();
    }

    private static void handled(String action) {
        // Registers an activity for the action so the package manager reports a handler for it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.camera";
        info.activityInfo.name = "Camera";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    @Test
    public void aVoiceNoteIsRecordedPlayedAndSaved() {
        newNote(R.id.voice_call_label);
        VoiceNoteFragment editor = (VoiceNoteFragment) shownFragment(activity);
        TextView start = activity.findViewById(R.id.startRecordTextView);
        // The first tap starts recording and turns the label into Stop; the second stops it and
        // shows the player with the 00:04 length.
        click(start);
        assertEquals(context().getString(R.string.stop), start.getText().toString());
        click(start);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playerLayout).getVisibility());
        assertEquals("00:04", ((TextView) activity.findViewById(R.id.endTimeTextView)).getText().toString());

        click(activity.findViewById(R.id.playImageView));
        click(activity.findViewById(R.id.resetImageView));
        // After a reset the next tap plays anew.
        ShadowToast.reset();
        click(activity.findViewById(R.id.playImageView));
        assertEquals("playing...", ShadowToast.getTextOfLatestToast());
        // New returns the editor to its record layout, and the note is recorded again before
        // saving.
        click(activity.findViewById(R.id.newTextView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startAudioLayout).getVisibility());
        click(start);
        click(start);

        click(activity.findViewById(R.id.saveTextView));
        // Saving stores an audio note with the typed title and an .amr source, and closes the
        // editor back to the list.
        Note saved = stored().get(0);
        assertEquals("audio_note", saved.getNoteType());
        assertEquals("Title", saved.getName());
        assertTrue(saved.getSource().endsWith(".amr"));
        assertTrue(shownFragment(activity) instanceof NotesFragment);

        // Cleared again so opening the saved note starts with nothing playing.
        RecorderFragment.setPlaying(false);
        click(RalraroTestSupport.row(activity.findViewById(R.id.notesRecyclerView), 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playerLayout).getVisibility());
        assertEquals("00:04", ((TextView) activity.findViewById(R.id.endTimeTextView)).getText().toString());
        click(activity.findViewById(R.id.playImageView));
        // The opened note is shown in a new editor, not the one used to create it.
        assertTrue(editor != shownFragment(activity));

        // Recorded anew and saved, the opened note stays one note, with its id and date.
        click(activity.findViewById(R.id.newTextView));
        click(activity.findViewById(R.id.startRecordTextView));
        click(activity.findViewById(R.id.startRecordTextView));
        click(activity.findViewById(R.id.saveTextView));
        List<Note> notes = stored();
        assertEquals(1, notes.size());
        assertEquals(saved.getId(), notes.get(0).getId());
        assertEquals(saved.getDate(), notes.get(0).getDate());
    }

    @Test
    public void aPhotoNoteTakesOrPicksItsPictureAndSavesIt() throws Exception {
        handled(MediaStore.ACTION_IMAGE_CAPTURE);
        newNote(R.id.photo_label);
        click(activity.findViewById(R.id.addPhotoTextView));
        choosePopupItem(activity, context().getString(R.string.take_photo));
        // The camera's answer is an 8×8 bitmap in the data extra, after which the add prompt
        // hides.
        answer(new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(View.GONE, activity.findViewById(R.id.addPhotoTextView).getVisibility());
        // The remove button shows with the picture, and a removed picture is not saved.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.closePictureImageView).getVisibility());
        click(activity.findViewById(R.id.closePictureImageView));
        click(activity.findViewById(R.id.saveTextView));
        assertTrue(stored().isEmpty());

        // A real 6×6 PNG in the cache directory, so the picked file can be read from its file URI.
        File picked = new File(context().getCacheDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(activity.findViewById(R.id.addPhotoImageView));
        choosePopupItem(activity, context().getString(R.string.load_photo));
        // Peeked, not taken, because answer takes the same start; the picker is wrapped in a
        // chooser whose inner intent is GET_CONTENT.
        Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        answer(new Intent().setData(Uri.fromFile(picked)));

        click(activity.findViewById(R.id.saveTextView));
        Note saved = stored().get(0);
        assertEquals("image_note", saved.getNoteType());
        // The stored source is a file path that exists after saving.
        assertTrue(new File(saved.getSource()).exists());
    }

    @Test
    public void aVideoNoteCopiesItsVideoAndSavesIt() throws Exception {
        File video = new File(context().getCacheDir(), "clip.mp4");
        // Four bytes, so the copy's length shows all of it was copied.
        Files.write(video.toPath(), new byte[]{1, 2, 3, 4});
        newNote(R.id.video_label);
        click(activity.findViewById(R.id.addVideoTextView));
        choosePopupItem(activity, context().getString(R.string.upload_video));
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The copy runs off the main thread while the loading dialog shows.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        // The dialog is checked before settling and again after, when the copy has finished.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.videoPlayerView).getVisibility());
        // The player's start button and the add prompt lie apart, so both can be tapped.
        Rect start = onScreen(((JzvdStd) activity.findViewById(R.id.videoPlayerView)).startButton);
        // A non-empty rect means the start button was laid out; the prompt is compared through the
        // image's parent.
        assertFalse(start.isEmpty());
        assertFalse(Rect.intersects(start, onScreen((View) activity.findViewById(R.id.addVideoImageView).getParent())));
        click(activity.findViewById(R.id.saveTextView));
        Note saved = stored().get(0);
        assertEquals("video_note", saved.getNoteType());
        File copy = new File(saved.getSource());
        // The copy lands in a path containing ralraro_video_notes and keeps the 4 bytes.
        assertTrue(copy.getPath().contains("ralraro_video_notes"));
        assertEquals(4, copy.length());
    }

    @Test
    public void aDrawingIsPaintedSavedAndKeptInItsNote() throws Exception {
        newNote(R.id.gesture_label);
        // Without a drawing nothing is saved.
        click(activity.findViewById(R.id.saveTextView));
        assertTrue(stored().isEmpty());
        // The painter is a separate activity: its intent is taken from the main activity's starts
        // and built here.
        click(activity.findViewById(R.id.newGestureNoteTextView));
        Intent paint = shadowOf(activity).getNextStartedActivity();
        GesturePainterActivity painter = Robolectric.buildActivity(GesturePainterActivity.class, paint).setup().get();

        GesturePainterCanvas canvas = painter.findViewById(R.id.canvas);
        // Colour 2 and size 6 are picked; colour 2's highlight shows and size 3's does not.
        click(painter.findViewById(R.id.selectColorImageView2));
        click(painter.findViewById(R.id.selectSizeImageView6));
        assertEquals(View.VISIBLE, painter.findViewById(R.id.selectColorBackgroundImageView2).getVisibility());
        assertEquals(View.INVISIBLE, painter.findViewById(R.id.selectSizeBackgroundImageView3).getVisibility());
        // A stroke from (10,10) to (60,60) passes through (35,35), so that pixel leaves 0 once
        // drawn; undo, redo and clear are checked on the same pixel.
        stroke(canvas, 10, 10, 60, 60);
        int drawn = canvas.getBitmap().getPixel(35, 35);
        assertNotEquals(0, drawn);
        click(painter.findViewById(R.id.undoImageView));
        assertEquals(0, canvas.getBitmap().getPixel(35, 35));
        click(painter.findViewById(R.id.redoImageView));
        assertEquals(drawn, canvas.getBitmap().getPixel(35, 35));
        click(painter.findViewById(R.id.clearImageView));
        assertEquals(0, canvas.getBitmap().getPixel(35, 35));
        stroke(canvas, 10, 10, 60, 60);

        click(painter.findViewById(R.id.saveTextView));
        // Saving finishes the painter and starts the main activity again; that intent is delivered
        // with newIntent, after which the drawing prompt is hidden.
        assertTrue(painter.isFinishing());
        Intent back = shadowOf(painter).getNextStartedActivity();
        main.newIntent(back);
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.newGestureNoteTextView).getVisibility());

        click(activity.findViewById(R.id.saveTextView));
        // The drawing is stored as a gesture note whose source file exists, and the editor is
        // closed.
        Note saved = stored().get(0);
        assertEquals("gesture_note", saved.getNoteType());
        assertTrue(new File(saved.getSource()).exists());
        assertFalse(shownFragment(activity) instanceof GestureNoteFragment);
    }

    /**
     * Builds a screen rect from the view's on-screen position and its size.
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * All three events share one timestamp, and the single move takes the touch from the first
     * point to the second.
     */
    private static void stroke(View canvas, float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x2, y2, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
