package com.gartezo.velsavio.feature;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test double for an interface: records each call with its arguments and answers from values
 * set by method name (false, 0 or null otherwise).
 */
public final class Recorder implements InvocationHandler {
    public final List<String> calls = new ArrayList<>();
    private final Map<String, Object[]> lastArgs = new HashMap<>();
    private final Map<String, Object> answers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T as(final Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
    }

    public Recorder answer(final String method, final Object value) {
        answers.put(method, value);
        return this;
    }

    public boolean called(final String method) {
        return lastArgs.containsKey(method);
    }

    public Object arg(final String method, final int index) {
        return lastArgs.get(method)[index];
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) {
        final String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "Recorder";
        }
        calls.add(name);
        lastArgs.put(name, args == null ? new Object[0] : args);
        if (answers.containsKey(name)) {
            return answers.get(name);
        }
        final Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class || type == long.class) {
            return type == int.class ? (Object) 0 : (Object) 0L;
        }
        return null;
    }
}
