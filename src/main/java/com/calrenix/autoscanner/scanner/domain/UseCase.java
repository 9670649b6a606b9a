package com.calrenix.autoscanner.scanner.domain;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Builds the use case's Observable, runs it on a new thread and delivers the results
 * to the subscriber on the main thread.
 */
abstract class UseCase {

    public UseCase() {
    }

    /**
     * Each call subscribes anew and gets its own thread, so overlapping calls run the repository's
     * detectors at the same time.
     */
    public void execute(UseCaseType useCaseType, DefaultSubscriber defaultSubscriber) {
        buildUseCaseObservable(useCaseType, defaultSubscriber).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(defaultSubscriber);
    }

    abstract Observable buildUseCaseObservable(UseCaseType useCaseType, DefaultSubscriber defaultSubscriber);
}
