/*
 * Searches an online store's music catalogue for a keyword and downloads a cover image for it. The
 * first parse of the search results keeps the links that wrap a cover-sized image, in page order
 * and without duplicates. The second pass opens each of those pages in turn and stops at the first
 * one holding a link from a .jpg thumbnail to a .jpg target. That target is handed to the download
 * class, which saves it to a file named after the keyword.
 */
package cover;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.Tag;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.tags.ImageTag;
import org.htmlparser.tags.LinkTag;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;

public class cover_2 {
 
    
    public static void main(String[] args) {
// Only the last of these assignments takes effect, and a first command-line argument replaces it.
String sKeyword="Bruce Springsteen greatest hits";                  // Suchbegriff für Amazon eingeben
       sKeyword="Beethoven";
       sKeyword="mike oldfield islands";
       sKeyword="jean michel jarre Oxygene";
       sKeyword="George Strait The Road Less Traveled";
       sKeyword="Midnight Oil diesel and dust";
       sKeyword="Sting fields of gold";
       sKeyword="Apoptygma Berzerk Apocalyptic Manifesto";
       if (args.length>0) {
           sKeyword=args[0];
           System.out.println("Args:"+sKeyword);
       }       
       // The single-argument encode uses the platform charset and turns spaces into plus signs, so
       // "Sting fields of gold" becomes "Sting+fields+of+gold".
       String url = "http://www.amazon.de/exec/obidos/external-search?tag=YOUR_ASSOCIATE_TAG&index=pop-music-de&keyword="+java.net.URLEncoder.encode(sKeyword);   // Suchstring bauen
       System.out.println("Calling: "+url);
       NodeFilter filterImg = new NodeClassFilter(ImageTag.class);
       NodeFilter filterLink = new NodeClassFilter(LinkTag.class);
       // The map serves only as a seen-set, while the list keeps the first-seen order that the
       // second pass walks.
       HashMap hmLinks=new HashMap();
       ArrayList alLinks=new ArrayList();
       try {
      
           Parser parser = new Parser(url);
     
           // Imagetags mit Coverpictures besorgen
           NodeList list = parser.extractAllNodesThatMatch(filterImg);
           Node nd= null;
           for (int i = 0; i < list.size(); i++) {
            nd=  list.elementAt(i);
            Tag tg = (Tag) nd;
            String sSrc=tg.getAttribute("src");
            // The test ignores case, so a src such as ".../images/x.JPG" matches because it
            // contains both "images" and ".jpg".
            if (StringExist(sSrc,"images") && StringExist(sSrc,".jpg")) {
                 // Vater des Imagetags ermitteln
                 Node nd2=nd.getParent();
                 
                 String sParent="";
                 // Only an image whose direct parent is a link counts; otherwise sParent stays
                 // empty and fails the next test.
                 if (nd2 instanceof LinkTag) {
                     LinkTag tg2=(LinkTag)nd2;
                     sParent=tg2.getAttribute("href");
                 }
                 
                 // Auswertung der Amazon QT Links
                 if (StringExist(sParent,"http://www.amazon.de/exec/obidos") && StringExist(sParent,"qid=")) {
                       System.out.println("1."+sSrc+" 2."+sParent);
                      // Nur wenn die Parent-URL noch nicht vorhanden mappen {Parent,QT-Links}
                      if (! hmLinks.containsKey(sParent)) {
                          hmLinks.put(sParent,sParent);
                          alLinks.add(sParent);
                      }
                 }

                }              
           } 
           
           System.out.println("Found: "+hmLinks.size()+" Links with Pictures");
           
           // alle Links unterhalb des QT Links nach Pictures durchsuchen und Links mit 2 * .jpg
           // als Ergebniss nehmen bis Koverbild gefunden ist
           String sLink;
           boolean bPictureFound=false;
           String sDownloadURL="";
           
           // Each candidate page is fetched and parsed in full with the same image filter as the
           // first pass.
           for (int il=0; il< alLinks.size(); il++) {
               
               sLink=(String)alLinks.get(il);
               System.out.println("List of Pictures for Link: "+sLink);
               parser = new Parser(sLink);      
               list = parser.extractAllNodesThatMatch(filterImg);
               
               for (int i = 0; i < list.size(); i++) {
                        nd=  list.elementAt(i);
                        Tag tg = (Tag) nd;
                        String sSrc=tg.getAttribute("src");
                        // ist es ein jpg?

                        if (StringExist(sSrc,".jpg")) {
                            // The placeholder can never end in ".jpg", so an image without a link
                            // parent is never chosen.
                            String sParent="---";
                            Node nd2=nd.getParent();

                            if (nd2 instanceof LinkTag) {
                                LinkTag tg2=(LinkTag)nd2;                           
                                sParent=tg2.getAttribute("href");
                                // Unlike StringExist, endsWith is case-sensitive, and later
                                // matches on the same page overwrite sDownloadURL, so the last
                                // qualifying link on the first matching page wins.
                                if(sSrc.endsWith(".jpg") && sParent != null && sParent.endsWith(".jpg")) {
                                 System.out.println("1."+sParent+" 2."+sSrc+" <-----");
                                 sDownloadURL=sParent;
                                 bPictureFound=true;
                                }
                            }
                        }                            
               }
               // The break is checked only after a whole page is scanned, so no further pages are
               // fetched once one has matched.
               if (bPictureFound) break;  // aufhören zu parsen gefunden
           }
           
           // jetzt das Coverbild downloaden
           if (bPictureFound) {
               download dl=new download();
               try {
                    // Characters that file systems commonly reject are replaced with underscores,
                    // so "AC/DC" is saved as "Cover_AC_DC.jpg".
                    dl.callHttp(sDownloadURL,"Cover_"+sKeyword.replaceAll("[\\\\/:*?\"<>|]","_")+".jpg");
                    System.out.println("DownloadStatus:"+dl.getHttpReturnStatus());
                    // This prints the length of the body decoded as text, counted in characters
                    // rather than bytes.
                    System.out.println("DownloadLength:"+dl.getHttpReturnString().length());        
               } catch (Exception e) {
                  e.printStackTrace();
               }
              
           } else {
               System.out.println("No Coverpicture found");
           }
              
        } catch (ParserException e) {
            e.printStackTrace();
        }    
              
    // The process exits whether or not a cover was found.
    System.exit(0);        
    }
  
    // Substring testen
    private static boolean StringExist(String sStr, String sExist){
        // A missing attribute arrives as null and is treated as no match, not as an error.
        if (sStr==null) return false;
        if (sExist==null) return false;
        // Both sides are lowercased before indexOf, which makes the search case-insensitive.
        String s=sStr.toLowerCase();
        if (s.indexOf(sExist.toLowerCase())>=0) return true;
        return false;
    }  
  
}
