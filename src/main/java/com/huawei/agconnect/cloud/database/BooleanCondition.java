/*
 * Boolean value predicate on a field that reports the BOOLEAN field type and accepts only equality
 * and inequality comparisons.
 */
package com.huawei.agconnect.cloud.database;

import java.util.HashSet;
import java.util.Set;

class BooleanCondition<T extends CloudDBZoneObject> extends ValuePredicate<Boolean, T> {

    /**
     * Only EQUAL_TO and NOT_EQUAL_TO are accepted. Each instance builds its own set through an
     * anonymous HashSet subclass.
     */
    private final HashSet<QueryType> supportedQueryTypes = new HashSet<QueryType>() {{
        add(PredicateQueryType.EQUAL_TO);
        add(PredicateQueryType.NOT_EQUAL_TO);
    }};

    public BooleanCondition(CloudDBZoneQuery<T> query, String fieldName, boolean value, PredicateQueryType queryType) {
        super(query, fieldName, value, queryType);
    }

    @Override
    public FieldType getFieldType() {
        return FieldType.OBJECT_FIELD_TYPE_BOOLEAN;
    }

    @Override
    public Set<QueryType> getSupportedQueryTypes() {
        return supportedQueryTypes;
    }

}
