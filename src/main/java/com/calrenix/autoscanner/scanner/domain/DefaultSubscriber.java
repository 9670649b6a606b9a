/*
 * Observer that only logs each RxJava event at error level under the tag "U23AFC"; onError also
 * prints the stack trace when the throwable is non-null. ScannerPresenter's subclass overrides
 * onNext and onError and calls super to keep this logging.
 */
package com.calrenix.autoscanner.scanner.domain;

import com.calrenix.autoscanner.common.AppLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DefaultSubscriber<T> implements Observer<T> {

    @Override
    public void onError(Throwable e) {
        AppLog.INSTANCE.e("U23AFC", "onError");
        if (e != null) {
            AppLog.INSTANCE.e("U23AFC", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        AppLog.INSTANCE.e("U23AFC", "onCompleted");
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        AppLog.INSTANCE.e("U23AFC", "onSubscribe");
    }

    @Override
    public void onNext(T t) {
        AppLog.INSTANCE.e("U23AFC", "onNext");
    }
}
