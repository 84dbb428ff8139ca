/*
 * Base for repositories that choose one data source when they are built. A factory is made from
 * the subclass's network and mock classes, and the answer from getSource decides which of the two
 * the factory instantiates into entityData. Subclasses also supply resultTransformResponse to turn
 * raw response streams into ResponseType results.
 */
package app.data.remote;

import android.content.Context;

import app.usecase.ResponseType;
import app.util.AppUtils;

import io.reactivex.Observable;

import rpc.core.model.Response;

public abstract class BaseEntityRepository<EntityData, Network extends BaseNetworkService, Mock extends DelayedRequestWrapper> {

    public BaseEntityRepository(Context context) {
        this.context = context;
        this.entityDataFactory = new EntityDataFactory<>(context, getNetworkEntityDataCls(), getMockEntityDataCls());
        String source = getSource();
        // getSource runs inside this constructor, so an override must not rely on subclass fields,
        // which are not yet initialized. Any value other than "mock" or "network" leaves
        // entityData null.
        switch (source) {
            case "mock":
                this.entityData = (EntityData) this.entityDataFactory.create(this.entityDataFactory.mockEntityDataCls);
                break;
            case "network":
                this.entityData = (EntityData) this.entityDataFactory.create(this.entityDataFactory.networkEntityDataCls);
                break;
            default:
                this.entityData = null;
                break;
        }
    }

    public EntityDataFactory getEntityDataFactory() {
        return entityDataFactory;
    }

    public String getSource() {
        return "network";
    }

    public abstract Class<Mock> getMockEntityDataCls();

    public abstract Class<Network> getNetworkEntityDataCls();

    public abstract <R extends ResponseType, T extends Response> Observable<R> resultTransformResponse(Observable<T> paramObservable, Class<R> paramClass);

    public EntityData entityData;
    public EntityDataFactory<EntityData, Network, Mock> entityDataFactory;
    public Context context;

    /**
     * Copies a response into a new instance of the given ResponseType class through
     * AppUtils.copyToNewInstance; exceptions propagate to the caller.
     */
    private static ResponseType toResponseType(Class paramClass, Response paramResponse) throws Exception {
        return (ResponseType) AppUtils.copyToNewInstance(paramResponse, paramClass);
    }

}
