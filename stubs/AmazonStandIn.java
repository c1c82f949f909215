// Stand-in for the amazon.de shop, not the real one: a small HTTP server on localhost
// that cover_2 reaches as its HTTP proxy (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT).
// It answers the search, the product pages and the cover pictures from stubs/catalog.txt.
// Start from the project's root: java stubs/AmazonStandIn.java PORT

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AmazonStandIn {

    static final String sShop = "http://www.amazon.de/exec/obidos/ASIN/";
    static final String sImages = "http://images.amazon.com/images/P/";
    static ArrayList<String[]> alAlbums = new ArrayList<String[]>();   // {id, artist, album}

    public static void main(String[] args) throws Exception {
        for (String sLine : Files.readAllLines(Paths.get("stubs/catalog.txt"))) {
            if (!sLine.startsWith("#") && sLine.contains(";")) alAlbums.add(sLine.split(";"));
        }
        int iPort = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", iPort), 0);
        server.createContext("/", AmazonStandIn::answer);
        server.start();
        System.out.println("AmazonStandIn listening on port " + iPort);
    }

    // Proxy requests carry the full URL: route by host and path
    static void answer(HttpExchange ex) throws java.io.IOException {
        URI uri = ex.getRequestURI();
        String sHost = uri.getHost();
        String sPath = uri.getPath();
        try {
            if ("www.amazon.de".equals(sHost) && sPath.equals("/exec/obidos/external-search")) {
                send(ex, 200, "text/html", search(uri.getRawQuery()).getBytes(StandardCharsets.UTF_8));
            } else if ("www.amazon.de".equals(sHost) && sPath.startsWith("/exec/obidos/ASIN/")) {
                String[] asAlbum = find(sPath.split("/")[4]);
                String sPage = "<html><body><h1>" + asAlbum[1] + " - " + asAlbum[2] + "</h1>\n"
                    + "<a href=\"" + sImages + asAlbum[0] + ".01.LZZZZZZZ.jpg\"><img src=\""
                    + sImages + asAlbum[0] + ".01.MZZZZZZZ.jpg\"></a>\n</body></html>\n";
                send(ex, 200, "text/html", sPage.getBytes(StandardCharsets.UTF_8));
            } else if ("images.amazon.com".equals(sHost) && sPath.startsWith("/images/P/") && sPath.endsWith(".jpg")) {
                String[] asName = sPath.substring(10).split("\\.");
                int iSize = asName[2].startsWith("L") ? 500 : asName[2].startsWith("M") ? 160 : 75;
                send(ex, 200, "image/jpeg", picture(find(asName[0]), iSize));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // every album whose artist and title together hold each word of the keyword
    static String search(String sQuery) {
        String sKeyword = "";
        for (String sParam : (sQuery == null ? "" : sQuery).split("&")) {
            if (sParam.startsWith("keyword=")) sKeyword = URLDecoder.decode(sParam.substring(8), StandardCharsets.UTF_8);
        }
        String[] asWords = sKeyword.toLowerCase().split("\\s+");
        StringBuilder sb = new StringBuilder("<html><body>\n");
        for (String[] asAlbum : alAlbums) {
            String sText = (asAlbum[1] + " " + asAlbum[2]).toLowerCase();
            boolean bHit = true;
            for (String sWord : asWords) {
                if (!sText.contains(sWord)) bHit = false;
            }
            if (bHit) {
                sb.append("<a href=\"" + sShop + asAlbum[0] + "/qid=1165830000/\"><img src=\""
                    + sImages + asAlbum[0] + ".01.THUMBZZZ.jpg\"></a> " + asAlbum[1] + " - " + asAlbum[2] + "<br>\n");
            }
        }
        return sb.append("</body></html>\n").toString();
    }

    static String[] find(String sId) {
        for (String[] asAlbum : alAlbums) {
            if (asAlbum[0].equals(sId)) return asAlbum;
        }
        throw new IllegalArgumentException("unknown id " + sId);
    }

    // a cover made for the album: colours taken from its artist and its title
    static byte[] picture(String[] asAlbum, int iSize) throws java.io.IOException {
        // The cover is drawn on the spot: the whole square in a colour from the title's hash, with
        // the middle third in a colour from the artist's hash. The real image host returns the
        // album's stored cover picture instead.
        BufferedImage img = new BufferedImage(iSize, iSize, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(asAlbum[2].hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, iSize, iSize);
        g.setColor(new Color(asAlbum[1].hashCode() & 0xFFFFFF));
        g.fillRect(0, iSize / 3, iSize, iSize / 3);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", bos);
        return bos.toByteArray();
    }

    static void send(HttpExchange ex, int iCode, String sType, byte[] abBody) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", sType);
        ex.sendResponseHeaders(iCode, abBody.length);
        OutputStream os = ex.getResponseBody();
        os.write(abBody);
        os.close();
    }
}
