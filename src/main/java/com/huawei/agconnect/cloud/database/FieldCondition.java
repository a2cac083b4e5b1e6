/*
 * Base for conditions on one named field of a query's object class. It holds the query, field name
 * and query type, resolves the reflected Field on demand, and supplies shared checks and the
 * default SQL fragment. Encrypted fields are rejected for filter types but allowed for aggregate,
 * paging and ordering types.
 */
package com.huawei.agconnect.cloud.database;

import java.lang.reflect.Field;

abstract class FieldCondition<T extends CloudDBZoneObject> implements QueryCondition {

    private final String fieldName;

    private final CloudDBZoneQuery<T> query;

    private final QueryType queryType;

    public FieldCondition(CloudDBZoneQuery<T> query, String fieldName, QueryType queryType) {
        this.fieldName = fieldName;
        this.query = query;
        this.queryType = queryType;
    }

    /**
     * Returns without checking when the query type's name is in the aggregate, paginate or order
     * sets. Otherwise it throws only when encrypted is true.
     */
    public void checkEncryptionSupport(boolean encrypted) {
        String queryName = getQueryType().getName();
        if (ConditionTypeSets.aggregateQueryNames.contains(queryName)
                || ConditionTypeSets.paginateQueryNames.contains(queryName)
                || ConditionTypeSets.orderQueryNames.contains(queryName)) {
            return;
        }

        if (encrypted) {
            throw new IllegalArgumentException(
                    "Encrypted field does not support " + queryName + ".");
        }
    }

    /**
     * The Field is looked up from the query's class on each call rather than cached.
     */
    public Field getField() {
        return ConditionFactory.getField(fieldName, query.getClazz());
    }

    public CloudDBZoneQuery<T> getQuery() {
        return query;
    }

    public String getFieldName() {
        return fieldName;
    }

    public QueryType getQueryType() {
        return queryType;
    }

    public void checkNumericField(Field field) {
        if (!FieldType.isNumeric(field.getType().getName())) {
            throw new IllegalArgumentException("The field type is not numeric.");
        }
    }

    @Override
    public void validate() {
        Field field = getField();
        // IS_NULL and IS_NOT_NULL skip the encryption check, so null tests are allowed on
        // encrypted fields.
        if (getQueryType() != PredicateQueryType.IS_NULL && getQueryType() != PredicateQueryType.IS_NOT_NULL) {
            checkEncryptionSupport(AnnotationUtils.isEntireEncrypted(field));
        }
    }

    /**
     * Writes only the quoted field name and the operator; any value placeholder is appended
     * elsewhere.
     */
    public void appendSql(StringBuilder sql) {
        sql.append(ConditionFactory.quote(getFieldName()));
        sql.append(getQueryType().getOperator());
    }

}
