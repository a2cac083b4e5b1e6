package com.huawei.agconnect.cloud.database;

import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudDBZoneQuery<T extends CloudDBZoneObject> {
    private static final String TAG = "CloudDBZoneQuery";

    private static final int MAX_QUERY_TYPE_COUNT = 30;

    private static final int INVALID_OFFSET = -1;

    private final Object lock = new Object();

    private final List<String> allOrderBys = new ArrayList<>();

    private JSONArray queryConditions;

    private JSONArray tempConditions;

    private FetchRequest mFetchRequest;

    private Class<T> mClazz;

    private boolean isSorted = false;

    private boolean isPaginate = false;

    private boolean hasLimit = false;

    private List<String> primaryKeys = new ArrayList<>();

    private T paginateObject = null;

    private PaginateQueryType paginateType;

    private v_2 lastQueryType = PredicateQueryType.DEFAULT_TYPE;

    private String paginateOrderByType = null;

    private final StringBuilder allGroupStr = new StringBuilder();

    private int beginGroupCount = 0;

    private int allQueryTypeCount = 0;

    private boolean shouldAppendAnd = true;

    private CloudDBZoneQuery() {
    }

    private CloudDBZoneQuery(FetchRequest fetchRequest, Class<T> clazz) {
        this.mFetchRequest = fetchRequest;
        this.mClazz = clazz;
        this.queryConditions = new JSONArray();
        // Primary keys are resolved once per query and later appended to the order-by list when
        // paginating.
        this.primaryKeys = a.b(clazz);
    }

    /**
     * Creates a query for the given CloudDBZoneObject type.
     *
     * @param clazz specifies the CloudDbZoneObject type of query.
     * @return a CloudDBZoneQuery object.
     */
    public static <T extends CloudDBZoneObject> CloudDBZoneQuery<T> where(@NonNull Class<T> clazz) {
        // Rejects a null class before it is used to name the request.
        w_2.a(clazz, "Entity class must not be null.");
        FetchRequest request = new FetchRequest(clazz.getSimpleName(), clazz);
        return new CloudDBZoneQuery<>(request, clazz);
    }

    public void addAllOrderBys(String key) {
        allOrderBys.add(key);
    }

    /**
     * Represents the intersection of the previous query condition and the next one.
     *
     * <p>Example: q1.equalTo("name", "Tom").<b>and()</b>.equalTo("gender", "man")
     *
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> and() {
        return jointQuery(t_2.a(this, RelationType.AND));
    }

    /**
     * Records a parenthesis in the group string for beginGroup and endGroup.
     * <p>Example:q1.beginGroup().equalTo("age", 18)
     *.or().<b>beginGroup().</b>equalTo("sex", "man").equalTo("long", 3.2)
     *.<b>endGroup().</b>greaterThan("age", 10).<b>endGroup()</b>
     *
     * <p>The beginGroupCount counts the open groups. The left is +1, and the right is -1.
     *
     * @param relation the type of the current query.
     */
    public void appendAllGroupStr(RelationType relation) {
        // Only group relations change the group string and counter. Any other relation is logged
        // and ignored.
        if (relation == RelationType.BEGIN_GROUP) {
            allGroupStr.append('(');
            beginGroupCount++;
        } else if (relation == RelationType.END_GROUP) {
            allGroupStr.append(')');
            beginGroupCount--;
        } else {
            Log.w(TAG, "append group failed.");
        }
    }

    /**
     * Appends the relation keyword unless it is suppressed once, then re-enables appending.
     *
     * @param sourceStr the native request used for CloudDBZoneQuery search.
     * @param relation  Specifies the relationship between the current query and the previous query.
     */
    public void appendRelationType(StringBuilder sourceStr, RelationType relation) {
        // A suppressed separator is skipped once. The flag is then reset so the following relation
        // is appended again.
        if (shouldAppendAnd) {
            sourceStr.append(relation.b());
        }
        shouldAppendAnd = true;
    }

    /**
     * Constructs a query to describe the beginning of a query group.
     *
     * <p>Example: query.beginGroup().equalTo("name", "A").or().equalTo("alias", "B").endGroup()
     *
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> beginGroup() {
        return jointQuery(t_2.a(this, RelationType.BEGIN_GROUP));
    }

    /**
     * Constructs a query condition for querying data that begins with the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> beginsWith(@NonNull String fieldName, @NonNull String queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.BEGINS_WITH));
    }

    /**
     * Checks the query type counts so that it does not exceed the maximum limit of 30.
     */
    public void checkAllQueryTypeCount() {
        // The counter increments before the check, so the 31st counted condition is the one that
        // throws and the first 30 pass. Nothing ever decreases the count.
        allQueryTypeCount++;
        if (allQueryTypeCount > MAX_QUERY_TYPE_COUNT) {
            throw new IllegalArgumentException("Query type exceeds the limit.");
        }
    }

    /**
     * When the BaseQueryType type is used, check whether the previous query type is valid.
     */
    public void checkBaseQueryTypeBefore(RelationType type) {
        boolean isBeyondConditionRange = u_2.h.a(lastQueryType.a());
        // A relation is rejected when nothing precedes it. It is also rejected after a type
        // outside the allowed condition range, unless that type closes a group.
        if (lastQueryType == PredicateQueryType.DEFAULT_TYPE ||
                (!isBeyondConditionRange && lastQueryType != RelationType.END_GROUP)) {
            throw new IllegalArgumentException("near \"" + type.a() + "\": syntax error.");
        }
    }

    /**
     * Checks whether the queryConditions is valid.
     *
     * <p>i.e. the last query type cannot be and() or or(), and BEGIN_GROUP and END_GROUP are closed in pairs.
     */
    public void checkQueryConditionValidity() {
        // Rejects a query that ends on a dangling and() or or(). The group string is then required
        // to be balanced and correctly nested.
        if (lastQueryType == RelationType.OR || lastQueryType == RelationType.AND) {
            throw new IllegalArgumentException("near \"" + lastQueryType.a() + "\": syntax error.");
        }

        if (!checkGroupDirectionValidity(allGroupStr.toString())) {
            throw new IllegalArgumentException("The query beginGroup and endGroup should come in pairs with right direction.");
        }
    }

    /**
     * Constructs a query condition for querying data that contains the specified value.
     *
     * <p>Example: q.contains("tagsField", "good")
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> contains(@NonNull String fieldName, @NonNull String queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.CONTAINS));
    }

    /**
     * Constructs a query condition EndAt this queryObject.
     *
     * @param queryObject object that used to add query conditions.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> endAt(T queryObject) {
        return jointQuery(t_2.a(this, PaginateQueryType.END_AT, queryObject));
    }

    /**
     * Constructs a query condition End before the queryObject.
     *
     * @param queryObject object that used to add query conditions.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> endBefore(T queryObject) {
        return jointQuery(t_2.a(this, PaginateQueryType.END_BEFORE, queryObject));
    }

    /**
     * Constructs a query to describe the end of a query group.
     *
     * <p>Example: query.beginGroup().equalTo("name", "A").or().equalTo("alias", "B").endGroup()
     *
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> endGroup() {
        return jointQuery(t_2.a(this, RelationType.END_GROUP));
    }

    /**
     * Constructs a query condition for querying data that ends with the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> endsWith(@NonNull String fieldName, @NonNull String queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.ENDS_WITH));
    }

    /**
     * Constructs a query condition for querying data that EqualTo the specified value.
     * <p>Example: q.equalTo("enabled", true)
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> equalTo(@NonNull String fieldName, boolean queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.EQUAL_TO));
    }

    /**
     * Generates the query condition JSON and sets it on the fetch request.
     */
    public void generateQueryCondition(String rootProbabilityModelName, long tableProbabilityModelHandle, boolean isNeedEncrypt) {
        try {
            // tempConditions is rebuilt from queryConditions on every call. Encryption and
            // pagination change only this copy, so repeated generation does not stack "#ope"
            // suffixes or extra conditions.
            generateTempQueryConditions();
            encryptionQueryCondition(rootProbabilityModelName, tableProbabilityModelHandle, isNeedEncrypt);
            generatePaginationCondition(rootProbabilityModelName, tableProbabilityModelHandle, isNeedEncrypt);
            // Validation runs after pagination supplements, which only add conditions of their own
            // and do not change lastQueryType or the group string.
            checkQueryConditionValidity();

            JSONObject queryCondition = new JSONObject();
            queryCondition.put("queryConditions", tempConditions);
            String newConditions = queryCondition.toString();
            mFetchRequest.setQueryCondition(newConditions);
        } catch (JSONException e) {
            // Any JSON failure is reported to callers as an IllegalArgumentException without a
            // message.
            throw new IllegalArgumentException();
        }
    }

    public FetchRequest getAggregateFetchRequest(@NonNull String key, AggregateQueryType aggregateQueryType,
                                                 String rootProbabilityModelName, long tableProbabilityModelHandle,
                                                 boolean isNeedEncrypt) {
        // The aggregate condition is appended to the request before the target fields are changed
        // under the lock.
        d_2 aggregateCondition = t_2.a(this, key, aggregateQueryType);
        aggregateCondition.b(mFetchRequest);

        // Stashing, changing and reverting the target fields happen under one lock, so a
        // concurrent getFetchRequest cannot build its native request while the aggregate field is
        // temporarily appended.
        synchronized (lock) {
            mFetchRequest.stashTargetFields();

            // set target fields with aggregate query field
            String originalTargetField = mFetchRequest.getTargetFields();
            // Appends a call in the form name("key"). Example: with key "age" and an aggregate
            // keyword "max", the text added is max("age").
            originalTargetField += aggregateQueryType.a() + "(" + "\"" + key + "\"" + ")";
            mFetchRequest.setTargetFields(originalTargetField);

            generateAggregateQueryCondition(rootProbabilityModelName, tableProbabilityModelHandle, isNeedEncrypt);

            mFetchRequest.generateNativeFetchRequest();

            // Restores the target fields stashed above, so later plain fetches do not carry the
            // aggregate column.
            mFetchRequest.revertTargetFields();
        }
        // The same request object is returned and shared with later calls on this query.
        return mFetchRequest;
    }

    public Class<T> getClazz() {
        return mClazz;
    }

    /**
     * Generates the native fetch request.
     *
     * @return the fetch request of this query.
     */
    public FetchRequest getFetchRequest() {
        synchronized (lock) {
            mFetchRequest.generateNativeFetchRequest();
        }
        return mFetchRequest;
    }

    public String getIndexByQueryCondition() {
        List<String> orderByKeys = new ArrayList<>();
        try {
            for (int i = 0; i < tempConditions.length(); i++) {
                Object type = tempConditions.getJSONObject(i).get("conditionType");
                if (PredicateQueryType.ORDER_BY.a().equals(type)) {
                    Object fieldName = tempConditions.getJSONObject(i).get("fieldName");
                    if (fieldName instanceof String) {
                        // Strips any "#ope" style suffix, so the encrypted and plain forms of a
                        // field report the same index key.
                        String[] fieldNameParts = ((String) fieldName).split("#");
                        orderByKeys.add(fieldNameParts[0]);
                    }
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException();
        }
        // Returns the list's toString form, for example "[age, id]". An empty result is "[]".
        return orderByKeys.toString();
    }

    /**
     * Gets the last query type.
     *
     * @return the last query type.
     */
    public v_2 getLastQueryType() {
        return lastQueryType;
    }

    public boolean getPaginateFlag() {
        return isPaginate;
    }

    public T getPaginateObject() {
        return paginateObject;
    }

    /**
     * Constructs a query condition for querying data that is greaterThan the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> greaterThan(@NonNull String fieldName, byte queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.GREATER_THAN));
    }

    /**
     * Constructs a query condition for querying data that is greaterThanOrEqual the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> greaterThanOrEqualTo(@NonNull String fieldName, byte queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject,
                PredicateQueryType.GREATER_THAN_OR_EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that IN the specified value.
     *
     * <p>in queries support byte, short, int, long, double, float, String, Date, and Text types.
     *
     * <p>Example: q.in("tags", new Byte[] {1, 2, 3})
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> in(@NonNull String fieldName, @NonNull Byte[] queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.IN));
    }

    public boolean isHasLimit() {
        return hasLimit;
    }

    /**
     * Indicates whether to mark the "and" condition as needed.
     *
     * @param flag used to append the "and".
     */
    public void isNeedAppendAnd(boolean flag) {
        this.shouldAppendAnd = flag;
    }

    /**
     * Constructs a query condition for querying data that IsNotNull.
     *
     * <p>Example: q.isNotNull("year")
     *
     * @param fieldName the name of the field whose value is to be queried.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> isNotNull(@NonNull String fieldName) {
        return jointQuery(t_2.a(this, fieldName, PredicateQueryType.IS_NOT_NULL));
    }

    /**
     * Constructs a query condition for querying data that IsNull.
     *
     * <p>Example: q.isNull("year")
     *
     * @param fieldName the name of the field whose value is to be queried.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> isNull(@NonNull String fieldName) {
        return jointQuery(t_2.a(this, fieldName, PredicateQueryType.IS_NULL));
    }

    /**
     * Returns whether this query is a pagination query.
     *
     * @return boolean type.
     */
    public boolean isPaginate() {
        return isPaginate;
    }

    public boolean isSorted() {
        return isSorted;
    }

    /**
     * Constructs a query condition for querying data that is less than the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> lessThan(@NonNull String fieldName, byte queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.LESS_THAN));
    }

    /**
     * Constructs a query condition for querying data that is less than or equal to the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> lessThanOrEqualTo(@NonNull String fieldName, byte queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.LESS_THAN_OR_EQUAL_TO));
    }

    /**
     * Constructs a query condition that limits the number of returned records.
     *
     * @param number number of results that can be displayed.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> limit(int number) {
        if (number < 0) {
            throw new IllegalArgumentException("Input Limit can not less than 0.");
        }
        // The bare limit() clears any offset set by an earlier limit(number, offset), both in the
        // SQL text and in the stored condition, which is rebuilt without an "offset" key.
        hasLimit = true;
        mFetchRequest.setLimit(" limit " + number);
        mFetchRequest.setOffset("");
        addLimitCondition(number, INVALID_OFFSET);
        return this;
    }

    /**
     * Constructs a query condition for querying data that is not equalTo the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> notEqualTo(@NonNull String fieldName, boolean queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.NOT_EQUAL_TO));
    }

    /**
     * Represents the union of the previous query condition and the next one.
     *
     * <p> example: q1.equalTo("name", "Tom").<b>or()</b>.equalTo("gender", "man")
     *
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> or() {
        return jointQuery(t_2.a(this, RelationType.OR));
    }

    /**
     * Asc sorts the query results by the key.
     *
     * @param fieldName the keyword that sorts the query results.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> orderByAsc(@NonNull String fieldName) {
        return jointQuery(t_2.a(this, fieldName, PredicateQueryType.ORDER_BY_ASC));
    }

    /**
     * Desc sorts the query results by the key.
     *
     * @param fieldName the keyword that sorts the query results.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> orderByDesc(@NonNull String fieldName) {
        return jointQuery(t_2.a(this, fieldName, PredicateQueryType.ORDER_BY_DESC));
    }

    public void putQueryConditions(JSONObject queryCondition) {
        queryConditions.put(queryCondition);
    }

    /**
     * Sets the last query type, used to detect invalid query sequences.
     *
     * @param type QueryType
     */
    public void setLastQueryType(v_2 type) {
        lastQueryType = type;
    }

    /**
     * Sets whether this query is a pagination query.
     *
     * @param paginate determines whether pagination query can be used.
     */
    public void setPaginate(boolean paginate) {
        isPaginate = paginate;
    }

    public void setPaginateObject(T queryObject) {
        paginateObject = queryObject;
    }

    /**
     * Sets the order by type of pagination Query.
     *
     * @param orderByType order by type.
     */
    public void setPaginateOrderByType(String orderByType) {
        paginateOrderByType = orderByType;
    }

    public void setPaginateType(PaginateQueryType type) {
        this.paginateType = type;
    }

    /**
     * Sets whether the query result is sorted.
     *
     * @param sorted whether the query result is sorted.
     */
    public void setSorted(boolean sorted) {
        isSorted = sorted;
    }

    /**
     * Constructs a query condition StartAfter this queryObject.
     *
     * @param queryObject object that used to add query conditions.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> startAfter(T queryObject) {
        return jointQuery(t_2.a(this, PaginateQueryType.START_AFTER, queryObject));
    }

    /**
     * Constructs a query condition StartAt this queryObject.
     *
     * <p> Example.
     * CloudDBZoneQuery<ArrivalWarehouse> query =
     * CloudDBZoneQuery.<ArrivalWarehouse>where(ArrivalWarehouse.class).
     * orderByAsc("TotalNum").startAt(obj);
     *
     * @param queryObject object that used to add query conditions.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> startAt(T queryObject) {
        return jointQuery(t_2.a(this, PaginateQueryType.START_AT, queryObject));
    }

    /**
     * Throws if the given query type appears inside an open group.
     */
    public void verifyQueryConditionTypeShouldNotAppearInGroup(String str) {
        if (beginGroupCount != 0) {
            throw new IllegalArgumentException("near \"" + str + "\": syntax error.");
        }
    }

    /**
     * Throws if the given query type directly follows and() or or().
     */
    public void verifyQueryConditionTypeShouldNotNearByOrAnd(String str) {
        if (lastQueryType == RelationType.OR || lastQueryType == RelationType.AND) {
            throw new IllegalArgumentException("near \"" + str + "\": syntax error.");
        }
    }

    /**
     * Constructs a query condition for querying data that BeginsWith the specified value.
     * All records starting with a specific string are queried.
     *
     * @param fieldName       the name of the field whose value is to be queried.
     * @param queryByteObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> beginsWith(@NonNull String fieldName, @NonNull Text queryByteObject) {
        return jointQuery(t_2.a(this, fieldName, queryByteObject, PredicateQueryType.BEGINS_WITH));
    }

    /**
     * Constructs a query condition for querying data that contains the specified value.
     * Query records where the value of a field contains a specified string.
     *
     * @param fieldName       the name of the field whose value is to be queried.
     * @param queryByteObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> contains(@NonNull String fieldName, @NonNull Text queryByteObject) {
        return jointQuery(t_2.a(this, fieldName, queryByteObject, PredicateQueryType.CONTAINS));
    }

    /**
     * Constructs a query condition for querying data that ends with the specified value.
     * Query records where the value of a field ends with a specified string.
     *
     * @param fieldName       the name of the field whose value is to be queried.
     * @param queryByteObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> endsWith(@NonNull String fieldName, @NonNull Text queryByteObject) {
        return jointQuery(t_2.a(this, fieldName, queryByteObject, PredicateQueryType.ENDS_WITH));
    }

    /**
     * Constructs a query condition for querying data that EqualTo the specified value.
     *
     * @param fieldName       the name of the field whose value is to be queried.
     * @param queryByteObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> equalTo(@NonNull String fieldName, byte queryByteObject) {
        return jointQuery(t_2.a(this, fieldName, queryByteObject, PredicateQueryType.EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that is greaterThan the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> greaterThan(@NonNull String fieldName, short queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.GREATER_THAN));
    }

    /**
     * Constructs a query condition for querying data that is greaterThanOrEqual the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> greaterThanOrEqualTo(@NonNull String fieldName, short queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject,
                PredicateQueryType.GREATER_THAN_OR_EQUAL_TO));
    }

    /**
     * Queries for values of a field that are contained in an input list.
     *
     * <p>Example: queryObj.in(fieldName, array);
     *
     * @param fieldName   the name of the field.
     * @param queryObject specifies a value array.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> in(@NonNull String fieldName, @NonNull Short[] queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.IN));
    }

    /**
     * Constructs a query condition for querying data that is less than the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> lessThan(@NonNull String fieldName, short queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.LESS_THAN));
    }

    /**
     * Constructs a query condition for querying data that is less than or equal to the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> lessThanOrEqualTo(@NonNull String fieldName, short queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.LESS_THAN_OR_EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that is not equalTo the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> notEqualTo(@NonNull String fieldName, byte queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.NOT_EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that EqualTo the specified value.
     *
     * @param fieldName       the name of the field whose value is to be queried.
     * @param queryShortValue the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> equalTo(@NonNull String fieldName, short queryShortValue) {
        return jointQuery(t_2.a(this, fieldName, queryShortValue, PredicateQueryType.EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that is greaterThan the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> greaterThan(@NonNull String fieldName, int queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.GREATER_THAN));
    }

    /**
     * Constructs a query condition for querying data that is greaterThanOrEqual the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> greaterThanOrEqualTo(@NonNull String fieldName, int queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject,
                PredicateQueryType.GREATER_THAN_OR_EQUAL_TO));
    }

    /**
     * Queries for values of a field that are contained in an input list.
     *
     * <p>Example: queryObj.in(fieldName, array);
     *
     * @param fieldName   the name of the field.
     * @param queryObject specifies a value array.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> in(@NonNull String fieldName, @NonNull Integer[] queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.IN));
    }

    /**
     * Constructs a query condition for querying data that is less than the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> lessThan(@NonNull String fieldName, int queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.LESS_THAN));
    }

    /**
     * Constructs a query condition for querying data that is less than or equal to the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> lessThanOrEqualTo(@NonNull String fieldName, int queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.LESS_THAN_OR_EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that is not equalTo the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> notEqualTo(@NonNull String fieldName, short queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.NOT_EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that EqualTo the specified value.
     *
     * @param fieldName       the name of the field whose value is to be queried.
     * @param queryIntObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> equalTo(@NonNull String fieldName, int queryIntObject) {
        return jointQuery(t_2.a(this, fieldName, queryIntObject, PredicateQueryType.EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that is greaterThan the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> greaterThan(@NonNull String fieldName, long queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.GREATER_THAN));
    }

    /**
     * Constructs a query condition for querying data that is greaterThanOrEqual the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> greaterThanOrEqualTo(@NonNull String fieldName, long queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject,
                PredicateQueryType.GREATER_THAN_OR_EQUAL_TO));
    }

    /**
     * Queries for values of a field that are contained in an input list.
     *
     * <p>Example: queryObj.in(fieldName, array);
     *
     * @param fieldName   the name of the field.
     * @param queryObject specifies a value array.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> in(@NonNull String fieldName, @NonNull Long[] queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.IN));
    }

    /**
     * Constructs a query condition for querying data that is less than the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> lessThan(@NonNull String fieldName, long queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.LESS_THAN));
    }

    /**
     * Constructs a query condition for querying data that is less than or equal to the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> lessThanOrEqualTo(@NonNull String fieldName, long queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.LESS_THAN_OR_EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that is not equalTo the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> notEqualTo(@NonNull String fieldName, int queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.NOT_EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that EqualTo the specified value.
     *
     * @param fieldName       the name of the field whose value is to be queried.
     * @param queryLongObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> equalTo(@NonNull String fieldName, long queryLongObject) {
        return jointQuery(t_2.a(this, fieldName, queryLongObject, PredicateQueryType.EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that is greaterThan the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> greaterThan(@NonNull String fieldName, double queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.GREATER_THAN));
    }

    /**
     * Constructs a query condition for querying data that is greaterThanOrEqual the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> greaterThanOrEqualTo(@NonNull String fieldName, double queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject,
                PredicateQueryType.GREATER_THAN_OR_EQUAL_TO));
    }

    /**
     * Queries for values of a field that are contained in an input list.
     *
     * <p>Example: queryObj.in(fieldName, array);
     *
     * @param fieldName   the name of the field.
     * @param queryObject specifies a value array.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> in(@NonNull String fieldName, @NonNull Double[] queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.IN));
    }

    /**
     * Constructs a query condition for querying data that is less than the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> lessThan(@NonNull String fieldName, double queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.LESS_THAN));
    }

    /**
     * Constructs a query condition for querying data that is less than or equal to the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> lessThanOrEqualTo(@NonNull String fieldName, double queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.LESS_THAN_OR_EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that is not equalTo the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> notEqualTo(@NonNull String fieldName, long queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.NOT_EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that EqualTo the specified value.
     *
     * @param fieldName          the name of the field whose value is to be queried.
     * @param queryDoubleObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> equalTo(@NonNull String fieldName, double queryDoubleObject) {
        return jointQuery(t_2.a(this, fieldName, queryDoubleObject, PredicateQueryType.EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that is greaterThan the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> greaterThan(@NonNull String fieldName, float queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.GREATER_THAN));
    }

    /**
     * Constructs a query condition for querying data that is greaterThanOrEqual the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> greaterThanOrEqualTo(@NonNull String fieldName, float queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject,
                PredicateQueryType.GREATER_THAN_OR_EQUAL_TO));
    }

    /**
     * Queries for values of a field that are contained in an input list.
     *
     * <p>Example: queryObj.in(fieldName, array);
     *
     * @param fieldName   the name of the field.
     * @param queryObject specifies a value array.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> in(@NonNull String fieldName, @NonNull Float[] queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.IN));
    }

    /**
     * Constructs a query condition for querying data that is less than the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> lessThan(@NonNull String fieldName, float queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.LESS_THAN));
    }

    /**
     * Constructs a query condition for querying data that is less than or equal to the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> lessThanOrEqualTo(@NonNull String fieldName, float queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.LESS_THAN_OR_EQUAL_TO));
    }

    /**
     * Constructs a query condition that returns at most the given number of records starting at the offset.
     *
     * @param number number of results that can be found.
     * @param offset offset of the first result.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> limit(int number, int offset) {
        if (number < 0 || offset < 0) {
            throw new IllegalArgumentException("Input Limit and Offset can not less than 0.");
        }
        hasLimit = true;
        mFetchRequest.setLimit(" limit " + number);
        mFetchRequest.setOffset(" offset " + offset);
        addLimitCondition(number, offset);
        return this;
    }

    /**
     * Constructs a query condition for querying data that is not equalTo the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> notEqualTo(@NonNull String fieldName, double queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.NOT_EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that EqualTo the specified value.
     *
     * @param fieldName         the name of the field whose value is to be queried.
     * @param queryFloatObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> equalTo(@NonNull String fieldName, float queryFloatObject) {
        return jointQuery(t_2.a(this, fieldName, queryFloatObject, PredicateQueryType.EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that greaterThan the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> greaterThan(@NonNull String fieldName, @NonNull String queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.GREATER_THAN));
    }

    /**
     * Constructs a query condition for querying data that is greaterThanOrEqual the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> greaterThanOrEqualTo(@NonNull String fieldName, @NonNull String queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject,
                PredicateQueryType.GREATER_THAN_OR_EQUAL_TO));
    }

    /**
     * Queries for values of a field that are contained in an input list.
     *
     * <p>Example: queryObj.in(fieldName, array);
     *
     * @param fieldName   the name of the field.
     * @param queryObject specifies a value array.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> in(@NonNull String fieldName, @NonNull String[] queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.IN));
    }

    /**
     * Constructs a query condition for querying data that is less than the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> lessThan(@NonNull String fieldName, @NonNull String queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.LESS_THAN));
    }

    /**
     * Constructs a query condition for querying data that is less than or equal to the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> lessThanOrEqualTo(@NonNull String fieldName, @NonNull String queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.LESS_THAN_OR_EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that is not equalTo the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> notEqualTo(@NonNull String fieldName, float queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.NOT_EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that EqualTo the specified value.
     *
     * <p>Example: q.equalTo("name", "Alex")
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> equalTo(@NonNull String fieldName, @NonNull String queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that greaterThan the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> greaterThan(@NonNull String fieldName, @NonNull Date queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.GREATER_THAN));
    }

    /**
     * Constructs a query condition for querying data that is greaterThanOrEqual the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> greaterThanOrEqualTo(@NonNull String fieldName, @NonNull Date queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject,
                PredicateQueryType.GREATER_THAN_OR_EQUAL_TO));
    }

    /**
     * Queries for values of a field that are contained in an input list.
     *
     * <p>Example: queryObj.in(fieldName, textObj);
     *
     * @param fieldName   the name of the field.
     * @param queryObject specifies a value array.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> in(@NonNull String fieldName, @NonNull Text[] queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.IN));
    }

    /**
     * Constructs a query condition for querying data that is less than the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> lessThan(@NonNull String fieldName, @NonNull Date queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.LESS_THAN));
    }

    /**
     * Constructs a query condition for querying data that is less than or equal to the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> lessThanOrEqualTo(@NonNull String fieldName, @NonNull Date queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.LESS_THAN_OR_EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that is not equalTo the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> notEqualTo(@NonNull String fieldName, @NonNull String queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.NOT_EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that EqualTo the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> equalTo(@NonNull String fieldName, @NonNull Date queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that greaterThan the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> greaterThan(@NonNull String fieldName, @NonNull Text queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.GREATER_THAN));
    }

    /**
     * Constructs a query condition for querying data that is greaterThanOrEqual the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> greaterThanOrEqualTo(@NonNull String fieldName, @NonNull Text queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject,
                PredicateQueryType.GREATER_THAN_OR_EQUAL_TO));
    }

    /**
     * Queries for values of a field that are contained in an input list.
     *
     * <p>Example: queryObj.in(fieldName, dateObj);
     *
     * @param fieldName   the name of the field.
     * @param queryObject specifies a value array.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> in(@NonNull String fieldName, @NonNull Date[] queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.IN));
    }

    /**
     * Constructs a query condition for querying data that is less than the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> lessThan(@NonNull String fieldName, @NonNull Text queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.LESS_THAN));
    }

    /**
     * Constructs a query condition for querying data that is less than or equal to the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> lessThanOrEqualTo(@NonNull String fieldName, @NonNull Text queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject,
                PredicateQueryType.LESS_THAN_OR_EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that is not equalTo the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value corresponding to the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> notEqualTo(@NonNull String fieldName, @NonNull Date queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject,
                PredicateQueryType.NOT_EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that equalTo the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value of the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> equalTo(@NonNull String fieldName, @NonNull Text queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.EQUAL_TO));
    }

    /**
     * Constructs a query condition for querying data that is not equalTo the specified value.
     *
     * @param fieldName   the name of the field whose value is to be queried.
     * @param queryObject the value of the field.
     * @return the result of a query using a query processor.
     */
    public CloudDBZoneQuery<T> notEqualTo(@NonNull String fieldName, @NonNull Text queryObject) {
        return jointQuery(t_2.a(this, fieldName, queryObject, PredicateQueryType.NOT_EQUAL_TO));
    }

    /**
     * Appends the given condition to the native request.
     */
    private CloudDBZoneQuery<T> jointQuery(d_2 operation) {
        // Each builder call appends its condition to the shared request and returns the same
        // instance, so chained calls mutate one query object.
        operation.b(mFetchRequest);
        return this;
    }

    private void addLimitCondition(int queryNum, int offset) {
        PredicateQueryType type = PredicateQueryType.LIMIT_CONDITION;
        // A limit must stand at the top level and must not directly follow and() or or(). Either
        // violation throws before any state changes.
        verifyQueryConditionTypeShouldNotAppearInGroup(type.a());
        verifyQueryConditionTypeShouldNotNearByOrAnd(type.a());
        try {
            JSONObject item = new JSONObject();
            // INVALID_OFFSET (-1) marks limit without an offset, so the "offset" key is left out.
            // Public callers reject any negative offset, so -1 cannot collide with a real value.
            if (offset != INVALID_OFFSET) {
                item.put("offset", offset);
            }
            item.put("number", queryNum);
            // Only one limit condition is kept. A later limit() call replaces the value of the
            // existing entry instead of adding a second one.
            for (int i = 0; i < queryConditions.length(); i++) {
                JSONObject queryCondition = queryConditions.getJSONObject(i);
                if (PredicateQueryType.LIMIT_CONDITION.a().equals(queryCondition.getString("conditionType"))) {
                    queryCondition.put("value", item);
                    return;
                }
            }
            JSONObject value = new JSONObject();
            value.put("conditionType", PredicateQueryType.LIMIT_CONDITION.a());
            value.put("value", item);
            queryConditions.put(value);
        } catch (JSONException e) {
            Log.w(TAG, "addLimitCondition: add limit condition failed.");
            throw new IllegalArgumentException();
        }
    }

    private void addLocalPaginateQueryArgs() {
        for (String fieldName : allOrderBys) {
            Field field = CloudDBZoneObjectSchema.getFieldByName(fieldName, mClazz);
            w_2.a(field);
            try {
                Object value = field.get(paginateObject);
                // Every order-by field, including the added primary keys, must be set on the
                // anchor object, because each one fills a tuple slot.
                if (value == null) {
                    throw new IllegalArgumentException(
                            "The query object primary or OrderBy key values must be set.");
                }
                // Reading through value.toString() and then parsing back selects the boxed type
                // the native binder expects. Date fields are bound as epoch milliseconds instead.
                FieldType type = w_2.c(field.getGenericType().toString());
                String objectValue = value.toString();
                switch (type) {
                    case OBJECT_FIELD_TYPE_BYTE:
                        mFetchRequest.addSelectionArgs(Byte.valueOf(objectValue)); break;
                    case OBJECT_FIELD_TYPE_SHORT:
                        mFetchRequest.addSelectionArgs(Short.valueOf(objectValue)); break;
                    case OBJECT_FIELD_TYPE_INT:
                        mFetchRequest.addSelectionArgs(Integer.valueOf(objectValue)); break;
                    case OBJECT_FIELD_TYPE_LONG:
                        mFetchRequest.addSelectionArgs(Long.valueOf(objectValue)); break;
                    case OBJECT_FIELD_TYPE_FLOAT:
                        mFetchRequest.addSelectionArgs(Float.valueOf(objectValue)); break;
                    case OBJECT_FIELD_TYPE_DOUBLE:
                        mFetchRequest.addSelectionArgs(Double.valueOf(objectValue)); break;
                    case OBJECT_FIELD_TYPE_STRING:
                        mFetchRequest.addSelectionArgs(String.valueOf(value)); break;
                    case OBJECT_FIELD_TYPE_DATE:
                        addSelectionArgsDate(field); break;
                    // Any field type not listed above is rejected, so Text, Boolean and byte-array
                    // anchor fields cannot be bound.
                    default:
                        throw new IllegalArgumentException("The query object has illegal type field.");
                }
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Get input query object field value failed.");
            }
        }
    }

    private void addPrimaryKeyToOrderByCondition(String fieldName, String direction) {
        try {
            t_2.a(fieldName, mClazz);
            JSONObject orderByCondition = new JSONObject();
            orderByCondition.put("fieldName", fieldName);
            orderByCondition.put("conditionType", PredicateQueryType.ORDER_BY.a());
            orderByCondition.put("value", direction);
            tempConditions.put(orderByCondition);
        } catch (JSONException e) {
            Log.w(TAG, "addPaginateOrderByCondition: add direction condition failed.");
            throw new IllegalArgumentException();
        }
    }

    private void addSelectionArgsDate(Field field) throws IllegalAccessException {
        Object value = field.get(paginateObject);
        // A Date field is bound as epoch milliseconds, matching the value sent in the cloud
        // pagination condition.
        if (value instanceof Date) {
            mFetchRequest.addSelectionArgs(((Date) value).getTime());
        }
    }

    /**
     * Checks that every '(' in the group string is closed by a later ')'.
     */
    private boolean checkGroupDirectionValidity(String groupStr) {
        // Each '(' pushes the closer it expects. Example: "(()" leaves one closer on the stack and
        // fails, and ")(" fails at the first character.
        Deque<Character> expectedClosers = new LinkedList<>();
        for (int i = 0; i < groupStr.length(); i++) {
            char current = groupStr.charAt(i);
            if (current == '(') {
                expectedClosers.push(')');
            } else {
                // Returns false for a ')' with no open group. Counting alone would miss this case,
                // for example ")(" nets to zero.
                if (expectedClosers.isEmpty() || expectedClosers.peek() != current) {
                    return false;
                }
                expectedClosers.pop();
            }
        }
        // Returns true only when every opened group was closed, so an empty string counts as
        // valid.
        return expectedClosers.isEmpty();
    }

    /**
     * Replaces the values of conditions on encrypted fields with their encrypted form.
     */
    private void encryptionQueryCondition(String rootProbabilityModelName, long tableProbabilityModelHandle,
                                          boolean isNeedEncrypt) throws JSONException {
        if (!isNeedEncrypt) {
            Log.d(TAG, "no need to encrypt");
            return;
        }
        for (int i = 0; i < tempConditions.length(); i++) {
            JSONObject condition = tempConditions.getJSONObject(i);
            String conditionType = condition.getString("conditionType");
            // Only condition types in this group carry a value that is encrypted. The others keep
            // their stored value.
            if (u_2.c.a(conditionType)) {
                FieldType fieldType = FieldType.a(condition.getInt("fieldType"));
                Object rawValue = condition.get("value");
                DataValue dataValue = new DataValue(fieldType, rawValue);
                String fieldName = condition.getString("fieldName");
                if (a.d(t_2.a(fieldName, mClazz))) {
                    // An encrypted condition targets the "#ope" companion column and is sent as a
                    // string-typed value. Readers split on "#" to recover the plain field name.
                    condition.put("fieldName", fieldName + "#ope");
                    condition.put("fieldType", FieldType.OBJECT_FIELD_TYPE_STRING.a());
                    condition.put("value", dataValue.encryptedObject(rootProbabilityModelName,
                            tableProbabilityModelHandle, mClazz.getSimpleName(), fieldName));
                }
            }
        }
    }

    private void generateAggregateQueryCondition(String rootProbabilityModelName, long tableProbabilityModelHandle,
                                                 boolean isNeedEncrypt) {
        try {
            // The aggregate path validates a pagination anchor but adds no pagination conditions;
            // aggregate types themselves are rejected inside verifyPaginationQuery.
            if (paginateObject != null) {
                verifyPaginationQuery();
            }
            generateTempQueryConditions();
            checkQueryConditionValidity();
            // Unlike generateQueryCondition, validity is checked before encryption here. The order
            // does not change the result, since encryption does not touch the checked state.
            encryptionQueryCondition(rootProbabilityModelName, tableProbabilityModelHandle, isNeedEncrypt);

            JSONObject queryCondition = new JSONObject();
            queryCondition.put("queryConditions", tempConditions);
            String newConditions = queryCondition.toString();
            mFetchRequest.setQueryCondition(newConditions);
        } catch (JSONException e) {
            Log.w(TAG, "generate query condition failed.");
            throw new IllegalArgumentException();
        }
    }

    private void generatePaginationCondition(String rootProbabilityModelName, long tableProbabilityModelHandle,
                                             boolean isNeedEncrypt) throws JSONException {
        // Without an anchor object there is nothing to page from, so no pagination conditions are
        // added.
        if (paginateObject == null) {
            return;
        }
        // Order matters here. Validation runs first; the order-by completion then extends
        // allOrderBys with primary keys, and the cloud condition, local SQL and bound arguments
        // are all built from that completed list.
        verifyPaginationQuery();
        supplementsOrderByFields();
        supplementsCloudPaginateQuery(rootProbabilityModelName, tableProbabilityModelHandle, isNeedEncrypt);
        supplementsLocalPaginateQuery();
        addLocalPaginateQueryArgs();
    }

    /**
     * Copies the query conditions into a temporary array that can be modified.
     */
    private void generateTempQueryConditions() {
        tempConditions = new JSONArray();
        try {
            for (int i = 0; i < queryConditions.length(); i++) {
                JSONObject source = queryConditions.getJSONObject(i);
                JSONObject copy = new JSONObject();
                if (source.has("conditionType")) {
                    copy.put("conditionType", source.getString("conditionType"));
                }
                if (source.has("fieldName")) {
                    copy.put("fieldName", source.getString("fieldName"));
                }
                if (source.has("fieldType")) {
                    copy.put("fieldType", source.getInt("fieldType"));
                }
                if (source.has("value")) {
                    copy.put("value", source.get("value"));
                }
                // Only the four known keys are copied into new objects, so later in-place edits
                // such as encryption do not change queryConditions. A nested "value" object or
                // array is shared, not copied.
                tempConditions.put(i, copy);
            }
        } catch (JSONException e) {
            Log.w(TAG, "generate temp query conditions failed.");
            throw new IllegalArgumentException();
        }
    }

    private boolean isPrimaryKeyInCondition(String fieldName) {
        try {
            for (int i = 0; i < tempConditions.length(); i++) {
                JSONObject condition = tempConditions.getJSONObject(i);
                // Matches only the exact field name; an encrypted "#ope" variant is not recognised
                // as the same key.
                if (PredicateQueryType.ORDER_BY.a().equals(condition.getString("conditionType"))
                        && fieldName.equals(condition.getString("fieldName"))) {
                    return true;
                }
            }
            return false;
        } catch (JSONException e) {
            Log.w(TAG, "check primary key in condition failed.");
            throw new IllegalArgumentException();
        }
    }

    private void removeLastInvalidCharacter(StringBuilder orderBy) {
        int length = orderBy.length();
        if (length == 0) {
            return;
        }
        int lastIndex = length - 1;
        char lastChar = orderBy.charAt(lastIndex);
        // Removes at most one trailing comma or space per call.
        if (lastChar == ',' || lastChar == ' ') {
            orderBy.deleteCharAt(lastIndex);
        }
    }

    /**
     * Adds the paginate condition with the order-by values of the paginate object for the cloud query.
     */
    private void supplementsCloudPaginateQuery(String rootProbabilityModelName, long tableProbabilityModelHandle,
                                               boolean isNeedEncrypt) throws JSONException {
        JSONArray values = new JSONArray();
        for (String fieldName : allOrderBys) {
            Field field = CloudDBZoneObjectSchema.getFieldByName(fieldName, mClazz);
            w_2.a(field);
            Object value;
            try {
                value = field.get(paginateObject);
                if (value == null) {
                    throw new IllegalArgumentException(
                            "The query object primary or OrderBy key values must be set.");
                }
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Get input query object field value failed.");
            }
            // With encryption enabled, values of encrypted fields are replaced by their encrypted
            // form before being placed in the tuple.
            if (isNeedEncrypt && a.d(field)) {
                FieldType type = w_2.c(field.getGenericType().toString());
                value = new DataValue(type, value).encryptedObject(rootProbabilityModelName,
                        tableProbabilityModelHandle, mClazz.getSimpleName(), fieldName);
            }
            // Dates go to the cloud condition as epoch milliseconds and Text as its wrapped
            // content, so the JSON carries plain values.
            if (value instanceof Date) {
                values.put(((Date) value).getTime());
                continue;
            }
            if (value instanceof Text) {
                values.put(((Text) value).get());
                continue;
            }
            values.put(value);
        }
        JSONObject paginateCondition = new JSONObject();
        // The cloud condition holds the anchor values in allOrderBys order, which is the same
        // order as the local placeholders.
        paginateCondition.put("conditionType", paginateType.a());
        paginateCondition.put("value", values);
        tempConditions.put(paginateCondition);
    }

    /**
     * Appends the row comparison on the order-by fields to the local SQL request.
     */
    private void supplementsLocalPaginateQuery() {
        StringBuilder sqlRequest = mFetchRequest.getSqlRequest();
        // Joins the pagination clause with AND unless isNeedAppendAnd(false) suppressed it.
        // appendRelationType re-enables appending afterwards in either case.
        appendRelationType(sqlRequest, RelationType.AND);
        sqlRequest.append('(');
        for (String fieldName : allOrderBys) {
            Field field = CloudDBZoneObjectSchema.getFieldByName(fieldName, mClazz);
            sqlRequest.append('"');
            sqlRequest.append(field.getName());
            sqlRequest.append('"');
            sqlRequest.append(',');
        }
        // Replaces the trailing comma after the last quoted field with ")". Example: for two
        // order-by fields the buffer ends "("a","b"," and becomes "("a","b")". This assumes
        // allOrderBys is non-empty; with no fields the '(' appended just before would be
        // overwritten instead.
        int length = sqlRequest.length();
        sqlRequest.replace(length - 1, length, ")");
        // Any paginateOrderByType other than the ascending keyword, including null, is treated as
        // descending and flips every comparison operator below.
        boolean isAsc = PredicateQueryType.ORDER_BY_ASC.a().equals(paginateOrderByType);
        // The operator depends on both the pagination type and the sort direction. For a
        // descending sort "start at" means values at or below the anchor, so START_AT uses <=
        // instead of >=.
        switch (paginateType) {
            case START_AT:
                sqlRequest.append(isAsc ? " >= " : " <= ");
                break;
            case START_AFTER:
                sqlRequest.append(isAsc ? " > " : " < ");
                break;
            case END_AT:
                sqlRequest.append(isAsc ? " <= " : " >= ");
                break;
            case END_BEFORE:
                sqlRequest.append(isAsc ? " < " : " > ");
                break;
            // An unset or unknown paginateType appends no operator, which leaves the tuple
            // comparison without an operator between its two sides.
            default:
                break;
        }
        // Emits one "?" placeholder per order-by field so the right-hand tuple matches the left
        // one. Example: three fields give "(?,?,?)". addLocalPaginateQueryArgs binds the values in
        // the same allOrderBys order.
        sqlRequest.append('(');
        for (int i = 0; i < allOrderBys.size(); i++) {
            sqlRequest.append('?');
            sqlRequest.append(',');
        }
        int placeholderLength = sqlRequest.length();
        sqlRequest.replace(placeholderLength - 1, placeholderLength, ")");
        mFetchRequest.setSqlRequest(sqlRequest);
    }

    /**
     * Adds the primary keys to the order-by clause so that pagination has a stable order.
     */
    private void supplementsOrderByFields() {
        StringBuilder order = mFetchRequest.getOrder();
        // An unsorted query has no order-by clause yet, so the keyword is written once before the
        // first primary key.
        if (!isSorted) {
            order.append(" order by ");
        }
        for (String primaryKey : primaryKeys) {
            // For an already sorted query, primary keys follow the user's sort direction so that
            // the whole tuple orders one way. Keys already present in the order-by list are not
            // repeated, which keeps the duplicate check in verifyPaginationQuery satisfied.
            if (isSorted) {
                if (!isPrimaryKeyInCondition(primaryKey)) {
                    addPrimaryKeyToOrderByCondition(primaryKey, paginateOrderByType);
                }
                if (!allOrderBys.contains(primaryKey)) {
                    // Strips a trailing comma or space from the previous term before the ","
                    // separator, so the clause never contains ", ," or a doubled space.
                    removeLastInvalidCharacter(order);
                    order.append(',');
                    order.append(t_2.a(primaryKey));
                    order.append(' ');
                    order.append(paginateOrderByType);
                    order.append(' ');
                    // Adding the key to allOrderBys makes it part of the cloud value tuple and the
                    // local placeholder tuple, so both sides keep the same arity.
                    allOrderBys.add(primaryKey);
                }
                continue;
            }
            // Without a user sort, every primary key is ordered ascending. The first key then
            // marks the query as sorted, so every later key takes the isSorted branch above with
            // the ascending direction.
            PredicateQueryType type = PredicateQueryType.ORDER_BY_ASC;
            addPrimaryKeyToOrderByCondition(primaryKey, type.a());
            order.append(t_2.a(primaryKey));
            order.append(' ');
            order.append(type.a());
            order.append(',');
            allOrderBys.add(primaryKey);
            paginateOrderByType = type.a();
            isSorted = true;
        }
        // Removes the trailing comma or space left by the last appended term.
        removeLastInvalidCharacter(order);
    }

    private void verifyConditionEqualTo(@NonNull JSONObject condition) throws JSONException {
        // Field names may carry a "#" suffix after encryption, so only the part before it is used
        // to look up the schema field.
        Field field = CloudDBZoneObjectSchema.getFieldByName(condition.getString("fieldName").split("#")[0],
                mClazz);
        if (w_2.c(field.getGenericType().toString()) == FieldType.OBJECT_FIELD_TYPE_TEXT) {
            throw new IllegalArgumentException("The query of pagination EqualTo field does not support Text.");
        }
    }

    private void verifyConditionOrderBy(@NonNull JSONObject condition) throws JSONException {
        Field field = CloudDBZoneObjectSchema.getFieldByName(condition.getString("fieldName").split("#")[0],
                mClazz);
        // Every order-by in a paginated query must use the single direction stored in
        // paginateOrderByType. Mixed directions cannot be expressed by one tuple comparison.
        if (!paginateOrderByType.equals(condition.getString("value"))) {
            throw new IllegalArgumentException("The query of pagination OrderBy support only one type.");
        }
        // Byte-array, Text and Boolean fields cannot serve as pagination order keys.
        FieldType type = w_2.c(field.getGenericType().toString());
        if (type == FieldType.OBJECT_FIELD_TYPE_BYTE_ARRAY || type == FieldType.OBJECT_FIELD_TYPE_TEXT
                || type == FieldType.OBJECT_FIELD_TYPE_BOOLEAN) {
            throw new IllegalArgumentException(
                    "The query of pagination OrderBy field does not support ByteArray, Boolean, Text.");
        }
    }

    private void verifyPaginationQuery() throws JSONException {
        // A field listed twice in allOrderBys would produce a tuple with a repeated column, so
        // duplicates are rejected. Building the set costs one pass over the list.
        if (allOrderBys.size() != new HashSet<>(allOrderBys).size()) {
            throw new IllegalArgumentException("The query of pagination OrderBy has duplicate field.");
        }
        boolean isOrderByFound = false;
        // Validates the raw queryConditions rather than tempConditions, so primary-key order-by
        // entries added later for pagination are not checked here.
        for (int i = 0; i < queryConditions.length(); i++) {
            JSONObject condition = queryConditions.getJSONObject(i);
            String conditionType = condition.getString("conditionType");
            if (AggregateQueryType.a(conditionType)) {
                throw new IllegalArgumentException(
                        "The query condition of pagination does not support aggregate query.");
            }
            if (!u_2.e.a(conditionType)) {
                throw new IllegalArgumentException("The query condition of pagination only support EqualTo, OrderBy, Limit, LessThan, LessThanOrEqualTo, GreaterThan, GreaterThanOrEqualTo.");
            }
            // Conditions in this group must come before the first order-by; one appearing after an
            // order-by is rejected.
            if (u_2.f.a(conditionType)) {
                if (isOrderByFound) {
                    throw new IllegalArgumentException(
                            "The " + conditionType + " must be before OrderBy in the query of pagination.");
                }
                verifyConditionEqualTo(condition);
            }
            if (PredicateQueryType.ORDER_BY.a().equals(conditionType)) {
                verifyConditionOrderBy(condition);
                isOrderByFound = true;
            }
        }
    }

    /**
     * The indexes 1 to 3 are exposed through getIndex; the ordinal is not used.
     */
    public enum CloudDBZoneQueryPolicy {
        POLICY_QUERY_FROM_LOCAL_ONLY(1),

        POLICY_QUERY_FROM_CLOUD_ONLY(2),

        POLICY_QUERY_DEFAULT(3);

        private final int sourceIndex;

        CloudDBZoneQueryPolicy(int index) {
            sourceIndex = index;
        }

        public int getIndex() {
            return sourceIndex;
        }
    }

    public static class AggregateQueryResult<E extends Number> {
        private E result;

        public Number getNumberResult() {
            return result;
        }
    }
}
