/*
 * Modal dialog for choosing a file and, optionally, a branch, tag or commit to open it at. Editing
 * the file reloads the ref list on the mail source executor, and any edit submits a
 * CommitDetailsTask to the worker. That task writes commitId, errorMessage and usingHead back on
 * the UI thread and revalidates. Validate rejects the branch controls until commitId is set.
 */
package bravarix;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.Layouts;
import com.miratra.dock.gui.UiThread;

public class OpenFileDialog extends BaseDialog
  implements Validator {

  private static final Logger LOG = LoggerFactory.getLogger( "bravarix.open" );

  private final File initialFile;
  /**
   * Package-visible so CommitDetailsTask can open repositories and read preferences for the
   * header.
   */
  final RepositoryFactory repositoryCache;
  final ViewPreferences preferences;
  private final SerialTaskExecutor worker;
  private final ErrorHandler errorHandler;
  private final MailSource mailSource;
  private FileField fileChooser;
  private BranchField branchField;
  private BranchCombo branchCombo;
  /**
   * These five fields are shared with CommitDetailsTask. It reads selectedFile, writes commitId,
   * errorMessage and usingHead on the UI thread, and fills previewText.
   */
  StyledText previewText;
  CommitId commitId;
  String errorMessage;
  boolean usingHead;
  File selectedFile;
  /**
   * Root whose refs were last loaded. It is guarded by synchronizing on the dialog because both
   * the background load and the UI update touch it.
   */
  private File lastRoot;

  public OpenFileDialog( File initialFile,
                         @NotNull RepositoryFactory repositoryFactory,
                         @NotNull ViewPreferences preferences,
                         @NotNull MailSource mailSource,
                         @NotNull ErrorHandler errorHandler ) {
    super( SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE, "Open File", "Select which file to open and optionally specify the branch/tag/SHA.",
           Icons.getOpenImage(), errorHandler );
    this.initialFile = initialFile;
    this.repositoryCache = repositoryFactory;
    this.preferences = preferences;
    this.mailSource = mailSource;
    this.worker = new SerialTaskExecutor( mailSource );
    this.errorHandler = errorHandler;
    setOkButtonText( "Open" );
    getOkAction().setName( "Open" );
  }

  @Override
  public void validate( @NotNull ValidatedField component ) throws ValidationException {
    if( component == fileChooser.getField() ) {
      File file = fileChooser.getFile();
      if( file == null || !file.isFile() ) {
        throw new ValidationException( "Please enter a valid file." );
      }
    } else if( component == branchField || component == branchCombo ) {
      if( branchField.isSelected() && branchCombo.getRefName() == null ) {
        throw new ValidationException( "Please enter a valid branch/tag/SHA." );
      }
      if( commitId == null ) {
        if( errorMessage != null ) {
          throw new ValidationException( errorMessage );
        }
        throw new ValidationException();
      }
    }
  }

  @NotNull
  @Override
  protected Control createDialogArea( @NotNull Composite parent ) {
    Composite composite = Layouts.createComposite( parent );
    fileChooser
      = FileField.create( "File",
                                      FileFieldOptions.create( null,
                                                                        null,
                                                                        null ),
                                      errorHandler,
                                      composite );
    fileChooser.setFile( initialFile );
    fileChooser.getField().setColumns( 50 );
    fileChooser.setLabelGroup( labelGroup );
    fileChooser.getField().addChangeListener( e -> {
      loadRefs();
      updateDetails();
    } );
    branchField
      = BranchField.create( "At",
                                        "HEAD",
                                        "Commit",
                                        false,
                                        composite );
    branchField.setLabelGroup( labelGroup );
    branchField.addChangeListener( e -> {
      updateBranchEnabled();
      updateDetails();
    } );
    // Stays disabled until loadRefs has found a repository root and posted its ref list.
    branchField.setEnabled( false );
    branchCombo = new BranchCombo( null, composite );
    branchCombo.allowTextInput();
    branchCombo.addChangeListener( e -> updateDetails() );
    previewText = DetailPane.createTextView( composite );
    previewText.append( "\n" );
    updateBranchEnabled();
    loadRefs();
    updateDetails();
    getValidation().register( fileChooser.getField(), this );
    getValidation().register( branchField, this );
    getValidation().register( branchCombo, this );
    // There are six columns: fixed, spacing, fixed, spacing, fill, fixed. The file field spans
    // five columns with browse last, the branch field spans columns 0 to 2, the combo spans 4 and
    // 5, and the preview spans all six.
    GridLayoutBuilder grid = GridLayoutBuilder.create( composite );
    grid.addFixedColumn();
    grid.addSpacingColumn();
    grid.addFixedColumn();
    grid.addSpacingColumn();
    grid.addFillColumn();
    grid.addFixedColumn();
    grid.add( fileChooser.getField(), grid.nextRow(), 0, 1, 5 );
    grid.add( fileChooser.getBrowseButton(), grid.currentRow(), 5, true, false, false, false );
    grid.nextRow();
    grid.add( branchField, grid.currentRow(), 0, 1, 3 );
    grid.add( branchCombo.getControl(), grid.currentRow(), 4, 1, 2 );
    grid.nextRow();
    grid.add( previewText, grid.currentRow(), 0, 1, 6, true, true, true, true );
    return composite;
  }

  public File getSelectedFile() {
    return selectedFile;
  }

  /**
   * Null when the last lookup used HEAD, even though commitId then holds the resolved HEAD commit.
   */
  public CommitId getCommitId() {
    return usingHead ? null : commitId;
  }

  private void loadRefs() {
    File file = fileChooser.getFile();
    if( file != null && file.isFile() ) {
      mailSource.execute( () -> {
        final File root = GitRepository.findWorkingTree( file, FS.DETECTED );
        // Inside the lambda this is the dialog, so the lock matches the one taken on the UI
        // thread. A file in the same root as the last load skips the scan.
        synchronized( this ) {
          if( root == null || Objects.equals( root, lastRoot ) ) {
            return;
          }
        }
        final List<String> refNames = new ArrayList<>();
        try {
          GitRepository repository = repositoryCache.openRepository( root );
          try {
            for( String refName : repository.getRepository().getAllRefs().keySet() ) {
              // Keeps local branches, remote branches and tags and drops the leading refs/ prefix,
              // so refs/heads/main is listed as heads/main.
              if( refName.startsWith( Constants.R_HEADS ) || refName.startsWith( Constants.R_REMOTES )
                  || refName.startsWith( Constants.R_TAGS ) )
              {
                refNames.add( refName.substring( "refs/".length() ) );
              }
            }
          } finally {
            repository.release();
          }
        } catch( GitException e ) {
          // On failure the refs gathered so far, possibly none, are still posted and the root is
          // still recorded.
          LOG.warn( e.getMessage(), e );
        }
        UiThread.asyncExec( () -> {
          synchronized( this ) {
            // The root is recorded only here, so two requests for a new root made before this runs
            // both scan it.
            lastRoot = root;
          }
          branchField.setEnabled( true );
          branchCombo.setRefNames( refNames, false );
        }, branchField.getControl() );
      } );
    }
  }

  private void updateDetails() {
    selectedFile = fileChooser.getFile();
    if( selectedFile != null && selectedFile.isFile() ) {
      String commitName = null;
      if( branchField.isSelected() ) {
        commitName = branchCombo.getRefName();
        if( commitName == null ) {
          // Wait until a branch is selected
          previewText.setText( "\n" );
          return;
        }
      }
      // A null commit name makes the task resolve HEAD.
      worker.submit( new CommitDetailsTask( this, commitName ) );
    } else {
      // A missing path, or one that is not a regular file, clears selectedFile and starts no
      // lookup.
      selectedFile = null;
    }
  }

  private void updateBranchEnabled() {
    branchCombo.setEnabled( branchField.isSelected() );
  }

}
