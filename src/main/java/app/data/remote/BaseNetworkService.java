package app.data.remote;

import android.app.ActivityManager;
import android.content.Context;

import app.usecase.DefaultThreadExecutor;
import app.usecase.ThreadExecutor;

import d.a.e_2;
import d.a.n.e.c.g_2;
import d.a.n.e.c.j_2;
import d.a.n.e.c.m;

import rpc.core.model.BaseNetwork;
import rpc.core.model.Converter;
import rpc.core.model.Response;

import java.util.List;
import java.util.Objects;

public abstract class BaseNetworkService<T> extends BaseNetwork<T> {

    public BaseNetworkService(Context context) {
        super(context);
        if (DefaultThreadExecutor.instance == null) {
            DefaultThreadExecutor.instance = new DefaultThreadExecutor();
        }
        this.threadExecutor = DefaultThreadExecutor.instance;
        init();
    }

    private void init() {
        // DO nothing;
    }

    @Override
    public void sessionTimeOut() {
    }

    public BaseNetworkService(ThreadExecutor threadExecutor, Context context) {
        super(context);
        this.threadExecutor = threadExecutor;
        init();
    }

    private <S extends Response> e_2<S> logDetail(S data) {
        Objects.requireNonNull(data, "The item is null");
        return d.a.p.a.g2(new j_2<>(data));
    }

    /**
     * 获取顶部选中的页面
     */
    public String getTopActivity(Context context) {
        if (context == null) {
            return "";
        }
        String topActivityName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            topActivityName = runningTaskInfos.get(0).topActivity.getClassName();
        }

        return topActivityName;
    }


    public static final int DEFAULT_CODE = 0;
    private final ThreadExecutor threadExecutor;

    public <S extends Response> e_2<S> wrapper(Converter<T, S> request) {
        return wrapper(request, new ResponseMapper<>());
    }

    public <S extends Response> e_2<S> wrapperNoError(Converter<T, S> request) {
        return new g_2<S>(new CastingCallable(this, request))
                .b(d.a.n.b.a.c, d.a.n.b.a.c, NoopRunnable.instance, d.a.n.b.a.b);
    }

    public <S extends Response> e_2<S> wrapper(Converter<T, S> request, ResponseMapper<S> responseMapper) {
        getClass().getSimpleName();
        e_2<S> observable = new g_2<S>(new CallableRequest(this, request))
                .f(d.a.q.a.a(threadExecutor))
                .d(responseMapper)
                .d(this::logDetail)
                .b(d.a.n.b.a.c, new SessionTimeoutHandler(this), d.a.n.b.a.b, d.a.n.b.a.b);
        return new m<S>(observable, ErrorMapper.instance, false)
                .b(d.a.n.b.a.c, d.a.n.b.a.c, NoopRunnableAlt.instance, d.a.n.b.a.b);

    }
}
