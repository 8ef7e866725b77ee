/*
 * A BlameNode subclass that adds nothing; it only calls the superclass constructor.
 */
package bravarix;

class DefaultPanel extends BlameNode
{
  public DefaultPanel()
  {
    super();
  }
}
