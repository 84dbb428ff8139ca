/*
 * Base for presenters that track use cases and report their failures to a callback. addUseCase
 * creates the list on first use, useCaseDispose calls dispose on each registered use case, and
 * onCommonError simply delegates to onError.
 */
package com.hd.app.rpc;

import app.usecase.UseCase;
import app.usecase.UseCaseCallback;

import com.hd.rx.data.NetworkException;

import java.util.ArrayList;

public class BasePresenter {
    public ArrayList<UseCase> useCaseList;

    public void addUseCase(UseCase useCase) {
        if (useCaseList == null) {
            useCaseList = new ArrayList<>();
        }
        useCaseList.add(useCase);
    }


    public void onCommonError(Throwable error, UseCaseCallback useCaseCallback) {
        onError(error, useCaseCallback);
    }

    /**
     * Calls onComplete before onMessage. A NetworkException supplies its own error code and
     * message; any other Throwable gives an empty code plus its getMessage() text.
     */
    public void onError(Throwable error, UseCaseCallback useCaseCallback) {
        useCaseCallback.onComplete();
        if (error instanceof NetworkException) {
            NetworkException networkException = (NetworkException) error;
            useCaseCallback.onMessage(networkException.getErrorCode(), networkException.getMessage());
        } else {
            useCaseCallback.onMessage("", error.getMessage());
        }

    }

    public void useCaseDispose() {
        if (useCaseList != null) {
            for (int i = 0; i < useCaseList.size(); i++) {
                useCaseList.get(i).dispose();
            }
        }
    }
}
