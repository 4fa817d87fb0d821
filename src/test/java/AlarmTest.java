/*
 * Tests the band alarm from end to end: tapping a row's bell schedules an alarm, firing that alarm
 * starts AlarmService, and the started service posts the notification and records the band as
 * played in preferences. A second test sends the boot broadcast and checks that only bands with a
 * bell set and not yet played get their alarm again, at the time the bell had given. Both tests
 * reach the app through AppTest's helpers for preferences, the alarm manager shadow and the
 * drawer.
 */
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListView;

import com.elberix.Rabolagartija.AlarmService;
import com.elberix.Rabolagartija.R;
import com.elberix.Rabolagartija.StartMyServiceAtBootReceiver;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class AlarmTest extends AppTest {

    @Test
    public void bandAlarmPostsNotificationAndMarksBandPlayed() {
        ListView list = open(R.id.drawer_day1).getView().findViewById(R.id.listDias);
        list.getAdapter().getView(5, null, list).findViewById(R.id.btnAlarm).performClick();
        // Fires the earliest scheduled alarm by hand; idling the main looper lets the resulting
        // broadcast run, so a service start gets recorded.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(app().getMainLooper()).idle();

        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), start.getComponent().getClassName());
        // The shadow only records the start, so the service is built here and its command run to
        // produce the notification.
        Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1);
        Notification n = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Alarma", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Morat A punto de tocar!!", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("android.resource://com.elberix.Rabolagartija/" + R.raw.alarma, n.sound.toString());
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_LARGE_ICON));
        assertNotNull(n.extras.getBundle("android.wearable.EXTENSIONS").getParcelable("background"));
        // The played key for this band now holds "1", the same flag the boot test below sets by
        // hand for another band.
        assertEquals("1", prefs().getString("d1moraplayed", null));
    }

    @Test
    public void bootResetsAlarmsOfFavouritesNotPlayedAsTheBellSetThem() {
        ListView day3 = open(R.id.drawer_day3).getView().findViewById(R.id.listDias);
        day3.getAdapter().getView(8, null, day3).findViewById(R.id.btnAlarm).performClick();
        long bell = alarms().peekNextScheduledAlarm().triggerAtTime;
        // A second band with its key set but also marked played, so the boot broadcast must leave
        // it without an alarm.
        prefs().edit().putString("d1nato", "1").putString("d1natoplayed", "1").commit();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(app().getMainLooper()).idle();

        List<ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(2, set.size());
        // Of the two alarms, the band alarm is the one whose operation starts a service; the other
        // is not a service start.
        ScheduledAlarm boot = shadowOf(set.get(0).operation).isService() ? set.get(0) : set.get(1);
        Intent band = shadowOf(boot.operation).getSavedIntent();
        assertEquals("d3laex", band.getStringExtra("bandID"));
        assertEquals(AlarmService.class.getName(), band.getComponent().getClassName());
        // Compared in whole seconds, so the times may differ only in their milliseconds.
        assertEquals(bell / 1000, boot.triggerAtTime / 1000);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(boot.triggerAtTime);
        assertEquals(18, at.get(Calendar.DAY_OF_MONTH));
        assertEquals(2, at.get(Calendar.HOUR_OF_DAY));

        // Cancelling removes the band alarm and leaves one of the two scheduled alarms in place.
        StartMyServiceAtBootReceiver.cancelAlarms(app());
        assertEquals(1, alarms().getScheduledAlarms().size());
    }
}
