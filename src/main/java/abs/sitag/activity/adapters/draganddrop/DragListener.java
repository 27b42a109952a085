/*
 * Callbacks for dragging a ListView item: one call at start, repeated calls while it moves, one
 * call at stop.
 */
package abs.sitag.activity.adapters.draganddrop;

import android.view.View;
import android.widget.ListView;

public interface DragListener {
    void onStartDrag(View processingItem );

    void onDrag(int dragPosition, int availableSpaceForDrop, ListView listView);

    void onStopDrag(View processedItem);
}
