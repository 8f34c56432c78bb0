/*
 * Writes a value into a field that is found by name and/or type on the object's class or any
 * superclass, and opens up non-public or final fields first. Any failure is silently ignored.
 */
package hr.cs.aviion.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectionUtils {

    /**
     * Every exception is swallowed, including a missing field, a null object and a type mismatch,
     * so a failed write just leaves the object unchanged.
     */
    public static void setFieldValue(Object object, String name, Object value, Class type) {
        try {
            Field field = findField(object.getClass(), name, type);
            field.set(object, value);
        } catch (Exception ignore) {
        }
    }

    /**
     * A null name or type matches any field. The first match, starting from the most derived
     * class, wins, and the search stops before Object and throws if nothing matches.
     */
    private static Field findField(Class<?> clazz, final String name, Class<?> type) {
        while (!Object.class.equals(clazz) && clazz != null) {
            for (Field field : clazz.getDeclaredFields()) {
                if ((name == null || name.equals(field.getName())) &&
                        (type == null || type.equals(field.getType()))) {
                    makeAccessible(field);
                    return field;
                }
            }

            clazz = clazz.getSuperclass();
        }

        throw new IllegalArgumentException("Could not find field [" + name + "] with type [" + type + "].");
    }

    /**
     * Calls setAccessible only for fields that are non-public, in a non-public class or final, and
     * only when they are not already accessible.
     */
    private static void makeAccessible(Field field) {
        if ((!Modifier.isPublic(field.getModifiers()) ||
                !Modifier.isPublic(field.getDeclaringClass().getModifiers()) ||
                Modifier.isFinal(field.getModifiers())) && !field.isAccessible()) {
            field.setAccessible(true);
        }
    }
}
