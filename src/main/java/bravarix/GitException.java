package bravarix;

/**
 * A git or JGit failure: unknown ref or SHA, missing file at a commit, I/O errors.
 */
public class GitException extends RuntimeException {

	public GitException(String message) {
		super(message);
	}

	public GitException(Throwable cause) {
		super(cause);
	}

	public GitException(String message, Throwable cause) {
		super(message, cause);
	}
}
