/*
 * End-to-end tests that run cover.cover_2 in a child JVM with a keyword and check the picture file
 * it writes. One local server process is started once for the whole class and acts as the child's
 * HTTP proxy, so the child's requests to the shop and the image host are answered locally. Each
 * run works in a fresh temporary folder.
 */
package cover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// cover_2 end to end, in a child JVM, through the shop stand-in stubs/AmazonStandIn.java
public class CoverTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    static String sJava = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    static Process pShop;
    static int iPort;

    @BeforeClass
    public static void startShop() throws Exception {
        // Port 0 lets the OS pick a free port; the socket is closed at once so the server process
        // can bind that port.
        try (ServerSocket ss = new ServerSocket(0)) {
            iPort = ss.getLocalPort();
        }
        pShop = new ProcessBuilder(sJava, "stubs/AmazonStandIn.java", "" + iPort).redirectErrorStream(true).start();
        // Blocks until the server prints its first line, so no test starts before the server
        // listens.
        new BufferedReader(new InputStreamReader(pShop.getInputStream())).readLine();   // "listening"
    }

    @AfterClass
    public static void stopShop() {
        pShop.destroy();
    }

    String runCover(String sKeyword) throws Exception {
        // The child gets this test's class path plus the proxy settings, and its working directory
        // is the temporary folder where the picture file is expected.
        Process p = new ProcessBuilder(sJava, "-cp", System.getProperty("java.class.path"),
            "-Dhttp.proxyHost=localhost", "-Dhttp.proxyPort=" + iPort, "cover.cover_2", sKeyword)
            .directory(tmp.getRoot()).redirectErrorStream(true).start();
        String sOut = new String(p.getInputStream().readAllBytes());
        // Exit code 0 is required even when no cover is found.
        assertEquals(0, p.waitFor());
        return sOut;
    }

    @Test
    public void keywordDownloadsThatAlbumsCover() throws Exception {
        runCover("mike oldfield islands");
        // The expected bytes are the album's large (LZZZZZZZ) picture, fetched through the same
        // proxy, so the test passes only if cover_2 saved exactly that size.
        URL u = new URL("http://images.amazon.com/images/P/B000026GQ4.01.LZZZZZZZ.jpg");
        byte[] abPicture = u.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", iPort)))
            .getInputStream().readAllBytes();
        // The file name is "Cover_" plus the keyword as given, then ".jpg".
        assertArrayEquals(abPicture, Files.readAllBytes(new File(tmp.getRoot(), "Cover_mike oldfield islands.jpg").toPath()));
    }

    @Test
    public void keywordWithoutHitsFindsNoCover() throws Exception {
        assertTrue(runCover("no such album").contains("No Coverpicture found"));
        assertFalse(new File(tmp.getRoot(), "Cover_no such album.jpg").exists());
    }
}
