/*
 * Stand-in for Huawei AGConnect Cloud DB's CloudDBZoneQuery: the objects of one type whose fields
 * meet every condition. A number field compares by value with a number, a text field by text
 * with a text; a condition on a field that the type lacks, or of the other kind, fails the query.
 * An empty field equals nothing and is greater than nothing. The objects come in stored order.
 */
package com.huawei.agconnect.cloud.database;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

/**
 * Only equalTo and notEqualTo on text or int fields and greaterThan on int fields are offered
 * here, while Cloud DB's query also has conditions such as lessThan and contains, plus orderByAsc
 * and limit.
 */
public class CloudDBZoneQuery<T extends CloudDBZoneObject> {
    public enum CloudDBZoneQueryPolicy {
        POLICY_QUERY_FROM_CLOUD_ONLY,
        POLICY_QUERY_FROM_LOCAL_ONLY
    }

    private static final class Condition {
        final String field;
        final Object value;
        final IntPredicate test;

        Condition(String field, Object value, IntPredicate test) {
            this.field = field;
            this.value = value;
            this.test = test;
        }
    }

    final Class<T> type;
    private final List<Condition> conditions = new ArrayList<>();

    private CloudDBZoneQuery(Class<T> type) {
        this.type = type;
    }

    public static <T extends CloudDBZoneObject> CloudDBZoneQuery<T> where(Class<T> type) {
        return new CloudDBZoneQuery<>(type);
    }

    public CloudDBZoneQuery<T> equalTo(String field, String value) {
        return add(field, value, c -> c == 0);
    }

    public CloudDBZoneQuery<T> equalTo(String field, int value) {
        return add(field, value, c -> c == 0);
    }

    public CloudDBZoneQuery<T> notEqualTo(String field, String value) {
        return add(field, value, c -> c != 0);
    }

    public CloudDBZoneQuery<T> notEqualTo(String field, int value) {
        return add(field, value, c -> c != 0);
    }

    public CloudDBZoneQuery<T> greaterThan(String field, int value) {
        return add(field, value, c -> c > 0);
    }

    private CloudDBZoneQuery<T> add(String field, Object value, IntPredicate test) {
        conditions.add(new Condition(field, value, test));
        return this;
    }

    List<T> filter(List<T> objects) throws ReflectiveOperationException {
        List<Field> fields = new ArrayList<>();
        for (Condition condition : conditions) {
            fields.add(field(type, condition.field));
        }
        List<T> found = new ArrayList<>();
        next:
        for (T object : objects) {
            for (int i = 0; i < conditions.size(); i++) {
                Condition condition = conditions.get(i);
                if (!condition.test.test(compare(condition.field, fields.get(i).get(object), condition.value))) {
                    continue next;
                }
            }
            found.add(object);
        }
        return found;
    }

    static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static int compare(String field, Object actual, Object expected) {
        if (actual == null) {
            return -1;
        }
        if (actual instanceof Number && expected instanceof Number) {
            return Double.compare(((Number) actual).doubleValue(), ((Number) expected).doubleValue());
        }
        if (actual instanceof String && expected instanceof String) {
            return ((String) actual).compareTo((String) expected);
        }
        throw new IllegalArgumentException("Field " + field + " holds " + actual.getClass().getSimpleName()
                + ", compared with " + expected.getClass().getSimpleName());
    }
}
