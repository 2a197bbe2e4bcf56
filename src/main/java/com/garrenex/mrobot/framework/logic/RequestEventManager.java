/*
 * Wraps one static Volley queue and an EventBus so that background requests report back as
 * android.os.Message events. Requests enter through enqueueOn, which records their tags for
 * cancelAll. While a priority ApiRequest is outstanding, enqueueOn holds later requests in a
 * shared pending queue. deliverResult posts a Message with the given what and arg to the bus; when
 * that what matches the priority request's what, it first releases the held requests in order
 * until another priority request appears. The queue, lock and priority state are static and so
 * shared by every instance, while subscribers and tags belong to each instance.
 */
package com.garrenex.mrobot.framework.logic;

import android.content.Context;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.net.ApiRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 基于 Volley 的请求封装
 * <p/>
 * 封装 Volley 与 {@link EventBus} ，将请求处理封装为后台请求，通过接受该请求的对应的{@link Message}事件来回调。
 * <p/>
 * register/unregister 在注册前重复注册、注销前未注册的情况下，会被自动过滤。
 */
public class RequestEventManager implements RequestController {
    /**
     * 全局唯一的 {@link RequestQueue}
     */
    private static RequestQueue requestQueue = Volley.newRequestQueue(AppDroid.getInstance().getApplicationContext());
    /**
     * Guards priorityPending, priorityWhat, the pending queue and the tags sets; being static,
     * this one lock serialises enqueueing and release across all instances.
     */
    private static Object queueLock = new Object();
    private static boolean priorityPending;//是否有被优先相应的请求，有则直接添加到pendingRequests中
    /**
     * The what of the outstanding priority request; deliverResult compares each delivered what
     * against it to know when that request has answered.
     */
    private static int priorityWhat = -1000;
    /**
     * Requests held back while a priority request is outstanding, kept in arrival order until
     * deliverResult drains them.
     */
    private static ConcurrentLinkedQueue<Request<?>> pendingRequests = new ConcurrentLinkedQueue<>();

    /**
     * 当前注册会{@link Message}回调的对象
     */
    private List<Object> registered = new ArrayList<>();
    /**
     * 已加入队列的请求所使用的 tag: each tag object itself, as Volley cancels by identity and every
     * request's what is boxed anew
     */
    private Set<Object> tags = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    /**
     * 本地使用的 {@link EventBus}
     */
    private EventBus eventBus;

    /**
     * 创建一个请求事件管理器的实例，使用新建的事件总线
     *
     * @param subscriber 接收事件总线回调的对象
     */
    public RequestEventManager(Object subscriber) {
        // Each instance built this way gets its own bus, so its Messages reach only its own
        // subscribers.
        this(subscriber, new EventBus());

    }

    /**
     * 创建一个请求事件管理器的实例
     *
     * @param subscriber 接收事件总线回调的对象
     * @param eventBus   事件总线，为 null 时使用默认事件总线
     */
    public RequestEventManager(Object subscriber, EventBus eventBus) {
        if (eventBus == null) {
            this.eventBus = EventBus.getDefault();
        } else {
            this.eventBus = eventBus;
        }
        // The first subscriber goes through register, so it is also recorded in registered and
        // later removed by unregisterAll.
        register(subscriber);
    }

    @Override
    public void register(Object subscriber) {
        // registered is checked with equals, so registering the same object again is a no-op and
        // the bus never sees a second registration.
        if (!registered.contains(subscriber)) {
            eventBus.register(subscriber);
            registered.add(subscriber);
        }
    }

    @Override
    public void unregister(Object subscriber) {
        // Objects that were never registered are skipped and not passed to the bus.
        if (registered.contains(subscriber)) {
            eventBus.unregister(subscriber);
            registered.remove(subscriber);
        }
    }

    @Override
    public void unregisterAll() {
        // The loop only reads registered and the list is cleared afterwards, so the list is not
        // modified while it is being iterated.
        for (Object subscriber : registered) {
            eventBus.unregister(subscriber);
        }
        registered.clear();
    }

    @Override
    public void cancel(Object tag) {
        // Volley cancels every request in the global queue whose tag is this same object,
        // including requests added by other instances.
        requestQueue.cancelAll(tag);
    }

    @Override
    public void cancelAll() {
        synchronized (queueLock) {
            // Uses every tag this instance has enqueued with; a held request's tag is recorded
            // only once the request is released.
            for (Object tag : tags) {
                cancel(tag);
            }
        }
    }

    /**
     * Adds straight to the global queue, bypassing the priority gate and tag recording.
     */
    protected <T> void enqueue(Request<T> request) {
        requestQueue.add(request);
    }

    /**
     * 将请求加入到队列中，带 tag
     * <p/>
     * 封装了设置 tag 的方法，使用的是默认队列 requestQueue
     *
     * @param req 被加入到队列的请求
     * @param tag 用于后续取消请求所使用的 tag
     */
    protected <T> void enqueue(Request<T> req, Object tag) {
        enqueueOn(req, tag, requestQueue);
    }

    /**
     * 将请求加入到指定队列中，带 tag
     * <p/>
     * 已有优先处理的请求时，请求先放入等待队列
     *
     * @param req   被加入到队列的请求
     * @param tag   用于后续取消请求所使用的 tag
     * @param queue 目标队列
     */
    protected <T> void enqueueOn(Request<T> req, Object tag, RequestQueue queue) {
        // The tag is set even when the request is about to be held, so cancel can match it once it
        // reaches the queue.
        if (tag != null) {
            req.setTag(tag);
        }
        synchronized (queueLock) {
            // While a priority request is outstanding, every new request waits, priority or not,
            // and deliverResult records its tag when it is released.
            if (priorityPending) {
                pendingRequests.add(req);
            } else {
                if (req instanceof ApiRequest) {
                    ApiRequest apiRequest = (ApiRequest) req;
                    // Only one priority request is tracked at a time; its what becomes the value
                    // deliverResult waits for before releasing held requests.
                    if (apiRequest.isPriority()) {//需要优先处理时
                        priorityWhat = apiRequest.getWhat();
                        priorityPending = true;
                    }
                }
                if (tag != null) {
                    tags.add(tag);
                }
                // Adds to the given queue, which may differ from the global queue that cancel
                // works on.
                queue.add(req);
            }
        }
    }

    /**
     * 将请求加入到指定队列中，不带 tag
     *
     * @param req   被加入到队列的请求
     * @param queue 目标队列
     */
    protected <T> void enqueueOn(Request<T> req, RequestQueue queue) {
        enqueueOn(req, null, queue);
    }

    /**
     * 向注册在此 {@link EventBus} 接收 {@link Message} 的对象们通报一个请求处理结果
     * <p/>
     * 在后台线程也可直接调用
     */
    @Override
    public void deliverResult(int what, Object arg) {
        // The release happens under queueLock and before the Message is posted, so held requests
        // are already queued when subscribers see the priority result.
        synchronized (queueLock) {
            if (what == priorityWhat) {
                priorityPending = false;
                // Drains in order: held A, B (priority), C gives A queued, B queued and made the
                // new priority, and C kept until B's what is delivered.
                for (Iterator<Request<?>> iterator = pendingRequests.iterator(); iterator.hasNext(); ) {
                    Request<?> next = iterator.next();
                    if (next instanceof ApiRequest) {
                        ApiRequest apiRequest = (ApiRequest) next;
                        // prepare runs on every held ApiRequest, including ones that stay held, so
                        // a kept request is prepared again on a later release.
                        apiRequest.prepare();
                        if (priorityPending) {//已有优先处理的请求时，保留在等待队列中
                            continue;
                        }
                        if (apiRequest.isPriority()) {
                            priorityWhat = apiRequest.getWhat();
                            priorityPending = true;
                        }
                    }
                    // Removal goes through the iterator, so the kept requests stay in their
                    // original order.
                    iterator.remove();
                    if (next.getTag() != null) {
                        tags.add(next.getTag());
                    }
                    requestQueue.add(next);
                }
            }
        }
        // Posting happens outside the lock, so subscriber code the bus runs on this thread does
        // not hold queueLock.
        Message msg = new Message();
        msg.what = what;
        msg.obj = arg;
        eventBus.post(msg);
    }

    @Override
    public void reset() {
        // Only cancels; subscribers stay registered.
        cancelAll();
    }

    @Override
    public void bind(Object subscriber) {
        register(subscriber);
    }

    @Override
    public void unbind() {
        unregisterAll();
    }

    /**
     * 结束请求与回调，页面关闭时调用
     */
    public void release(Context context) {
        // Cancels outstanding requests before dropping the subscribers.
        cancelAll();
        unregisterAll();
    }

    /**
     * 将请求加入到队列中，以 tag 标明
     */
    protected <T> void enqueueTagged(Request<T> req, Object tag) {
        enqueue(req, tag);
    }

    /**
     * 将请求加入到队列中，以请求的 what 作为 tag
     */
    protected <T> void sendRequest(Request<T> req, int what) {
        // Volley compares tags by identity, so a later cancel needs this same Integer object;
        // cancelAll reaches it through the recorded tag.
        enqueue(req, Integer.valueOf(what));
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Message msg) {
        eventBus.post(msg);
    }

}
