/*
 * Callback receiving a BlameGraph with the current step and step total.
 */
package bravarix;

public interface GraphListener {
  void setStructure(BlameGraph graph, int step, int totalSteps);
}
