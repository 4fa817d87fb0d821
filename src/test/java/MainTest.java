/*
 * Tests Main's navigation and the screens its drawer opens, each starting from a fresh Main built
 * by AppTest. The first-run notice locks the drawer until its button is pressed; Main then
 * finishes, and the relaunched Main has the drawer unlocked and opened by the home button and the
 * menu key. The day screens are checked through their pager pages, rows and bell buttons, and
 * their alarms are read back from the alarm manager shadow by the bandID extra. The other screens
 * are checked for their content and for replacing one another in the single content frame,
 * including after Main is recreated.
 */
import Fragments.AboutFragment;
import Fragments.ComoLlegarFragment;
import Fragments.CuadrantesFragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elberix.Rabolagartija.Main;
import com.elberix.Rabolagartija.R;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTest {

    /** The frames of the drawer's slide, which Robolectric does not draw. */
    private void slide(DrawerLayout drawer) {
        // Twenty steps of 50 ms give the drawer one second of looper time; computeScroll moves it
        // one frame each step, so isDrawerOpen can change.
        for (int i = 0; i < 20; i++) {
            shadowOf(app().getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void firstRunNoticeLocksDrawerUntilUnderstood() {
        Main main = launch();
        // launch() builds Main from the launcher intent, so this confirms Main is the activity the
        // launcher starts.
        assertEquals(Main.class.getName(), main.getIntent().getComponent().getClassName());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertEquals(View.VISIBLE, main.findViewById(R.id.firstRun).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        // The upgrade3 flag is written on this first launch too.
        assertTrue(prefs().getBoolean("upgrade3", false));

        main.findViewById(R.id.btnUnderstood).performClick();
        assertFalse(prefs().getBoolean("firstRun", true));
        // Pressing the button finishes Main and starts it again; the recorded intent is used to
        // build the new Main.
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        main = Robolectric.buildActivity(Main.class, restart).setup().get();
        drawer = main.findViewById(R.id.drawer_layout);
        assertEquals(View.GONE, main.findViewById(R.id.firstRun).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));

        shadowOf(main).clickMenuItem(android.R.id.home);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back while the drawer is open is expected to close the drawer rather than leave Main.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The menu key acts on its release, through onKeyUp, and opens the closed drawer.
        main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    /**
     * Returns the list of the pager page whose escenario argument matches, or null when no created
     * page has that argument.
     */
    private ListView stage(Fragment day, int escenario) {
        for (Fragment page : day.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("escenario") == escenario) {
                return page.getView().findViewById(R.id.listDias);
            }
        }
        return null;
    }

    @Test
    public void dayOneShowsBothStages() {
        Fragment day = open(R.id.drawer_day1);
        ViewPager pager = day.getView().findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("CAMARÓN/ROCKBERTO", pager.getAdapter().getPageTitle(0));
        assertEquals("CAPARRILLA", pager.getAdapter().getPageTitle(1));
        // Both pages are found without swiping, since the pager also creates the page next to the
        // current one.
        assertEquals(11, stage(day, 0).getAdapter().getCount());
        assertEquals(8, stage(day, 1).getAdapter().getCount());
    }

    /**
     * Inflates a fresh row for the position and clicks its bell, returning the button so its new
     * drawable can be checked.
     */
    private ImageButton bell(ListView list, int row) {
        ImageButton bell = list.getAdapter().getView(row, null, list).findViewById(R.id.btnAlarm);
        bell.performClick();
        return bell;
    }

    /**
     * Trigger time of the alarm whose saved intent carries this bandID extra, or null when no such
     * alarm is scheduled.
     */
    private Calendar alarmOf(String bandID) {
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (bandID.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("bandID"))) {
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.triggerAtTime);
                return at;
            }
        }
        return null;
    }

    @Test
    public void bellSetsAlarmAtBandStartAndTappedAgainCancelsIt() {
        ListView list = stage(open(R.id.drawer_day1), 0);
        // Row 6 is the band keyed d1nato; its bell turns to bellon and its key is set to "1".
        assertEquals(R.drawable.bellon, shadowOf(bell(list, 6).getDrawable()).getCreatedFromResId());
        assertEquals("1", prefs().getString("d1nato", null));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarma creada para el concierto de Natos Y Waor"));
        // The alarm time must match the band's listed start to the minute.
        Calendar at = alarmOf("d1nato");
        assertEquals(Calendar.AUGUST, at.get(Calendar.MONTH));
        assertEquals(15, at.get(Calendar.DAY_OF_MONTH));
        assertEquals(23, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(40, at.get(Calendar.MINUTE));

        bell(list, 7);
        // A band playing after midnight belongs to the previous festival day, so its alarm falls
        // on the next calendar day.
        at = alarmOf("d1gree");
        assertEquals(16, at.get(Calendar.DAY_OF_MONTH));
        assertEquals(1, at.get(Calendar.HOUR_OF_DAY));

        // A second tap on the same row cancels it: bell off, key removed and alarm gone, leaving
        // only the first band's alarm.
        assertEquals(R.drawable.belloff, shadowOf(bell(list, 7).getDrawable()).getCreatedFromResId());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarma eliminada"));
        assertNull(prefs().getString("d1gree", null));
        assertNull(alarmOf("d1gree"));
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void playedBandGetsNoAlarm() {
        // The played flag, set before the screen opens, makes the bell do nothing for that band.
        prefs().edit().putString("d1greeplayed", "1").commit();
        ListView list = stage(open(R.id.drawer_day1), 0);
        bell(list, 7);
        assertNull(prefs().getString("d1gree", null));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void webButtonOpensBandVideo() {
        ListView list = stage(open(R.id.drawer_day1), 1);
        // The web button on the first row of the second stage opens the band's video link with
        // ACTION_VIEW.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnWeb).performClick();
        Intent video = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://youtu.be/m8av9rwVcd0/", video.getDataString());
    }

    @Test
    public void infoPageShowsOnlyItsSection() {
        Fragment info = open(R.id.drawer_Info);
        ViewPager pager = info.getView().findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("Movilidad reducida", pager.getAdapter().getPageTitle(5));
        // Moving to the last page and idling makes the pager create it, so the loop below also
        // checks page 5.
        pager.setCurrentItem(5);
        shadowOf(app().getMainLooper()).idle();
        // Section ids in page order, so index i is the section page i must show while every other
        // section is gone.
        int[] sections = {R.id.campText, R.id.poolTxt, R.id.taquillasTxt, R.id.leyendicasTxt, R.id.alojamientoTxt, R.id.movRedTxt};
        for (Fragment page : info.getChildFragmentManager().getFragments()) {
            int position = page.getArguments().getInt("position");
            for (int i = 0; i < sections.length; i++) {
                assertEquals(i == position ? View.VISIBLE : View.GONE, page.getView().findViewById(sections[i]).getVisibility());
            }
            // Page 4's text holds exactly one link, and the LinkMovementMethod makes it tappable.
            if (position == 4) {
                TextView alojamiento = page.getView().findViewById(R.id.alojamientoTxt);
                assertEquals(1, ((Spanned) alojamiento.getText()).getSpans(0, alojamiento.length(), URLSpan.class).length);
                assertTrue(alojamiento.getMovementMethod() instanceof LinkMovementMethod);
            }
        }
    }

    @Test
    public void directionsTimetablesAndAboutShowTheirScreens() throws Exception {
        Fragment directions = open(R.id.drawer_Directions);
        assertTrue(directions instanceof ComoLlegarFragment);
        // find() walks the view tree depth-first in order, so get(0) is the first TextView of the
        // layout.
        assertEquals(app().getString(R.string.como_llegar), find(directions.getView(), TextView.class).get(0).getText().toString());

        Fragment times = open(R.id.drawer_Times);
        assertTrue(times instanceof CuadrantesFragment);
        assertEquals(3, find(times.getView(), ImageView.class).size());
        // Each of the three images must have a drawable loaded.
        for (ImageView day : find(times.getView(), ImageView.class)) assertNotNull(day.getDrawable());

        Fragment about = open(R.id.drawer_About);
        assertTrue(about instanceof AboutFragment);
        assertEquals("Rabolagartija", find(about.getView(), TextView.class).get(0).getText().toString());

        // The screen chosen next takes the place of the one shown, whichever it was.
        Main main = (Main) about.getActivity();
        ViewGroup frame = main.findViewById(R.id.content_frame);
        choose(main, R.id.drawer_Times);
        choose(main, R.id.drawer_About);
        assertEquals(1, frame.getChildCount());
        // The wait lets the news load finish before the next screen is chosen, so the replacement
        // is checked with a loaded screen.
        ListView news = choose(main, R.id.drawer_News).getView().findViewById(R.id.listaNoticias);
        waitFor(() -> news.getAdapter() != null);
        choose(main, R.id.drawer_Info);
        assertEquals(1, frame.getChildCount());
        TextView weather = choose(main, R.id.drawer_Weather).getView().findViewById(R.id.titleWeather);
        // Same for weather: the title is filled only once its load has finished.
        waitFor(() -> weather.length() > 0);
        choose(main, R.id.drawer_About);
        assertEquals(1, frame.getChildCount());

        // Main made again with the screens it had, as after turning the device.
        ActivityController<Main> turned = Robolectric.buildActivity(Main.class).setup();
        // Info is chosen before recreate, so the restored fragment must not be added to the frame
        // a second time.
        choose(turned.get(), R.id.drawer_Info);
        frame = turned.recreate().get().findViewById(R.id.content_frame);
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void mapLoadsItsAsset() throws Exception {
        WebView map = open(R.id.drawer_Place).getView().findViewById(R.id.webMapaLugar);
        // The map screen loads a bundled asset, and the next line checks that the asset is present
        // in the app.
        assertEquals("file:///android_asset/mapa.html", shadowOf(map).getLastLoadedUrl());
        assertNotNull(app().getAssets().open("mapa.html"));
    }
}
