/*
 * Reads both sides of a changed file in the background and hands their lines, commit sources and
 * the change list to a DiffResultConsumer on the UI thread. run holds a repository handle for the
 * whole read and checks for cancellation before and after reading. IO and git failures are
 * reported to the error handler and not rethrown, so the consumer then gets no result. readLines
 * turns one revision's content into a list of strings and switches to UTF-8 or UTF-16 when it
 * detects a byte order mark.
 */
package bravarix;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

class DiffTask implements BackgroundTask {

    private final ChangeSet file;
    private final FileRevision revision;
    private final FileRevision previousRevision;
    private final FileLocation filePath;
    private final List changeList;
    private final Charset charset;
    private final RepositoryFactory repositories;
    private final DiffResultConsumer consumer;
    private final ErrorHandler errorHandler;

    public DiffTask(@NotNull ChangeSet file,
                    FileRevision revision,
                    FileRevision previousRevision,
                    List changeList,
                    @NotNull FileLocation filePath,
                    @NotNull Charset charset,
                    RepositoryFactory repositories,
                    DiffResultConsumer consumer,
                    ErrorHandler errorHandler) {
        this.file = file;
        this.revision = revision;
        this.previousRevision = previousRevision;
        this.changeList = changeList;
        this.filePath = filePath;
        this.charset = charset;
        this.repositories = repositories;
        this.consumer = consumer;
        this.errorHandler = errorHandler;
    }

    @Override
    public String getName() {
        return "Diff";
    }

    @Override
    public void run(@NotNull final BlameOutput output) {
        try (final RepositoryHandle repositoryHandle = new RepositoryHandle(filePath, repositories)) {
            OutputChecks.checkCancelled(output);

            final GitRepository repo = repositoryHandle.getRepository();
            // A null revision leaves that side's commit source null; its lines below stay null
            // too, so CompareFile can get one-sided content.
            final CommitSource newFile =
                    revision != null
                            ? new CommitSource(repo.getCommitInfo(revision.getCommitId()), revision.getPath())
                            : null;
            final CommitSource oldFile =
                    previousRevision != null
                            ? new CommitSource(repo.getCommitInfo(previousRevision.getCommitId()), previousRevision.getPath())
                            : null;
            final List newLines = (revision != null ? readLines(revision, repo, charset) : null);
            final List oldLines = (previousRevision != null ? readLines(previousRevision, repo, charset) : null);

            OutputChecks.checkCancelled(output);

            // The result is built and delivered on the UI thread, with the consumer passed as the
            // Disposable for the posted callback.
            com.miratra.dock.gui.UiThread.runLater(() -> {
                consumer.onResult(file, new CompareFile(newLines, oldLines, changeList, newFile, oldFile));
            }, consumer);
        } catch (IOException e) {
            ErrorReporter.report(e, false, errorHandler);
        } catch (GitException e) {
            ErrorReporter.report(e, false, errorHandler);
        }
    }

    @NotNull
    private static List readLines(
            FileRevision revision,
            GitRepository repo,
            Charset charset) throws GitException, IOException {
        final RepoPath path = revision.getPath();
        final CommitId commitId = revision.getCommitId();
        final RevCommit commit = GitRepository.getCommit(repo.getRepository(), CommitIds.toObjectId(commitId));

        // Content that ModificationsTask classifies as binary is read through BlameProcessor and
        // skips the charset decoding below.
        if (ModificationsTask.isBinaryChange(path, commitId, repo)) {
            return BlameProcessor.readLines(commit, path, repo.getRepository());
        } else {
            // This first stream only sniffs for a byte order mark. When either check reports true,
            // the UTF-16 check decides between UTF-16 and UTF-8. Reassigning charset changes only
            // this call's local copy.
            try (final BufferedInputStream bomStream =
                         new BufferedInputStream(FileContentReader.openStream(path, commit, repo.getRepository()))) {
                if (
                        ByteOrderMarks.isUtf8Bom(bomStream)
                                || ByteOrderMarks.isUtf16Bom(bomStream)) {
                    charset = ByteOrderMarks.isUtf16Bom(bomStream) ? StandardCharsets.UTF_16 : StandardCharsets.UTF_8;
                }
            }

            // The lines are read from a second, freshly opened stream, so the sniffing above does
            // not affect what LineListReader reads.
            try (final BufferedInputStream stream =
                         new BufferedInputStream(FileContentReader.openStream(path, commit, repo.getRepository()))) {
                ByteOrderMarks.isUtf8Bom(stream);

                final LineList lineTable = LineListReader.read(stream);

                final List lines = new ArrayList<>();
                for (int i = 0; i < lineTable.size(); i++) {
                    // Each line's raw bytes are decoded on their own with the charset chosen
                    // above.
                    lines.add(new String(lineTable.getLine(i).getBytes(), charset));
                }

                return lines;
            }
        }
    }
}
