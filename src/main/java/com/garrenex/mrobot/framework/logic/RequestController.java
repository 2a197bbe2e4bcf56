package com.garrenex.mrobot.framework.logic;

/**
 * 请求的注册、结果通报与取消
 */
public interface RequestController {
    /**
     * 忽略重复注册的问题，结束 {@link #deliverResult(int, Object)} 方法对指定对象的回调
     *
     * @param subscriber 回调对象
     */
    void unregister(Object subscriber);

    /**
     * 忽略重复注册的问题，开始接收 {@link #deliverResult(int, Object)} 方法的回调
     *
     * @param subscriber 回调对象
     */
    void register(Object subscriber);

    /**
     * 注销所有的{@link #deliverResult(int, Object)}方法的回调
     */
    void unregisterAll();

    /**
     * 向注册在此 {@link EventBus} 接收 {@link Message} 的对象们通报一个请求处理结果
     * <p/>
     * 在后台线程也可直接调用
     */
    void deliverResult(int what, Object arg);


    /**
     * 取消使用指定 tag 的当前全部请求
     *
     * @param tag 用于标明多个请求的 tag
     */
    void cancel(Object tag);

    /**
     * 取消所有未返回的请求
     */
    void cancelAll();

    /**
     * 取消此前的请求，准备重新使用
     */
    void reset();

    /**
     * 开始向指定对象回调结果
     */
    void bind(Object subscriber);

    /**
     * 结束所有对象的回调
     */
    void unbind();
}
