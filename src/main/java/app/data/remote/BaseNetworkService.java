/*
 * Base network service that runs requests made through its facade as RxJava Observables. wrapper
 * runs the request on a thread executor, which by default is a shared DefaultThreadExecutor
 * created on first use. ResponseMapper turns null or unsuccessful responses into errors, and
 * SessionTimeoutHandler calls sessionTimeOut when an error marks an expired session. The errors
 * then still reach the subscriber. wrapperNoError runs the request with no executor, mapping or
 * timeout check.
 */
package app.data.remote;

import android.app.ActivityManager;
import android.content.Context;

import app.usecase.DefaultThreadExecutor;
import app.usecase.ThreadExecutor;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import rpc.core.model.BaseNetwork;
import rpc.core.model.Converter;
import rpc.core.model.Response;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public abstract class BaseNetworkService<T> extends BaseNetwork<T> {

    public BaseNetworkService(Context context) {
        super(context);
        // Every service built with this constructor shares the single
        // DefaultThreadExecutor.instance.
        if (DefaultThreadExecutor.instance == null) {
            DefaultThreadExecutor.instance = new DefaultThreadExecutor();
        }
        this.threadExecutor = DefaultThreadExecutor.instance;
        init();
    }

    private void init() {
        // DO nothing;
    }

    /**
     * SessionTimeoutHandler calls this on an expired-session error; it does nothing here, so
     * subclasses override it to react.
     */
    @Override
    public void sessionTimeOut() {
    }

    public BaseNetworkService(ThreadExecutor threadExecutor, Context context) {
        super(context);
        this.threadExecutor = threadExecutor;
        init();
    }

    private <S extends Response> Observable<S> logDetail(S data) {
        Objects.requireNonNull(data, "The item is null");
        return Observable.just(data);
    }

    /**
     * 获取顶部选中的页面
     */
    public String getTopActivity(Context context) {
        // A null context yields an empty name, as does a null task list.
        if (context == null) {
            return "";
        }
        String topActivityName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Passing 1 asks only for the front task, whose top activity class name is returned.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            topActivityName = runningTaskInfos.get(0).topActivity.getClassName();
        }

        return topActivityName;
    }


    public static final int DEFAULT_CODE = 0;
    private final ThreadExecutor threadExecutor;

    public <S extends Response> Observable<S> wrapper(Converter<T, S> request) {
        return wrapper(request, new ResponseMapper<>());
    }

    public <S extends Response> Observable<S> wrapperNoError(Converter<T, S> request) {
        // No subscribeOn is applied, so the request runs on the subscribing thread, and a response
        // with success false is passed through unchanged.
        return Observable.fromCallable((Callable<S>) new CastingCallable(this, request))
                .doOnComplete(NoopRunnable.instance);
    }

    public <S extends Response> Observable<S> wrapper(Converter<T, S> request, ResponseMapper<S> responseMapper) {
        getClass().getSimpleName();
        // In order: call the facade on the executor, turn failed responses into errors, reject
        // null items, then inspect any error for session expiry.
        Observable<S> observable = Observable.fromCallable((Callable<S>) new CallableRequest(this, request))
                .subscribeOn(Schedulers.from(threadExecutor))
                .flatMap(responseMapper)
                .flatMap(this::logDetail)
                .doOnError(new SessionTimeoutHandler(this));
        // ErrorMapper returns the same Throwable as a new error Observable, so subscribers still
        // receive the original error.
        return observable.onErrorResumeNext(ErrorMapper.instance)
                .doOnComplete(NoopRunnableAlt.instance);

    }
}
