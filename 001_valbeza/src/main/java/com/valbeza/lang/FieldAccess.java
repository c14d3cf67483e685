package com.valbeza.lang;

import java.lang.reflect.Field;

/**
 * Reaches the fields that an object declares, such as the components of a
 * form that a PropertyList reads or fills.
 */
public class FieldAccess {

    Object target;

    public Field[] getDeclaredFields() {
        Field[] fields = target.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
        }
        return fields;
    }

    public Field getDeclaredField(String name) throws NoSuchFieldException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public Object getFieldObject(Field field) throws IllegalAccessException {
        return field.get(target);
    }

    public FieldAccess(Object target) {
        this.target = target;
    }
}
