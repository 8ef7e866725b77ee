/*
 * Supplies the persistable object for a settings element being read.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface ComponentFactory {
	@NotNull
	Persistable create();
}
