/*
 * Pairs the resolved admin directory with the working tree that GitRepository builds its JGit
 * repository from.
 */
package bravarix;

import java.io.File;

import org.jetbrains.annotations.Nullable;

class RepositoryLayout {
    final @Nullable File gitDir;
    /**
     * Null for a bare repository or when the admin directory itself was opened.
     */
    final @Nullable File workTree;

    public RepositoryLayout(final @Nullable File gitDir, final @Nullable File workTree) {
        this.gitDir = gitDir;
        this.workTree = workTree;
    }
}
