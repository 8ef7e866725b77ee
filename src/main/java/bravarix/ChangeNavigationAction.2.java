package bravarix;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.UiThread;

class ChangeNavigationAction extends Action {

  public static Action previous( @NotNull ChangeNavigator view ) {
    return new ChangeNavigationAction( view, -1, NavIcons.getPreviousIcon(), "Go to previous change." );
  }

  public static Action next( @NotNull ChangeNavigator view ) {
    return new ChangeNavigationAction( view, 1, NavIcons.getNextIcon(), "Go to next change." );
  }

  private final ChangeNavigator view;
  private final int direction;

  private ChangeNavigationAction( @NotNull ChangeNavigator view,
                                  int direction,
                                  @NotNull Image image,
                                  @NotNull String tooltip )
  {
    Assertions.assertTrue( Math.abs( direction ) == 1 );
    this.view = view;
    this.direction = direction;
    setImage( image );
    setToolTip( tooltip );
    view.addChangeListener( e -> updateEnabledState() );
    updateEnabledState();
  }

  @Override
  protected final boolean isEnabled() {
    return view.hasChanges();
  }

  @Override
  protected final void perform() {
    boolean success = view.goToChange( direction );
    if( !success ) {
      view.showMessage( direction, "No more changes." );
      UiThread.beep();
    }
  }
}
