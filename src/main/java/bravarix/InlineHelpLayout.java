/*
 * Layout for the panel of an InlineHelp. When the help is hidden, the content area fills the whole
 * panel. When the help is shown, the content area sits on top, and the help text with a close icon
 * goes below it, inside a 6 px padding. It also stores the outline rectangle that InlineHelp's
 * paint listener draws.
 */
package bravarix;

import com.miratra.dock.gui.LayoutUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

class InlineHelpLayout extends Layout {
    final InlineHelp owner;

    InlineHelpLayout(InlineHelp inlineHelp) {
        this.owner = inlineHelp;
    }

    @Override
    protected Point computeSize(final Composite parent, final int wHint, final int hHint, final boolean flushCache) {
        final Point contentSize = LayoutUtil.getPreferredSize(owner.contentArea);
        // Hidden help adds nothing, so the panel reports the content's preferred size and ignores
        // the hints.
        if (!owner.model.isVisible()) {
            return contentSize;
        }

        final Point iconSize = LayoutUtil.getPreferredSize(owner.closeIcon);
        final int contentWidth = computeWidth(contentSize.x, iconSize);
        final Point textSize = owner.helpText.computeSize(contentWidth, SWT.DEFAULT);
        // Worked case: content 300x200 and text 180 tall gives 300 by 200 + 150 + 12 = 362,
        // because the text height is capped at 150 and 12 is the padding above and below.
        final int textHeight = Math.min(150, textSize.y);

        final int height = contentSize.y + textHeight + 12;
        return new Point(contentSize.x, height);
    }

    @Override
    protected void layout(final Composite parent, final boolean flushCache) {
        final boolean visible = owner.model.isVisible();
        owner.closeIcon.setVisible(visible);
        owner.helpText.setVisible(visible);

        final Point contentSize = parent.getSize();
        if (!visible) {
            owner.contentArea.setBounds(0, 0, contentSize.x, contentSize.y);
            return;
        }

        final Point iconSize = LayoutUtil.getPreferredSize(owner.closeIcon);
        final Point contentAreaSize = LayoutUtil.getPreferredSize(owner.contentArea);
        final int contentWidth = computeWidth(contentSize.x, iconSize);
        final Point textSize = owner.helpText.computeSize(contentWidth, SWT.DEFAULT);
        final int pad = 6;
        // The content area takes whatever the text and padding leave, but never less than its
        // preferred height. Worked case: panel 400x300, icon 16 wide, text 60 tall and content
        // preferring 100 give contentWidth 366 and contentHeight max(228, 100) = 228.
        final int contentHeight = Math.max(contentSize.y - textSize.y - 2 * pad, contentAreaSize.y);
        // Continuing the worked case, 300 - 228 - 12 = 60. When the content's preferred height
        // wins, this gets smaller and the text is clipped.
        final int helpMaxHeight = contentSize.y - contentHeight - 2 * pad;
        owner.contentArea.setBounds(0, 0, contentSize.x, contentHeight);
        // In the worked case the icon sits at x = 366 + 12 = 378 and y = 234, to the right of the
        // text.
        owner.closeIcon.setBounds(contentWidth + 2 * pad, pad + contentHeight, iconSize.x, iconSize.y);
        owner.helpText.setBounds(pad, pad + contentHeight, contentWidth, helpMaxHeight);

        // The outline starts 3 px above the help area and is 1 px narrower than the panel, so its
        // right edge stays inside the panel.
        owner.highlightRect = new Rectangle(0, pad + contentHeight - 3, contentSize.x - 1, contentSize.y - contentHeight - pad + 2);
    }

    private int computeWidth(int parentWidth, final Point iconSize) {
        // 18 px is kept back beside the icon, matching the icon's x offset of contentWidth + 12
        // plus the 6 px left inset.
        return parentWidth - iconSize.x - 18;
    }
}
