/*
 * Turns an ascending or descending sort request into a JSON condition on the shared query and an
 * order-by clause appended to the request's order buffer. appendToRequest runs buildCondition
 * first. buildCondition validates, then records the field, the last query type and the sort
 * direction on the query before any SQL text is written. The query object carries the state that
 * links successive sort conditions, namely whether a clause has already been opened and whether
 * pagination has been set.
 */
package com.huawei.agconnect.cloud.database;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class OrderByQuery<T extends CloudDBZoneObject> extends SimpleCondition<T> {
    public OrderByQuery(CloudDBZoneQuery<T> query, String field, QueryOperator type) {
        super(query, field, type);
    }

    @Override
    public void validate() {
        super.validate();
        getQuery().verifyQueryConditionTypeShouldNotAppearInGroup(getQueryType().getQueryName());
        getQuery().verifyQueryConditionTypeShouldNotNearByOrAnd(getQueryType().getQueryName());
        // Pagination must come after every sort condition, so once the query is paginated any
        // further sort is rejected.
        if (getQuery().isPaginate()) {
            throw new IllegalArgumentException("The query condition of pagination must follow OrderBy.");
        }
    }

    @Override
    public void appendToRequest(FetchRequest fetchRequest) {
        buildCondition();
        appendSql(fetchRequest.getOrder());
    }

    @Override
    public void buildCondition() {
        validate();
        getQuery().addAllOrderBys(getFieldName());
        getQuery().setLastQueryType(getQueryType());
        getQuery().setPaginateOrderByType(getQueryType().getQueryName());
        getQuery().checkAllQueryTypeCount();

        try {
            boolean isEntireEncrypted = AnnotationUtils.isEntireEncrypted(getField());
            JSONObject condition = new JSONObject();
            if (isEntireEncrypted) {
                // Fields whose whole value is encrypted are sent with a "#ope" suffix, so field
                // age is sent as "age#ope".
                condition.put("fieldName",
                    getFieldName() + "#ope");
            } else {
                condition.put("fieldName", getFieldName());
            }
            condition.put("conditionType",
                PredicateQueryType.ORDER_BY.getQueryName());
            condition.put("value", getQueryType().getQueryName());
            getQuery().putQueryConditions(condition);
        } catch (JSONException e) {
            // A JSON failure is logged and rethrown as an IllegalArgumentException with no
            // message.
            Log.w("CloudDBZoneQuery", "addOrderByCondition: add direction condition failed.");
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void appendSql(StringBuilder sql) {
        // The first sort on a query opens the clause with " order by " and marks the query sorted.
        // Later sorts are comma-separated, so fields a then b produce ' order by "a" <dir> ,"b"
        // <dir> '.
        if (getQuery().isSorted()) {
            sql.append(',');
        } else {
            sql.append(" order by ");
            getQuery().setSorted(true);
        }
        sql.append(QueryConditions.quote(getFieldName()));
        sql.append(' ');
        sql.append(getQueryType().getQueryName());
        sql.append(' ');
    }
}
