/*
 * Looks up one commit for the dialog's selected file off the UI thread. It finds the working tree,
 * opens the repository through the dialog's cache, resolves the given revision or HEAD, and builds
 * a header for the preview. Results go into holders, and a finally block always posts them to the
 * UI thread. There the dialog's commitId, errorMessage and usingHead fields are set and
 * revalidation runs.
 */
package bravarix;

import java.io.File;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.StyledTextBuilder;
import com.miratra.dock.gui.UiThread;

class CommitDetailsTask implements BackgroundTask {
  final String commitId;
  final OpenFileDialog owner;

  CommitDetailsTask( OpenFileDialog owner, String commitId ) {
    this.owner = owner;
    this.commitId = commitId;
  }

  @Override
  public String getName() {
    return "Commit Details";
  }

  @Override
  public void run( @NotNull BlameOutput output ) {
    final StyledTextBuilder details = new StyledTextBuilder();
    // One-element arrays let the UI lambda read values set inside the try; a null entry means no
    // commit or no message.
    final CommitId[] commitHolder = new CommitId[ 1 ];
    final String[] messageHolder = new String[ 1 ];
    try {
      File root = GitRepository.findWorkingTree( owner.selectedFile, FS.DETECTED );
      if( root == null ) {
        messageHolder[ 0 ] = "Could not determine repository root for specified file.";
        // Returning still runs the outer finally, so the dialog gets this message together with a
        // null commit.
        return; 
      }
      try {
        GitRepository repository = owner.repositoryCache.openRepository( root );
        try {
          commitHolder[ 0 ] = commitId != null ? repository.resolveRevision( commitId )
                                               : repository.getHead();
          if( commitHolder[ 0 ] != null ) {
            CommitInfo commit = repository.getCommitInfo( commitHolder[ 0 ] );
            DetailPane.appendHeader( owner.preferences, commit.getId(), commit.getAuthor(), commit.getShortSummary(), details );
          } else {
            messageHolder[ 0 ] = "Specified commit '" + commitId + "' is not known";
          }
        } finally {
          repository.release();
        }
      } catch( GitException e ) {
        messageHolder[ 0 ] = "Failed to look up commit: " + e.getMessage();
      }
    } finally {
      UiThread.asyncExec( () -> {
        owner.commitId = commitHolder[ 0 ] != null ? commitHolder[  0 ] : null;
        owner.errorMessage = messageHolder[ 0 ];
        owner.usingHead = commitId == null;
        details.applyTo( owner.previewText );
        owner.revalidate();
      }, owner.previewText );
    }
  }
}
