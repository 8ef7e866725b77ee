/*
 * Callback that adds entries for a list of items to a menu being built.
 */
package bravarix;

import java.util.List;

import com.miratra.dock.gui.MenuBuilder;

public interface MenuFiller {
  void fillMenu(MenuBuilder menu, List items);
}
