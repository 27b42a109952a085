/*
 * Callback that receives the dragged item's position and the position where it was dropped.
 */
package abs.sitag.activity.adapters.draganddrop;

public interface DropListener {
    void onDrop(int draggedPosition, int placeToDrop);
}
