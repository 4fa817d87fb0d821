/*
 * Checks small helpers used by the screens, with the app's context from AppTest but without
 * opening Main. The tests cover the HTML of a tweet row, picking a headline out of HTML, the
 * milliseconds part of a Date, and writing non-ASCII characters as references.
 */
import Adapters.DiaAdapter;
import Adapters.TweetAdapter;

import Helper.DiaItem;
import Helper.TwitterItem;

import Util.CharUtil;
import Util.Misc;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.elberix.Rabolagartija.R;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpersTest extends AppTest {

    @Test
    public void tweetRowShowsUserImageAndLinkifiedText() {
        ArrayList<TwitterItem> tweets = new ArrayList<TwitterItem>();
        tweets.add(new TwitterItem("<Rabo>", "Horarios en http://festival-news.example/horarios", "http://img.example/p.png"));
        // Builds the row for the first tweet directly from the adapter, with a new ListView as its
        // parent.
        View row = new TweetAdapter(null, null, app(), tweets).getView(0, null, new ListView(app()));
        String html = shadowOf((WebView) row.findViewById(R.id.webviewTweet)).getLastLoadData().data;
        // The user name is escaped, so its angle brackets arrive as &lt; and &gt; after the image.
        assertTrue(html.startsWith("<span class='user'><img src='http://img.example/p.png'/>&lt;Rabo&gt;</span>"));
        assertTrue(html.contains("<a href=\"http://festival-news.example/horarios\">"));
    }

    @Test
    public void getH2orFirstPPrefersTheH2ElseTheFirstParagraph() {
        assertEquals("Title", Misc.getH2orFirstP("<p>intro</p><h2 class=x>Title</h2>"));
        // With no h2, the first paragraph is used with its inner tags dropped, so the bold word
        // stays as plain text.
        assertEquals("intro bold", Misc.getH2orFirstP("<div><p>intro <b>bold</b></p><p>second</p>"));
    }

    @Test
    public void millisOfADateAreItsLastThreeDigitsEvenBefore1970() {
        DiaAdapter adapter = new DiaAdapter(app(), new ArrayList<DiaItem>(), 15);
        assertEquals(123, adapter.getMillisFromDate(new Date(1565900000123L)));
        // -1 ms is one millisecond before the epoch, so the expected part is 999, not -1.
        assertEquals(999, adapter.getMillisFromDate(new Date(-1L)));
    }

    @Test
    public void replaceLCharWritesEachNonAsciiCharacterAsAReference() {
        // Each code point gives one reference: ó is 243, the euro sign 8364, and the surrogate
        // pair together the single value 128512, not two references.
        assertEquals("<p>Camar&#243;n &#8364; &#128512;</p>", CharUtil.replaceLChar("<p>Camarón € \uD83D\uDE00</p>"));
    }
}
