/*
 * Mock request source and base type for the mock class in BaseEntityRepository. It wraps a
 * ready-made response in an Observable that emits it after a delay: 2000 ms unless setDelayTime
 * changes it. The Observable is subscribed on a shared MockThreadExecutor created on first use.
 */
package app.data.remote;

import android.content.Context;

import app.usecase.MockThreadExecutor;
import app.usecase.ThreadExecutor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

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

    public <S extends Response> Observable<S> wrapper(S data) {
        // A null response throws NullPointerException at once instead of producing an error event.
        Objects.requireNonNull(data, "The item is null");
        Observable<S> source = Observable.just(data).subscribeOn(Schedulers.from(threadExecutor));
        long delay = delayTime;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = Schedulers.computation();
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // The delay runs on the computation scheduler, so the item is emitted there rather than on
        // the mock executor. delayTime is read when wrapper is called, so a later setDelayTime
        // call leaves Observables already built unchanged.
        return source.delay(delay, unit, scheduler)
                .flatMap(this::logDetail);

    }

    private <S extends Response> Observable<S> logDetail(S data) {
        Objects.requireNonNull(data, "The item is null");
        return Observable.just(data);
    }


    private Context context;
    private final ThreadExecutor threadExecutor;
}
