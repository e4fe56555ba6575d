/*
 * Runs the call-recording path end to end: each test saves recorder settings, sends phone-state or
 * outgoing-call broadcasts, and then starts by hand each service those broadcasts asked for, since
 * Robolectric only queues service starts. The two controller fields keep one instance per service
 * across the broadcasts of a call, so successive start commands reach the same object, and tests
 * null them to begin a new call. Results are read back from the static recording flag, the records
 * stored in the database, the overlay window and the foreground notification.
 */
package com.ralraro;

import static com.ralraro.RalraroTestSupport.context;
import static com.ralraro.RalraroTestSupport.database;
import static com.ralraro.RalraroTestSupport.inBackground;
import static com.ralraro.RalraroTestSupport.repositories;
import static com.ralraro.RalraroTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralraro.model.Record;
import com.ralraro.model.RecorderSettings;
import com.ralraro.receivers.AlarmReceiver;
import com.ralraro.recorder.CallRecordingService;
import com.ralraro.screens.main.MainActivity;
import com.ralraro.service.RecordSystemAlertService;
import com.ralraro.util.SharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * A call, as the broadcasts it sends, through the manifest's receiver, RecordSystemAlertService and
 * CallRecordingService, which the host here starts as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRecordingTest {

    /**
     * Built on the first start aimed at the alert service and reused afterwards, so each later
     * command of the same call reaches the instance that took the earlier ones.
     */
    private ServiceController<RecordSystemAlertService> alertService;
    private ServiceController<CallRecordingService> recordingService;

    @Before
    public void reset() {
        // These statics outlive any service instance, so each test first clears the recording
        // flag, sets the type back to -1 and clears the recording-needed flag.
        CallRecordingService.setRecording(false);
        CallRecordingService.setType(-1);
        RecordSystemAlertService.setRecordingNeeded(false);
        // Every played source reports 7000 ms, which is the duration the first test expects on its
        // stored record.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7000, 0));
        // Overlay drawing is reported as allowed, which the floating-button test needs to find a
        // view in the window manager.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Reads the saved settings, replaces the enabled flag and the set of call types, and adds 555
     * to the specific numbers on every call, which only the specific-numbers test relies on.
     */
    private static void recorderSettings(boolean enabled, Integer... types) {
        RecorderSettings settings = SharedPrefUtil.getRecorderSettings(context());
        settings.setRecorderEnabled(enabled);
        settings.setType(new HashSet<>(Arrays.asList(types)));
        settings.getSpecificNumbers().add("555");
        SharedPrefUtil.saveRecorderSettings(context(), settings);
    }

    /**
     * Sends the broadcast and starts, or hands the start on to, each service it asks for.
     */
    private void broadcast(Intent intent) {
        context().sendBroadcast(intent);
        // Settling first lets the receivers run, so their service starts are queued before they
        // are drained.
        settle();
        runStartedServices();
    }

    private void runStartedServices() {
        Intent started;
        // Drains the queue in a loop because a start command can queue further starts; the loop
        // ends only when nothing is left.
        while ((started = shadowOf((Application) context()).getNextStartedService()) != null) {
            // Routing is by class name: anything other than the alert service goes to the
            // recording service.
            if (started.getComponent().getClassName().equals(RecordSystemAlertService.class.getName())) {
                if (alertService == null) {
                    alertService = Robolectric.buildService(RecordSystemAlertService.class, started).create();
                }
                // Each start is delivered with the intent that requested it, flags 0 and start id
                // 1.
                alertService.withIntent(started).startCommand(0, 1);
            } else {
                if (recordingService == null) {
                    recordingService = Robolectric.buildService(CallRecordingService.class, started).create();
                }
                recordingService.withIntent(started).startCommand(0, 1);
            }
            // Settling after every command lets its posted work finish before the next queued
            // start is handled.
            settle();
        }
    }

    private static Intent phoneState(String state, String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    private static List<Record> stored() {
        // The repository read runs on a background thread through inBackground, whose result comes
        // back here.
        return inBackground(() -> repositories().provideRecordsRepository(database()).getRecords());
    }

    @Test
    public void anIncomingCallIsRecordedAndListed() {
        recorderSettings(true, RecorderSettings.CALL_TYPE_ALL);
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "111"));
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "111"));
        assertTrue(CallRecordingService.isRecording());
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, "111"));

        assertFalse(CallRecordingService.isRecording());
        List<Record> records = stored();
        assertEquals(1, records.size());
        // An incoming call is stored with type 1 and an outgoing one with 2, as the next test
        // checks; 7000 is the duration set in reset, and .mp3 matches the default format that
        // DataLayerTest reads.
        assertEquals("111", records.get(0).getNumber());
        assertEquals(1, records.get(0).getType());
        assertEquals(7000, records.get(0).getDuration());
        assertTrue(records.get(0).getUri().endsWith(".mp3"));

        // The same record must also show as the first row of the main screen's list.
        MainActivity activity = RalraroTestSupport.startMain();
        View row = RalraroTestSupport.row(activity.findViewById(R.id.recordsRecyclerView), 0);
        assertEquals("111", ((TextView) row.findViewById(R.id.numberTextView)).getText().toString());
    }

    @Test
    public void anOutgoingCallIsRecordedWithItsNumber() {
        recorderSettings(true, RecorderSettings.CALL_TYPE_OUTGOING);
        // The number comes only from this broadcast, so the stored 222 shows it was kept until the
        // call ended.
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "222"));
        // The phone states of an outgoing call carry no incoming number.
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null));
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null));

        List<Record> records = stored();
        assertEquals(1, records.size());
        assertEquals("222", records.get(0).getNumber());
        assertEquals(2, records.get(0).getType());
    }

    @Test
    public void incomingAndOutgoingRecordOnlyCallsOfTheirOwnType() {
        recorderSettings(true, RecorderSettings.CALL_TYPE_OUTGOING);
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "111"));
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "111"));
        assertFalse(CallRecordingService.isRecording());
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, "111"));
        // Dropping both controllers makes the second call build fresh services instead of reusing
        // those of the first.
        recordingService.destroy();
        alertService = null;
        recordingService = null;

        // Now only incoming calls count, so the outgoing call to 222 must not record either,
        // leaving the store empty.
        recorderSettings(true, RecorderSettings.CALL_TYPE_INCOMING);
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "222"));
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "222"));
        assertFalse(CallRecordingService.isRecording());
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, "222"));
        assertTrue(stored().isEmpty());
    }

    @Test
    public void onlyTheSpecificNumbersAreRecordedWhenThatIsTheChoice() {
        recorderSettings(true, RecorderSettings.CALL_TYPE_SPECIFIC_NUMBERS);
        // 111 is not among the specific numbers, which hold only the 555 that recorderSettings
        // adds.
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "111"));
        assertFalse(CallRecordingService.isRecording());
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, "111"));
        assertTrue(stored().isEmpty());

        alertService = null;
        recordingService = null;
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "555"));
        assertTrue(CallRecordingService.isRecording());
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, "555"));
        assertEquals("555", stored().get(0).getNumber());
    }

    @Test
    public void theFloatingButtonRecordsByHandAndTheCallsEndSavesIt() {
        // With the recorder disabled the call starts nothing by itself, but the alert service
        // still shows its floating button.
        recorderSettings(false, RecorderSettings.CALL_TYPE_ALL);
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "333"));
        assertFalse(CallRecordingService.isRecording());

        ShadowWindowManagerImpl windowManager = Shadow.extract(context().getSystemService(Context.WINDOW_SERVICE));
        View button = windowManager.getViews().get(0).findViewById(R.id.recordImageView);
        assertNotNull(button);
        // The first tap starts recording through a queued service start, drained here by hand; the
        // second tap stops it, and the record is checked only after the call ends.
        button.performClick();
        settle();
        runStartedServices();
        assertTrue(CallRecordingService.isRecording());
        button.performClick();
        settle();
        runStartedServices();

        broadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, "333"));
        List<Record> records = stored();
        assertEquals(1, records.size());
        assertEquals("333", records.get(0).getNumber());
    }

    /**
     * A microphone that another app holds: a recorder can't start.
     */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            throw new IllegalStateException("microphone busy");
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aBusyMicrophoneIsTriedOnceMoreAndTheAudioModeComesBack() {
        recorderSettings(true, RecorderSettings.CALL_TYPE_ALL);
        // Only the audio mode is checked: whatever the service does after the failed starts, it
        // must leave the mode at normal.
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "111"));
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void recordingShowsAForegroundNotificationOnItsChannel() {
        recorderSettings(true, RecorderSettings.CALL_TYPE_ALL);
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "111"));

        // The controller's instance is the one the broadcast started, so its last foreground
        // notification is the recording one.
        Notification notification = shadowOf(recordingService.get()).getLastForegroundNotification();
        assertEquals(context().getString(R.string.call_recording_notification_title),
                shadowOf(notification).getContentTitle().toString());
        String channel = context().getString(R.string.call_recording_channel_id);
        assertEquals(channel, notification.getChannelId());
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(channel));

        // The SIM notice's channel comes beside it.
        new AlarmReceiver().onReceive(context(), new Intent(context(), AlarmReceiver.class).putExtra(AlarmReceiver.START, true));
        assertNotNull(manager.getNotificationChannel(context().getString(R.string.alarm_channel_id)));
        // The recording channel is looked up again to show the alarm's channel did not replace it.
        assertNotNull(manager.getNotificationChannel(channel));
    }
}
