/*
 * Relays the progress of a blame computation back into its BlameUpdater. Each callback goes
 * through UiThread.runAsync with the owner's dispatcher before it touches the owner's counters,
 * model or event bus. runningCount tracks overlapping computations, so progress events mark only
 * the first start and the last finish.
 */
package bravarix;

import com.miratra.dock.gui.UiThread;

class BlameProgressListener implements BlameConsumer {
  BlameProgressListener(BlameUpdater owner) {
    this.owner = owner;
  }

  @Override
  public void start() {
    UiThread.runAsync(() -> {
      owner.runningCount++;
      // Fires only on the step from 0 to 1; a second overlapping start just increments the count.
      if (owner.runningCount == 1) {
        owner.eventBus.fire("blame-progress-changed");
      }
    }, owner.dispatcher);
  }

  @Override
  public void consumeLine(final BlameGraph structure, final int step, final int totalSteps, final int requestNumber, final boolean treeChanged) {
    UiThread.runAsync(() -> {
      // results of an outdated request are dropped
      if (requestNumber != owner.requestCounter) {
        BlameUpdater.log.debug("Ignoring obsolete runnable #" + requestNumber + " for " + structure.getHead());
        return;
      }
      owner.model.setBlameData(structure, owner.model.getBlameLocation());
      owner.step = step;
      owner.totalSteps = totalSteps;
      if (treeChanged) {
        owner.eventBus.fire("blame-structure-refined");
      }
      owner.eventBus.fire("blame-progress-changed");
    }, owner.dispatcher);
  }

  @Override
  public void finish() {
    UiThread.runAsync(() -> {
      owner.runningCount--;
      Assertions.check(owner.runningCount >= 0);
      // Step counters reset only when the last running computation ends, so an older run that
      // finishes does not clear the progress of a newer one.
      if (owner.runningCount == 0) {
        owner.step = 0;
        owner.totalSteps = 0;
        owner.eventBus.fire("blame-structure-refined");
        owner.eventBus.fire("blame-progress-changed");
      }
    }, owner.dispatcher);
  }

  final BlameUpdater owner;
}
