package app.data.remote;

import android.content.Context;

import app.usecase.MockThreadExecutor;
import app.usecase.ThreadExecutor;

import d.a.e_2;
import d.a.h_2;
import d.a.n.e.c.b_2;
import d.a.n.e.c.j_2;

import rpc.core.model.Response;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class DelayedRequestWrapper {
    private int delayTime = 2000;

    public DelayedRequestWrapper(Context context) {
        this.context = context;
        if (MockThreadExecutor.instance == null) {
            MockThreadExecutor.instance = new MockThreadExecutor();
        }
        this.threadExecutor = MockThreadExecutor.instance;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public <S extends Response> e_2<S> wrapper(S data) {
        Objects.requireNonNull(data, "The item is null");
        e_2<S> source = new j_2<>(data).f(d.a.q.a.a(threadExecutor));
        long delay = delayTime;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        h_2 scheduler = d.a.q.a.b;
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        return new b_2<>(source, delay, unit, scheduler, false)
                .d(this::logDetail);

    }

    private <S extends Response> e_2<S> logDetail(S data) {
        Objects.requireNonNull(data, "The item is null");
        return d.a.p.a.g2(new j_2<>(data));
    }


    private Context context;
    private final ThreadExecutor threadExecutor;
}
