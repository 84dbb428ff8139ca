/*
 * Creates a fresh empty ArrayList each time an object pool needs a new instance.
 */
package app.pool;

import java.util.ArrayList;

public class ArrayListFactory implements ObjectPools.ObjectFactory {
    @Override
    public Object create() {
        return new ArrayList();
    }

}
