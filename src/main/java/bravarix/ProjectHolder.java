package bravarix;

import org.jetbrains.annotations.NotNull;

class ProjectHolder extends BlameNode
{
  private final ObjectId2 project;

  public ProjectHolder( @NotNull ObjectId2 project )
  {
    this.project = project;
  }

  @NotNull
  public ObjectId2 getProject()
  {
    return project;
  }
}
