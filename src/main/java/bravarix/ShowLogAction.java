/*
 * Toggle for the navigation tree's log view. Perform flips it, and a frame-show-log-changed
 * listener mirrors the tree's state back into the toggle.
 */
package bravarix;

class ShowLogAction extends Action {
  private final NavigationTree view;

  public ShowLogAction( NavigationTree view ) {
    this.view = view;
    setToggle( true );
    setSelected( view.isShowLog() );
    view.getEventBus().addListener( e -> {
      setSelected( view.isShowLog() );
    }, new String[] { "frame-show-log-changed" } );
  }

  @Override
  protected void perform() {
    view.setShowLog( !view.isShowLog() );
  }
}
