/*
 * Wraps a JGit repository initialised on master in a given directory, with helpers that write
 * files as UTF-8 lines, delete them, and commit every work-tree change under one identity used as
 * both author and committer. close releases the Git handle.
 */
package bravarix;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;

/** A small git repository in a directory, for the engine tests. */
final class GitTestRepository implements AutoCloseable {
	static final PersonIdent ALICE = new PersonIdent("Alice", "alice@example.org");
	static final PersonIdent BOB = new PersonIdent("Bob", "bob@example.org");

	final File dir;
	final Git git;

	GitTestRepository(File dir) throws GitAPIException {
		this.dir = dir;
		this.git = Git.init().setDirectory(dir).setInitialBranch("master").call();
	}

	void write(String path, String... lines) throws IOException {
		// Joins the lines with "\n" and appends a final line end, so every written file ends with
		// a newline.
		Files.write(new File(dir, path).toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
	}

	void delete(String path) {
		// The boolean result of File.delete is ignored, so deleting a missing file does nothing
		// and reports no error.
		new File(dir, path).delete();
	}

	/** Stages every change in the work tree (additions, modifications, deletions) and commits it. */
	RevCommit commit(PersonIdent author, String message) throws GitAPIException {
		// The first add stages new and modified files; the second, with setUpdate, stages the
		// deletions of tracked files, which the first does not.
		git.add().addFilepattern(".").call();
		git.add().addFilepattern(".").setUpdate(true).call();
		return git.commit().setAuthor(author).setCommitter(author).setMessage(message).call();
	}

	@Override
	public void close() {
		git.close();
	}
}
