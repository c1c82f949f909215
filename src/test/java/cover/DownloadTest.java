/*
 * Tests download.callHttp against an in-process HTTP server that serves a fixed body at /cover.jpg
 * on a free localhost port. Each test gets its own server and temporary folder. The tests check
 * that the body lands both in the file and in the returned string, and which code and size come
 * back for a missing path.
 */
package cover;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class DownloadTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    HttpServer server;
    String sBase;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Only /cover.jpg has a handler; any other path gets the HttpServer's own 404.
        server.createContext("/cover.jpg", ex -> {
            byte[] abBody = "picture bytes".getBytes();
            ex.sendResponseHeaders(200, abBody.length);
            ex.getResponseBody().write(abBody);
            ex.close();
        });
        server.start();
        sBase = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void callHttpSavesBodyToFileAndString() throws Exception {
        File fFile = new File(tmp.getRoot(), "Cover_test.jpg");
        download dl = new download();
        int iDownloadsize = dl.callHttp(sBase + "/cover.jpg", fFile.getPath());
        assertEquals("picture bytes", new String(Files.readAllBytes(fFile.toPath())));
        assertEquals("picture bytes", dl.getHttpReturnString());
        // callHttp returns the number of bytes received, 13 for "picture bytes".
        assertEquals("picture bytes".length(), iDownloadsize);
        assertEquals(200, dl.getHttpReturnCode());
        assertEquals("ok", dl.getHttpReturnStatus());
    }

    @Test
    public void callHttpOnMissingPageGives404AndNoBytes() throws Exception {
        download dl = new download();
        int iDownloadsize = dl.callHttp(sBase + "/missing.jpg", new File(tmp.getRoot(), "x.jpg").getPath());
        assertEquals(404, dl.getHttpReturnCode());
        // A 404 gives a returned size of 0 even though the server sends an error body.
        assertEquals(0, iDownloadsize);
    }
}
