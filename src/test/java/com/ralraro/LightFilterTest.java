/*
 * Covers light filters from the list screen to the service that applies them. Two apps are
 * installed in the shadow package manager before each test; filters are stored either directly
 * through the repository or through the add screen, then checked in the list rows, the stored
 * values, the permission screens opened, and the system brightness setting that the service
 * writes. The service test sets the default time zone so the current time falls inside one
 * filter's window and outside another's.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.text.SpannableString;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralraro.lightfilter.LightFilterService;
import com.ralraro.model.InstalledApp;
import com.ralraro.model.LightFilter;
import com.ralraro.repository.lightfilters.LightFiltersRepository;
import com.ralraro.screens.main.MainActivity;
import com.ralraro.screens.main.lightfilter.LightFilterFragment;
import com.ralraro.screens.main.lightfilter.addlightfilter.AddLightFilterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
public class LightFilterTest {

    /**
     * substring(12) drops "com.example." (12 characters), so these apps are labelled maps and
     * mail.
     */
    private static final String MAPS = "com.example.maps";
    private static final String MAIL = "com.example.mail";

    private LightFiltersRepository filters;
    private MainActivity activity;

    @Before
    public void installApps() {
        // Each package gets its own ApplicationInfo, so the package manager can give a label and
        // an icon for it.
        for (String name : new String[]{MAPS, MAIL}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = name;
            // One app's label comes styled, as some apps have them.
            info.applicationInfo.nonLocalizedLabel = name.equals(MAIL) ? new SpannableString(name.substring(12)) : name.substring(12);
            shadowOf(context().getPackageManager()).installPackage(info);
            shadowOf(context().getPackageManager()).setApplicationIcon(name, new ColorDrawable(Color.GREEN));
        }
        filters = repositories().provideLightFiltersRepository(database());
    }

    /**
     * Sets usage access and write settings to the same mode, so a test grants or refuses both at
     * once.
     */
    private void allowUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context().getPackageName(), mode);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), context().getPackageName(), mode);
    }

    private void store(String app, int level, Pair<Integer, Integer> start, Pair<Integer, Integer> end) {
        // Writes the filter straight to the repository with the package tail as label, without the
        // add screen.
        inBackground(() -> filters.addLightFilter(new LightFilter(0, new InstalledApp(app, app.substring(12)), level, start, end, System.currentTimeMillis())));
    }

    private void openLightFilters() {
        activity = startMain();
        activity.findViewById(R.id.lightFilter).performClick();
        settle();
        assertTrue(shownFragment(activity) instanceof LightFilterFragment);
    }

    private View row(int id, int position) {
        return RalraroTestSupport.row(activity.findViewById(id), position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void pickTime(int hour, int minute) {
        // The click opened a time picker, the latest dialog; the time is set and confirmed with
        // the positive button.
        TimePickerDialog dialog = (TimePickerDialog) ShadowAlertDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private List<LightFilter> stored() {
        return inBackground(() -> filters.getLightFilters());
    }

    @Test
    public void theFiltersAreListedAndTheServiceRunsWhileAnyExist() {
        openLightFilters();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noLightFiltersLayout).getVisibility());

        store(MAPS, 120, new Pair<>(20, 30), new Pair<>(23, 5));
        // The filter was stored after the fragment showed, so onResume is called by hand before
        // the list is read.
        shownFragment(activity).onResume();
        settle();
        View row = row(R.id.lightFilterRecyclerView, 0);
        assertEquals("maps", text(row, R.id.nameTextView));
        // 120 shows as 47% and 51, in a later test, as 20%; both fit a level out of 255, 120 × 100
        // / 255 ≈ 47.
        assertEquals("47%", text(row, R.id.percentageTextView));
        assertEquals("20:30", text(row, R.id.startTimeTextView));
        assertEquals("23:05", text(row, R.id.endTimeTextView));
        assertEquals(View.GONE, activity.findViewById(R.id.noLightFiltersLayout).getVisibility());
        // Once a filter exists, a start of the light filter service has been queued.
        Intent service = shadowOf((Application) context()).getNextStartedService();
        assertEquals(LightFilterService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void aFilterForAnUninstalledAppStillShows() {
        // com.example.gone is never installed; its row takes the label stored with the filter.
        store("com.example.gone", 120, new Pair<>(20, 30), new Pair<>(23, 5));
        openLightFilters();
        assertEquals("gone", text(row(R.id.lightFilterRecyclerView, 0), R.id.nameTextView));
    }

    @Test
    public void withoutPermissionsTheAddButtonOpensTheirSettings() {
        allowUsageAccess(AppOpsManager.MODE_ERRORED);
        openLightFilters();
        // With both permissions refused the add button opens the two settings screens and the list
        // stays shown.
        activity.findViewById(R.id.floatingActionButton).performClick();
        settle();
        // The most recent start comes first.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(shownFragment(activity) instanceof LightFilterFragment);
    }

    @Test
    public void aFilterIsAddedForAnAppAndReplacedForTheSameApp() {
        allowUsageAccess(AppOpsManager.MODE_ALLOWED);
        openLightFilters();
        // The same app is saved twice, first at 100 and then at 200; one filter at 200 must
        // remain.
        for (int level : new int[]{100, 200}) {
            activity.findViewById(R.id.floatingActionButton).performClick();
            settle();
            assertTrue(shownFragment(activity) instanceof AddLightFilterFragment);
            // Each time the form starts from 0%, 00:00 and 23:59.
            assertEquals("0%", ((TextView) activity.findViewById(R.id.percentageTextView)).getText().toString());
            assertEquals("00:00", ((TextView) activity.findViewById(R.id.startTimeTextView)).getText().toString());
            assertEquals("23:59", ((TextView) activity.findViewById(R.id.endTimeTextView)).getText().toString());
            RecyclerView apps = activity.findViewById(R.id.appsRecyclerView);
            // The maps row is found by its label; if none matches, maps stays -1 and row is asked
            // for position -1.
            int maps = -1;
            for (int i = 0; i < apps.getAdapter().getItemCount(); i++) {
                if (text(row(R.id.appsRecyclerView, i), R.id.packageNameTextView).equals("maps")) {
                    maps = i;
                }
            }
            row(R.id.appsRecyclerView, maps).performClick();
            ((SeekBar) activity.findViewById(R.id.lightSeekBar)).setProgress(level);
            activity.findViewById(R.id.startTimeTextView).performClick();
            pickTime(21, 0);
            activity.findViewById(R.id.endTimeTextView).performClick();
            pickTime(23, 30);
            activity.findViewById(R.id.saveTextView).performClick();
            settle();
            assertTrue(shownFragment(activity) instanceof LightFilterFragment);
        }
        List<LightFilter> saved = stored();
        assertEquals(1, saved.size());
        assertEquals(MAPS, saved.get(0).getApp().getAppPackage());
        assertEquals(200, saved.get(0).getLightLevel());
        assertEquals(new Pair<>(21, 0), saved.get(0).getStart());
        assertEquals(new Pair<>(23, 30), saved.get(0).getEnd());
    }

    @Test
    public void aFilterChangesItsLevelAndTimesInTheListAndIsDeletedAfterAConfirmation() {
        store(MAPS, 120, new Pair<>(20, 30), new Pair<>(23, 5));
        openLightFilters();
        SeekBar level = row(R.id.lightFilterRecyclerView, 0).findViewById(R.id.lightSeekBar);
        level.setProgress(51);
        // setProgress does not call the listener's onStopTrackingTouch, so it is called by hand,
        // as a finished drag would.
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        settle();
        row(R.id.lightFilterRecyclerView, 0).findViewById(R.id.startTimeTextView).performClick();
        pickTime(6, 15);
        row(R.id.lightFilterRecyclerView, 0).findViewById(R.id.endTimeTextView).performClick();
        pickTime(8, 45);
        // Level and both times are stored right away, without a save button.
        LightFilter changed = stored().get(0);
        assertEquals(51, changed.getLightLevel());
        assertEquals(new Pair<>(6, 15), changed.getStart());
        assertEquals(new Pair<>(8, 45), changed.getEnd());
        assertEquals("20%", text(row(R.id.lightFilterRecyclerView, 0), R.id.percentageTextView));

        // Deleting asks first; the positive button of the confirmation deletes, and the empty
        // layout comes back.
        row(R.id.lightFilterRecyclerView, 0).findViewById(R.id.deleteImageView).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(stored().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noLightFiltersLayout).getVisibility());
    }

    /**
     * Adds daily usage ending now, which makes the app the most recent one in use.
     */
    private static void inFront(ShadowUsageStatsManager usage, String app) {
        long now = System.currentTimeMillis();
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(app).setFirstTimeStamp(now - 500).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    private static int brightness() throws Settings.SettingNotFoundException {
        return Settings.System.getInt(context().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
    }

    @Test
    public void theServiceSetsTheFrontAppsBrightnessInsideItsWindowAndRestoresItAfter() throws Exception {
        // The default zone is changed so the local clock reads 14:25, and is restored in finally
        // so later tests keep theirs.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(RalraroTestSupport.zoneAt(14, 25));
        try {
            frontAppsBrightness();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void frontAppsBrightness() throws Exception {
        allowUsageAccess(AppOpsManager.MODE_ALLOWED);
        // At 14:25, a window across an hour holds, and one later in the day does not.
        store(MAPS, 40, new Pair<>(14, 5), new Pair<>(15, 10));
        store(MAIL, 90, new Pair<>(16, 0), new Pair<>(17, 0));
        // 180 is the brightness before any filter applies, expected back later.
        Settings.System.putInt(context().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 180);
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) context().getSystemService(Context.USAGE_STATS_SERVICE));
        inFront(usage, MAPS);

        // Built and created directly here, not through a queued start.
        ServiceController<LightFilterService> controller = Robolectric.buildService(LightFilterService.class).create();
        settle();
        // Maps is in front inside its window, so its level, 40, becomes the brightness.
        assertEquals(40, brightness());
        assertEquals(context().getString(R.string.light_filter_notification_title),
                shadowOf(shadowOf(controller.get()).getLastForegroundNotification()).getContentTitle().toString());

        // Outside its window the app in front counts as one without a filter.
        inFront(usage, MAIL);
        // Ten seconds on the main looper's clock let the service check the front app again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle();
        // Mail is in front outside its window, so the earlier 180 returns.
        assertEquals(180, brightness());

        // A brightness the user sets while no filter applies stays.
        Settings.System.putInt(context().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 150);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle();
        assertEquals(150, brightness());

        // Stopped, the service no longer sets the brightness.
        controller.destroy();
        inFront(usage, MAPS);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle();
        // Maps is back in front inside its window, yet 150 stays because the service was
        // destroyed.
        assertEquals(150, brightness());
    }
}
