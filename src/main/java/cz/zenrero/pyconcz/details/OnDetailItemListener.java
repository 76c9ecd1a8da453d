package cz.zenrero.pyconcz.details;

import java.util.Map;

/**
 * Interface, ktorý sa stará o to že onFirebaseInteraction() bude listenovať pre zmeny udalosti v metóde loadDetailItem(...)
 * tak isto ho už nemusie implementovať v strede tej metody, takže tu onFirebaseInteraction(...) metódu
 * implementujeme len z interface-a v DetailActivity.class potažmo v jeho metóde loadDetailItem()
 */

public interface OnDetailItemListener {
    /**
     * Receives the event map that loadDetailItem picked each time the room's data arrives.
     */
    void onFirebaseInteraction(Map<String, Object> detailItem);
}
