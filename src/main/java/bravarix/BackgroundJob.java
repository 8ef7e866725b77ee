package bravarix;

/** A small job of the update checker; active = started explicitly by the user rather than automatically. */
public abstract class BackgroundJob {
	protected final boolean active;

	protected BackgroundJob(boolean active) {
		this.active = active;
	}

	protected abstract void run();
}
