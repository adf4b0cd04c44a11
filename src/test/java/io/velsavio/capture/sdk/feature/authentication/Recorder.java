/*
 * Answers calls to any interface through a dynamic proxy. as() makes a proxy of a type backed by
 * this handler; invoke() logs each call and returns a set answer or a zero value; called,
 * calledMethod and callsTo search the log. Tests set answers first, hand the proxy to the code
 * under test, then assert on calls.
 */
package io.velsavio.capture.sdk.feature.authentication;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test double for the authentication contracts: records each call as "name[args]" and answers
 * from a map by method name (false, 0 or null otherwise).
 */
public final class Recorder implements InvocationHandler {

    /**
     * Each call as its method name followed by Arrays.toString of its arguments, in call order.
     */
    public final List<String> calls = new ArrayList<>();
    public final Map<String, Object> answers = new HashMap<>();

    public <T> T as(Class<T> type) {
        // Every proxy made from one Recorder shares its calls and answers.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    /**
     * Keyed by method name only, so overloads share one answer; a later call for the same name
     * replaces the value. Returns this for chaining.
     */
    public Recorder answer(String method, Object value) {
        answers.put(method, value);
        return this;
    }

    /**
     * Exact match on the recorded text, e.g. showPasswordState[false, Password too short].
     */
    public boolean called(String call) {
        return calls.contains(call);
    }

    public boolean calledMethod(String method) {
        return !callsTo(method).isEmpty();
    }

    public List<String> callsTo(String method) {
        final List<String> found = new ArrayList<>();
        for (String call : calls) {
            // The '[' stops a shorter name from matching a longer one: callsTo("show") doesn't
            // match showEmailError[].
            if (call.startsWith(method + "[")) {
                found.add(call);
            }
        }
        return found;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // equals, hashCode and toString are answered here and never logged, so putting a proxy in
        // a collection leaves calls unchanged.
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Recorder";
        }
        // A call with no arguments has null args and is logged as name[].
        calls.add(method.getName() + Arrays.toString(args == null ? new Object[0] : args));
        if (answers.containsKey(method.getName())) {
            return answers.get(method.getName());
        }
        // Only boolean, int and long get zero values; any other primitive return with no answer
        // gets null, which the proxy turns into a NullPointerException.
        final Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        }
        return null;
    }
}
