import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Test host: gives an applet its page (written by the test beside copies of the page's images)
 * and its AUTHOR parameter, then puts it in a Frame with a peer, sizes it and runs init().
 */
class AppletHost implements AppletStub, AppletContext {
    /**
     * Credit text passed as AUTHOR; a dualclock given null or any other string leaves its labels
     * null.
     */
    static final String AUTHOR = "Jane Example (aka jane@mail.example)";
    final URL page;
    final String author;

    AppletHost(URL page, String author) { this.page = page; this.author = author; }

    /** A new page folder holding html as index.html and the images of src/main/web. */
    static Path page(String html) throws Exception {
        Path dir = Files.createTempDirectory("page");
        // The path is relative to the working directory, so tests must run from the project root;
        // listFiles gives null if the folder is absent and the loop throws.
        for (File f : new File("src/main/web").listFiles())
            if (f.getName().endsWith(".gif")) Files.copy(f.toPath(), dir.resolve(f.getName()));
        Files.writeString(dir.resolve("index.html"), html);
        return dir;
    }

    static <A extends Applet> A start(A applet, Path dir, String author) throws Exception {
        // The document base and code base are both index.html, so relative image names resolve
        // inside dir.
        applet.setStub(new AppletHost(dir.resolve("index.html").toUri().toURL(), author));
        Frame frame = new Frame();
        frame.add(applet);
        // Creates peers without showing the frame; a component without a peer gets null from
        // createImage(w, h).
        frame.addNotify();
        applet.setSize(450, 190);
        applet.init();
        return applet;
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return page; }
    public URL getCodeBase() { return page; }
    public String getParameter(String name) { return "AUTHOR".equals(name) ? author : null; }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
    public void showDocument(URL url) { }
    public void showDocument(URL url, String target) { }
    public void showStatus(String status) { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return null; }
}
