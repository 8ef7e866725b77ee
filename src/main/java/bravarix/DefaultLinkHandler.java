package bravarix;

import com.miratra.dock.gui.StyledTexts;
import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/**
 * Opens a clicked link in the system's browser.
 */
public final class DefaultLinkHandler implements StyledTexts.LinkHandler {
	@Override
	public void linkClicked(@NotNull final String target) {
		Program.launch(target);
	}
}
