/*
 * Decides whether a blame graph has to be computed for the model's current location and options.
 * If so, it submits a BlameGraphTask to its executor with a BlameProgressListener attached. A
 * sealed graph already in BlameCache is reused instead. The package-visible fields runningCount,
 * step, totalSteps and requestCounter are shared with the listener, which updates them and fires
 * events. refresh asserts that it runs on the UI thread.
 */
package bravarix;

import com.miratra.dock.gui.ChangeNotifier;
import java.util.Objects;

import com.miratra.dock.gui.Disposable;
import com.miratra.dock.gui.UiThread;

public class BlameUpdater {
  public BlameUpdater(BlameModel model, RepositoryFactory repositoryFactory, MailSource mailSource, Disposable uiDispatcher, ChangeNotifier eventBus, BlameCache cache, ErrorHandler errorHandler) {
    this.dispatcher = uiDispatcher;
    this.eventBus = eventBus;
    this.repositoryFactory = repositoryFactory;
    this.queue = new SerialTaskExecutor(mailSource);

    this.model = model;

    this.errorHandler = errorHandler;

    this.cache = cache;
  }

  public boolean isRunning() {
    return (runningCount > 0);
  }

  public int getStep() {
    return step;
  }

  public int getTotalSteps() {
    return totalSteps;
  }

  public void refresh() {
    UiThread.assertUiThread();

    Anchor anchor = model.getBlameLocation();
    if (anchor == null) {
      return;
    }

    BlamePosition blamePosition = model.getPosition();

    BlameSettings options = model.createState();
    // nothing to do if neither the position nor the options have changed
    if (FileLocation.equalLocations(anchor.getNode().getLocation(), blamePosition.getPath()) && Objects.equals(anchor.getPath(), blamePosition.getRevision()) && Objects.equals(options, lastOptions)) {
      return;
    }

    // Recorded before the cache lookup, so an identical later call returns at the check above,
    // whichever branch below is taken.
    lastOptions = options;

    boolean ignoreWhitespace = model.isIgnoreWhitespace();
    boolean followRenames = model.isFollowRenames();
    BlameGraph cachedStructure = cache.findMatching(anchor.getNode(), followRenames, ignoreWhitespace, model.getCharset());
    if (cachedStructure != null) {
      // An unsealed graph means a computation is still in progress, so this call leaves it to
      // finish rather than starting another.
      if (!cachedStructure.isSealed()) {
        log.debug("Ignoring changed blame position " + anchor + " as existing structure is not finished yet");
        return;
      }

      log.debug("Setting existing blame structure " + anchor);
      model.setBlameData(cachedStructure, model.getBlameLocation());
      return;
    }

    log.debug("Invoking blame for " + anchor);
    BlameConsumer consumer = createListener();
    // Incrementing requestCounter here makes the callbacks of earlier tasks stale, since the
    // listener drops results whose number differs.
    queue.submit(new BlameGraphTask(anchor.getNode(), ++requestCounter, followRenames, ignoreWhitespace, model.getCharset(), repositoryFactory, consumer, cache, errorHandler));
  }

  private BlameConsumer createListener() {
    return new BlameProgressListener(this);
  }

  final BlameModel model;

  final Disposable dispatcher;

  static final Logger log = LoggerFactory.getLogger("bravarix.updating");

  final ChangeNotifier eventBus;

  int runningCount;

  int step, totalSteps;

  int requestCounter;

  private BlameSettings lastOptions;

  private final TaskExecutor queue;

  private final ErrorHandler errorHandler;

  private final RepositoryFactory repositoryFactory;
  private final BlameCache cache;
}
