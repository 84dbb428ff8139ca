package app.data.remote;

import d.a.m.a;

public final class NoopRunnable implements a {
    public static final NoopRunnable instance = new NoopRunnable();
    @Override
    public final void run() { }
}
