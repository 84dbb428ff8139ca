/*
 * Empties a pooled List before reuse. Any non-List object throws ClassCastException.
 */
package app.pool;

import java.util.List;

public class ListClearer implements ObjectPools.ObjectClearer {
    @Override
    public void clear(Object object) {
        ((List) object).clear();
    }
}
