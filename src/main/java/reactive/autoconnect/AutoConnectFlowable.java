package reactive.autoconnect;

import io.reactivex.rxjava3.annotations.CheckReturnValue;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.annotations.SchedulerSupport;

import java.util.Objects;

import core.ReactiveSource;

import disposables.Disposable;

import functions.ConnectionHandler;

import helpers.DefaultHandlers;

import plugins.RxErrorHandler;

import operators.ConnectOperator;

public abstract class AutoConnectFlowable<T> extends ReactiveSource<T> {
    @CheckReturnValue
    @SchedulerSupport("none")
    @NonNull
    public ReactiveSource<T> autoConnectAndNotify(int numberOfSubscribers, @NonNull ConnectionHandler<? super Disposable> connection) {
        Objects.requireNonNull(connection, "connection is null");

        if(numberOfSubscribers <= 0) {
            this.connectSubscriber(connection);
            return RxErrorHandler.wrapSource(this);
        } else {
            return RxErrorHandler.wrapOperator(new ConnectOperator<T>(this, numberOfSubscribers, connection));
        }
    }

    @CheckReturnValue
    @SchedulerSupport("none")
    @NonNull
    public ReactiveSource<T> autoConnectOnce() {
        return this.autoConnectCount(1);
    }

    @CheckReturnValue
    @SchedulerSupport("none")
    @NonNull
    public ReactiveSource<T> autoConnectCount(int numberOfSubscribers) {
        return this.autoConnectAndNotify(numberOfSubscribers, DefaultHandlers.noOp());
    }

    @SchedulerSupport("none")
    public abstract void connectSubscriber(@NonNull ConnectionHandler<? super Disposable> handler);
}
