/*
 * Stand-in for the B4A runtime's ListViewWrapper (outside code, not served): a ListView.
 */
package anywheresoftware.b4a.objects;

import android.widget.ListView;

public class ListViewWrapper extends ViewWrapper<ListView> {
}
