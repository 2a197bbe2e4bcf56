/*
 * Part of the stand-in for Walle's channel reader (not served by any package registry here):
 * two values returned together, read through a() and b().
 */
package com.meituan.android.walle;

public final class Pair<A, B> {

    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A a() {
        return first;
    }

    public B b() {
        return second;
    }
}
