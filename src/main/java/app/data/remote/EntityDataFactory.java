/*
 * Builds data-source objects by reflection, calling a class's public one-argument Context
 * constructor with the stored context. The network and mock classes are kept for callers to pass
 * to create.
 */
package app.data.remote;

import android.content.Context;

/**
 * Makes a repository's data source (network or mock) through its (Context) constructor.
 */
public class EntityDataFactory<EntityData, Network, Mock> {
    public final Context context;
    public final Class<Network> networkEntityDataCls;
    public final Class<Mock> mockEntityDataCls;

    public EntityDataFactory(Context context, Class<Network> networkEntityDataCls, Class<Mock> mockEntityDataCls) {
        this.context = context;
        this.networkEntityDataCls = networkEntityDataCls;
        this.mockEntityDataCls = mockEntityDataCls;
    }

    public Object create(Class cls) {
        try {
            // Any reflective failure, such as a missing public Context constructor, is rethrown
            // unchecked with the class name, so create never returns null.
            return cls.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
    }
}
