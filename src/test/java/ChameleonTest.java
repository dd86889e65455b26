/*
 * Checks how the chameleon applet builds its backdrop from the page's BODY tag. Each test writes a
 * small page, starts the applet through AppletHost with no AUTHOR parameter and reads one pixel of
 * the backdrop image.
 */
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import org.junit.Test;

public class ChameleonTest {

    static int backdrop(String body, int x, int y) throws Exception {
        chameleon c = AppletHost.start(new chameleon(),
                AppletHost.page("<HTML>\n" + body + "\n</HTML>\n"), null);
        // The mask drops the alpha byte so the pixel compares with plain 0xRRGGBB values.
        return ((BufferedImage) c.getBgImage()).getRGB(x, y) & 0xFFFFFF;
    }

    @Test
    public void bodyColourFillsTheBackdrop() throws Exception {
        assertEquals(0xFF8000, backdrop("<BODY BGCOLOR=\"#FF8000\">", 449, 189));
    }

    @Test
    public void backgroundTileIsDrawnOverTheColourUnlessItFailsToLoad() throws Exception {
        assertEquals(0x8C7442, backdrop("<BODY BGCOLOR=\"#FF8000\" BACKGROUND=\"center.gif\">", 449, 189));
        assertEquals(0xFF8000, backdrop("<BODY BGCOLOR=\"#FF8000\" BACKGROUND=\"missing.gif\">", 0, 0));
    }

    @Test
    public void noBodyTagOrANonHexColourLeavesGrey() throws Exception {
        assertEquals(0xC0C0C0, backdrop("<P>no body here</P>", 0, 0));
        assertEquals(0xC0C0C0, backdrop("<BODY BGCOLOR=\"orange\">", 0, 0));
    }
}
