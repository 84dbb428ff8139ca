package app.pool;

/**
 * The factory and clearer types that pooled-object helpers (ArrayListFactory, ListClearer) implement.
 */
public final class ObjectPools {
    private ObjectPools() {}

    public interface ObjectFactory {
        Object create();
    }

    public interface ObjectClearer {
        void clear(Object object);
    }
}
