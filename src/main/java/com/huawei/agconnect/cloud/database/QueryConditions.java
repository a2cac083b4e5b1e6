/*
 * Picks the concrete condition class for a query, routing value predicates by the value's runtime
 * class and value-less operators (sorts, null checks, aggregates) by operator. Relations and
 * pagination have fixed classes. Two helpers quote a field name for SQL and look up a declared
 * field by reflection.
 */
package com.huawei.agconnect.cloud.database;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;

class QueryConditions {
    public static <T, E extends CloudDBZoneObject> QueryCondition create(
        CloudDBZoneQuery<E> query, String fieldName, T value, PredicateQueryType type) {
        return createPredicate(query, fieldName, value, type);
    }

    public static <T, E extends CloudDBZoneObject> ParameterizedCondition createPredicate(
        CloudDBZoneQuery<E> query, String fieldName, T value, PredicateQueryType type) {
        // The null check runs before any type dispatch, with a plural message for IN, whose value
        // is an array.
        String errorMsg = PredicateQueryType.IN == type ? "Values must not be null." : "Value must not be null.";
        Validator.requireNonNull(value, errorMsg);
        String className = value.getClass().getName();
        // The checks run in order and the first match wins. A Number whose class FieldType does
        // not list as numeric matches none of the later checks and is rejected. Object arrays are
        // wrapped as a list, while primitive arrays are not Object[] and end in the exception.
        if (value instanceof Number && FieldType.isNumericClass(className)) {
            return new NumericCondition<>(
                query, fieldName, (Number) value, type, FieldType.getNumericType(className));
        } else if (value instanceof Object[] && FieldType.isArrayClass(className)) {
            return new InCondition<>(
                query, fieldName, Arrays.asList((Object[]) value), type, FieldType.getArrayType(className));
        } else if (value instanceof Boolean) {
            return new BooleanCondition<>(query, fieldName, (Boolean) value, type);
        } else if (value instanceof Date) {
            return new DateCondition<>(query, fieldName, (Date) value, type);
        } else if (value instanceof String) {
            return new StringPredicate<>(query, fieldName, (String) value, type);
        } else if (value instanceof Text) {
            return new TextPredicate<>(query, fieldName, (Text) value, type);
        }
        String errMsg = "The type of field name '" + fieldName + "' is not support for joint query.";
        throw new IllegalArgumentException(errMsg);
    }

    public static <T extends CloudDBZoneObject> QueryCondition createQueryCondition(
        CloudDBZoneQuery<T> query, String fieldName, QueryOperator type) {
        // Any operator other than the two sorts, the two null checks or an AggregateQueryType
        // instance is rejected, so value predicates cannot be built through this method.
        if (type == PredicateQueryType.ORDER_BY_ASC || type == PredicateQueryType.ORDER_BY_DESC) {
            return new OrderByQuery<>(query, fieldName, type);
        } else if (type == PredicateQueryType.IS_NULL || type == PredicateQueryType.IS_NOT_NULL) {
            return new SimpleCondition<>(query, fieldName, type);
        } else if (type instanceof AggregateQueryType) {
            return new AggregateCondition<>(query, fieldName, (AggregateQueryType) type);
        } else {
            String errMsg = "The query type '" + type.getQueryName() + "' is not support.";
            throw new IllegalArgumentException(errMsg);
        }
    }

    public static <T extends CloudDBZoneObject> QueryCondition createRelation(
        CloudDBZoneQuery<T> query, RelationType type) {
        return new RelationCondition<>(query, type);
    }

    public static <T extends CloudDBZoneObject> QueryCondition createPaginate(
        CloudDBZoneQuery<T> query, PaginateQueryType type, T object) {
        return new PaginateCondition<>(query, type, object);
    }

    public static String quote(String field) {
        // A null or empty name yields an empty string rather than a pair of empty quotes.
        // Otherwise age becomes "age" in double quotes.
        if (field == null || field.isEmpty()) {
            return "";
        }
        return "\"" + field + "\"";
    }

    public static <T> Field getField(String fieldName, Class<T> clz) {
        Validator.requireNonNull(fieldName, "Field name must not be null.");
        try {
            // Only fields declared on the class itself are found, not inherited ones, and a
            // missing field becomes an IllegalArgumentException.
            return clz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("The field name is null or does not exist.");
        }
    }
}
