/*
 * Tests the news list and the weather screen against files that AppTest's local HTTP server
 * returns. News items from the feed are stored in the Noticias table of the DBim database and
 * listed; a refresh must not store them twice, and with no network the list comes from that table,
 * newest first. The tests also cover a load stopped by pausing, a failed connection, the news
 * detail screen with its web and Twitter actions, and the weather rows built from the forecast
 * days.
 */
import Helper.DatabaseHelper;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elberix.Rabolagartija.Main;
import com.elberix.Rabolagartija.NoticiaDetail;
import com.elberix.Rabolagartija.R;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News and weather, served by the stand-in (see AppTest). */
public class NewsWeatherTest extends AppTest {

    /**
     * Opens the news screen from a new Main and waits until the load has set the list's adapter.
     */
    private ListView news() throws Exception {
        return news(open(R.id.drawer_News));
    }

    private ListView news(Fragment fragment) throws Exception {
        ListView list = fragment.getView().findViewById(R.id.listaNoticias);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private int stored() {
        // Counts the rows stored in the Noticias table, opening database DBim at version 1.
        Cursor c = new DatabaseHelper(app(), "DBim", null, 1).getReadableDatabase().rawQuery("SELECT * FROM Noticias", null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void newsFromTheFeedAreStoredAndListed() throws Exception {
        ListView list = news();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, stored());
        // Row 1 is the second feed item, whose description carries an embedded video.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Ampliar Noticia", ((TextView) row.findViewById(R.id.tituloNoticia)).getText().toString());
        String shown = shadowOf((WebView) row.findViewById(R.id.webviewDesNoticia)).getLastLoadData().data;
        // The description must show the video as an iframe on the embed URL and no longer hold an
        // object element.
        assertTrue(shown.contains("<iframe class=\"youtube-player\" type=\"text/html\" width=\"640\" height=\"385\" src=\"http://www.youtube.com/embed/AbC123\""));
        assertFalse(shown.contains("<object"));
        assertTrue(shown.contains("Mira el v&#237;deo"));
    }

    @Test
    public void refreshStoresEachItemOnceAndOfflineListsNewestFirst() throws Exception {
        Fragment fragment = open(R.id.drawer_News);
        ListView list = news(fragment);
        ListAdapter first = list.getAdapter();
        // Adapter items are the news links; the first is the item listed first in the feed.
        assertEquals("http://festival-news.example/cartel.html", first.getItem(0));
        ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
        // The refresh sets a new adapter once loaded; the stored count stays 2, so items already
        // stored are not added again.
        waitFor(() -> list.getAdapter() != first);
        assertEquals(2, stored());

        // With no active network the screen reads from the database, and there the video item
        // comes first, the newest-first order.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ListView offline = news();
        assertEquals(2, offline.getAdapter().getCount());
        assertEquals("http://festival-news.example/video.html", offline.getAdapter().getItem(0));
    }

    @Test
    public void newsLoadStoppedByPauseStartsAgainOnResume() throws Exception {
        prefs().edit().putBoolean("firstRun", false).commit();
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        NavigationView nav = main.get().findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(R.id.drawer_News, 0);
        // Pausing right after the choice stops the load; resume must start it again, and the
        // spinner must be off once the list has its two rows.
        main.pause().resume();
        Fragment fragment = main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(2, news(fragment).getAdapter().getCount());
        assertFalse(((SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipe_container)).isRefreshing());
    }

    @Test
    public void failedFeedToastsConnectionError() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Binding and then closing a socket gives a port nothing listens on, so the proxied
        // request fails to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            open(R.id.drawer_News);
            waitFor(() -> "error de conexion".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, stored());
        } finally {
            // The proxy port is put back so later tests in the same JVM reach the server again.
            System.setProperty("http.proxyPort", port);
        }
    }

    /**
     * Taps the second news row and builds NoticiaDetail from the intent that tap started.
     */
    private NoticiaDetail detail() throws Exception {
        ListView list = news();
        list.getAdapter().getView(1, null, list).performClick();
        Intent tapped = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(NoticiaDetail.class, tapped).setup().get();
    }

    @Test
    public void tappedNewsOpensDetailWithWebMenu() throws Exception {
        NoticiaDetail detail = detail();
        WebView web = detail.findViewById(R.id.webviewNoticia);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("embed/AbC123"));
        // The web menu item opens the item's page link, and home finishes the detail screen.
        shadowOf(detail).clickMenuItem(R.id.action_web);
        assertEquals("http://festival-news.example/video.html", shadowOf(detail).getNextStartedActivity().getDataString());
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void twitterButtonUsesInstalledTwitterAppElseToasts() throws Exception {
        NoticiaDetail detail = detail();
        detail.findViewById(R.id.btnTWdet).performClick();
        // With no Twitter app registered, the button only shows a toast and starts nothing.
        assertEquals("Twitter no esta instalado", ShadowToast.getTextOfLatestToast());

        // Registers a Twitter activity with a default-category VIEW filter for https, so the
        // button's intent finds an app to handle it.
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.Composer");
        packages.addActivityIfNotPresent(twitter);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(twitter, filter);
        detail.findViewById(R.id.btnTWdet).performClick();
        Intent tweet = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.twitter.android", tweet.getPackage());
        // The tweet text is URL-encoded in UTF-8: spaces become +, # becomes %23 and í becomes
        // %C3%AD.
        assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?text=%23Rabolagartija+V%C3%ADdeo+de+Morat"));
    }

    @Test
    public void weatherShowsOneRowPerForecastDay() throws Exception {
        Fragment weather = open(R.id.drawer_Weather);
        TextView title = weather.getView().findViewById(R.id.titleWeather);
        LinearLayout days = weather.getView().findViewById(R.id.horizontalWeatherHolder);
        // The weather loads in the background; the title being filled marks the load as finished.
        waitFor(() -> title.length() > 0);
        assertEquals("Previsión del día 14 al 16", title.getText().toString());
        assertEquals(3, days.getChildCount());
        View day = days.getChildAt(0);
        assertEquals("35.2 ºc", ((TextView) day.findViewById(R.id.tempDayMax)).getText().toString());
        assertEquals("18.5 ºC", ((TextView) day.findViewById(R.id.tempDayMin)).getText().toString());
        // txtDay holds the day of the month of the first forecast entry, the same number the title
        // starts from.
        assertEquals("14", ((TextView) day.findViewById(R.id.txtDay)).getText().toString());
        assertNotNull(((ImageView) day.findViewById(R.id.imgWeather)).getDrawable());

        ((SwipeRefreshLayout.OnRefreshListener) weather).onRefresh();
        // Refresh clears the title at once, so the wait below sees the new load and not the
        // earlier result.
        assertEquals(0, title.length());
        waitFor(() -> title.length() > 0);
        assertEquals(3, days.getChildCount());
    }
}
