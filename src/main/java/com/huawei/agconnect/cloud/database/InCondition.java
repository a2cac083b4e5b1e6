/*
 * IN predicate over a list of values. The constructor turns each value into its own single-value
 * child predicate through ConditionFactory, and those children then handle validation, argument
 * binding and JSON conversion in list order. The SQL holds one ? placeholder per value, so binding
 * order must match placeholder order.
 */
package com.huawei.agconnect.cloud.database;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

class InCondition<T, E extends CloudDBZoneObject> extends ValuePredicate<List<T>, E> {

    /**
     * IN is the only type accepted for the condition itself, and the same type is passed to each
     * child predicate.
     */
    private final HashSet<QueryType> supportedQueryTypes = new HashSet<QueryType>() {{
        add(PredicateQueryType.IN);
    }};

    private final FieldType fieldType;

    private final List<ParameterizedCondition> predicates;

    public InCondition(CloudDBZoneQuery<E> query, String fieldName, List<T> value, PredicateQueryType queryType,
                       FieldType fieldType) {
        super(query, fieldName, value, queryType);
        this.fieldType = fieldType;
        this.predicates = new ArrayList<>(getTypedValue().size());
        for (T v : getTypedValue()) {
            // Each child gets the same query, field and IN type, plus one value from the list.
            predicates.add(ConditionFactory.createPredicate(query, fieldName, v, queryType));
        }
    }

    @Override
    public void bindArguments(FetchRequest fetchRequest) {
        // Each child binds its single value, in the same order as the placeholders written by
        // appendSql.
        for (ParameterizedCondition predicate : predicates) {
            predicate.bindArguments(fetchRequest);
        }
    }

    @Override
    public FieldType getFieldType() {
        return fieldType;
    }

    @Override
    public Set<QueryType> getSupportedQueryTypes() {
        return supportedQueryTypes;
    }

    @Override
    public JSONArray getJsonValue() {
        // Collects each child's JSON value into an array, so values [1, 2] give a two-element
        // JSONArray.
        List<Object> values = new ArrayList<>(getTypedValue().size());
        for (ParameterizedCondition predicate : predicates) {
            values.add(predicate.getJsonValue());
        }
        return new JSONArray(values);
    }

    @Override
    public void validate() {
        // Checks the IN condition itself first, then each child's value.
        super.validate();
        for (QueryCondition predicate : predicates) {
            predicate.validate();
        }
    }

    @Override
    public void appendSql(StringBuilder sql) {
        sql.append(ConditionFactory.quote(getFieldName()));
        sql.append(" IN ");
        sql.append(" ( ");
        int size = predicates.size();
        int excludeLastOneIndex = size - 1;
        // An empty list yields the quoted field followed by " IN  (  )", with no placeholders.
        if (size == 0) {
            sql.append(" )");
            return;
        }
        // For three values the loop appends "? ,? ,? )" after the opening parenthesis.
        for (int i = 0; i < size; i++) {
            sql.append(i < excludeLastOneIndex ? "? ," : "? )");
        }
    }

}
