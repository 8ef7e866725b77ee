/*
 * Makes each line's height depend on QStyledText's own per-line spacing.
 */
package org.eclipse.swt.custom;

import org.eclipse.swt.graphics.Device;

/** StyledText renderer that adds QStyledText's per-line spacing to each line's height. */
class Renderer extends StyledTextRenderer {
	private final QStyledText owner;

	Renderer(QStyledText owner, Device device, StyledText text) {
		super(device, text);
		this.owner = owner;
	}

	@Override
	int getLineHeight(int lineIndex) {
		if (owner.lineSpacings == null || lineIndex >= owner.lineSpacings.length) {
			return super.getLineHeight(lineIndex);
		}
		// Swaps the widget-wide spacing for the line's own: a height of 20, a spacing of 2 and
		// lineSpacings[i] of 5 give 23.
		return super.getLineHeight(lineIndex) - owner.getLineSpacing() + owner.lineSpacings[lineIndex];
	}
}
