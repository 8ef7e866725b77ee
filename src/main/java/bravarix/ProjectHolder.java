/*
 * A BlameNode that carries a non-null BlameId, fixed at construction and returned unchanged.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class ProjectHolder extends BlameNode
{
  private final BlameId project;

  public ProjectHolder( @NotNull BlameId project )
  {
    this.project = project;
  }

  @NotNull
  public BlameId getProject()
  {
    return project;
  }
}
