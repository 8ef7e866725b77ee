/*
 * Toggle action for the panel's line-number display. Perform flips the panel setting, and a
 * show-line-numbers listener keeps the selected state matching the panel.
 */
package bravarix;

class ShowLineNumbersAction extends Action {
  private final BlamePanel panel;

  public ShowLineNumbersAction( BlamePanel panel ) {
    this.panel = panel;
    setToggle( true );
    setSelected( panel.isShowLineNumbers() );
    panel.getEvents().addListener( e -> setSelected( panel.isShowLineNumbers() ),
                                   new String[] { "show-line-numbers" } );
  }

  @Override
  protected void perform() {
    panel.setShowLineNumbers( !panel.isShowLineNumbers() );
  }
}
