package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the growing blame graph after each processing step (step 0 is the empty graph).
 */
public interface StructureSink {

	void setStructure(@NotNull BlameGraph graph, int step, int totalSteps);
}
