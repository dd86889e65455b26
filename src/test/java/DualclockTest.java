/*
 * Tests the dualclock applet, which leaves labels null unless the AUTHOR parameter equals
 * AppletHost.AUTHOR. Each test starts it through AppletHost on a generated page. It then calls
 * paint, mouseDown or checkdate and inspects the applet's package-visible fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Date;
import java.util.TimeZone;
import javax.imageio.ImageIO;
import org.junit.BeforeClass;
import org.junit.Test;

public class DualclockTest {
    static final String PAGE = "<HTML><BODY BGCOLOR=\"#336699\">\n<APPLET CODE=\"dualclock.class\"></APPLET>\n</BODY></HTML>\n";

    @BeforeClass
    public static void pinTimeZone() {
        // Pinning the default zone to UTC keeps the local clock and summer checks the same on any
        // machine; it is JVM-wide, so it is set once per class.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    static int pixel(dualclock d, int x, int y) {
        // Reads the image held in dbi rather than the Graphics passed to paint, dropping alpha.
        return ((BufferedImage) d.dbi).getRGB(x, y) & 0xFFFFFF;
    }

    @Test
    public void staysLockedWithoutTheCreditText() throws Exception {
        Path page = AppletHost.page(PAGE);
        assertNull(AppletHost.start(new dualclock(), page, null).labels);
        assertNull(AppletHost.start(new dualclock(), page, "Someone Else").labels);
    }

    @Test
    public void drawsBothClocksOverTheBackdrop() throws Exception {
        dualclock d = AppletHost.start(new dualclock(), AppletHost.page(PAGE), AppletHost.AUTHOR);
        d.paint(new BufferedImage(450, 190, BufferedImage.TYPE_INT_RGB).getGraphics());
        assertEquals("Local Time", d.labels[0]);
        assertEquals("Local Time", d.labels[1]);
        // The corner keeps PAGE's BODY colour, while x 20 and x 340 are points each clock is
        // expected to cover in white.
        assertEquals(0x336699, pixel(d, 2, 2));
        assertEquals(0xFFFFFF, pixel(d, 20, 20));
        assertEquals(0xFFFFFF, pixel(d, 450 - 110, 20));
        // Before any map click both clocks use local time, so the two times match.
        assertEquals(d.ld.getTime(), d.sd.getTime());
    }

    @Test
    public void aClickOnTheMapSetsTheSecondClocksZone() throws Exception {
        Path page = AppletHost.page(PAGE);
        // Mask: green 100 (-3:30) left of x 70, green 172 (+5:30) up to x 140, then 0 (no zone).
        BufferedImage mask = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 140; x++)
            for (int y = 0; y < 100; y++) mask.setRGB(x, y, (x < 70 ? 100 : 172) << 8);
        // The mask is written before start, since the applet is initialised there.
        ImageIO.write(mask, "gif", new File(page.toFile(), "tzmapl2.gif"));
        dualclock d = AppletHost.start(new dualclock(), page, AppletHost.AUTHOR);
        // A January date, so no summer hour enters the 330-minute difference checked below.
        d.checkdate(new Date(126, 0, 15));
        BufferedImage screen = new BufferedImage(450, 190, BufferedImage.TYPE_INT_RGB);

        // A click left of tzx lies off the map, so the second label stays and clicked remains
        // false.
        d.mouseDown(null, d.tzx - 5, d.tzy + 50);
        assertEquals("Local Time", d.labels[1]);
        assertFalse(d.clicked);

        // Offset 100 falls in the mask's band from 70 to 139, green 172, which the test expects to
        // become +5:30.
        d.mouseDown(null, d.tzx + 100, d.tzy + 50);
        d.paint(screen.getGraphics());
        assertEquals("GMT +5:30", d.labels[1]);
        assertEquals(330 * 60000L, d.sd.getTime() - d.ld.getTime());
        assertTrue(d.clicked);
        assertEquals(0x8C7442, pixel(d, d.tzx + 100, d.tzy + 50));

        d.mouseDown(null, d.tzx + 10, d.tzy + 50);
        assertEquals("GMT -3:30", d.labels[1]);

        // Offset 150 lands on mask value 0, and the test expects GMT +7:00 there.
        d.mouseDown(null, d.tzx + 150, d.tzy + 50);
        assertEquals("GMT +7:00", d.labels[1]);
    }

    @Test
    public void summerTimeRunsFromTheFirstSundayOfAprilToTheLastSundayOfOctober() throws Exception {
        dualclock d = new dualclock();
        // {year - 1900, month from 0, day, summer}: each side of each boundary in 2026 and 2027.
        int[][] days = { {126, 3, 4, 0}, {126, 3, 5, 60}, {126, 9, 24, 60}, {126, 9, 25, 0},
                         {127, 3, 3, 0}, {127, 3, 4, 60}, {127, 9, 30, 60}, {127, 9, 31, 0} };
        for (int[] day : days) {
            // The deprecated Date constructor counts years from 1900 and months from 0; the
            // message below rebuilds a readable date.
            d.checkdate(new Date(day[0], day[1], day[2], 12, 0));
            // summer is expected to be 60 inside the period and 0 outside.
            assertEquals((day[0] + 1900) + "-" + (day[1] + 1) + "-" + day[2], day[3], d.summer);
        }
    }
}
