package app.pool;

public abstract class Releasable {
    private Releasable() {}

    public abstract void release();

    public static class ReleaseGuard extends Releasable {
        public volatile boolean release;

        public ReleaseGuard() {
            super();
        }

        // Marks this object released; throws if it has already been released
        @Override
        public void release() {
            if (this.release) {
                throw new IllegalStateException("Already released");
            }
            this.release = true;
        }
    }
}
