/*
 * Draws two analog clocks, each with a digital date and time, on top of the page-matched
 * background from chameleon. One clock shows local time, and the other shows a time zone picked by
 * clicking a world map drawn between them. init loads the clock face, hub and map images and
 * copies a mask map's pixels into an array. It also records the local zone offset and whether
 * daylight saving applies. A thread repaints every 500 ms until stop clears it, and paint composes
 * each frame offscreen. mouseDown reads a zone from the mask, and paint shifts the second clock by
 * the difference from local time.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.PixelGrabber;
import java.util.Date;

public class dualclock extends chameleon implements Runnable {

    Image clock, im, dbi, center, tzmv;
    Graphics db;
    Thread thread;
    Date ld, sd, gmt;
    long timedifference;
    int w, h, tzx, tzy, tzw, tzh;
    Font font;
    int[] pixels; int clickx=50, clicky=65;
    String labels[];
    int tz, ltz, summer;
    boolean clicked = false;

    public void init() {
        String s = getParameter("AUTHOR");

        // Unless the AUTHOR parameter is present and equals the expected string (case ignored),
        // init returns before loading anything.
        if(s != null) {
            if(!s.equalsIgnoreCase("Jane Example (aka jane@mail.example)")) {
                System.out.println("Applet locked,Incorrect Author's Info");
                return;
            }
        } else {
            System.out.println("Applet locked, Author Info removed.");
            return;
        }

        showStatus("Loading images, please wait");

        super.init();

        clock = getImage(getDocumentBase(), "clock104.gif");
        center = getImage(getDocumentBase(), "center.gif");
        tzmv = getImage(getDocumentBase(), "tzmapv1.gif");
        Image tzmask = getImage(getDocumentBase(), "tzmapl2.gif");

        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(clock, 0);
        tracker.addImage(center,1);
        tracker.addImage(tzmv, 2);
        tracker.addImage(tzmask, 3);
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
            System.out.println("InterruptedException "+e);
        }

        if (tracker.isErrorAny()) {
            System.out.println("Error loading clock image");
        }

        // The background fixes the applet's size; the faces and map are drawn into it once, so
        // each frame only copies it.
        im = super.getBgImage();
        w = im.getWidth(this); h = im.getHeight(this);

        Graphics g = im.getGraphics();
        g.drawImage(clock, 13, 13, this);
        // The face centres sit 52 pixels from the face's left edge: 13+52 gives centre 65, and
        // w-117+52 gives w-65, the centres paint uses.
        g.drawImage(clock, w+3-120, 13, this);

        tzw = tzmv.getWidth(this);
        tzh = tzmv.getHeight(this);
        // Centres the map horizontally: half the applet width minus half the map width.
        tzx = (w>>1)-(tzw>>1);
        tzy = 10;
        g.drawImage(tzmv, tzx, tzy, this);

        // The mask's ARGB values are stored row by row and indexed with the visible map's width
        // and height.
        pixels = new int[tzw*tzh];
        PixelGrabber pg = new PixelGrabber(tzmask, 0, 0, tzw, tzh, pixels, 0, tzw);
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
            System.err.println("interrupted waiting for pixels!");
        }

        dbi = createImage(w, h);
        db = dbi.getGraphics();

        font = new Font(db.getFont().getName(), Font.PLAIN, 16);
        db.setFont(font);

        ld = new Date();
        // getTimezoneOffset gives the minutes to add to local time to reach GMT, so eastern zones
        // are negative. Negative values are rounded to the nearest 15 minutes, e.g. -338 gives
        // (-345)/15 = -23, then -345. Positive values are left as they are.
        tz=ld.getTimezoneOffset();
        if (tz < 0){
            tz=(tz-7)/15;
            tz*=15;
        }
        // ltz keeps the local offset, while clicks replace tz; their difference shifts the second
        // clock.
        ltz=tz;

        checkdate(ld);

        // Until a click, tz equals ltz, so both clocks show the same time and label.
        labels=new String[2];
        labels[0]="Local Time";
        labels[1]="Local Time";

    }

    public void stop() {
        thread = null;
    }

    public void start() {
        if(thread == null) {
            thread = new Thread(this);
        }
        thread.start();
    }

    public void run() {
        // Sleeping toward a running target keeps ticks 500 ms apart from the start without
        // drifting by drawing time; max(0, …) covers a frame that overruns.
        long cur = System.currentTimeMillis();
        // stop sets thread to null, which ends this loop.
        while (Thread.currentThread() == thread) {
            repaint();
            try {
                cur += 500;
                Thread.sleep(Math.max(0,cur-System.currentTimeMillis()));
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * Skips clearing the background, because paint redraws the whole area from the buffer.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint (Graphics g)  {
        db.drawImage(im, 0, 0, this);
        ld = new Date();
        // Shifts local time by (ltz - tz) minutes. At GMT+1 (ltz = -60) with GMT-5 chosen (tz =
        // 300), that is -360 minutes, six hours earlier.
        sd = new Date(ld.getTime()+(ltz-tz)*60*1000);
        drawClock(db, 65, 65, 50, ld, labels[0]);
        drawClock(db, w-65, 65, 50, sd, labels[1]);
        // clickx and clicky are relative to the map; the marker is offset by 5 pixels, as the hubs
        // are in drawClock.
        if (clicked) db.drawImage(center, tzx+clickx-5, tzy+clicky-5, this);
        g.drawImage(dbi, 0, 0, this);
    }

    public void drawClock (Graphics g, int x, int y, int r, Date d, String t) {
        int[] hx = new int[4], hy = new int[4];
        int[] mx = new int[4], my = new int[4];
        int h=0, m=0, s=0;
        // extract h, m, s from date d
        h=d.getHours(); m=d.getMinutes(); s=d.getSeconds();
        // Maps to a 12-hour dial; 12 and 0 point the same way.
        if (h > 12) h-=12;
        // draw hour arrow
        double arg=(h+(double)m/60)/6;
        // arg counts half turns clockwise from twelve; at 3:30, arg = 3.5/6 ≈ 0.583, or 105°. The
        // hand polygon runs from the centre to side points at 0.4r (±0.04 half turns) and a tip at
        // 0.5r.
        hx[2] = x + (int) (-0.5*r*Math.sin(-Math.PI * arg));
        hy[2] = y - (int) ( 0.5*r*Math.cos(-Math.PI * arg));
        hx[1] = x + (int) (-0.4*r*Math.sin(-Math.PI * (arg+0.04)));
        hy[1] = y - (int) ( 0.4*r*Math.cos(-Math.PI * (arg+0.04)));
        hx[3] = x + (int) (-0.4*r*Math.sin(-Math.PI * (arg-0.04)));
        hy[3] = y - (int) ( 0.4*r*Math.cos(-Math.PI * (arg-0.04)));
        hx[0] = x; hy[0] = y;

        // The minute hand uses m/30 half turns, with a tip at 0.7r and narrower sides at 0.6r
        // (±0.02).
        arg=(double)m/30;
        mx[2] = x + (int) (-0.7*r*Math.sin(-Math.PI * arg));
        my[2] = y - (int) ( 0.7*r*Math.cos(-Math.PI * arg));
        mx[1] = x + (int) (-0.6*r*Math.sin(-Math.PI * (arg+0.02)));
        my[1] = y - (int) ( 0.6*r*Math.cos(-Math.PI * (arg+0.02)));
        mx[3] = x + (int) (-0.6*r*Math.sin(-Math.PI * (arg-0.02)));
        my[3] = y - (int) ( 0.6*r*Math.cos(-Math.PI * (arg-0.02)));
        mx[0] = x; my[0] = y;

        // The second hand reaches the full radius; sy points upward, so drawLine subtracts it.
        int sx = (int) (-r*Math.sin(-Math.PI * s/30));
        int sy = (int)   (r*Math.cos(-Math.PI * s/30));


        g.setColor(new Color(140,116,66));
        g.fillPolygon(mx, my, 4);
        g.fillPolygon(hx, hy, 4);
        g.drawLine(x, y, x+sx, y-sy);
        g.drawImage(center, x-5, y-5, this);

        String si = d.toString();
        // Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy"; the third space ends the date
        // part, and the next space ends the time, which keeps a leading space.
        int dateEnd=si.indexOf(" ", si.indexOf(" ", si.indexOf(" ", 0)+1)+1);
        int timeEnd=si.indexOf(" ", dateEnd+1);
        String time=si.substring(dateEnd,timeEnd);
        // Below the dial, the time goes at r+20, the date at r+40 and the label at r+60.
        draw3DText(g, si.substring(0,dateEnd), x, y+r+40);
        draw3DText(g, time, x, y+r+20);
        draw3DText(g, t, x, y+r+60);
    }

    public void draw3DText(Graphics g, String text, int x, int y){
        // Centres the text on x. A light copy one pixel left and a darker copy one pixel lower
        // give a raised look.
        x=x-(g.getFontMetrics().stringWidth(text)>>1);
        g.setColor(new Color(0xFFFF9D));
        g.drawString(text, x-1, y);
        g.setColor(new Color(140,116,66));
        g.drawString(text, x, y+1);
    }

    public synchronized boolean mouseDown (Event evt, int x, int y) {
        x=x-tzx; y=y-tzy;
        // Only clicks strictly inside the map change the zone; any other click just repaints.
        if (x > 0 && x < tzw && y > 0 && y < tzh){
            // The mask stores the zone in quarter hours in its green channel as (green-128)/2; for
            // example, green 136 gives 4, which is 60 minutes. Green 0 gives -64, which means no
            // zone.
            tz=(((pixels[x+(y*tzw)]>>8)&0x000000FF)-128)/2;
            if (tz == -64) {
                // no zone in the mask: estimate it from the horizontal position
                tz=(x*24)/tzw-11;
                // Splits the map width into hours -11 to +12, then converts to quarter hours. On a
                // 240-pixel map, x=120 gives 1, so 4.
                tz*=4;
            }
            clickx=x; clicky=y;

            // summer adds 60 minutes when init found the local date within daylight saving.
            tz=tz*15+summer;

            labels[1]="GMT ";
            x=tz;
            // Builds "GMT ±h:mm"; for example, tz = -330 gives "GMT -5:30".
            if (tz < 0) {
                labels[1]+="-";
                tz=-tz;
            } else labels[1]+="+";

            labels[1]+=(tz/60)+":";
            y=tz%60;

            String sx=""+y;
            if (sx.length()==1) {
                labels[1]+="0"+sx;
            } else labels[1]+=sx;

            // Stored negated to match getTimezoneOffset's sign, which paint compares against ltz.
            tz=-x;
            clicked=true;
        }
        repaint();
        return true;
    }

    void checkdate(Date d){
        int year=d.getYear();
        int day;
        // Months are zero-based, so 3 is April and 9 is October. If April 1 isn't a Sunday, 8-day
        // moves to the first Sunday, e.g. a Wednesday (3) gives April 5.
        Date sb=new Date(year,3,1), se;
        day=sb.getDay();
        if (day!=0) sb=new Date(year, 3, 8-day);
        se=new Date(year, 9, 31);
        day=se.getDay();
        // October 31 minus its weekday is the last Sunday.
        se=new Date(year, 9, 31-day);
        // Both bounds are built at local midnight and compared strictly, so those exact instants
        // fall outside daylight saving.
        if ( d.after(sb) && d.before(se) ) {
            summer=60;
        } else summer=0;
    }

}
