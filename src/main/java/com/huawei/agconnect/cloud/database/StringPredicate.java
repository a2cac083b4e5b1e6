/*
 * Handles comparisons of a string value against a field. It adds % wildcards for the prefix,
 * suffix and substring operators and checks length and null characters. It supplies the string
 * field type and the allowed operators to ValuePredicate, which runs the shared validation and the
 * JSON and SQL building.
 */
package com.huawei.agconnect.cloud.database;

import java.util.HashSet;
import java.util.Set;

class StringPredicate<T extends CloudDBZoneObject> extends ValuePredicate<String, T> {
    /**
     * IS_NULL and IS_NOT_NULL are absent, so checkQueryTypeSupported rejects them for a string
     * value.
     */
    private final HashSet<QueryOperator> stringQueryTypes = new HashSet<QueryOperator>() {
        {
            add(PredicateQueryType.BEGINS_WITH);
            add(PredicateQueryType.CONTAINS);
            add(PredicateQueryType.ENDS_WITH);
            add(PredicateQueryType.EQUAL_TO);
            add(PredicateQueryType.GREATER_THAN);
            add(PredicateQueryType.GREATER_THAN_OR_EQUAL_TO);
            add(PredicateQueryType.LESS_THAN);
            add(PredicateQueryType.LESS_THAN_OR_EQUAL_TO);
            add(PredicateQueryType.NOT_EQUAL_TO);
            add(PredicateQueryType.IN);
        }
    };

    public StringPredicate(
        CloudDBZoneQuery<T> query,
        String fieldName,
        String field,
        PredicateQueryType type) {
        super(query, fieldName, field, type);
    }

    @Override
    public void bindArguments(FetchRequest fetchRequest) {
        // For the value "ab", BEGINS_WITH binds "ab%", ENDS_WITH binds "%ab", CONTAINS binds
        // "%ab%", and every other operator binds "ab" unchanged.
        if (getQueryType() == PredicateQueryType.BEGINS_WITH) {
            fetchRequest.addSelectionArgs(getTypedValue() + "%");
        } else if (getQueryType() == PredicateQueryType.ENDS_WITH) {
            fetchRequest.addSelectionArgs("%" + getTypedValue());
        } else if (getQueryType() == PredicateQueryType.CONTAINS) {
            fetchRequest.addSelectionArgs("%" + getTypedValue() + "%");
        } else {
            fetchRequest.addSelectionArgs(getTypedValue());
        }
    }

    @Override
    public FieldType getFieldType() {
        return FieldType.OBJECT_FIELD_TYPE_STRING;
    }

    @Override
    public Set<QueryOperator> getSupportedQueryTypes() {
        return stringQueryTypes;
    }

    @Override
    public void validate() {
        super.validate();
        // The 200-character limit applies only while the reported type is plain string.
        // TextPredicate overrides getFieldType, so Text values skip it but still go through the
        // null-character check.
        if (getFieldType() == FieldType.OBJECT_FIELD_TYPE_STRING) {
            Validator.checkLength(getTypedValue());
        }
        Validator.checkNoNullChar(getTypedValue());
    }
}
