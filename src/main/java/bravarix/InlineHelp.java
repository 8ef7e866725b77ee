/*
 * Wraps a content composite and adds a dismissible help text with a close icon below it. Whether
 * the help is shown is stored in a SettingsStore per key and defaults to shown. The
 * InlineHelpLayout places the three children and records a rectangle that the panel's paint
 * listener outlines. Changing the model, or firing the shared ChangeNotifier as resetAll does,
 * asks the panel to lay out again.
 */
package bravarix;

import com.miratra.dock.gui.ChangeNotifier;
import com.miratra.dock.gui.WidgetFactory;
import com.miratra.dock.gui.GuiUtil;
import com.miratra.dock.gui.StyledTexts;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

public class InlineHelp {

    final Composite contentArea;
    final Label closeIcon;
    final StyledText helpText;
    final InlineHelpModel model;
    Rectangle highlightRect;
    private final Composite panel;

    public static InlineHelp create(
        @NotNull final Composite parent,
        final String key,
        @NotNull final String htmlText,
        @NotNull final SettingsStore settings,
        @NotNull final ChangeNotifier changeNotifier) {
        // Each help key gets its own setting under the shared prefix, and resetAll later collects
        // these settings by that prefix.
        final String visibleKey = "q.inlinehelp." + key + ".visible";

        // the model needs the instance that is only created afterwards
        final InlineHelp[] beingCreated = new InlineHelp[1];
        final InlineHelpVisibility model = new InlineHelpVisibility(settings, visibleKey, beingCreated, changeNotifier);
        final InlineHelp result = new InlineHelp(parent, htmlText, model);
        // Filled before create returns, since InlineHelpVisibility.setVisible reads element 0 and
        // would fail while it is still empty.
        beingCreated[0] = result;
        return result;
    }

    public static void resetAll(
        @NotNull final SettingsStore settings,
        @NotNull final ChangeNotifier changeNotifier) {
        // Every stored help setting under the prefix is turned back on, so all dismissed help
        // reappears.
        for (final String key : settings.getKeys("q.inlinehelp.")) {
            settings.setBoolean(key, true);
        }
        // A null event is enough, since the listener installed by the constructor ignores its
        // argument and only relayouts.
        changeNotifier.fire((Object) null);
    }

    public InlineHelp(@NotNull final Composite parent, @NotNull final String htmlText, @NotNull final InlineHelpModel model) {
        this.model = model;

        panel = WidgetFactory.createComposite(parent);
        Styles.setStyleClass("inherit", panel);
        panel.addPaintListener(e -> {
            // The rectangle stays null until the layout has run once with the help visible.
            // Nothing is drawn until then.
            if (highlightRect == null) {
                return;
            }
            final GC gc = e.gc;
            final Color old = gc.getForeground();
            // The GC is shared with other painting, so the previous foreground is restored even if
            // drawing fails.
            try {
                gc.setForeground(panel.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
                gc.drawRectangle(highlightRect);
            } finally {
                gc.setForeground(old);
            }
        });

        contentArea = WidgetFactory.createComposite(panel);
        Styles.setStyleClass("inherit", contentArea);

        // The layout reads closeIcon and helpText only when it runs, so it can be installed before
        // they are created.
        panel.setLayout(new InlineHelpLayout(this));

        closeIcon = new Label(panel, SWT.NONE);
        closeIcon.setImage(Icons.getCloseImage());
        Styles.setStyleClass("inherit", closeIcon);
        closeIcon.setCursor(GuiUtil.getSystemCursor(SWT.CURSOR_HAND));
        // Dismissal goes through the model, so it is persisted and triggers a relayout.
        closeIcon.addListener(SWT.MouseUp, e -> model.setVisible(false));

        helpText = StyledTexts.create(panel, GuiUtil.getTheme().getTextFont());
        Styles.setStyleClass("inherit", helpText);
        StyledTexts.setHtml(htmlText, new DefaultLinkHandler(), helpText);

        // Any change event just requests a new layout; the layout then reads the current
        // visibility from the model.
        model.setTarget(o -> relayout());
    }

    @NotNull
    public Control getControl() {
        return panel;
    }

    @NotNull
    public Composite getComposite() {
        return contentArea;
    }

    public void relayout() {
        // The notifier can fire after the panel is disposed, and requesting a layout on a disposed
        // widget would fail.
        if (!panel.isDisposed()) {
            panel.requestLayout();
        }
    }
}
