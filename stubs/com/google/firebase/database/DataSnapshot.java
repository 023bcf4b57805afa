/*
 * Stand-in for Firebase Realtime Database's DataSnapshot: the value of a node of the in-memory
 * FirebaseDatabase of stubs/ when it was read. Only the members that the app calls.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet())
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
        }
        return children;
    }

    /** A leaf as it is; a node as a new instance whose public fields take the values of the children of the same name. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof Map)) return valueType.cast(value);
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            // Only public fields are filled and nested nodes are skipped, unlike Firebase, which
            // also uses setters and maps nested objects.
            for (Field field : valueType.getFields()) {
                Object child = ((Map<String, Object>) value).get(field.getName());
                if (child != null && !(child instanceof Map)) field.set(object, child);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot map " + key + " to " + valueType, e);
        }
    }

    /** For a GenericTypeIndicator of a List: the children in order, each as the list's element type. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        if (value == null) return null;
        // Handles only a List type, unlike Firebase, which maps any generic type, such as a Map.
        Type listType = ((ParameterizedType) typeIndicator.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Type elementType = ((ParameterizedType) listType).getActualTypeArguments()[0];
        List<Object> list = new ArrayList<>();
        for (DataSnapshot child : getChildren()) list.add(child.getValue((Class<?>) elementType));
        return (T) list;
    }
}
