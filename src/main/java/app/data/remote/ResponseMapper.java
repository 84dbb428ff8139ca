package app.data.remote;

import com.hd.rx.data.NetworkException;

import d.a.e_2;
import d.a.m.f_2;
import d.a.n.e.c.j_2;
import d.a.p.a;

import rpc.core.model.Response;

import java.util.NoSuchElementException;

public class ResponseMapper<T extends Response> implements f_2<T, e_2<T>> {
    @Override
    public e_2<T> apply(T t) throws Exception {
        if (t == null)
            return e_2.c(new NoSuchElementException());

        if (!t.success) {
            return e_2.c(new NetworkException(t));
        }
        return a.g2(new j_2<>(t));
    }

}
