package com.sydato.android.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Objects;

/** What changed between two versions of a model, as a model holding only the changed (non-null) fields. */
public final class DiffUtil {

    private DiffUtil() {
    }

    /** A new T with each field of {@code updated} that is set and differs from {@code original}'s; the rest stay null. */
    public static <T> T diff(Class<T> type, T original, T updated) {
        try {
            // The type needs a no-argument constructor. Any reflection failure becomes an
            // IllegalArgumentException.
            T differences = type.getDeclaredConstructor().newInstance();
            for (Field field : fields(type)) {
                Object value = field.get(updated);
                // Null in updated counts as unchanged. With no original, every set field is
                // copied.
                if (value != null && (original == null || !Objects.equals(value, field.get(original)))) {
                    field.set(differences, value);
                }
            }
            return differences;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Whether no field of the model is set. */
    public static <T> boolean isEmpty(T model) {
        try {
            for (Field field : fields(model.getClass())) {
                if (field.get(model) != null) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Field[] fields(Class<?> type) {
        // Only fields declared on the type itself are used, so inherited fields are never
        // compared.
        Field[] fields = type.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
        }
        // Static fields are left out, so only the model's own state counts.
        return Arrays.stream(fields).filter(f -> !Modifier.isStatic(f.getModifiers())).toArray(Field[]::new);
    }
}
