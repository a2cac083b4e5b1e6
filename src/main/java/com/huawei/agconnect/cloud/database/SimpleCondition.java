/*
 * Field condition without a bound value. It records itself in the query as JSON and adds its SQL
 * fragment. appendToRequest first builds the condition, which validates and registers it, then
 * joins the fragment to the existing SQL with AND.
 */
package com.huawei.agconnect.cloud.database;

import org.json.JSONException;
import org.json.JSONObject;

class SimpleCondition<T extends CloudDBZoneObject> extends FieldCondition<T> {

    public SimpleCondition(CloudDBZoneQuery<T> query, String fieldName, QueryType queryType) {
        super(query, fieldName, queryType);
    }

    @Override
    public void appendToRequest(FetchRequest fetchRequest) {
        buildCondition();
        StringBuilder sql = fetchRequest.getSqlRequest();
        getQuery().appendRelationType(sql, RelationType.AND);
        appendSql(sql);
    }

    public void buildCondition() {
        validate();
        try {
            // Runs the query's count check before this condition is added to it.
            getQuery().checkAllQueryTypeCount();
            JSONObject query = new JSONObject();
            query.put("fieldName", getFieldName());
            query.put("conditionType", getQueryType().getName());
            getQuery().putQueryConditions(query);
            // Aggregate types are recorded in the JSON but do not become the query's last query
            // type.
            if (!(getQueryType() instanceof AggregateQueryType)) {
                getQuery().setLastQueryType(getQueryType());
            }
        } catch (JSONException e) {
            // A JSON error surfaces as an IllegalArgumentException with no message or cause.
            throw new IllegalArgumentException();
        }
    }

}
