/*
 * Adapts RxJava's raw Observer so subclasses implement only onData. onNext casts each value to T
 * and passes it on, while the subscribe, error and completion callbacks do nothing.
 */
package com.example.lx.wyredpacketandroid.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 由于使用RXjava，需要简略onSubscribe 和onError等方法
 */

public abstract class BaseObserver<T> implements Observer
{
    
    @Override
    public void onSubscribe(Disposable d)
    {
    
    }
    
    @Override
    public void onNext(Object value)
    {
        onData((T) value);
        
    }
    
    protected abstract void onData(T result);
    
    
    @Override
    public void onError(Throwable e)
    {
    
    }
    
    @Override
    public void onComplete()
    {
    
    }
}
