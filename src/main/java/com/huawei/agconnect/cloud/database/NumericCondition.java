/*
 * Value predicate for numeric fields. It carries the field type supplied by the caller
 * (DateCondition passes DATE with a millisecond long) and accepts equality, ordering comparisons
 * and IN.
 */
package com.huawei.agconnect.cloud.database;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

class NumericCondition<T extends Number, E extends CloudDBZoneObject> extends ValuePredicate<T, E> {

    /**
     * Wrapped as unmodifiable so callers of getSupportedQueryTypes cannot change the accepted
     * types.
     */
    private final Set<QueryType> supportedQueryTypes = Collections.unmodifiableSet(new HashSet<QueryType>() {{
        add(PredicateQueryType.EQUAL_TO);
        add(PredicateQueryType.NOT_EQUAL_TO);
        add(PredicateQueryType.GREATER_THAN);
        add(PredicateQueryType.GREATER_THAN_OR_EQUAL_TO);
        add(PredicateQueryType.LESS_THAN);
        add(PredicateQueryType.LESS_THAN_OR_EQUAL_TO);
        add(PredicateQueryType.IN);
    }});

    /**
     * Not derived from T, so a Long value may be tagged LONG or DATE depending on the caller.
     */
    private final FieldType fieldType;

    public NumericCondition(CloudDBZoneQuery<E> query, String fieldName, T value, PredicateQueryType queryType,
                            FieldType fieldType) {
        super(query, fieldName, value, queryType);
        this.fieldType = fieldType;
    }

    @Override
    public FieldType getFieldType() {
        return fieldType;
    }

    @Override
    public Set<QueryType> getSupportedQueryTypes() {
        return supportedQueryTypes;
    }

}
