/*
 * Records a start or end cursor object on the shared query for paginated fetching and writes no
 * SQL or JSON itself. appendToRequest validates, then stores the cursor object and its type and
 * marks the query paginated. Later sort conditions check that flag.
 */
package com.huawei.agconnect.cloud.database;

class PaginateCondition<T extends CloudDBZoneObject> implements QueryCondition {
    private final CloudDBZoneQuery<T> query;
    private final PaginateQueryType paginateType;
    private final T paginateObject;

    public PaginateCondition(CloudDBZoneQuery<T> query, PaginateQueryType type, T object) {
        this.query = query;
        this.paginateType = type;
        this.paginateObject = object;
    }

    @Override
    public void validate() {
        if (paginateObject == null) {
            throw new IllegalArgumentException(
                "The object to be queried in pagination mode cannot be empty.");
        }
        paginateObject.checkStringFieldValid(paginateObject);
        // Only one cursor is allowed per query: a second pagination condition fails because the
        // first already set the query's pagination object.
        if (query.getPaginateObject() != null) {
            throw new IllegalArgumentException("Only one pagination query is supported.");
        }
        // Pagination must be added before Limit in the call order.
        if (query.isHasLimit()) {
            throw new IllegalArgumentException(
                "The query condition of pagination must be before Limit.");
        }
        query.verifyQueryConditionTypeShouldNotAppearInGroup(paginateType.getQueryName());
        query.verifyQueryConditionTypeShouldNotNearByOrAnd(paginateType.getQueryName());
        query.checkAllQueryTypeCount();
    }

    @Override
    public void appendToRequest(FetchRequest fetchRequest) {
        validate();
        query.setLastQueryType(paginateType);
        query.setPaginateObject(paginateObject);
        query.setPaginateType(paginateType);
        query.setPaginate(true);
    }
}
