package app.data.remote;

import d.a.m.a;

public final class NoopRunnableAlt implements a {
    public static final NoopRunnableAlt instance = new NoopRunnableAlt();
    @Override
    public final void run() { }
}
