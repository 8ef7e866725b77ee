/*
 * SWT listener that, for each event on a tree item, looks up the item's node and removes that
 * node's entry from the owner's node-to-item map. It then checks that the removed entry was this
 * same item, after the removal has already happened.
 */
package bravarix;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class TreeItemRemovalListener implements Listener {
   final NodeTree owner;

   TreeItemRemovalListener(NodeTree owner) {
      this.owner = owner;
   }

   //noinspection SuspiciousMethodCalls
   @Override
   public void handleEvent(Event event) {
      final TreeItem treeItem = (TreeItem)event.widget;
      TreeNode modelNode = owner.getNode(treeItem);
      Assertions.check(treeItem == owner.nodeToItem.remove(modelNode));
   }
}
