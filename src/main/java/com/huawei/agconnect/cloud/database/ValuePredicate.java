/*
 * Base for predicates that compare a field with one value. It validates the operator and value
 * against the field, then records the condition three ways: a JSON entry on the query, a snapshot
 * condition for subscriptions, and SQL text plus a bound argument on the request. Subclasses
 * supply the field type and the allowed operators and may override binding or the JSON form.
 * appendToRequest fixes the order: validate and record, join with AND, write SQL, bind.
 */
package com.huawei.agconnect.cloud.database;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class ValuePredicate<T, E extends CloudDBZoneObject> extends FieldCondition<E> implements ParameterizedCondition {
    private final T value;

    public ValuePredicate(CloudDBZoneQuery<E> query, String fieldName, T value, PredicateQueryType type) {
        super(query, fieldName, type);
        this.value = value;
    }

    private void checkInValueNotEmpty() {
        // Only an IN whose JSON form is a JSONArray is checked; a zero-length array is rejected,
        // and other forms skip this check.
        if (getQueryType() == PredicateQueryType.IN && getJsonValue() instanceof JSONArray) {
            boolean isValueEmpty = ((((JSONArray) getJsonValue()).length() > 0) == false);
            if (isValueEmpty) {
                throw new IllegalArgumentException("Query value condition is empty.");
            }
        }
    }

    @Override
    public void validate() {
        super.validate();
        checkQueryTypeSupported();
        checkFieldType(getFieldType());
        // The null check comes after operator and field-type checks, so a null value reaches this
        // point only if those pass.
        Validator.requireNonNull(value, "Value(s) must not be null.");
        checkInValueNotEmpty();
    }

    @Override
    public void appendToRequest(FetchRequest fetchRequest) {
        addCondition(fetchRequest);
        StringBuilder sql = fetchRequest.getSqlRequest();
        // The AND connector is written before this predicate's SQL so it joins any earlier
        // condition.
        getQuery().appendRelationType(sql, RelationType.AND);
        appendSql(sql);
        bindArguments(fetchRequest);
    }

    public void addCondition(FetchRequest fetchRequest) {
        validate();

        try {
            // The JSON entry and snapshot are built only after the query-wide type count check
            // passes.
            getQuery().checkAllQueryTypeCount();
            JSONObject condition = new JSONObject();
            condition.put("conditionType", getQueryType().getQueryName());
            condition.put("fieldName", getFieldName());
            condition.put("fieldType", getFieldType().getCode());
            condition.put("value", getJsonValue());
            /* set snapshot */
            DataValue dataValue = new DataValue(getFieldType(), getJsonValue());
            fetchRequest.addSubscriptionCondition(
                new FetchRequest.SnapshotCondition(
                    getFieldName(), getFieldType(), getQueryType().getQueryName(), dataValue));
            getQuery().putQueryConditions(condition);
            // Marking this operator as the last query type lets a following relation validate
            // against it.
            getQuery().setLastQueryType(getQueryType());
        } catch (JSONException e) {
            throw new IllegalArgumentException();
        }
    }

    public T getTypedValue() {
        return value;
    }

    public void checkQueryTypeSupported() {
        if (!getSupportedQueryTypes().contains(getQueryType())) {
            throw new IllegalArgumentException(
                "The predicate query type is not support the field type");
        }
    }

    @Override
    public void bindArguments(FetchRequest fetchRequest) {
        fetchRequest.addSelectionArgs(getTypedValue());
    }

    @Override
    public Object getJsonValue() {
        return value;
    }

    private void checkFieldType(FieldType fieldType) {
        // The field's declared type string, for example "class java.lang.String", is mapped by
        // Validator.toFieldType and its code compared with the subclass's type. A String value on
        // a Text field therefore fails, and generic or unlisted declared types map to the invalid
        // type.
        FieldType fieldTypeTmp = Validator.toFieldType(getField().getGenericType().toString());
        if (fieldTypeTmp.getCode() != fieldType.getCode()) {
            throw new IllegalArgumentException("The field type mismatches the value type.");
        }
    }

    /**
     * Gives the type code that the field's declared type must match.
     */
    public abstract FieldType getFieldType();

    /**
     * Lists the operators this value type accepts; checkQueryTypeSupported rejects all others.
     */
    public abstract Set<QueryOperator> getSupportedQueryTypes();
}
