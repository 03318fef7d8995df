package com.galreria.juicygems.common;

/** Two values, changed in place by the code that shares them. */
public class Pair<A, B> {

    public A first;
    public B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
