/*
 * Connects a database zone to native code. Each write, query, aggregate and transaction method
 * except subscribeSnapshot validates its arguments, then passes a Callable to h0.m_2.c and returns
 * the h0.j_2 it gives back. Inside each Callable the zone first requires a non-zero
 * mNativeNSHandle. It then turns Java objects or query conditions into native handles, calls the
 * matching native method, and frees fetch requests or object handles in finally blocks. Limits on
 * batch count, total object size and subscription conditions are checked in Java before any native
 * call. Snapshot subscriptions are registered directly and tracked in listenerHandlers, which a
 * removal callback keeps current.
 */
package com.huawei.agconnect.cloud.database;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudDBZone {
    private static final String TAG = "CloudDBZone";

    /**
     * Upper bound on objects in one batch upsert or delete, and on the combined upsert and delete
     * handles or verify objects in one transaction.
     */
    private static final int MAX_OBJECT_LIST_SIZE = 1000;

    /**
     * Total getObjectSize limit, equal to 2,097,152. It applies to a batch only when the zone is
     * cloud cache without persistence, and to the objects of every transaction.
     */
    private static final int MAX_OBJECT_LIST_CAPACITY = 2048 * 1024;

    /**
     * Size limit for a transaction's objects to be verified, equal to 5,242,880. It is larger than
     * the write limit.
     */
    private static final int MAX_QUERY_OBJECT_LIST_CAPACITY = 5120 * 1024;

    /**
     * Subscription queries may hold at most this many counted EqualTo conditions, and must hold at
     * least MIN_SUBSCRIBE_FIELD_COUNT conditions in total.
     */
    private static final int MAX_SUBSCRIBE_FIELD_COUNT = 5;

    private static final int MIN_SUBSCRIBE_FIELD_COUNT = 1;

    /**
     * Upper bound on transaction attempts in getCloudDBZoneResult, counting the first one.
     */
    private static final int MAX_FAILED_COUNT = 5;

    /**
     * Zero means the zone is not usable: checkCloudDBZoneHandle throws on it, and
     * releaseNSResources resets it to zero.
     */
    private long mNativeNSHandle = 0;

    private String mCloudDBZoneID;

    private String mRegionName;

    private CloudDBZoneConfig mCloudDBZoneConfig = null;

    /**
     * Handlers from subscribeSnapshot. hasSnapshot reports whether this list is non-empty.
     */
    private final List<ListenerHandler> listenerHandlers = new ArrayList<>();

    /**
     * Each ListenerHandler is given this callback, so it can drop itself from listenerHandlers
     * when it is removed.
     */
    private final ListenerHandler.RemoveCallback callBack = new ListenerHandler.RemoveCallback() {
        @Override
        public void onRemove(ListenerHandler listenerHandler) {
            listenerHandlers.remove(listenerHandler);
        }
    };

    public CloudDBZone(String regionName, CloudDBZoneConfig cloudDBZoneConfig) {
        this.mRegionName = regionName;
        this.mCloudDBZoneConfig = cloudDBZoneConfig;
    }

    /**
     * Deletes an object from the {@link CloudDBZone} asynchronously.
     *
     * @param cloudDBZoneObject object to be deleted
     * @return a Task with the result of the delete operation
     */
    public h0.j_2<Integer> executeDelete(@NonNull CloudDBZoneObject cloudDBZoneObject) {
        // The null check runs here, on the caller's thread, before the object is wrapped and
        // passed on.
        ArgumentChecker.requireNonNull(cloudDBZoneObject, "CloudDBZoneObject must not be null.");
        // The single object goes into a one-element list so that it takes the same validation and
        // native path as a batch.
        List<CloudDBZoneObject> cloudDBZoneObjects = new ArrayList<>(1);
        cloudDBZoneObjects.add(cloudDBZoneObject);
        return executeDelete(cloudDBZoneObjects);
    }

    /**
     * Deletes objects from the {@link CloudDBZone} asynchronously.
     *
     * @param cloudDBZoneObjects list of objects to be deleted
     * @return a Task with the result of the delete operation; 0 if the list is empty
     * @throws IllegalArgumentException <li>if cloudDBZoneObjects exceeds {@link CloudDBZone#MAX_OBJECT_LIST_SIZE} limit</li>
     *                                  <li>if cloudDBZoneObjects contains multiple CloudDBZoneObject type</li>
     */
    public h0.j_2<Integer> executeDelete(@NonNull final List<? extends CloudDBZoneObject> cloudDBZoneObjects) {
        // Check the user input
        verifyObjectList(cloudDBZoneObjects);
        // verifyObjectList ran before the Callable was built, so errors about size or mixed types
        // are thrown directly from this method.
        return h0.m_2.c(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                checkCloudDBZoneHandle();
                // An empty list passes verifyObjectList and returns 0 without touching native
                // code.
                if (cloudDBZoneObjects.isEmpty()) {
                    Log.w(TAG, "executeDelete: the object list is empty.");
                    return 0;
                }
                int result;
                String typeName;
                long[] objectHandles = new long[cloudDBZoneObjects.size()];
                // The first object's type name stands for the whole batch, which verifyObjectList
                // has confirmed holds only one object type.
                typeName = cloudDBZoneObjects.get(0).getObjectTypeName();
                // Any IllegalArgumentException from building handles, including the size limit,
                // has already released the handles made so far.
                generateNativeHandles(cloudDBZoneObjects, objectHandles);
                Log.i(TAG, "executeDelete: before nativeDelete!");
                result = nativeDelete(mNativeNSHandle, typeName, objectHandles);
                Log.i(TAG, "executeDelete: after nativeDelete!");
                return result;
            }
        });
    }

    /**
     * Queries objects in the {@link CloudDBZone} asynchronously.
     *
     * @param cloudDBZoneQuery query condition
     * @param policy   object query policy
     *                 see {@link CloudDBZoneQuery.CloudDBZoneQueryPolicy}
     * @return task of CloudDBZoneSnapshot<T>
     * @see CloudDBZoneSnapshot
     */
    public <T extends CloudDBZoneObject> h0.j_2<CloudDBZoneSnapshot<T>> executeQuery(
        @NonNull final CloudDBZoneQuery<T> cloudDBZoneQuery, @NonNull final CloudDBZoneQuery.CloudDBZoneQueryPolicy policy) {
        // Both checks throw before the Callable exists. The handle check runs only later, inside
        // call().
        ArgumentChecker.requireNonNull(cloudDBZoneQuery, "CloudDBZoneQuery must not be null.");
        ArgumentChecker.requireNonNull(policy, "Query policy must not be null.");
        return h0.m_2.c(new Callable<CloudDBZoneSnapshot<T>>() {
            @Override
            public CloudDBZoneSnapshot<T> call() throws Exception {
                checkCloudDBZoneHandle();
                CloudDBZoneSnapshot<T> snapshot = new CloudDBZoneSnapshot<>();
                // The encryption flag depends on the zone config and the policy. It is passed into
                // generateQueryCondition, which must run before getFetchRequest.
                boolean isNeedEncrypt = isNeedEncrypt(mCloudDBZoneConfig, policy);
                cloudDBZoneQuery.generateQueryCondition(mRegionName, mNativeNSHandle, isNeedEncrypt);
                FetchRequest request = null;
                try {
                    request = cloudDBZoneQuery.getFetchRequest();
                    long fetchRequestId = request.getFetchHandle();
                    // The object list is tied to the fetch request's handle. The native query
                    // fills it through getObjectListHandle, and snapshot receives it afterwards.
                    CloudDBZoneObjectList<T> cloudDBZoneObjectLists = new CloudDBZoneObjectList<>(mRegionName, fetchRequestId);
                    long objectListHandle = cloudDBZoneObjectLists.getObjectListHandle();
                    nativeQueryObjectList(mNativeNSHandle, fetchRequestId, policy.getIndex(), objectListHandle, snapshot);
                    Log.i(TAG, "executeQuery: after native query.");
                    // Query the objects from the database and encapsulate all the objects in cloudDBZoneObjectLists
                    snapshot.setSnapshotObjects(cloudDBZoneObjectLists);
                } catch (AGConnectCloudDBException e) {
                    // An index-not-found error gets a rewritten message with an empty aggregate
                    // name. Any other code is rethrown unchanged.
                    throw modifyQueryExceptionMessage(cloudDBZoneQuery, "", e);
                } finally {
                    // The fetch request is destroyed on success and on failure, but only if
                    // getFetchRequest returned before the failure.
                    if (request != null) {
                        request.destroy();
                    }
                }
                return snapshot;
            }
        });
    }

    /**
     * Queries the unsynced objects in the {@link CloudDBZone} asynchronously.
     *
     * @param cloudDBZoneQuery query condition
     * @return task of CloudDBZoneSnapshot<T>
     * @throws IllegalArgumentException if paginate is used
     * @see CloudDBZoneSnapshot
     */
    public <T extends CloudDBZoneObject> h0.j_2<CloudDBZoneSnapshot<T>> executeQueryUnsynced(
        @NonNull final CloudDBZoneQuery<T> cloudDBZoneQuery) {
        // Only the query is required, because this path takes no policy and never calls
        // isNeedEncrypt.
        ArgumentChecker.requireNonNull(cloudDBZoneQuery, "CloudDBZoneQuery must not be null.");
        return h0.m_2.c(new Callable<CloudDBZoneSnapshot<T>>() {
            @Override
            public CloudDBZoneSnapshot<T> call() throws Exception {
                checkCloudDBZoneHandle();
                FetchRequest request = null;
                CloudDBZoneSnapshot<T> snapshot;
                try {
                    // The pagination check runs inside call(), so this IllegalArgumentException
                    // comes out of the Callable, not from executeQueryUnsynced itself.
                    if (cloudDBZoneQuery.getPaginateFlag()) {
                        throw new IllegalArgumentException(
                            "The query condition of pagination does not support query of unsynchronized objects.");
                    }
                    // Here the query condition is only validated. Unlike executeQuery,
                    // generateQueryCondition is not called with region, handle and encryption
                    // flag.
                    cloudDBZoneQuery.checkQueryConditionValidity();
                    request = cloudDBZoneQuery.getFetchRequest();
                    long fetchRequestId = request.getFetchHandle();
                    CloudDBZoneObjectList<T> cloudDBZoneObjectLists =
                        new CloudDBZoneObjectList<>(mRegionName, fetchRequestId);
                    nativeQueryUnsynced(mNativeNSHandle, fetchRequestId, cloudDBZoneObjectLists.getObjectListHandle());
                    snapshot = new CloudDBZoneSnapshot<>();
                    snapshot.setSnapshotObjects(cloudDBZoneObjectLists);
                    // An unsynced result is always marked as not from the cloud. Pending writes
                    // are reported exactly when the list is non-empty, for example true for 3
                    // objects and false for 0.
                    snapshot.setIsFromCloud(false);
                    snapshot.setHasPendingWrites(cloudDBZoneObjectLists.size() != 0);
                } finally {
                    if (request != null) {
                        request.destroy();
                    }
                }
                return snapshot;
            }
        });
    }

    /**
     * Inserts or updates objects in the {@link CloudDBZone} asynchronously.
     *
     * @param cloudDBZoneObjects list of objects to be inserted/updated
     * @return a Task with the result of the upsert operation; 0 if the list is empty
     * @throws IllegalArgumentException <li>if cloudDBZoneObjects exceeds {@link CloudDBZone#MAX_OBJECT_LIST_SIZE} limit</li>
     * @throws IllegalArgumentException <li>if cloudDBZoneObjects contains multiple CloudDBType</li>
     */
    public h0.j_2<Integer> executeUpsert(@NonNull final List<? extends CloudDBZoneObject> cloudDBZoneObjects) {
        // Null, over-limit or mixed-type lists fail here, synchronously, before any h0.j_2 is
        // created.
        verifyObjectList(cloudDBZoneObjects);
        final h0.j_2<Integer> result = h0.m_2.c(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                checkCloudDBZoneHandle();
                // An empty list returns 0 and makes no native upsert call.
                if (cloudDBZoneObjects.isEmpty()) {
                    Log.w(TAG, "executeUpsert: objectList is empty when executeUpsert!");
                    return 0;
                }
                String typeName; // object list type
                int results;
                long[] objectHandles = new long[cloudDBZoneObjects.size()];
                // The batch is sent under the first object's type name, which is valid because
                // verifyObjectList rejects mixed types.
                typeName = cloudDBZoneObjects.get(0).getObjectTypeName();
                generateNativeHandles(cloudDBZoneObjects, objectHandles);
                Log.i(TAG, "executeUpsert: before nativeUpsert!");
                results = nativeUpsert(mNativeNSHandle, typeName, objectHandles);
                Log.i(TAG, "executeUpsert: after nativeUpsert!");
                return results;
            }
        });
        return result;
    }

    /**
     * Inserts or updates an object in the {@link CloudDBZone} asynchronously.
     * {@link CloudDBZone#executeUpsert(List)}
     *
     * @param cloudDBZoneObject object to be inserted/updated
     * @return a Task with the result of the upsert operation
     */
    public h0.j_2<Integer> executeUpsert(@NonNull CloudDBZoneObject cloudDBZoneObject) {
        // The one-element list delegates to the batch overload, so the null, size, type and
        // capacity checks are shared.
        ArgumentChecker.requireNonNull(cloudDBZoneObject, "CloudDBZoneObject must not be null.");
        List<CloudDBZoneObject> cloudDBZoneObjects = new ArrayList<>(1);
        cloudDBZoneObjects.add(cloudDBZoneObject);
        return executeUpsert(cloudDBZoneObjects);
    }

    /**
     * Run a transaction inside the CloudDBZone.
     *
     * @return a Task encapsulating whether the transaction succeeded
     * @throws IllegalArgumentException if cloudDBZone sync property is not {@code CloudDBZoneSyncProperty.CLOUDDBZONE_CLOUD_CACHE}
     */
    public h0.j_2<Boolean> runTransaction(@NonNull final Transaction.Function function) {
        ArgumentChecker.requireNonNull(function, "Function must not be null.");
        // The sync-property check runs synchronously, so a zone that is not cloud cache throws
        // before any h0.j_2 exists.
        if (mCloudDBZoneConfig.getSyncProperty() != CloudDBZoneConfig.CloudDBZoneSyncProperty.CLOUDDBZONE_CLOUD_CACHE) {
            throw new IllegalArgumentException("Transaction is supported only in cloud cache mode.");
        }
        return h0.m_2.c(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                checkCloudDBZoneHandle();
                // The retry loop and the native transaction both run inside this Callable, after
                // the handle check has passed.
                return getCloudDBZoneResult(function);
            }
        });
    }

    /**
     * Registers a snapshot listener for the objects matching the query.
     *
     * @param cloudDBZoneQuery a condition must to be fulfilled
     * @param onSnapshotListener listener registered for the query
     * @param policy query policy
     * @return result a ListenerHandler to remove the listener.
     * @throws IllegalArgumentException if the sync property is not cloud cache or the policy is POLICY_QUERY_FROM_LOCAL_ONLY.
     * @throws IllegalArgumentException if the subscribable fields are greater than 5 or less than 1 in {@code CloudDBZoneQuery}.
     */
    public <T extends CloudDBZoneObject> ListenerHandler subscribeSnapshot(@NonNull CloudDBZoneQuery<T> cloudDBZoneQuery,
        @NonNull CloudDBZoneQuery.CloudDBZoneQueryPolicy policy, @NonNull OnSnapshotListener<T> onSnapshotListener)
        throws AGConnectCloudDBException {
        // Every check in this method and the native registration run on the caller's thread.
        // Nothing here is deferred through h0.m_2.c.
        ArgumentChecker.requireNonNull(cloudDBZoneQuery, "CloudDBZoneQuery must not be null.");
        ArgumentChecker.requireNonNull(onSnapshotListener, "Listener must not be null.");
        ArgumentChecker.requireNonNull(policy, "Query policy must not be null.");
        if (mCloudDBZoneConfig.getSyncProperty() != CloudDBZoneConfig.CloudDBZoneSyncProperty.CLOUDDBZONE_CLOUD_CACHE) {
            throw new IllegalArgumentException("Snapshot only support cloud cache mode.");
        }
        // Local-only queries are rejected because a subscription needs the cloud, even though
        // isNeedEncrypt would treat this policy specially.
        if (policy == CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_FROM_LOCAL_ONLY) {
            throw new IllegalArgumentException("Invalid query policy because POLICY_QUERY_FROM_LOCAL_ONLY is not supported.");
        }
        // Unlike the task-based methods, the handle check happens right away, so a closed zone
        // throws here.
        checkCloudDBZoneHandle();
        boolean isNeedEncrypt = isNeedEncrypt(mCloudDBZoneConfig, policy);
        cloudDBZoneQuery.generateQueryCondition(mRegionName, mNativeNSHandle, isNeedEncrypt);
        // Generate query request
        FetchRequest request = cloudDBZoneQuery.getFetchRequest();
        try {
            // Checks the parsed condition JSON for count and type rules. Malformed JSON becomes an
            // IllegalArgumentException with no message.
            checkSubscribeQuery(request.getQueryCondition());
        } catch (JSONException e) {
            throw new IllegalArgumentException();
        }
        // The snapshot condition is generated only after the subscription rules pass, and before
        // the fetch handle goes to native registration.
        request.generateSnapshotCondition();
        // A one-element array serves as an out parameter. Its first slot is read after the native
        // call and handed to the ListenerHandler.
        String[] registerInfo = new String[1];
        nativeAddSnapshotListener(mNativeNSHandle, request.getFetchHandle(), policy.getIndex(), onSnapshotListener, registerInfo);
        ListenerHandler handler = new ListenerHandler(mRegionName, mNativeNSHandle, registerInfo[0], callBack);
        // The handler is tracked so hasSnapshot sees it. The callBack field removes it again
        // through onRemove.
        listenerHandlers.add(handler);
        // Finally, return the handler
        return handler;
    }

    /**
     * Get the CloudDBZoneConfig
     *
     * @return CloudDBZoneConfig object
     */
    public CloudDBZoneConfig getCloudDBZoneConfig() {
        return mCloudDBZoneConfig;
    }

    @Nullable
    public String getID() {
        return mCloudDBZoneID;
    }

    /**
     * Verifies whether there is a snapshot.
     *
     * @return true if there is a snapshot; false otherwise.
     */
    public boolean hasSnapshot() {
        // True while at least one subscription handler remains that has not been removed through
        // remove or callBack.
        return !listenerHandlers.isEmpty();
    }

    /**
     * Same effect as the removal callback. Removing a handler that is not in the list changes
     * nothing.
     */
    public void remove(ListenerHandler listenerHandler) {
        listenerHandlers.remove(listenerHandler);
    }

    /**
     * Execute sum query asynchronously in {@link CloudDBZone} .
     *
     * @param cloudDBZoneQuery query condition
     * @param fieldName        cloudDBZoneObject field name
     * @param policy           object query policy
     * @return sum value of cloudDBZoneObject field
     */
    public h0.j_2<Number> executeSumQuery(@NonNull final CloudDBZoneQuery<? extends CloudDBZoneObject> cloudDBZoneQuery,
        @NonNull final String fieldName, @NonNull final CloudDBZoneQuery.CloudDBZoneQueryPolicy policy) {
        // The generic aggregate path returns the native result as is, so it may be null when
        // nothing matched.
        return executeAggregateQuery(cloudDBZoneQuery, fieldName, policy, AggregateQueryType.SUM);
    }

    /**
     * Execute avg query asynchronously in {@link CloudDBZone} .
     *
     * @param cloudDBZoneQuery query condition
     * @param fieldName        cloudDBZoneObject field name
     * @param policy           object query policy
     * @return average value of cloudDBZoneObject field, 0 if there is no result
     */
    public h0.j_2<Double> executeAverageQuery(@NonNull final CloudDBZoneQuery<? extends CloudDBZoneObject> cloudDBZoneQuery,
        @NonNull final String fieldName, @NonNull final CloudDBZoneQuery.CloudDBZoneQueryPolicy policy) {
        // Validation covers only null checks, and it throws before the Callable is built.
        verifyAggregateQueryParameter(cloudDBZoneQuery, fieldName, policy);
        return h0.m_2.c(new Callable<Double>() {
            @Override
            public Double call() throws Exception {
                double result;
                checkCloudDBZoneHandle();
                FetchRequest request = null;
                try {
                    boolean isNeedEncrypt = isNeedEncrypt(mCloudDBZoneConfig, policy);
                    request = cloudDBZoneQuery.getAggregateFetchRequest(fieldName, AggregateQueryType.AVG, mRegionName,
                        mNativeNSHandle, isNeedEncrypt);
                    CloudDBZoneQuery.AggregateQueryResult<Number> aggregateQueryResult = new CloudDBZoneQuery.AggregateQueryResult<>();
                    nativeAggregateQuery(mNativeNSHandle, request.getFetchHandle(), fieldName, policy.getIndex(), AggregateQueryType.AVG.getTypeValue(), aggregateQueryResult);
                    Number avg = aggregateQueryResult.getNumberResult();
                    // When the native result is null, the average becomes 0.0 instead of null,
                    // which differs from the sum, max, min and count paths.
                    result = avg == null ? 0d : avg.doubleValue();
                } catch (AGConnectCloudDBException e) {
                    // This rewrites the message the same way modifyQueryExceptionMessage does for
                    // code INDEX_NOT_FOUND, using the average type name. Any other error is
                    // rethrown unchanged.
                    int errorCode = e.getCode();
                    if (errorCode == ErrorCode.INDEX_NOT_FOUND.getCode()) {
                        String error =
                            buildErrorMsgForPaginateQuery(AggregateQueryType.AVG.getTypeName(),
                                cloudDBZoneQuery.getIndexByQueryCondition());
                        throw new AGConnectCloudDBException(error, errorCode);
                    } else {
                        throw e;
                    }
                } finally {
                    if (request != null) {
                        request.destroy();
                    }
                }
                return result;
            }
        });
    }

    /**
     * Execute max query asynchronously in {@link CloudDBZone} .
     *
     * @param cloudDBZoneQuery query condition
     * @param fieldName        cloudDBZoneObject field name
     * @param policy           object query policy
     * @return max value of cloudDBZoneObject field
     */
    public h0.j_2<Number> executeMaximumQuery(@NonNull final CloudDBZoneQuery<? extends CloudDBZoneObject> cloudDBZoneQuery,
        @NonNull final String fieldName, @NonNull final CloudDBZoneQuery.CloudDBZoneQueryPolicy policy) {
        return executeAggregateQuery(cloudDBZoneQuery, fieldName, policy, AggregateQueryType.MAX);
    }

    /**
     * Execute min query asynchronously in {@link CloudDBZone} .
     *
     * @param cloudDBZoneQuery query condition
     * @param fieldName        cloudDBZoneObject field name
     * @param policy           object query policy
     * @return min value of cloudDBZoneObject field
     */
    public h0.j_2<Number> executeMinimalQuery(@NonNull final CloudDBZoneQuery<? extends CloudDBZoneObject> cloudDBZoneQuery,
        @NonNull final String fieldName, @NonNull final CloudDBZoneQuery.CloudDBZoneQueryPolicy policy) {
        return executeAggregateQuery(cloudDBZoneQuery, fieldName, policy, AggregateQueryType.MIN);
    }

    /**
     * Execute count query asynchronously in {@link CloudDBZone} .
     *
     * @param cloudDBZoneQuery query condition
     * @param fieldName        cloudDBZoneObject field name
     * @param policy           object query policy
     * @return count of the cloudDBZoneObject field, null if there is no result
     */
    public h0.j_2<Long> executeCountQuery(@NonNull final CloudDBZoneQuery<? extends CloudDBZoneObject> cloudDBZoneQuery,
        @NonNull final String fieldName, @NonNull final CloudDBZoneQuery.CloudDBZoneQueryPolicy policy) {
        verifyAggregateQueryParameter(cloudDBZoneQuery, fieldName, policy);
        return h0.m_2.c(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // The result stays null when the native query gives no number. Otherwise the
                // Number is narrowed with longValue.
                Long result = null;
                checkCloudDBZoneHandle();
                FetchRequest request = null;
                try {
                    boolean isNeedEncrypt = isNeedEncrypt(mCloudDBZoneConfig, policy);
                    request = cloudDBZoneQuery.getAggregateFetchRequest(fieldName, AggregateQueryType.COUNT, mRegionName,
                        mNativeNSHandle, isNeedEncrypt);
                    CloudDBZoneQuery.AggregateQueryResult<Number> aggregateQueryResult = new CloudDBZoneQuery.AggregateQueryResult<>();
                    nativeAggregateQuery(mNativeNSHandle, request.getFetchHandle(), fieldName, policy.getIndex(), AggregateQueryType.COUNT.getTypeValue(), aggregateQueryResult);
                    Number count = aggregateQueryResult.getNumberResult();
                    if (count != null) {
                        result = count.longValue();
                    }
                } catch (AGConnectCloudDBException e) {
                    throw modifyQueryExceptionMessage(cloudDBZoneQuery, AggregateQueryType.COUNT.getTypeName(), e);
                } finally {
                    if (request != null) {
                        request.destroy();
                    }
                }
                return result;
            }
        });
    }

    /**
     * Clears the native handle and the zone ID of this CloudDBZone.
     */
    public void releaseNSResources() {
        // After this, every method that calls checkCloudDBZoneHandle throws until mNativeNSHandle
        // is non-zero again. Subscription handlers in listenerHandlers are left in place.
        this.mNativeNSHandle = 0;

        this.mCloudDBZoneID = null;
    }

    private void checkCloudDBZoneHandle() {
        // Every Callable and subscribeSnapshot check this before using mNativeNSHandle in any
        // native call.
        if (mNativeNSHandle == 0) {
            throw new IllegalArgumentException("The CloudDBZone has not been created or opened.");
        }
    }

    /**
     * Shared by sum, max and min. The aggregate type selects both the native type value and the
     * name used in the rewritten error message.
     */
    private h0.j_2<Number> executeAggregateQuery(@NonNull final CloudDBZoneQuery<? extends CloudDBZoneObject> cloudDBZoneQuery,
        @NonNull final String fieldName, @NonNull final CloudDBZoneQuery.CloudDBZoneQueryPolicy policy, @NonNull final AggregateQueryType aggregateQueryType) {
        verifyAggregateQueryParameter(cloudDBZoneQuery, fieldName, policy);
        return h0.m_2.c(new Callable<Number>() {
            @Override
            public Number call() throws Exception {
                Number result = null;
                checkCloudDBZoneHandle();
                FetchRequest fetchRequest = null;
                try {
                    boolean isNeedEncrypt = isNeedEncrypt(mCloudDBZoneConfig, policy);
                    fetchRequest = cloudDBZoneQuery.getAggregateFetchRequest(fieldName, aggregateQueryType, mRegionName,
                        mNativeNSHandle, isNeedEncrypt);
                    CloudDBZoneQuery.AggregateQueryResult<Number> aggregateQueryResult = new CloudDBZoneQuery.AggregateQueryResult<>();
                    nativeAggregateQuery(mNativeNSHandle, fetchRequest.getFetchHandle(), fieldName, policy.getIndex(), aggregateQueryType.getTypeValue(), aggregateQueryResult);
                    // No default is applied here, so a null native result reaches the task as
                    // null.
                    result = aggregateQueryResult.getNumberResult();
                } catch (AGConnectCloudDBException e) {
                    // modifyQueryExceptionMessage returns the exception to throw, which is either
                    // a new one with a readable message or the original e.
                    throw modifyQueryExceptionMessage(cloudDBZoneQuery, aggregateQueryType.getTypeName(), e);
                } finally {
                    if (fetchRequest != null) {
                        fetchRequest.destroy();
                    }
                }
                return result;
            }
        });
    }

    private void verifyObjectList(@NonNull final List<? extends CloudDBZoneObject> cloudDBZoneObjects) {
        ArgumentChecker.requireNonNull(cloudDBZoneObjects, "The object list must not be null.");
        // The limit is inclusive: 1000 objects pass and 1001 throw.
        if (cloudDBZoneObjects.size() > MAX_OBJECT_LIST_SIZE) {
            throw new IllegalArgumentException("The size of object list exceeds the limit.");
        }
        // Mixed types are rejected because executeUpsert and executeDelete send the whole batch
        // under the first object's type name.
        if (!ObjectTypeUtil.isSameObjectType(cloudDBZoneObjects)) {
            throw new IllegalArgumentException("Only one object type is supported for batch operations.");
        }

    }

    /**
     * The query JSON must hold a queryConditions array. A missing key or malformed text raises
     * JSONException, which subscribeSnapshot converts.
     */
    private void checkSubscribeQuery(String query) throws JSONException {
        JSONObject parseObject = new JSONObject(query);
        JSONArray queryConditions = parseObject.getJSONArray("queryConditions");
        int queryConditionCount = queryConditions.length();
        // The minimum is checked against all conditions, excluded types included, so an empty
        // array throws here.
        checkSubscribeQueryCondition(queryConditionCount < MIN_SUBSCRIBE_FIELD_COUNT);
        int count = 0;
        for (int i = 0; i < queryConditionCount; i++) {
            JSONObject condition = queryConditions.getJSONObject(i);
            // Excluded condition types are skipped before the EqualTo rule and do not count toward
            // the maximum. For example, two excluded conditions alone pass both checks.
            if (QueryConditionUtils.ConditionTypeChecker.isExcludedType(condition.getString("conditionType"))) {
                continue;
            }
            if (!"EqualTo".equals(condition.getString("conditionType"))) {
                throw new IllegalArgumentException("Invalid query object. Only support EqualTo condition.");
            }

            // A missing or null fieldType skips the Text check, so only an explicit Text type is
            // rejected.
            if (!condition.isNull("fieldType")
                && FieldType.OBJECT_FIELD_TYPE_TEXT.getValue() == condition.getInt("fieldType")) {
                throw new IllegalArgumentException("Invalid query object. Not support EqualTo condition on Text field.");
            }
            // The count goes up before the comparison. Five EqualTo conditions pass, and the sixth
            // makes the count 6, which throws.
            checkSubscribeQueryCondition(++count > MAX_SUBSCRIBE_FIELD_COUNT);
        }
    }

    /**
     * Throws the shared range message when flag is true, and does nothing otherwise.
     */
    private void checkSubscribeQueryCondition(boolean flag) {
        if (flag) {
            throw new IllegalArgumentException("Invalid query object. " + "Only support "
                + MIN_SUBSCRIBE_FIELD_COUNT + " to " + MAX_SUBSCRIBE_FIELD_COUNT + " conditions.");
        }
    }

    /**
     * Fills objectHandles in list order and adds up getObjectSize over all objects. The caller
     * must size the array to the list.
     */
    private void generateNativeHandles(@NonNull final List<? extends CloudDBZoneObject> cloudDBZoneObjects, long[] objectHandles)
        throws AGConnectCloudDBException {
        long objectListCapacity = 0;
        final int objectListSize = cloudDBZoneObjects.size();
        for (int index = 0; index < objectListSize; index++) {
            try {
                CloudDBZoneObject object = cloudDBZoneObjects.get(index);
                // On failure at index k, only slots 0 to k-1 hold handles. The remaining zero
                // slots are skipped by releaseObjects.
                objectHandles[index] = object.generateDataMap(object);
                objectListCapacity += object.getObjectSize();
            } catch (IllegalArgumentException e) {
                // Only IllegalArgumentException is caught here, so other exceptions leave the
                // handles made so far unreleased by this method.
                releaseObjects(objectHandles); // Avoid Memory Leaks
                throw e;
            }
        }
        // The capacity limit applies only when persistence is off and the zone syncs as cloud
        // cache. For example, 3,000,000 total size fails there but passes in a persisted zone.
        boolean isVirtualTable = !mCloudDBZoneConfig.getPersistenceEnabled()
            && mCloudDBZoneConfig.getSyncProperty() == CloudDBZoneConfig.CloudDBZoneSyncProperty.CLOUDDBZONE_CLOUD_CACHE;
        if (isVirtualTable && (objectListCapacity > MAX_OBJECT_LIST_CAPACITY)) {
            // The whole handle array is freed before throwing, because the caller never reaches
            // its native call.
            releaseObjects(objectHandles);
            throw new IllegalArgumentException("The capacity of objects exceeds the limit.");
        }
    }

    private void releaseObjects(long[] objectHandles) {
        // Null is accepted so that getTransactionResult can pass a nulled array after native
        // ownership has been handed over.
        if (objectHandles == null) {
            return;
        }
        for (long handle : objectHandles) {
            // Zero slots mean no handle was generated for that position, so they are skipped.
            if (handle != 0) {
                CloudDBZoneObject.releaseNativeObject(handle);
            }
        }
    }

    /**
     * The same Transaction is reused across attempts and released after each one, so
     * function.apply must rebuild its operations every time.
     */
    private Boolean getCloudDBZoneResult(final Transaction.Function function) throws AGConnectCloudDBException {
        Transaction transaction = new Transaction(this);
        Boolean result = false;
        int failedCount = 0;
        // The loop retries only while the native result is false. With MAX_FAILED_COUNT of 5, five
        // false results end it with false.
        while (!result && failedCount < MAX_FAILED_COUNT) {
            try {
                // A false return from the caller's function aborts at once with false. The finally
                // block still releases the transaction.
                if (!function.apply(transaction)) {
                    Log.w(TAG, "getCloudDBZoneResult: apply caller function failed, terminate transaction.");
                    return false;
                }
                result = getTransactionResult(transaction);
            } finally {
                transaction.release();
            }
            // The counter also goes up after a successful attempt, but the loop condition then
            // stops on result being true.
            failedCount++;
        }
        return result;
    }

    private boolean getTransactionResult(final Transaction cloudDBZoneTransaction) throws AGConnectCloudDBException {
        // Verify objects are sorted before validation and handle generation, so the handle order
        // passed to native follows the sorted order.
        cloudDBZoneTransaction.sortNeedVerifyObjects();
        // Limits are checked before any handle is generated, so a failure here leaves nothing to
        // release.
        verifyTransaction(cloudDBZoneTransaction);
        List<CloudDBZoneObject> notVirtualFieldsCloudDBZoneObjects = cloudDBZoneTransaction.getNeedVerifyObjects();
        boolean result = false;
        long[] cloudDBZoneObjectHandles = new long[notVirtualFieldsCloudDBZoneObjects.size()];
        try {
            for (int index = 0; index < cloudDBZoneObjectHandles.length; index++) {
                CloudDBZoneObject object = notVirtualFieldsCloudDBZoneObjects.get(index);
                cloudDBZoneObjectHandles[index] = object.generateDataMap(object);
            }
            // An empty transaction counts as a success without a native call, and its handles are
            // freed in the finally block.
            if (!cloudDBZoneTransaction.isTransactionEmpty()) {
                result = nativeRunTransaction(mNativeNSHandle, cloudDBZoneObjectHandles, cloudDBZoneTransaction.transactionList);
                // handles passed to the native transaction are not released here
                cloudDBZoneObjectHandles = null;
            } else {
                result = true;
                Log.i(TAG, "getTransactionResult: nothing need to execute in the transaction, transaction succeed.");
            }
        } finally {
            // release the underlying native objects in cloudDBZoneObjects
            releaseObjects(cloudDBZoneObjectHandles);
        }
        return result;
    }

    /**
     * Adds up the handle counts of UPSERT and DELETE entries only, and throws once the running
     * total passes 1000. For example, 600 upserts and 500 deletes fail at the second entry.
     */
    private void verifyTransaction(Transaction cloudDBZoneTransaction) {
        int count = 0;
        for (AbstractMap.SimpleEntry<Integer, long[]> transaction : cloudDBZoneTransaction.transactionList) {
            if (transaction.getKey() == Transaction.OperationType.UPSERT.getValue()
                || transaction.getKey() == Transaction.OperationType.DELETE.getValue()) {
                count = count + transaction.getValue().length;
                if (count > MAX_OBJECT_LIST_SIZE) {
                    throw new IllegalArgumentException("The size of object list exceeds the limit.");
                }
            }
        }
        // The size limit for transaction objects applies whatever the zone's persistence or sync
        // setting, unlike the batch check in generateNativeHandles.
        if (cloudDBZoneTransaction.getTransactionObjectsSize() > MAX_OBJECT_LIST_CAPACITY) {
            throw new IllegalArgumentException("The capacity of objects exceeds the limit.");
        }
        if (cloudDBZoneTransaction.getNeedVerifyObjects().size() > MAX_OBJECT_LIST_SIZE) {
            throw new IllegalArgumentException("The size of object list to be verified exceeds the limit.");
        }
        if (cloudDBZoneTransaction.getNeedVerifyObjectsSize() > MAX_QUERY_OBJECT_LIST_CAPACITY) {
            throw new IllegalArgumentException("The capacity of objects to be verified exceeds the limit.");
        }
    }

    /**
     * Defaults to true. It is false only for a cloud-cache zone without persistence queried
     * local-only, or for a local-only zone with persistence on.
     */
    private boolean isNeedEncrypt(CloudDBZoneConfig config, CloudDBZoneQuery.CloudDBZoneQueryPolicy policy) {
        boolean isNeedEncrypt = true;
        if (!config.getPersistenceEnabled()
            && config.getSyncProperty() == CloudDBZoneConfig.CloudDBZoneSyncProperty.CLOUDDBZONE_CLOUD_CACHE
            && policy == CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_FROM_LOCAL_ONLY) {
            isNeedEncrypt = false;
        }
        // This second case ignores the policy, so a persisted local-only zone never requests
        // encryption.
        if (config.getSyncProperty() == CloudDBZoneConfig.CloudDBZoneSyncProperty.CLOUDDBZONE_LOCAL_ONLY
            && config.getPersistenceEnabled()) {
            isNeedEncrypt = false;
        }
        return isNeedEncrypt;
    }

    /**
     * Only null checks are made here. The field name's existence and the handle are checked later.
     */
    private void verifyAggregateQueryParameter(@NonNull final CloudDBZoneQuery<? extends CloudDBZoneObject> cloudDBZoneQuery,
        @NonNull final String fieldName, @NonNull final CloudDBZoneQuery.CloudDBZoneQueryPolicy policy) {
        ArgumentChecker.requireNonNull(cloudDBZoneQuery, "CloudDBZoneQuery must not be null.");
        ArgumentChecker.requireNonNull(policy, "Query policy must not be null.");
        ArgumentChecker.requireNonNull(fieldName, "Field name must not be null.");
    }

    private String buildErrorMsgForPaginateQuery(String aggregate, String index) {
        StringBuilder errorMessage = new StringBuilder();
        errorMessage.append("query ");
        if (!aggregate.isEmpty()) {
            errorMessage.append(aggregate).append(' ');
        }
        errorMessage.append("with pagination from the cloud database failed: ").append(index)
            .append(" no such index for query.");
        return errorMessage.toString();
    }

    /**
     * Returns an exception instead of throwing it, so callers write "throw
     * modifyQueryExceptionMessage(...)". Only INDEX_NOT_FOUND is rewritten, keeping its error
     * code.
     */
    private AGConnectCloudDBException modifyQueryExceptionMessage(
        @NonNull final CloudDBZoneQuery<? extends CloudDBZoneObject> cloudDBZoneQuery, String aggregateQueryType, AGConnectCloudDBException e) {
        int errorCode = e.getCode();
        if (errorCode == ErrorCode.INDEX_NOT_FOUND.getCode()) {
            String error =
                buildErrorMsgForPaginateQuery(aggregateQueryType, cloudDBZoneQuery.getIndexByQueryCondition());
            return new AGConnectCloudDBException(error, errorCode);
        }
        return e;
    }

    private native int nativeUpsert(long dbHandle, String objectTypeName, long[] objectListHandle)
        throws AGConnectCloudDBException;

    private native int nativeDelete(long dbHandle, String objectTypeName, long[] objectListHandle)
        throws AGConnectCloudDBException;

    private native void nativeQueryObjectList(long dbHandle, long fetchRequestId, int queryPolicy,
        long cloudDBZoneObjectsHandle, CloudDBZoneSnapshot<?> snapshot) throws AGConnectCloudDBException;

    private native boolean nativeRunTransaction(long dbHandle, long[] cloudDBZoneObjectHandles, List<AbstractMap.SimpleEntry<Integer, long[]>> transactionList)
        throws AGConnectCloudDBException;

    private native void nativeAddSnapshotListener(long dbHandle, long fetchRequestId, int queryPolicy,
        OnSnapshotListener<? extends CloudDBZoneObject> onSnapshotListener, String[] registerInfo)
        throws AGConnectCloudDBException;

    private native void nativeQueryUnsynced(long dbHandle, long fetchRequestId, long cloudDBZoneObjectsHandle)
        throws AGConnectCloudDBException;

    private native void nativeAggregateQuery(long dbHandle, long fetchRequestId, String fieldName,
        int queryPolicy, int aggregateQueryType, CloudDBZoneQuery.AggregateQueryResult<? extends Number> aggregateQueryResult) throws AGConnectCloudDBException;
}
