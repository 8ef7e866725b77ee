/*
 * Detail pane describing the old file contents that the model's origin view points at. It says how
 * the lines were matched, or that it shows the file before a commit, then adds a header with path,
 * commit and author. The last source and mapping are cached, so content is rebuilt only on refresh
 * or when either changes.
 */
package bravarix;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.StyledTextBuilder;

class FileDetailPane extends DetailPane {
  private final BlameModel model;
  private CommitSource lastSource;
  private Mapping lastMapping;

  public FileDetailPane( @NotNull BlameModel model,
                         @NotNull GravatarCache gravatarCache,
                         @NotNull ViewPreferences preferences,
                         @NotNull PaneGroup paneGroup ) {
    super( gravatarCache, preferences, paneGroup, "no file selected" );
    this.model = model;
  }

  @Override
  protected InfoMessage buildContent( StyledTextBuilder content, boolean refresh ) {
    OriginView originView = model.getOriginView();
    CommitSource source = originView != null ? originView.getSource() : null;
    CommitId originId = originView != null ? originView.getCommitId() : null;
    Mapping mapping = originView != null ? originView.getMapping() : null;
    // Mappings are compared by kind and target range rather than identity, so an equal mapping
    // from a new origin view does not force a rebuild.
    boolean sameContents = Objects.equals( source, lastSource ) && sameMapping( mapping, lastMapping );
    if( refresh || !sameContents ) {
      lastSource = source;
      lastMapping = mapping;
      final String email;
      final String summary;
      if( source == null ) {
        content.append( "No file to compare" );
        content.appendNewLines( 1 );
        appendFileHeader( null, null, null, content );
        email = null;
        summary = null;
      } else {
        // A non-null source is expected to come with a commit id from the same origin view.
        Assertions.assertNotNull( originId );
        if( mapping != null ) {
          MappingKind kind = mapping.getKind();
          if( kind == MappingKind.SIMILARITY ) {
            content.append( "Possibly moved from " );
            content.appendBold( "similar lines" );
            content.append( " from old contents" );
          } else if( kind == MappingKind.IN_PLACE ) {
            content.append( "Possibly originates from " );
            content.appendBold( "in-place change" );
            content.append( " since old contents" );
          } else if( kind == MappingKind.CREATION ) {
            content.append( "Possibly modified (or added) as part of " );
            content.appendBold( "surrounding block" );
            content.append( " in old contents" );
          } else {
            // Any mapping kind other than the three handled here is rejected.
            throw new ActionException();
          }
        } else {
          content.append( "File contents " );
          content.appendBold( "before" );
          content.append( " commit " );
          content.append( PersonText.format( originId ) );
          content.append( " was" );
        }
        content.appendNewLines( 1 );
        CommitInfo commit = source.getCommitInfo();
        appendFileHeader( source.getPath(), commit.getId(), commit.getAuthor(), content );
        email = commit.getAuthorEmail();
        summary = commit.getMediumSummary();
      }
      // The author email and medium summary are handed back to the base class; both are null when
      // there is no source.
      return new InfoMessage( email, summary );
    }
    // Null signals that the shown content is still current.
    return null;
  }

  /**
   * True when both are null, or when both are set with the same kind and a same target range per
   * Mapping.isSameRange.
   */
  private static boolean sameMapping( Mapping mapping, Mapping other ) {
    if( mapping == null ) {
      return other == null;
    }
    return    other != null
           && mapping.getKind() == other.getKind()
           && Mapping.isSameRange( mapping.getTo(), other.getTo() );
  }

}
