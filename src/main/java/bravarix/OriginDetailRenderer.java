/*
 * Describes one row of the origin candidates tree as styled text. The same text is used for the
 * tree cell and for its tooltip. A row holding a mapping is described by its similarity or its
 * line counts. Other rows show, in order of precedence, a conflict problem, a plain note path, or
 * a heading for their patch kind.
 */
package bravarix;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Objects;

import com.miratra.dock.gui.StyleType;
import com.miratra.dock.gui.TextStyle;
import com.miratra.dock.gui.Cell;
import com.miratra.dock.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

public class OriginDetailRenderer
  extends TreeViewBase
{
  /**
   * English symbols keep the decimal point as "." in every locale; a similarity of 0.8734 is shown
   * as "87.3%".
   */
  private static final DecimalFormat percentFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
  private static final TextStyle textStyle = new TextStyle(StyleType.TEXT);
  private static final TextStyle noteStyle = new TextStyle(StyleType.NOTE);
  private static final TextStyle messageStyle = new TextStyle(StyleType.MESSAGE);

  public Cell createTooltip(@NotNull Selection selection, @NotNull ViewContext context)
  {
    return null;
  }

  public void fillTooltip(@NotNull Selection selection, @NotNull ViewContext context, @NotNull StyledTextBuilder builder)
  {
    ChangeLink link = selection.getLink();
    Mapping mapping = link != null ? link.getMapping() : null;
    MatchIssue problem = selection.getProblem();
    String path = selection.getPath();
    PatchKind kind = selection.getKind();
    // A mapping wins over a problem, a problem over a path, and a path over the group kind; a row
    // with none of them stays empty.
    if (mapping != null) {
      FileRange first = mapping.getFrom();
      FileRange second = mapping.getTo();
      if (mapping.getSimilarity() != null) {
        builder.append(percentFormat.format(mapping.getSimilarity().doubleValue() * 100.0D) + "%");
        int start = first.getStart() + 1;
        int end = first.getEnd() + 1;
        builder.append(" similarity for ", textStyle);
        int lineCount = end - start + 1;
        builder.append(String.valueOf(lineCount));
        builder.append(" previous ", textStyle);
        builder.append(lineCount > 1 ? "lines" : "line", textStyle);
        RepoPath firstFile = first.getFile();
        RepoPath secondFile = second.getFile();
        // The "to" file is named only when the lines came from a different file than the one they
        // reached.
        if (!Objects.equals(firstFile, secondFile)) {
          builder.append(" of ", textStyle);
          FileRenderer.renderPath(secondFile, builder);
        }
      } else {
        // Only the difference between start and end is used below, so the zero-based values are
        // not shifted.
        int start = first.getStart();
        int end = first.getEnd();
        if (mapping.getKind() == MappingKind.CREATION) {
          builder.append(end - start + 1 > 1 ? "Lines have" : "Line has", textStyle);
          builder.append(" been introduced in this commit", textStyle);
        } else if ((start > end) || mapping.isIgnoreLeft()) {
          builder.append("Lines have been added");
        } else {
          builder.append("Lines have been modified");
          builder.append(" from ", textStyle);
          int lineCount = end - start + 1;
          builder.append(String.valueOf(lineCount));
          builder.append(" previous ", textStyle);
          builder.append(lineCount > 1 ? "lines" : "line", textStyle);
        }
      }
    } else if (problem != null) {
      builder.append("Origins from '" + problem.getFile().getPath() + "' omitted: " + problem.getMessage(), noteStyle);
    } else if (path != null) {
      builder.append(path, messageStyle);
    } else if (kind == PatchKind.SIMILARITY) {
      builder.appendStrong("Moved");
      builder.append(" over from somewhere else", textStyle);
    } else if (kind == PatchKind.IN_PLACE) {
      builder.appendStrong("Changed in-place");
      builder.append(", as 'git diff' sees it", textStyle);
    } else if (kind == PatchKind.CREATION) {
      builder.appendStrong("Appeared here");
      builder.append(" for the first time", textStyle);
    }
  }

  @Override
  public void fillView(@NotNull TreeNode node, @NotNull ViewContext context, @NotNull StyledTextBuilder builder)
  {
    // Tree cells show exactly the text built for the tooltip.
    fillTooltip((Selection)node, context, builder);
  }

  @Override
  public Cell createView(@NotNull TreeNode node, @NotNull ViewContext context)
  {
    return createTooltip((Selection)node, context);
  }
}
