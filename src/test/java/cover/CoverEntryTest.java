/*
 * Unit tests for CoverEntry's matching and naming. Entries are scored against one fixed artist and
 * album, then ranked with a CoverEntry used as its own Comparator. The token metric, the
 * edit-tolerance clip, the artist joining and the file-name escaping are checked with hand-picked
 * strings.
 */
package cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class CoverEntryTest {

    /**
     * Every entry is scored against the same target, "Mike Oldfield" / "Islands", so the tests
     * differ only in how close the product name comes; evaluate leaves its score in fEval.
     */
    CoverEntry entry(String sArtist, String sAlbum) {
        CoverEntry ce = new CoverEntry();
        ce.sArtist = sArtist;
        ce.sProductName = sAlbum;
        ce.evaluate("Mike Oldfield", "Islands");
        return ce;
    }

    @Test
    public void evaluateRanksExactOverTypoOverUnrelated() {
        CoverEntry ceExact = entry("Mike Oldfield", "Islands");
        CoverEntry ceTypo = entry("Mike Oldfield", "Islamds");
        CoverEntry ceOther = entry("Mike Oldfield", "Tubular Bells");
        ArrayList<CoverEntry> alEntries = new ArrayList<CoverEntry>();
        alEntries.add(ceOther);
        alEntries.add(ceTypo);
        alEntries.add(ceExact);
        // A fresh CoverEntry is the Comparator, and the expected order is highest fEval first: the
        // exact match scores 1.0 and comes first, and the unrelated title scores 0.0 and comes
        // last.
        Collections.sort(alEntries, new CoverEntry());
        assertEquals(ceExact, alEntries.get(0));
        assertEquals(ceTypo, alEntries.get(1));
        assertEquals(ceOther, alEntries.get(2));
        assertEquals(1.0, ceExact.fEval, 1e-9);
        assertEquals(0.0, ceOther.fEval, 0.0);
    }

    @Test
    public void addArtistJoinsWithComma() {
        CoverEntry ce = new CoverEntry();
        ce.addArtist("Sting");
        ce.addArtist("The Police");
        assertEquals("Sting,The Police", ce.sArtist);
    }

    @Test
    public void asFilenameReplacesForbiddenCharacters() {
        CoverEntry ce = new CoverEntry();
        ce.sProductName = "a|b?c/d\\e:f;g\"h*i&j";
        ce.sArtist = "AC/DC";
        // Each of | ? / \ : ; " * & becomes an underscore, and the name is built as product, a
        // space, artist, then ".jpg".
        assertEquals("a_b_c_d_e_f_g_h_i_j AC_DC.jpg", ce.asFilename());
    }

    @Test
    public void jarny2MetricNeedsEnoughMatchedTokens() {
        CoverEntry ce = new CoverEntry();
        // 1 token: it must match
        assertEquals(1.0, ce.jarny2Metric("islands", "islands"), 1e-9);
        assertEquals(0.0, ce.jarny2Metric("islands", "crises"), 0.0);
        // 2 tokens: one match is enough
        assertEquals(0.995, ce.jarny2Metric("mike oldfield", "mike zzzzzzzz"), 1e-9);
        // 3 tokens: two must match
        assertEquals(0.0, ce.jarny2Metric("diesel and dust", "diesel xxx yyyyy"), 0.0);
        assertTrue(ce.jarny2Metric("diesel and dust", "diesel and yyyyy") > 0.0);
        // 4 and more tokens: all but one must match
        assertEquals(0.0, ce.jarny2Metric("the road less traveled", "the road xxxx yyyyyyyy"), 0.0);
        assertTrue(ce.jarny2Metric("the road less traveled", "the road less yyyyyyyy") > 0.0);
    }

    @Test
    public void getClipNormToleratesMoreEditsOnLongerWords() {
        CoverEntry ce = new CoverEntry();
        // Expected clip values: equal words give 1.0. One differing letter gives 0.0 for 2
        // letters, 0.90 for 3 and 0.95 for 4. Two differing letters give 0.0 for 3 letters and
        // 0.90 for 4. Three give 0.0.
        assertEquals(1.0, ce.getClipNorm("of", "of"), 0.0);
        assertEquals(0.0, ce.getClipNorm("of", "or"), 0.0);
        assertEquals(0.90, ce.getClipNorm("and", "ant"), 0.0);
        assertEquals(0.0, ce.getClipNorm("and", "art"), 0.0);
        assertEquals(0.95, ce.getClipNorm("gold", "golt"), 0.0);
        assertEquals(0.90, ce.getClipNorm("gold", "bolt"), 0.0);
        assertEquals(0.0, ce.getClipNorm("gold", "salt"), 0.0);
    }
}
