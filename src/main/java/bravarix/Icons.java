/*
 * Holds the application's images in static fields. init loads most of them eagerly from the
 * "/images/bravarix/" resources through GuiToolkit, and their getters return whatever init stored,
 * which is null before init has run. The splash image is loaded on its first request and then
 * cached, while the close image and the application icon set are loaded anew on each call. The
 * files view is a one-row ImageGrid with one cell per ViewKind, and Perspective reads its cells.
 */
package bravarix;

import com.miratra.dock.gui.GuiToolkit;
import com.miratra.dock.gui.ImageGrid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public final class Icons {
    private static Image backImage;
    private static Image forwardImage;
    private static Image openImage;
    private static Image fileImage;
    private static Image showLogImage;
    private static Image blameOriginImage;
    private static Image compareImage;
    private static ImageGrid filesView;
    private static Image successImage;
    private static Image splashImage;

    public static void init() {
        Rectangle frameBounds = (CoreImages.getToolbarImage().getBounds());
        Rectangle viewBounds = (ViewImages.getViewImage().getBounds());

        // init compares the toolbar image's width with the view image's height before it loads
        // anything.
        Assertions.checkEqual(frameBounds.width, viewBounds.height);
        Assertions.checkEqual(frameBounds.width, viewBounds.height);

        // The grid has one row and ViewKind.getCount() columns, which is 4 for the kinds declared.
        filesView = new ImageGrid(1, ViewKind.getCount(), loadImage("files"));

        successImage = loadImage("output-success");
        backImage = loadImage("back");
        forwardImage = loadImage("forward");
        openImage = loadImage("open");
        fileImage = loadImage("file");
        showLogImage = loadImage("show-log");
        blameOriginImage = loadImage("perspective-blame-origin");
        compareImage = loadImage("perspective-compare");
    }

    /** The icon set for the views of a display: the images are shared and loaded once by init(). */
    public Icons forDisplay(Display display) {
        return this;
    }

    public static Image getBackImage() {
        return backImage;
    }

    public static Image getForwardImage() {
        return forwardImage;
    }

    public static Image getOpenImage() {
        return openImage;
    }

    public static Image getFileImage() {
        return fileImage;
    }

    public static Image getShowLogImage() {
        return showLogImage;
    }

    public static Image getBlameOriginImage() {
        return blameOriginImage;
    }

    public static Image getCompareImage() {
        return compareImage;
    }

    public static ImageGrid getFilesView() {
        return filesView;
    }

    public static Image getSuccessImage() {
        return successImage;
    }

    public static Image getSplashImage() {
        // The splash image is loaded lazily on first use and then kept for later calls.
        if (splashImage == null) {
            splashImage = loadImage("splash");
        }
        return splashImage;
    }

    public static Image info() {
        // The information icon comes from SWT's default display rather than from the resource
        // folder.
        return Display.getDefault().getSystemImage(SWT.ICON_INFORMATION);
    }

    public static Image getCloseImage() {
        // Nothing is cached here, so each call loads the image again.
        return loadImage("close");
    }

    /** The application icon, for the tray. */
    public static Image[] getIconSet() {
        return new Image[]{loadImage("bravarix")};
    }

    private static Image loadImage(String path) {
        return loadImageChecked(path, true);
    }

    private static Image loadImageChecked(String path, boolean checked) {
        // Every image goes through this path with checked set to true, and its location is the
        // resource folder plus the given name.
        return GuiToolkit.getInstance().getImage("/images/bravarix/" + path, checked);
    }
}
