/*
 * Custom-drawn label that paints its text rotated by 90 degrees with a small triangle after it.
 * Subclasses may add an extra area, drawn unrotated, through measureExtra and paintExtra. A
 * primary-button press and release close together inside the control runs the given action. An
 * observer on the action updates the tooltip and the greyed state, and the preferred size is
 * recomputed whenever the text changes.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import com.miratra.dock.gui.LayoutUtil;

abstract class VerticalLabel {

  /**
   * Gap in pixels between the text and the triangle, and between the text block and the extra
   * area.
   */
  private static final int OFFSET = 4;

  private final Control control;
  private final Color background;
  private String text;
  private Point pressLocation;

  private boolean enabled;

  /**
   * Returns the extra area's size for a given text line height, or null for none. It is also
   * called from this constructor, before any subclass constructor body runs.
   */
  protected abstract Point measureExtra( int height );

  protected abstract int paintExtra( int x, int y, int width, int height, GC gc );

  public VerticalLabel( String text,
                        boolean descending,
                        Action action,
                        Composite parent )
  {
    this.text = text;
    this.background = parent.getBackground();
    this.control = new Composite( parent, SWT.DOUBLE_BUFFERED );
    LayoutUtil.setPreferredSize( control, computeSize() );
    Listener listener = new Listener() {
      public void handleEvent( Event event ) {
        switch( event.type ) {
          case SWT.Paint:
            paintText( descending, VerticalLabel.this.text, event.gc );
          break;
          case SWT.Resize:
            control.redraw();
          break;
          case SWT.MouseDown:
            // Only button 1 records a press; other buttons clear it, so their release never runs
            // the action.
            pressLocation = pressPoint( event );
          break;
          case SWT.MouseUp:
            if( isClickInside( event ) ) {
              action.run();
            } else {
              pressLocation = null;
            }
          break;
        }
      }
    };
    control.addListener( SWT.MouseDown, listener );
    control.addListener( SWT.MouseUp, listener );
    control.addListener( SWT.Resize, listener );
    control.addListener( SWT.Paint, listener );
    enabled = action.isEnabled();
    ActionObserver observer = property -> {
      if( property.equals( "ToolTip" ) || property.equals( "Keystroke" ) ) {
        control.setToolTipText( action.getTooltip() );
      }
      if( property.equals( "Enabled" ) ) {
        enabled = action.isEnabled();
        control.redraw();
      }
    };
    action.addObserver( observer );
    // The observer is detached on dispose so the action stops touching this control.
    control.addListener( SWT.Dispose, event -> action.removeObserver( observer ) );
  }

  public void setText( String text ) {
    this.text = text;
    LayoutUtil.setPreferredSize( control, computeSize() );
    control.redraw();
  }

  public Control getControl() {
    return control;
  }

  public boolean isDisposed() {
    return control.isDisposed();
  }

  private Point pressPoint( Event event ) {
    return event.button != 1 ? null : new Point( event.x, event.y );
  }

  private boolean isClickInside( Event event ) {
    if( pressLocation == null ) {
      return false;
    }
    // A click counts when press and release lie within a distance of 9 by Geometry.distance and
    // the release falls inside the control bounds.
    if(    event.button == 1
        && Geometry.distance( pressLocation.x, pressLocation.y, event.x, event.y ) <= 9 )
    {
      Point size = control.getSize();
      return KeyRanges.isInRange( 0L, event.x, size.x ) && KeyRanges.isInRange( 0L, event.y, size.y );
    }
    return false;
  }

  /**
   * Width is the larger of the line height and the extra width, plus 1. Height is the text length,
   * plus OFFSET and one line height for the triangle, plus OFFSET and the extra height, plus 2.
   * For example, a 60x14 text extent with no extra gives 15x80.
   */
  private Point computeSize() {
    GC gc = new GC( control );
    gc.setAntialias( SWT.ON );
    gc.setFont( control.getFont() );
    Point textExtent = gc.stringExtent( text );
    gc.dispose();
    Point extraExtent = measureExtra( textExtent.y );
    final int extraWidth;
    final int extraHeight;
    final int textHeight;
    extraWidth = Math.max( textExtent.y, extraExtent != null ? extraExtent.x : 0 );
    textHeight = textExtent.x + OFFSET + textExtent.y;
    extraHeight = extraExtent != null ? OFFSET + extraExtent.y : 0;
    return new Point( extraWidth + 1,
                      textHeight + extraHeight + 2 );
  }

  private void paintText( boolean descending, String text, GC gc ) {
    if( background.isDisposed() ) {
      return;
    }
    Point size = control.getSize();
    int padding = gc.getFontMetrics().getDescent();
    Point textExtent = gc.stringExtent( text );
    Point extraExtent = measureExtra( textExtent.y );
    int extraSpace = extraExtent != null ? OFFSET + extraExtent.y : 0;
    final int extraWidth;
    final int totalHeight;
    final int textHeight;
    extraWidth = Math.max( textExtent.y, extraExtent != null ? extraExtent.x : 0 );
    totalHeight = textExtent.x + OFFSET + extraWidth + extraSpace;
    textHeight = descending ? totalHeight : extraSpace;
    int offsetX = descending ? size.x - 1 : 0;
    int offsetY = ( size.y - totalHeight ) / 2;
    gc.setBackground( background );
    // Paints a one-pixel column in the parent background at the right edge when descending,
    // otherwise at the left edge.
    gc.fillRectangle( offsetX, 0, 1, size.y );
    gc.setAntialias( SWT.ON );
    Transform transform = new Transform( gc.getDevice() );
    int translateX = descending ? 0 : textExtent.y;
    // When descending, the origin sits at the bottom of the block and a -90 rotation makes the
    // text run upward. Otherwise the origin is shifted right by one line height and down past the
    // extra area, and the text runs downward.
    int translateY = descending ? offsetY + totalHeight : offsetY + textHeight;
    transform.translate( translateX, translateY );
    transform.rotate( -90 * getSign( descending ) );
    gc.setTransform( transform );
    Color foreground = enabled ? gc.getForeground() : control.getDisplay().getSystemColor( SWT.COLOR_DARK_GRAY );
    gc.setForeground( foreground );
    gc.drawString( text, 0, 0, true );
    int arrowCenterX = textExtent.x + OFFSET + textExtent.y / 2;
    int arrowBottomY = textExtent.y - padding;
    // fillPolygon uses the background color, so it is set to the text color. The triangle's base
    // sits a descent above the line bottom, with its tip at y 1.
    gc.setBackground( foreground );
    gc.fillPolygon( new int[] {
      arrowCenterX - textExtent.y / 2, arrowBottomY,
      arrowCenterX + textExtent.y / 2, arrowBottomY,
      arrowCenterX,                    1
    } );
    // The transform is cleared so the extra area is painted in unrotated coordinates at the
    // block's top.
    gc.setTransform( null );
    if( extraExtent != null ) {
      int x = 0;
      int y = offsetY;
      int width = extraExtent.x;
      int height = extraExtent.y;
      paintExtra( x, y, width, height, gc );
    }
    transform.dispose();
  }

  private static int getSign( boolean descending ) {
    return descending ? 1 : -1;
  }

}
