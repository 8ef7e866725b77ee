/*
 * Is told the name of each changed Action property, such as "Enabled".
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface ActionObserver {
	void propertyChanged(@NotNull String propertyName);
}
