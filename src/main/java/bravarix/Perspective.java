/*
 * Defines a fixed set of perspectives, each bound to one cell of the files-view image grid chosen
 * by a ViewKind index.
 */
package bravarix;

import com.miratra.dock.gui.Cell;

public final class Perspective {
    public static final Perspective FIRST = new Perspective(ViewKind.SECOND);
    public static final Perspective SECOND = new Perspective(ViewKind.FIRST);
    public static final Perspective THIRD = new Perspective(ViewKind.THIRD);
    public static final Perspective FOURTH = new Perspective(ViewKind.FOURTH);

    private final Cell view;

    private Perspective(int kind) {
        // The constants are built when the class is first initialised, so Icons.init() must have
        // run by then or getFilesView() returns null and construction fails.
        this.view = Icons.getFilesView().getCell(0, kind);
    }

    public Cell getView() {
        return view;
    }
}
