/*
 * Exercises the SIM manager screen: the SIM list it reads once permissions are granted, disabling
 * a SIM, working hours per weekday, and the alarms that post and remove the disabled-SIM notice.
 * Before each test two subscriptions are registered, Alpha in slot 0 and Beta in slot 1.
 * openSimManager then grants the permissions or not, starts MainActivity and navigates to the
 * screen. Results are read back from SharedPrefUtil, from Robolectric's alarm and notification
 * shadows, and from the latest dialog, which pickTime also drives.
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

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralraro.model.DayWorkTime;
import com.ralraro.model.SimCard;
import com.ralraro.receivers.AlarmReceiver;
import com.ralraro.screens.main.MainActivity;
import com.ralraro.screens.main.simmanager.SimManagerFragment;
import com.ralraro.util.DateUtil;
import com.ralraro.util.SharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
public class SimManagerTest {

    private MainActivity activity;

    @Before
    public void insertSimCards() {
        // Ids 7 and 8 and the red and blue tints let the saved SIM list be matched to its source.
        SubscriptionManager subscriptions = (SubscriptionManager) context().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(subscriptions).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(0)
                        .setCarrierName("Alpha").setCountryIso("us").setIconTint(Color.RED).buildSubscriptionInfo(),
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(8).setSimSlotIndex(1)
                        .setCarrierName("Beta").setCountryIso("us").setIconTint(Color.BLUE).buildSubscriptionInfo());
    }

    private void openSimManager(boolean granted) {
        // Granted before the activity starts, so the screen already holds them when it first
        // loads.
        if (granted) {
            shadowOf((Application) context()).grantPermissions(SimManagerFragment.Companion.getPERMISSIONS());
        }
        activity = startMain();
        activity.findViewById(R.id.simManager).performClick();
        settle();
        assertTrue(shownFragment(activity) instanceof SimManagerFragment);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * Acts on whichever dialog opened last, so it must follow the click that opens the time
     * picker.
     */
    private static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowAlertDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void theSimCardsShowOnceThePermissionsAreGranted() {
        openSimManager(false);
        assertEquals("", text(R.id.carrierNameTextView));
        // The support library packs the fragment's index into the upper 16 bits of the request
        // code, so only the low 16 bits are compared.
        assertEquals(SimManagerFragment.REQUEST_PERMISSIONS_CODE, shadowOf(activity).getLastRequestedPermission().requestCode & 0xffff);
        SimManagerFragment fragment = (SimManagerFragment) shownFragment(activity);
        shadowOf((Application) context()).grantPermissions(SimManagerFragment.Companion.getPERMISSIONS());
        // An all-zero array reports every permission as PERMISSION_GRANTED, which is 0.
        int[] granted = new int[SimManagerFragment.Companion.getPERMISSIONS().length];
        // Called directly with the answer the system would deliver after the request.
        fragment.onRequestPermissionsResult(SimManagerFragment.REQUEST_PERMISSIONS_CODE, SimManagerFragment.Companion.getPERMISSIONS(), granted);
        settle();

        assertEquals("Alpha", text(R.id.carrierNameTextView));
        assertEquals("Beta", text(R.id.carrierName2TextView));
        // The saved list keeps both SIMs in slot order with their tints, and none starts out
        // disabled.
        assertFalse(((CompoundButton) activity.findViewById(R.id.simCardSwitch)).isChecked());
        List<SimCard> stored = SharedPrefUtil.getSimCardsInfo(context());
        assertEquals(2, stored.size());
        assertEquals(Color.RED, stored.get(0).getIconTint());
    }

    @Test
    public void aSimCardIsMarkedDisabledWithItsNotice() {
        openSimManager(true);
        // The switch disables the first SIM in the saved list, sets the shared disabled flag and
        // shows the day settings.
        click(R.id.simCardSwitch);
        assertTrue(SharedPrefUtil.getSimCardsInfo(context()).get(0).isDisabled());
        assertTrue(SharedPrefUtil.getSimCardDisabled(context()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.daySettingsLayout).getVisibility());
        click(R.id.simCardDisabledNotificationSwitch);
        assertTrue(SharedPrefUtil.getSimCardDisabledNotification(context()));
        click(R.id.simCardDisabledNotificationSwitch);
        assertFalse(SharedPrefUtil.getSimCardDisabledNotification(context()));
    }

    @Test
    public void eachDaysHoursAreSetAndAnEndBeforeTheStartIsRefused() {
        openSimManager(true);
        click(R.id.simCardSwitch);
        // Selecting Monday makes the time fields edit its entry, which is saved at index 1 of the
        // list.
        click(R.id.monTextView);
        assertTrue(activity.findViewById(R.id.monTextView).isSelected());
        assertFalse(activity.findViewById(R.id.sunTextView).isSelected());
        click(R.id.startTimeTextView);
        pickTime(9, 30);
        click(R.id.endTimeTextView);
        pickTime(17, 0);
        assertEquals("09:30", text(R.id.startTimeTextView));
        assertEquals(new DayWorkTime("mon", new Pair<>(9, 30), new Pair<>(17, 0)),
                SharedPrefUtil.getSimCardDayWorkTimeSettings(context(), 1).get(1));

        // Hour and minute count together: within the same hour, an end before the start and a
        // start after the end are refused.
        click(R.id.endTimeTextView);
        // 9:10 is in the same hour as the 9:30 start but earlier, so it is refused; likewise 17:30
        // after the 17:00 end is refused as a start, and the saved start stays 9:30.
        pickTime(9, 10);
        assertEquals(context().getString(R.string.end_time_error),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        click(R.id.startTimeTextView);
        pickTime(17, 30);
        assertEquals(context().getString(R.string.start_time_error),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        assertEquals(new Pair<>(9, 30), SharedPrefUtil.getSimCardDayWorkTimeSettings(context(), 1).get(1).getStartTime());
    }

    /**
     * Alarms currently registered with AlarmManager, read afresh on each call.
     */
    private static List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * The receiver shows or hides the notice from the wall clock, which a time zone sets to 10:20.
     */
    @Test
    public void theHoursSetOnTheScreenScheduleTheNoticeWhichShowsAndGoes() {
        // The default zone is global to the JVM, so it is restored in finally to keep later tests
        // on their own clock.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(RalraroTestSupport.zoneAt(10, 20));
        try {
            hoursScheduleTheNotice();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void hoursScheduleTheNotice() {
        openSimManager(true);
        click(R.id.simCardSwitch);
        click(R.id.simCardDisabledNotificationSwitch);
        String today = DateUtil.Companion.getCurrentDay();
        // Today's view is found by name, e.g. "mon" becomes monTextView, so the hours apply to the
        // current day.
        click(activity.getResources().getIdentifier(today + "TextView", "id", activity.getPackageName()));
        // The end goes in first, so the 10:20 start is checked against an end of 18:40.
        click(R.id.endTimeTextView);
        pickTime(18, 40);
        click(R.id.startTimeTextView);
        pickTime(10, 20);

        // Three alarms: the start one found below and two others, one of them the midnight alarm
        // that remains when either switch is off.
        assertEquals(3, scheduled().size());
        ShadowAlarmManager.ScheduledAlarm start = null;
        // The start alarm is the one whose intent carries START set to true.
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled()) {
            if (shadowOf(alarm.operation).getSavedIntent().getBooleanExtra(AlarmReceiver.START, false)) {
                start = alarm;
            }
        }
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(start.getTriggerAtMs());
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(20, at.get(Calendar.MINUTE));

        // The start alarm fires at its own minute: the notice is posted and stays.
        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Set again so the wall clock still reads 10:20 when the receiver checks it.
        TimeZone.setDefault(RalraroTestSupport.zoneAt(10, 20));
        new AlarmReceiver().onReceive(context(), shadowOf(start.operation).getSavedIntent());
        Notification notice = shadowOf(notifications).getNotification(2);
        assertEquals("Sim card is disabled", shadowOf(notice).getContentText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

        // An intent with START false makes the receiver cancel notification 2.
        new AlarmReceiver().onReceive(context(), new Intent(context(), AlarmReceiver.class).putExtra(AlarmReceiver.START, false));
        assertNull(shadowOf(notifications).getNotification(2));

        // Either switch turned off leaves only the midnight alarm.
        click(R.id.simCardDisabledNotificationSwitch);
        assertEquals(1, scheduled().size());
        click(R.id.simCardDisabledNotificationSwitch);
        // Turning the notice back on restores all three alarms, and turning the SIM switch off
        // drops them to one again.
        assertEquals(3, scheduled().size());
        click(R.id.simCardSwitch);
        assertEquals(1, scheduled().size());
    }
}
