/*
 * Base repository that attaches side effects to each reply stream, which run as the stream emits.
 * Its stream helpers pass every NetworkException error to checkErrorToLogin. They also store the
 * first AT and RT response headers through AppUtils.saveString, using the inherited context.
 * resultTransformResponse additionally maps each reply to the requested ResponseType.
 * saveSetCookie joins the AT and RT Set-Cookie entries into one Cookie value. Subclasses supply
 * the mock and network source classes, and getSource() decides whether resultObservableDoOnError
 * stores headers.
 */
package com.hd.app.rpc;

import android.content.Context;
import android.text.TextUtils;

import rpc.core.model.Response;
import app.data.remote.BaseEntityRepository;
import app.data.remote.BaseNetworkService;
import app.data.remote.DelayedRequestWrapper;
import app.rpc.cast.CastMapper;
import app.usecase.ResponseType;
import app.util.AppUtils;

import com.hd.rx.data.NetworkException;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashSet;
import java.util.List;

public abstract  class HDBaseEntityRepository<EntityData, Network extends BaseNetworkService, Mock extends DelayedRequestWrapper>
       extends BaseEntityRepository<EntityData, Network,  Mock> {

    private HashSet<String> loginStateErrorSet = new HashSet<String>();

    public HDBaseEntityRepository(Context context) {
        super(context);
    }

    /**
     * Leaves the items unchanged. A NetworkException error goes to checkErrorToLogin before it
     * propagates downstream. Each emitted Result has its headers saved unless getSource() returns
     * "mock". BrandEntityRepository and FeedbackEntityRepository wrap their entityData calls with
     * this method.
     */
    public   <Result extends Response> Observable<Result> resultObservableDoOnError(Observable<Result> observable) {
      return   observable
        .doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (throwable instanceof NetworkException) {
                    NetworkException networkException = (NetworkException) throwable;
                    networkException.getErrorCode();
                    checkErrorToLogin(networkException);
                }

            }
        })
          .doOnNext(new Consumer<Result>() {
              @Override
              public void accept(Result result) throws Exception {
                  // mock 数据不保存 header
                  if (!getSource().equals("mock")) {
                      saveHeaderAtAndRt(result);
                  }
              }
          });


    }


    /**
     * Uses the same NetworkException hook, then saves headers from every emitted Result with no
     * source check. Finally it maps the stream through a CastMapper built from responseType to
     * yield Data items.
     */
    @Override
    public  <Data extends ResponseType, Result extends Response> Observable<Data> resultTransformResponse(Observable<Result> observable, Class<Data> responseType) {

        return observable
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (throwable instanceof NetworkException) {
                                    NetworkException networkException = (NetworkException) throwable;
                                    networkException.getErrorCode();
                                    checkErrorToLogin(networkException);
                                }

                            }
                        })
                        .doOnNext(new Consumer<Result>() {
                            @Override
                            public void accept(Result result) throws Exception {
                                saveHeaderAtAndRt(result);
                            }
                        })
                        .map(new CastMapper(responseType));
    }




    /**
     * Takes only the first value of the RT and of the AT header, and saves each one only if it is
     * non-empty. So a reply carrying AT but no RT updates the stored AT and leaves RT as it was. A
     * null response saves nothing.
     */
    public void saveHeaderAtAndRt(Response response) {
        String rtValue = "";
        String atValue = "";
        if (response != null) {
            List<String> rt = response.getHeadValueList("RT");
            List<String> at = response.getHeadValueList("AT");
            if (rt != null && !rt.isEmpty()) {
                rtValue = rt.get(0);
            }
            if (at != null && !at.isEmpty()) {
                atValue = at.get(0);
            }
        }
        if (!TextUtils.isEmpty(atValue)) {
            AppUtils.saveString(context, "AT", atValue);
        }
        if (!TextUtils.isEmpty(rtValue)) {
            AppUtils.saveString(context, "RT", rtValue);
        }
    }
    public void saveATAndRT(String rt, String at) {

    }

    /**
     * Keeps the last Set-Cookie value starting with AT and the last starting with RT. The Cookie
     * entry is saved only when both are found; for example "AT=x" and "RT=y" are stored as
     * "AT=x;RT=y".
     */
    public void saveSetCookie(Response response) {
        String rtCookie = "";
        String atCookie = "";
        if (response != null) {
            List<String> list = response.getHeadValueList("Set-Cookie");
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    String str = list.get(i);
                    if (str.startsWith("AT")) {
                        atCookie = str;
                    }
                    if (str.startsWith("RT")) {
                        rtCookie = str;
                    }
                }
            }
        }
        if(!TextUtils.isEmpty(atCookie)&&!TextUtils.isEmpty(rtCookie)){
            String cookie = atCookie + ";" + rtCookie;
            if(!TextUtils.isEmpty(cookie)){
                AppUtils.saveString(context, "Cookie", cookie);
            }
        }

    }


    private void checkErrorToLogin(NetworkException networkException) {

    }


    private void gotoLogin(String msg){

    }
}
