/*
 * Builds a background image for an applet so that it blends into the page it sits on. init reads
 * the host HTML page again from the document base and finds the first token that starts with BODY.
 * From that tag it takes the BGCOLOR value, with light gray 0xc0c0c0 as the default, and the
 * BACKGROUND value. It fills an offscreen image of the applet's size with that color. If a
 * background URL was found and loads without error, the image is tiled across it. Subclasses call
 * init first and then read the result through getBgImage.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

public class chameleon extends Applet{
    Image bgimage, bgpattern;
    Graphics bgg;
    MediaTracker tracker;

    public void init() {
        Color c=new Color(0xc0c0c0);
        URL u=null;
        URLConnection uc;
        DataInputStream di=null;
        String tdata="", line="", token="";
        int ind;
        try {
            uc = getDocumentBase().openConnection();
            di = new DataInputStream(uc.getInputStream());
            // Each line is joined with a trailing space, so attributes that span lines stay
            // separated in the single string.
            while( (line=di.readLine()) != null) {
                tdata+=line+" ";
            }
	} catch (IOException e) { log("IOException: "+e); }
	finally {
            try { if (di!=null) di.close(); } catch (IOException e) { log("IOException: "+e); }
	}
	// Splitting on "<" makes each token begin with a tag name; the startsWith check is
	// case-sensitive, so only an uppercase BODY tag matches.
	StringTokenizer st=new StringTokenizer(tdata, "<");
        token="";
        while(st.hasMoreTokens()){
            token=st.nextToken();
            token.trim();
            if (token.startsWith("BODY")) {
                // Keeps the tag text up to ">" and appends a space, so the indexOf(" ") below
                // always finds an end, even for the last attribute.
                tdata=token.substring(0, token.indexOf(">"))+" ";
                if ( (ind = tdata.indexOf("BGCOLOR=")) != -1) {
                    // For BGCOLOR="#FF8000" the token is the quoted text; the first and last
                    // characters are stripped, then the "#", leaving FF8000, which parses to red
                    // 255, green 128, blue 0.
                    token=tdata.substring(ind+8, tdata.indexOf(" ", ind+8));
                    if (token.startsWith("\"")) token=token.substring(1, token.length()-1);
                    if (token.startsWith("#")) token=token.substring(1, token.length());
                    try {
                        ind=Integer.parseInt(token, 16);
                        c = new Color((ind>>16)&0xFF, (ind>>8)&0xFF, ind&0xFF);
                    } catch (NumberFormatException e) {
                        log("NumberFormatException: "+e);
                    }
                }
                if ( (ind = tdata.indexOf("BACKGROUND=")) != -1) {
                    token=tdata.substring(ind+11, tdata.indexOf(" ", ind+11));
                    if (token.startsWith("\"")) token=token.substring(1,token.length()-1);
                    try {
                        // Resolved against the document base, so relative paths name files next to
                        // the page.
                        u=new URL(getDocumentBase(), token);
                    } catch (MalformedURLException e) {
                        log("MalformedURLException: "+e);
                    }
                }
                break;
            }
	}
        int w=size().width, h = size().height;
        bgimage = createImage(w,h);
        bgg=bgimage.getGraphics();
        bgg.setColor(c);
        bgg.fillRect(0,0,w,h);
        if (u!=null){
            bgpattern=getImage(u);
            tracker = new MediaTracker(this);
            tracker.addImage(bgpattern, 0);
            try { tracker.waitForAll();
            } catch (InterruptedException e) {
                log("InterruptedException "+e);
            }
            if (tracker.isErrorAny()) {
                return;
            }
            // Both loops step by the pattern's own size, so the last row and column may be clipped
            // at the image edge.
            for (int x=0; x<w; x+=bgpattern.getWidth(this))
                for (int y=0; y<h; y+=bgpattern.getHeight(this))
                    bgg.drawImage(bgpattern, x, y, this);

        }
    }

    /**
     * Returns the image built by init; the field is null until init has run.
     */
    public Image getBgImage() { return bgimage; }

    public void log(String s){
        System.out.println(s);
    }

}
