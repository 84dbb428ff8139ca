/*
 * Base class for reactive use cases. Subclasses build an Observable, and the execute methods run
 * it on the ThreadExecutor, deliver results on the Android main thread and add each observer to a
 * CompositeDisposable so that dispose cancels them together. execute forwards to
 * executeInBackground, which runs the build through UseCaseBlockingCall and emits only its first
 * value. executeMainThread subscribes to the whole stream through DurationMapper. A static
 * performanceDuration map is shared by every use case.
 */
package app.usecase;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class UseCase<T, Params>
{
    public static boolean MOCK_DOMAIN = false;
    /**
     * Shared by every instance. Each constructor call sets anomalyDuration 5, networkDuration 8
     * and operationDuration 8, overwriting any earlier values for those keys.
     */
    public static Map<String, Integer> performanceDuration;
    private final PostExecutionThread postExecutionThread;
    private final ThreadExecutor threadExecutor;
    private final CompositeDisposable disposables;
    
    static {
        UseCase.performanceDuration = new HashMap<String, Integer>();
    }
    
    public UseCase(final ThreadExecutor threadExecutor, final PostExecutionThread postExecutionThread) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.disposables = new CompositeDisposable();
        UseCase.performanceDuration.put("anomalyDuration", 5);
        UseCase.performanceDuration.put("networkDuration", 8);
        UseCase.performanceDuration.put("operationDuration", 8);
    }
    
    private void addDisposable(final Disposable disposable) {
        Objects.requireNonNull(disposable);
        disposables.add(disposable);
    }
    
    /**
     * Replaces the whole shared map. The next UseCase constructor writes its three default keys
     * into the new map, so that map must accept put.
     */
    public static void setPerformanceDuration(final Map<String, Integer> performanceDuration) {
        UseCase.performanceDuration = performanceDuration;
    }
    
    public abstract Observable<T> buildUseCaseObservable(final Params p0);
    
    /**
     * After disposal the CompositeDisposable disposes anything added later, so observers passed to
     * later execute calls are cancelled at once.
     */
    public void dispose() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
    
    /**
     * Passes null params, so buildUseCaseObservable must accept null.
     */
    public void execute(final DisposableObserver<T> observer) {
        execute(observer, null);
    }
    
    public void execute(final DisposableObserver<T> observer, final Params params) {
        this.executeInBackground(observer, params);
    }
    
    public void executeInBackground(final DisposableObserver<T> observer) {
        this.executeInBackground(observer, null);
    }
    
    public void executeInBackground(final DisposableObserver<T> observer, final Params params) {
        Objects.requireNonNull(observer);
        final UseCaseBlockingCall blockingCall = new UseCaseBlockingCall(this, params);
        // fromCallable runs the blocking build on a threadExecutor thread when subscribed and
        // yields one value or an error.
        final Observable callObservable = Observable.fromCallable(blockingCall).subscribeOn(Schedulers.from(this.threadExecutor));
        // The cast throws ClassCastException unless postExecutionThread is a MainThread. The
        // instance itself plays no part in choosing the scheduler.
        Objects.requireNonNull((MainThread)this.postExecutionThread);
        final Scheduler scheduler = AndroidSchedulers.mainThread();
        callObservable.observeOn(scheduler).subscribe(observer);
        // The observer is added after subscribing so that dispose can cancel a call that is still
        // running.
        addDisposable(observer);
    }
    
    public void executeMainThread(final DisposableObserver<T> observer, final Params params) {
        Objects.requireNonNull(observer);
        final long currentTimeMillis = System.currentTimeMillis();
        // Unlike executeInBackground, every emitted item reaches the observer, each passed through
        // DurationMapper, and the build runs on the subscribing executor thread.
        final Observable mappedObservable = this.buildUseCaseObservable(params).flatMap(new DurationMapper(currentTimeMillis)).subscribeOn(Schedulers.from(this.threadExecutor));
        Objects.requireNonNull((MainThread)this.postExecutionThread);
        final Scheduler scheduler = AndroidSchedulers.mainThread();
        mappedObservable.observeOn(scheduler).subscribe(observer);
        addDisposable(observer);
    }
}
