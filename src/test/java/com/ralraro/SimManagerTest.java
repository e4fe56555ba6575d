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
        SubscriptionManager subscriptions = (SubscriptionManager) context().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(subscriptions).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(0)
                        .setCarrierName("Alpha").setCountryIso("us").setIconTint(Color.RED).buildSubscriptionInfo(),
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(8).setSimSlotIndex(1)
                        .setCarrierName("Beta").setCountryIso("us").setIconTint(Color.BLUE).buildSubscriptionInfo());
    }

    private void openSimManager(boolean granted) {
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
        assertEquals(SimManagerFragment.REQUEST_PERMISSIONS_CODE, shadowOf(activity).getLastRequestedPermission().requestCode & 0xffff);
        SimManagerFragment fragment = (SimManagerFragment) shownFragment(activity);
        shadowOf((Application) context()).grantPermissions(SimManagerFragment.Companion.getPERMISSIONS());
        int[] granted = new int[SimManagerFragment.Companion.getPERMISSIONS().length];
        fragment.onRequestPermissionsResult(SimManagerFragment.REQUEST_PERMISSIONS_CODE, SimManagerFragment.Companion.getPERMISSIONS(), granted);
        settle();

        assertEquals("Alpha", text(R.id.carrierNameTextView));
        assertEquals("Beta", text(R.id.carrierName2TextView));
        assertFalse(((CompoundButton) activity.findViewById(R.id.simCardSwitch)).isChecked());
        List<SimCard> stored = SharedPrefUtil.getSimCardsInfo(context());
        assertEquals(2, stored.size());
        assertEquals(Color.RED, stored.get(0).getIconTint());
    }

    @Test
    public void aSimCardIsMarkedDisabledWithItsNotice() {
        openSimManager(true);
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

        click(R.id.endTimeTextView);
        pickTime(8, 0);
        assertEquals(context().getString(R.string.end_time_error),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        click(R.id.startTimeTextView);
        pickTime(18, 0);
        assertEquals(context().getString(R.string.start_time_error),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        assertEquals(new Pair<>(9, 30), SharedPrefUtil.getSimCardDayWorkTimeSettings(context(), 1).get(1).getStartTime());
    }

    /**
     * The receiver shows or hides the notice from the wall clock, which the host can't set: a time
     * zone puts it at a known time, 12:20 to 12:49 here, inside the hours the test sets.
     */
    private static TimeZone middayZone() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int minute = utc.get(Calendar.MINUTE);
        int localMinute = minute >= 20 && minute < 50 ? minute : (minute + 30) % 60;
        int offset = 12 * 60 + localMinute - (utc.get(Calendar.HOUR_OF_DAY) * 60 + minute);
        return TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60));
    }

    @Test
    public void theHoursSetOnTheScreenScheduleTheNoticeWhichShowsAndGoes() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(middayZone());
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
        click(activity.getResources().getIdentifier(today + "TextView", "id", activity.getPackageName()));
        click(R.id.startTimeTextView);
        pickTime(3, 15);

        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(3, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm start = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            if (shadowOf(alarm.operation).getSavedIntent().getBooleanExtra(AlarmReceiver.START, false)) {
                start = alarm;
            }
        }
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(start.getTriggerAtMs());
        assertEquals(3, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));

        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        new AlarmReceiver().onReceive(context(), shadowOf(start.operation).getSavedIntent());
        Notification notice = shadowOf(notifications).getNotification(2);
        assertEquals("Sim card is disabled", shadowOf(notice).getContentText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

        new AlarmReceiver().onReceive(context(), new Intent(context(), AlarmReceiver.class).putExtra(AlarmReceiver.START, false));
        assertNull(shadowOf(notifications).getNotification(2));
    }
}
