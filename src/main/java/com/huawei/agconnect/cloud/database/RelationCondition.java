/*
 * Applies a logical connector or group bracket to a query being built. For OR and the two brackets
 * it writes the relation's JSON condition to the query, its SQL to the request, and a snapshot
 * entry for subscriptions. AND adds nothing beyond validation and recording the last query type.
 * The query's last query type and its need-append-and flag carry state between this class and the
 * predicates around it.
 */
package com.huawei.agconnect.cloud.database;

import org.json.JSONException;
import org.json.JSONObject;

class RelationCondition<T extends CloudDBZoneObject> implements QueryCondition {
    private final CloudDBZoneQuery<T> query;
    private final RelationType relationType;

    public RelationCondition(CloudDBZoneQuery<T> query, RelationType relationType) {
        this.query = query;
        this.relationType = relationType;
    }

    /**
     * Opens a group by joining it to earlier SQL through appendRelationType with AND, then writing
     * the begin symbol. It records the bracket in the query's group string and finally clears the
     * need-append-and flag.
     */
    private void appendGroupBegin(FetchRequest fetchRequest) {
        appendConditionType();
        StringBuilder sql = fetchRequest.getSqlRequest();
        query.appendRelationType(sql, RelationType.AND);
        sql.append(RelationType.BEGIN_GROUP.getSqlSymbol());
        query.appendAllGroupStr(RelationType.BEGIN_GROUP);
        addSubscription(RelationType.BEGIN_GROUP, fetchRequest);
        query.isNeedAppendAnd(false);
    }

    private void appendGroupEnd(FetchRequest fetchRequest) {
        appendConditionType();

        QueryOperator lastQueryType = query.getLastQueryType();
        // An end right after a begin would close an empty group, so it is rejected with a
        // syntax-error message naming the end token.
        if (lastQueryType == RelationType.BEGIN_GROUP) {
            throw new IllegalArgumentException(
                "near \"" + RelationType.END_GROUP.getQueryName() + "\": syntax error.");
        }
        query.verifyQueryConditionTypeShouldNotNearByOrAnd(RelationType.END_GROUP.getQueryName());
        fetchRequest.getSqlRequest().append(RelationType.END_GROUP.getSqlSymbol());
        query.appendAllGroupStr(RelationType.END_GROUP);
        addSubscription(RelationType.END_GROUP, fetchRequest);
    }

    /**
     * Writes OR through appendRelationType into the same builder, which setSqlRequest stores back
     * on the request, then clears the need-append-and flag.
     */
    private void appendOr(FetchRequest fetchRequest) {
        appendConditionType();
        StringBuilder sql = fetchRequest.getSqlRequest();
        query.appendRelationType(sql, RelationType.OR);
        fetchRequest.setSqlRequest(sql);
        addSubscription(relationType, fetchRequest);
        query.isNeedAppendAnd(false);
    }

    @Override
    public void validate() {
        query.checkAllQueryTypeCount();
        // Group brackets skip checkBaseQueryTypeBefore, while AND and OR are checked against what
        // preceded them.
        if (RelationType.BEGIN_GROUP != relationType && RelationType.END_GROUP != relationType) {
            query.checkBaseQueryTypeBefore(relationType);
        }
    }

    @Override
    public void appendToRequest(FetchRequest fetchRequest) {
        validate();
        switch (relationType) {
            case AND:
                // AND writes nothing here; only validation and the last-query-type update below
                // apply.
                break;
            case OR:
                appendOr(fetchRequest);
                break;
            case BEGIN_GROUP:
                appendGroupBegin(fetchRequest);
                break;
            case END_GROUP:
                appendGroupEnd(fetchRequest);
                break;
            default:
                String errMsg =
                    "The relation type '" + relationType.getQueryName() + "' is not support.";
                throw new IllegalArgumentException(errMsg);
        }
        // Recording the relation as the last query type lets the next step, such as
        // appendGroupEnd, see what preceded it.
        query.setLastQueryType(relationType);
    }

    private void addSubscription(QueryOperator relation, FetchRequest fetchRequest) {
        fetchRequest.addSubscriptionCondition(
            new FetchRequest.SnapshotCondition(relation.getQueryName()));
    }

    private void appendConditionType() {
        try {
            JSONObject condition = new JSONObject();
            condition.put("conditionType", relationType.getQueryName());
            query.putQueryConditions(condition);
        } catch (JSONException e) {
            // JSON failures become an IllegalArgumentException with no message.
            throw new IllegalArgumentException();
        }
    }
}
