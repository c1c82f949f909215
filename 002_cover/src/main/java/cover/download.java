package cover;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class download {
    private String sHttpRetStatus      = "";
    private String sHttpRetValue       = "";
    private int    iHttpRetCode        = 0;
    byte           buffer[]            = new byte[1024];

    public download() {
    }
    
    public String getHttpReturnStatus() {
        return sHttpRetStatus;
    }

    public String getHttpReturnString() {
        return sHttpRetValue;
    }
    public int getHttpReturnCode() {
        return iHttpRetCode;
    }
    public int callHttp(String sServerURL, String sFilename) 
    throws Exception {
        URL                u              = null;
        HttpURLConnection  con            = null;
        int                iDownloadsize  = 0;
        BufferedOutputStream os           = null;
        InputStream          is           = null;
        FileOutputStream     fo           = null;
        fo = new FileOutputStream(new File(sFilename));
        StringBuffer sb=new StringBuffer();
        sHttpRetStatus = "not done";
        sHttpRetValue = "";
        iHttpRetCode = -1;
        boolean bWriteToString=true;
        try {
            String sEncodedURL = sServerURL;
            u = new URL(sEncodedURL);
            con = (HttpURLConnection) u.openConnection();
            con.setUseCaches(false);
            con.setDoOutput(true);
            con.setDoInput(true);
            HttpURLConnection.setFollowRedirects(true);
            con.setInstanceFollowRedirects(true);
            con.setRequestProperty("User-Agent",  "HTMLParser/1.6");
            con.setRequestMethod("GET");
            con.connect();
            try {
               Thread.sleep(50);
            } catch (Exception e) { }
      
            int count = -1;
            iDownloadsize = 0;
            try {
                is = con.getInputStream();
                while ((count = is.read(buffer)) > 0) {
                    iDownloadsize += count;
                    fo.write(buffer, 0, count);
                    if(bWriteToString) {
                      sb.append(new String(buffer,0,count));
                    }
                }
            } catch (Exception ei) {
               ei.printStackTrace();
               throw new Exception("no httpresponsestream available");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println ("HttpResponseCode: " + con.getResponseCode());
        System.out.println ("HttpResponseMessage: " + con.getResponseMessage());
        iHttpRetCode = con.getResponseCode();
        try {
            if (fo != null) {
                fo.close();
            }
            if (con != null) {
                con.disconnect();
            }
            if (os != null) {
                os.close();
            }
            if (is != null) {
                is.close();
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        sHttpRetStatus="ok";
        if(bWriteToString) {
          sHttpRetValue=sb.toString();
        }
        return iDownloadsize;
    }
}
