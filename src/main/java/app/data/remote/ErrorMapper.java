package app.data.remote;

import d.a.e_2;
import d.a.m.f_2;

public final class ErrorMapper implements f_2 {
    public static final ErrorMapper instance = new ErrorMapper();

    @Override
    public final Object apply(Object err) {
        return e_2.c((Throwable) err);
    }
}
