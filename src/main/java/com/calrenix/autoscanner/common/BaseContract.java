package com.calrenix.autoscanner.common;

/**
 * The view and presenter sides of a screen's contract.
 */
public interface BaseContract {

    interface View {
        void showLoading();

        void showLoading(String message);

        void hideLoading();
    }

    interface Presenter<V> {
        void bindView(V view);

        void release();
    }
}
