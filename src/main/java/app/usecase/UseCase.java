package app.usecase;

import d.a.n.e.c.l;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class UseCase<T, Params>
{
    public static boolean MOCK_DOMAIN = false;
    /**
     * Static and shared by every use case; each constructor resets the three keys below.
     */
    public static Map<String, Integer> performanceDuration;
    private final PostExecutionThread postExecutionThread;
    private final ThreadExecutor threadExecutor;
    private final d.a.k.a disposables;
    
    static {
        UseCase.performanceDuration = new HashMap<String, Integer>();
    }
    
    public UseCase(final ThreadExecutor threadExecutor, final PostExecutionThread postExecutionThread) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.disposables = new d.a.k.a();
        // Runs on every construction, so earlier values for these keys are overwritten with 5, 8
        // and 8.
        UseCase.performanceDuration.put("anomalyDuration", 5);
        UseCase.performanceDuration.put("networkDuration", 8);
        UseCase.performanceDuration.put("operationDuration", 8);
    }
    
    private void addDisposable(final d.a.k.b_2 disposable) {
        Objects.requireNonNull(disposable);
        disposables.c(disposable);
    }
    
    /**
     * The next UseCase constructor writes its defaults into this map, so it must accept put.
     */
    public static void setPerformanceDuration(final Map<String, Integer> performanceDuration) {
        UseCase.performanceDuration = performanceDuration;
    }
    
    public abstract d.a.e_2<T> buildUseCaseObservable(final Params p0);
    
    public void dispose() {
        if (!disposables.f) {
            disposables.dispose();
        }
    }
    
    public void execute(final d.a.o.b_2<T> observer) {
        execute(observer, null);
    }
    
    /**
     * Always takes the background path; params may be null.
     */
    public void execute(final d.a.o.b_2<T> observer, final Params params) {
        this.executeInBackground(observer, params);
    }
    
    public void executeInBackground(final d.a.o.b_2<T> observer) {
        this.executeInBackground(observer, null);
    }
    
    public void executeInBackground(final d.a.o.b_2<T> observer, final Params params) {
        Objects.requireNonNull(observer);
        // The observer gets the single value UseCaseBlockingCall returns, or its exception.
        final UseCaseBlockingCall blockingCall = new UseCaseBlockingCall(this, params);
        final d.a.e_2 callObservable = new d.a.n.e.c.g_2<>(blockingCall).f(d.a.q.a.a(this.threadExecutor));
        // Throws ClassCastException unless the post-execution thread is a MainThread; the result
        // is only checked for null.
        Objects.requireNonNull((MainThread)this.postExecutionThread);
        final d.a.h_2 scheduler = d.a.j.a.a.a_4;
        Objects.requireNonNull(scheduler, "scheduler == null");
        final int bufferSize = d.a.b_2.e;
        d.a.n.b.b_2.a(bufferSize, "bufferSize");
        try {
            // A trampoline scheduler delivers directly, any other one through a worker
            if (scheduler instanceof d.a.n.g.j_2) {
                callObservable.a(observer);
            }
            else {
                final d.a.h_2.b_2 worker = scheduler.a();
                callObservable.a(new l<>(observer, worker, false, bufferSize));
            }
        }
        catch (NullPointerException ex) {
            throw ex;
        }
        catch (Throwable t) {
            // Any non-null-pointer failure goes to both handlers, then surfaces only as the cause
            // of a NullPointerException.
            c.n.a.a.a.a.j(t);
            d.a.p.a.h2(t);
            final NullPointerException ex2 = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            ex2.initCause(t);
            throw ex2;
        }
        // Reached only after subscribing without throwing, so dispose() then also disposes this
        // observer.
        addDisposable(observer);
    }
    
    public void executeMainThread(final d.a.o.b_2<T> observer, final Params params) {
        Objects.requireNonNull(observer);
        final long currentTimeMillis = System.currentTimeMillis();
        // Unlike executeInBackground, the observable is built here on the caller thread, and each
        // item is mapped through DurationMapper.
        final d.a.e_2 mappedObservable = this.buildUseCaseObservable(params).d(new DurationMapper(currentTimeMillis)).f(d.a.q.a.a(this.threadExecutor));
        Objects.requireNonNull((MainThread)this.postExecutionThread);
        final d.a.h_2 scheduler = d.a.j.a.a.a_4;
        Objects.requireNonNull(scheduler, "scheduler == null");
        final int bufferSize = d.a.b_2.e;
        d.a.n.b.b_2.a(bufferSize, "bufferSize");
        try {
            // A trampoline scheduler delivers directly, any other one through a worker
            if (scheduler instanceof d.a.n.g.j_2) {
                mappedObservable.a(observer);
            }
            else {
                final d.a.h_2.b_2 worker = scheduler.a();
                mappedObservable.a(new l<>(observer, worker, false, bufferSize));
            }
        }
        catch (NullPointerException ex) {
            throw ex;
        }
        catch (Throwable t) {
            c.n.a.a.a.a.j(t);
            d.a.p.a.h2(t);
            final NullPointerException ex2 = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            ex2.initCause(t);
            throw ex2;
        }
        // Same as the background path: registered only when subscribing did not throw.
        addDisposable(observer);
    }
}
