/*
 * Process-wide event bus built on one serialized PublishSubject. post pushes any object to the
 * current subscribers, and toObservable narrows the stream to one class. The doSubscribe overloads
 * subscribe on the io scheduler and deliver on the Android main thread. Each subscription is filed
 * under its event class name, so unSubscribe can cancel every one for that class at once. Events
 * posted before a subscription exists are not replayed to it.
 */
package cn.drabevio.daxue.widget.rx;

import java.util.HashMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subscriptions.CompositeSubscription;

public class RxBus {

    /**
     * volatile so the double-checked locking in getDefault hands other threads a fully constructed
     * instance.
     */
    private volatile static RxBus mInstance;

    /**
     * Keyed by the event type's Class.getName(); each value groups every subscription registered
     * for that type. Created lazily by addSubscription.
     */
    private HashMap<String, CompositeSubscription> mSubscriptionHashMap;
    /**
     * {@link SerializedSubject} 防止消息线程不安全
     */
    private final SerializedSubject<Object, Object> mSubject = new SerializedSubject<>(PublishSubject.create());

    private RxBus() {

    }

    /**
     * The first check skips the lock once the bus exists; the second, inside the lock, stops two
     * threads racing on first use from each creating a bus.
     */
    public static RxBus getDefault() {
        if (mInstance == null) {
            synchronized (RxBus.class) {
                if (mInstance == null) {
                    mInstance = new RxBus();
                }
            }
        }
        return mInstance;
    }

    /**
     * 事件触发
     *
     * @param _Object
     */
    public void post(final Object _Object) {
        // Delivered only to subscribers whose type filter matches; with no subscribers the event
        // is dropped.
        mSubject.onNext(_Object);
    }

    /**
     * 事件监听
     *
     * @param _Class
     * @param <T>    泛型对应传递的对象
     * @return 传递的对象
     */
    public <T> Observable<T> toObservable(Class<T> _Class) {
        // ofType tests with an instance check and casts, so subclasses of the given class are
        // delivered too.
        return mSubject.ofType(_Class);
    }

    public boolean hasObservers() {
        return mSubject.hasObservers();
    }

    /**
     * 事件订阅者,用于触发rx事件和接收
     *
     * @param _Class   对应的类型
     * @param _Action1 回调处理
     * @param _Action2 错误处理
     * @param <T>      泛型对应传递的对象
     * @return 订阅者
     */
    public <T> Subscription doSubscribe(Class<T> _Class, Action1<T> _Action1, Action1<Throwable> _Action2) {
        Subscription _Subscription = toObservable(_Class).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(_Action1, _Action2);
        addSubscription(_Class, _Subscription);
        return _Subscription;
    }

    /**
     * 事件订阅者,用于接收rx事件
     *
     * @param _Class   对应的类型
     * @param _Action1 回调处理
     * @param <T>      泛型对应传递的对象
     * @return 订阅者
     */
    public <T> Subscription doSubscribe(Class<T> _Class, Action1<T> _Action1) {
        Subscription _Subscription = toObservable(_Class).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(_Action1);
        addSubscription(_Class, _Subscription);
        return _Subscription;
    }


    /**
     * The class argument only picks the bookkeeping key; the given observable is subscribed as is,
     * yet unSubscribe with that class still cancels it.
     */
    public <T> Subscription doSubscribe(Observable<T> _Observable, Class<T> _Class, Action1<T> _Action1) {
        Subscription _Subscription = _Observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(_Action1);
        addSubscription(_Class, _Subscription);
        return _Subscription;
    }

    public <T> Subscription doSubscribe(Observable<T> _Observable, Class<T> _Class, Action1<T> _Action1, Action1<Throwable> _Action2) {
        Subscription _Subscription = _Observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(_Action1, _Action2);
        addSubscription(_Class, _Subscription);
        return _Subscription;
    }


    private <T> void addSubscription(Class<T> _Class, Subscription _Subscription) {
        if (mSubscriptionHashMap == null) {
            mSubscriptionHashMap = new HashMap<>();
        }
        String key = _Class.getName();
        // The first subscription for a class creates its composite, and later ones join it. For
        // example, two subscribers to one event type share a single entry.
        if (mSubscriptionHashMap.get(key) != null) {
            mSubscriptionHashMap.get(key).add(_Subscription);
        } else {
            CompositeSubscription _CompositeSubscription = new CompositeSubscription();
            _CompositeSubscription.add(_Subscription);
            mSubscriptionHashMap.put(key, _CompositeSubscription);
        }
    }

    /**
     * 取消订阅
     *
     * @param _Class 事件对应的注册类
     * @param <T>    事件对应的注册类
     */
    public <T> void unSubscribe(Class<T> _Class) {
        if (mSubscriptionHashMap == null) {
            return;
        }
        String key = _Class.getName();
        if (!mSubscriptionHashMap.containsKey(key)) {
            return;
        }
        // This cancels every subscription under the key. Removing the entry afterwards matters: an
        // unsubscribed CompositeSubscription would also cancel anything added to it later, so the
        // next doSubscribe must start a fresh one.
        if (mSubscriptionHashMap.get(key) != null) {
            mSubscriptionHashMap.get(key).unsubscribe();
        }
        mSubscriptionHashMap.remove(key);
    }


}
