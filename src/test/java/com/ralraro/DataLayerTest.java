/*
 * Exercises the repositories and the shared-preference settings directly, without any screen.
 * Repository calls run through inBackground and return their lists to the test thread, and objects
 * read back are changed and passed to replace calls, so equality with what is read afterwards
 * checks what was stored.
 */
package com.ralraro;

import static com.ralraro.RalraroTestSupport.context;
import static com.ralraro.RalraroTestSupport.database;
import static com.ralraro.RalraroTestSupport.inBackground;
import static com.ralraro.RalraroTestSupport.repositories;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralraro.model.DayWorkTime;
import com.ralraro.model.InstalledApp;
import com.ralraro.model.LightFilter;
import com.ralraro.model.Note;
import com.ralraro.model.Record;
import com.ralraro.model.RecorderSettings;
import com.ralraro.recorder.AudioSource;
import com.ralraro.repository.lightfilters.LightFiltersRepository;
import com.ralraro.repository.notes.NotesRepository;
import com.ralraro.repository.records.RecordsRepository;
import com.ralraro.util.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Builds a record that differs only in number, time and type; the id is always 0 and the
     * number is reused as the base of an .amr name.
     */
    static Record record(String number, long time, int type) {
        return new Record(0, "", number + ".amr", number, time, 5000, false, null, type, false);
    }

    @Test
    public void recordsAreListedNewestFirstByCallTypeAndDeleted() {
        final RecordsRepository records = repositories().provideRecordsRepository(database());
        List<Record> stored = inBackground(() -> {
            // Added out of time order, 1000, 3000, 2000, so newest first must give 222, 333, 111
            // rather than insertion order.
            records.addRecord(record("111", 1000L, 1));
            records.addRecord(record("222", 3000L, 2));
            records.addRecord(record("333", 2000L, 1));
            return records.getRecords();
        });
        assertEquals("222", stored.get(0).getNumber());
        assertEquals("333", stored.get(1).getNumber());
        assertEquals("111", stored.get(2).getNumber());
        assertNull(stored.get(0).getPassword());

        // Type 1 holds 111 and 333; 333, at 2000, comes before 111, at 1000.
        List<Record> incoming = inBackground(() -> records.getRecordsByType(1));
        assertEquals(2, incoming.size());
        assertEquals("333", incoming.get(0).getNumber());

        // The read record is changed in place and passed to replaceRecord, while index 2, the
        // oldest (111), is deleted.
        final Record newest = stored.get(0);
        newest.setLocked(true);
        newest.setPassword("pw");
        List<Record> left = inBackground(() -> {
            records.replaceRecord(newest);
            records.deleteRecord(stored.get(2));
            return records.getRecords();
        });
        assertEquals(2, left.size());
        assertTrue(left.get(0).getLocked());
        assertEquals("pw", left.get(0).getPassword());
    }

    @Test
    public void notesAreStoredNewestFirstReplacedAndDeleted() {
        final NotesRepository notes = repositories().provideNotesRepository(database());
        List<Note> stored = inBackground(() -> {
            // The second note has the later date, 2000, so it is read first, and only it has the
            // remind flag set.
            notes.addNote(new Note(0, "text_note", "old", "a", 1, "roboto", 1000L, "", false, "", false, 0L));
            notes.addNote(new Note(0, "audio_note", "new", "", 2, "roboto", 2000L, "x.amr", false, "", true, 5L));
            return notes.getNotes();
        });
        assertEquals("new", stored.get(0).getName());
        assertTrue(stored.get(0).isRemindRequired());

        final Note old = stored.get(1);
        old.setText("changed");
        List<Note> changed = inBackground(() -> {
            notes.replaceNote(old);
            notes.deleteNote(stored.get(0));
            return notes.getNotes();
        });
        // The equality compares the changed object with the list read back, so it checks the
        // replaced text and that the deleted note is gone.
        assertEquals(Collections.singletonList(old), changed);
    }

    @Test
    public void lightFiltersKeepTheirTimePairs() {
        final LightFiltersRepository filters = repositories().provideLightFiltersRepository(database());
        // The start and end pairs, hours and minutes, must survive storage as pairs, and the app
        // as an equal InstalledApp.
        final LightFilter filter = new LightFilter(0, new InstalledApp("com.example", "Example"), 120,
                new Pair<>(20, 30), new Pair<>(23, 15), 1000L);
        List<LightFilter> stored = inBackground(() -> {
            filters.addLightFilter(filter);
            return filters.getLightFilters();
        });
        assertEquals(1, stored.size());
        assertEquals(new Pair<>(20, 30), stored.get(0).getStart());
        assertEquals(new Pair<>(23, 15), stored.get(0).getEnd());
        assertEquals(new InstalledApp("com.example", "Example"), stored.get(0).getApp());

        final LightFilter changed = stored.get(0);
        // Only the level changes, from 120 to 40, before the replace.
        changed.setLightLevel(40);
        List<LightFilter> replaced = inBackground(() -> {
            filters.replaceLightFilter(changed);
            return filters.getLightFilters();
        });
        assertEquals(Collections.singletonList(changed), replaced);
        // Deleting the only filter leaves an empty list.
        assertTrue(inBackground(() -> {
            filters.deleteLightFilter(changed);
            return filters.getLightFilters();
        }).isEmpty());
    }

    @Test
    public void settingsReadBackWithTheirDefaults() {
        // Read before anything is saved, so every value checked here is a default.
        RecorderSettings settings = SharedPrefUtil.getRecorderSettings(context());
        assertFalse(settings.getRecorderEnabled());
        assertEquals(Collections.singleton(RecorderSettings.CALL_TYPE_ALL), settings.getType());
        assertEquals(RecorderSettings.FORMAT_TYPE_MP3, settings.getFormat());
        assertFalse(settings.getPasswordEnabled());
        assertTrue(settings.getSpecificNumbers().isEmpty());
        assertEquals(1000L, SharedPrefUtil.getLockDelay(context()));
        assertEquals(22050, SharedPrefUtil.getSamplingRate(context()));
        assertEquals(96, SharedPrefUtil.getBitRate(context()));
        assertEquals(AudioSource.VOICE_CALL, SharedPrefUtil.getAudioSourceType(context()));
        // SIM 0's week starts with Sunday, spanning 00:00 to 23:59.
        List<DayWorkTime> week = SharedPrefUtil.getSimCardDayWorkTimeSettings(context(), 0);
        assertEquals(new DayWorkTime("sun", new Pair<>(0, 0), new Pair<>(23, 59)), week.get(0));

        // Changes made to the read object are saved and read back through a second
        // getRecorderSettings call.
        settings.setRecorderEnabled(true);
        settings.getSpecificNumbers().add("555");
        SharedPrefUtil.saveRecorderSettings(context(), settings);
        RecorderSettings read = SharedPrefUtil.getRecorderSettings(context());
        assertTrue(read.getRecorderEnabled());
        assertEquals(Collections.singletonList("555"), read.getSpecificNumbers());
    }
}
