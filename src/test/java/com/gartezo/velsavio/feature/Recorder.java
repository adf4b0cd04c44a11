package com.gartezo.velsavio.feature;

import io.reactivex.Observable;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test stand-in for an interface: records each call as "name" or "name[args]" and answers with the
 * value set for the method name, else false, 0, an Observable that never emits, or null.
 */
public final class Recorder {
    public final List<String> calls = new ArrayList<>();
    private final Map<String, Object> answers = new HashMap<>();

    public Recorder answer(String method, Object value) {
        answers.put(method, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T as(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            final String name = method.getName();
            if (method.getDeclaringClass() == Object.class) {
                return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? 0 : type.getSimpleName();
            }
            calls.add(args == null ? name : name + Arrays.toString(args));
            if (answers.containsKey(name)) {
                return answers.get(name);
            }
            final Class<?> returned = method.getReturnType();
            if (returned == boolean.class) {
                return false;
            } else if (returned == int.class || returned == long.class) {
                return returned == int.class ? (Object) 0 : (Object) 0L;
            }
            return returned == Observable.class ? Observable.never() : null;
        });
    }
}
