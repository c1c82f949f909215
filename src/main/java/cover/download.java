/*
 * Performs one HTTP GET and streams the response body into a file and, at the same time, into a
 * text buffer. The status text, the body text and the response code are stored in fields that the
 * getters read after callHttp returns. Failures inside the request are printed and absorbed, so
 * callers learn about them from the status, the code and the returned byte count, not from an
 * exception. The byte buffer is an instance field that every call on the instance reuses.
 */
package cover;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class download {
    
   private String sHttpRetStatus; // Returnstatus in Klartext
   private String sHttpRetValue;  // Returnstream in Klartext
   private int    iHttpRetCode;   // Returncode
   
    
    /**
     * Returns the httpReturnStatus.
     * 
     * @return String
     */
    public String getHttpReturnStatus() {
        return sHttpRetStatus;
    }

    /**
     * Returns the HttpReturnValue.
     * 
     * @return String
     */
    public String getHttpReturnString() {
        return sHttpRetValue;
    }
    
    /**
     * Returns the HttpReturnCode.
     * 
     * @return int
     */
    public int getHttpReturnCode() {
        return iHttpRetCode;
    }
    
    // generiere HTTP-Get Aufruf
    public int callHttp(String sServerURL,String sFilename) throws Exception {            
  
            URL u=null;
            HttpURLConnection con = null;
            BufferedOutputStream os=null;
            InputStream is=null;
            int iDownloadsize = 0;

            FileOutputStream fo=null;
            // The file is created or truncated before any connection is made, so a failed request
            // leaves an empty or partial file, and an unopenable path throws before the fields are
            // reset.
            fo=new FileOutputStream(new File(sFilename));
                
            StringBuffer sb = new StringBuffer();
            // These defaults stay in place when the request fails, so "not done" and -1 mark a
            // failure that never reached the server.
            sHttpRetStatus="not done";
            sHttpRetValue="";
            iHttpRetCode=-1;
            boolean bWriteToString=true;
            
            try                
            {
                  // Senden des HttpGet Befehl
                 
                  // Schritt 1: ServerURL in URL wandeln und anschließend in con casten
                  u    = new URL(sServerURL);                                           
                  con = (HttpURLConnection)u.openConnection();
                    
                  con.setUseCaches(false);
                  con.setDoOutput(true);
                  con.setDoInput(true);                   
                  // The static setting affects every later connection in the JVM, while the
                  // instance call covers this connection alone.
                  HttpURLConnection.setFollowRedirects(true);
                  con.setInstanceFollowRedirects(true); 
                                    
                  // Schritt 2: die Properties setzen (POST oder GET ?)
                  con.setRequestProperty("User-Agent", "HTMLParser/1.6");

                  con.setRequestMethod("GET");
                     
                  // Verbindung aufbauen
                  con.connect(); 

                  // kurz warten
                  try {
                    Thread.sleep(50);
                 } catch (Exception e) {};
                    
                  System.out.println("HttpResponseCode: "+con.getResponseCode());
                  System.out.println("HttpResponseMessage: "+con.getResponseMessage());
                  // The code is stored before the body is read, so an error status is kept even
                  // when reading fails.
                  iHttpRetCode=con.getResponseCode();
                    
                  try {  
                      int count = -1;
                      // HttpURLConnection throws here for 4xx and 5xx responses, which is turned
                      // into the generic exception below and leaves the status at "not done".
                      is=con.getInputStream(); 
                    
                      // read returns -1 at the end of the stream, which ends the loop; each chunk
                      // holds at most 1024 bytes.
                      while ((count = is.read(buffer)) > 0) 
                      { 
                         iDownloadsize+=count;           
                          fo.write(buffer, 0, count);
                          
                          // Each chunk is decoded separately using the platform default charset.
                          if (bWriteToString) sb.append(new String(buffer,0,count));
                      }  
                  
                  } catch (Exception ei) {                      
                      ei.printStackTrace();
                      throw new Exception("no httpresponsestream available");
                  }
                  // The status becomes "ok" only once the whole body has been read without an
                  // exception.
                  sHttpRetStatus="ok";
            }
            catch (Exception e) 
            {
                e.printStackTrace();
            }
      
            // alles schließen
            try {         
                // The file is closed first so that its data is written out even if a later close
                // fails.
                if (fo!=null) fo.close();
                if (con!=null) con.disconnect();
                if (os!=null) os.close();
                if (is!=null) is.close();          
            } catch (Exception ee) {
                ee.printStackTrace();
            }    
      
            // zusammenbauen des Return   
            if (bWriteToString) this.sHttpRetValue=sb.toString();
            // The return value is the number of bytes written to the file, which is 0 if nothing
            // was received.
            return iDownloadsize;
 
    }   
    
    /**
     * This buffer is the chunk size for every read in callHttp.
     */
    byte[] buffer = new byte[1024];
}
