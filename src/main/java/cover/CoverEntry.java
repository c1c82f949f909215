/*
 * Holds one album search result and scores how well its artist and product name match a searched
 * artist and album. evaluate lowercases both pairs and scores each with jarny2Metric, which splits
 * on whitespace and compares tokens by edit distance through getClipNorm and
 * getUnNormalisedSimilarity. It then weights album 0.6 and artist 0.4 into fEval. The class is
 * also its own Comparator, ordering entries by descending fEval, and fEval starts random in [0,10)
 * until evaluate overwrites it.
 */
package cover;

import java.util.Comparator;

public class CoverEntry implements Comparator {
  public String sProductName="";
  public String sArtist="";
  public String sReleaseDate="";
  public String sImageURL="";
  public String sFormat="";
  public String sBinding="";
  public double fEval= Math.random()*10;
  public boolean bHasImages=false;
  public String sTracklist="";
  public String sReviews="";
  
  void addArtist(String sNewArtist) {
    // The first artist is stored bare, and later ones are appended after a comma.
    if(!sArtist.equals("")) sArtist+=",";
    sArtist+=sNewArtist;
  }

  public String toString() {
    // Rounds to five decimals, e.g. 0.7234567 becomes 0.72346.
    return (Math.round(fEval*100000)/100000.0) 
    + "|" + bHasImages + "|" + sProductName + "|" + sArtist + " | " + sFormat + " | " + sBinding;
  }

  public String asKey() {
    return sProductName + "|" + sArtist;
  }
  
  public String asFilename() {
    String s=sProductName + " " + sArtist + ".jpg";
    // Each listed character becomes an underscore, and all other characters are kept.
    s=s.replace('|','_');
    s=s.replace('?','_');
    s=s.replace('/','_');
    s=s.replace('\\','_');
    s=s.replace(':','_');
    s=s.replace(';','_');
    s=s.replace('"','_');
    s=s.replace('*','_');
    s=s.replace('&','_');
    return s;
  }
  public void evaluate(String sSearchArtist_, String sSearchAlbum_) {
    String sSearchArtist=sSearchArtist_.toLowerCase();
    String sSearchAlbum=sSearchAlbum_.toLowerCase();
    String sOwnArtist=sArtist.toLowerCase();
    String sOwnAlbum=sProductName.toLowerCase();

    double fArtist=0.5;
    double fAlbum=0.5;

    fAlbum=jarny2Metric(sSearchAlbum,sOwnAlbum);
    fArtist=jarny2Metric(sSearchArtist,sOwnArtist);
    
    // A zero from either metric makes the product zero and the score 0. Example: album 1.0 and
    // artist 0.9 give 0.4*0.9+0.6*1.0 = 0.96.
    if(fAlbum*fArtist>0.001) {
      fEval=0.4*fArtist + 0.6*fAlbum;
    } else {
      fEval=0.0;
    }
  }
  public int compare(Object o1, Object o2){
    double d1=((CoverEntry) o1).fEval;
    double d2=((CoverEntry) o2).fEval;
    // Scores within 1e-6 count as equal, and a higher score returns -1, so it sorts first.
    if(Math.abs(d1-d2)<0.000001)
      return 0;
    if(d1>d2)
      return -1;
    else
      return 1;
  }
  private double jarny1Metric(String sStr1, String sStr2) {
    if(sStr1==null)
      return 0.0;
    if(sStr2==null)
      return 0.0;
    if(sStr1.equals(""))
      return 0.0;
    if(sStr2.equals(""))
      return 0.0;
    
    sStr1=sStr1.toLowerCase();
    sStr2=sStr2.toLowerCase();
    // Containment scores between 0.9 and 1.0, scaled by length ratio: "abc" inside "abcdef" gives
    // 0.9+0.1*3/6 = 0.95.
    if(sStr1.indexOf(sStr2)>=0) {
      return 0.9+0.1*(double) sStr2.length()/sStr1.length();
    }
    if(sStr2.indexOf(sStr1)>=0) {
      return 0.9+0.1*(double) sStr1.length()/sStr2.length();
    }
    return 0.0;
  }
  // Token-wise fuzzy match score; 0 if too few tokens of the shorter string find a match.
  double jarny2Metric(String s1, String s2) {
    
    
    String[] asS1=tokenize(s1);
    String[] asS2=tokenize(s2);
    int iSizeX=asS1.length;
    int iSizeY=asS2.length;
    
    int iAnzTokens;
    
    // After the swap, asS1 holds the longer token list and iSizeY counts the shorter one.
    if(iSizeX<iSizeY) {  
      String[] asTemp=asS1;
      asS1=asS2;
      asS2=asTemp;
      
      int iTemp=iSizeX;
      iSizeX=iSizeY;
      iSizeY=iTemp;

    }
    
    double[] adMax=new double[iSizeY];
    int iMaximums=0;
    double dGlobalMaximum=1.0;
    
    double[][] adVal=new double[iSizeX][iSizeY];
    // For each token of the shorter list, finds its best score against the longer list, and
    // multiplies together only the nonzero bests.
    for(int y=0;y<iSizeY;y++) {
      double dMax=0.0;
      for(int x=0;x<iSizeX;x++) {
        double dVal=getClipNorm(asS1[x],asS2[y]);
        adVal[x][y]=dVal;
        dMax=Math.max(dVal,dMax);
      }
      adMax[y]=dMax;
      if(dMax>0.0) { 
        iMaximums++;
        dGlobalMaximum=dGlobalMaximum*dMax;
      }
    }
    iAnzTokens=iSizeY;
    // Applies a factor of 0.995 for each longer-side token beyond the matched count. Example: 3 vs
    // 2 tokens, bests 1.0 and 0.95, give 0.95*0.995 = 0.94525.
    dGlobalMaximum=dGlobalMaximum*Math.pow(0.995,iSizeX-iMaximums);
    
    
    
    double dErg=0.0;    
    // One token must match, two need one match, three need two, and four or more need all but one.
    if(iAnzTokens==1) { 
      if(iMaximums==1) {
          dErg=dGlobalMaximum;
      }        
    } else if(iAnzTokens==2) { 
      if(iMaximums>=1) {
          dErg=dGlobalMaximum;
      }              
    } else if(iAnzTokens==3) {
      if(iMaximums>=2) {
          dErg=dGlobalMaximum;
      }              
    } else if(iAnzTokens>=4) {
      if(iMaximums>=(iAnzTokens-1)) {
          dErg=dGlobalMaximum;
      }              
    } else {
      dErg=0.0;
    }
    
    
    return dErg;
  }
  private String[] tokenize(String s) {
    // Splits on single whitespace characters, so consecutive spaces yield empty tokens, which only
    // match other empty tokens.
    return s.split("\\s");
  }
  double getClipNorm(String string1, String string2) {
    int iDist=(int) getUnNormalisedSimilarity(string1,string2);
    int iLength=Math.min(string1.length(),string2.length());
    
    // Tokens of shorter length up to 2 need an exact match, length 3 allows one edit, and longer
    // tokens allow two. Example: "beatles" vs "beatels" has distance 2 and scores 0.90.
    if(iLength<=2) {
      if(iDist==0) return 1.0;
      return 0.0;
    } else if(iLength==3) {
  	  if(iDist==0) return 1.0;
  	  if(iDist==1) return 0.90;
  	  return 0.0;
    } else {
  	  if(iDist==0) return 1.0;
  	  if(iDist==1) return 0.95;
  	  if(iDist==2) return 0.90;
      return 0.0;
    }
  }
  // Levenshtein edit distance between s and t.
  public double getUnNormalisedSimilarity(String s, String t) {
    
      int n = s.length();
      int m = t.length();
      if (n == 0) {
          return m;
      }
      if (m == 0) {
          return n;
      }
      // d[i][j] holds the distance between the first i characters of s and the first j of t, and
      // row and column 0 count pure insertions or deletions.
      double d[][] = new double[n + 1][m + 1];
      double cost;
      for (int i = 0; i <= n; i++) {
          d[i][0] = i;
      }
      for (int j = 0; j <= m; j++) {
          d[0][j] = j;
      }
      for (int i = 1; i <= n; i++) {
          for (int j = 1; j <= m; j++) {
              cost = getCost(s, i - 1, t, j - 1);
              d[i][j] = min3(d[i - 1][j] + 1, d[i][j - 1] + 1, d[i - 1][j - 1] + cost);
          }
      }
      return d[n][m];
  }
  public final double min3(double x, double y, double z) {
      return Math.min(x,Math.min(y,z));
  }
  public final double getCost(String str1, int string1Index, String str2, int string2Index) {
      return str1.charAt(string1Index) == str2.charAt(string2Index) ? 0 : 1.0;
  }
}
