/*
 * Collects batches of upserts and deletes for a CloudDBZone, storing each batch as an operation
 * code paired with native object handles. It also records objects read through executeQuery so
 * they can later be ordered for verification. Reads must come first: executeQuery throws once any
 * write batch exists. sortNeedVerifyObjects groups the recorded reads by type name and orders each
 * group by primary key values. release frees every handle and resets all state.
 */
package com.huawei.agconnect.cloud.database;

import android.util.Log;

import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;

import tasks.Task;
import tasks.TaskExecutor;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

/**
 * Provide multi objects' management one time.
 */
public class Transaction {
    private static final String TAG = "Transaction";
    private static final int INITIAL_CAPACITY = 2;
    /**
     * Each entry pairs an OperationType code with the handles from generateDataMap for one batch.
     * For example, upserting three objects adds (1, [h1, h2, h3]).
     */
    public List<AbstractMap.SimpleEntry<Integer, long[]>> transactionList = new ArrayList<>(INITIAL_CAPACITY);
    private final CloudDBZone mCloudDBZone;
    /**
     * Running sum of getObjectSize over every object added by executeUpsert and executeDelete;
     * only release resets it.
     */
    private long mTransactionObjectsSize = 0;
    /**
     * Filled only by sortNeedVerifyObjects, from the map below.
     */
    private List<CloudDBZoneObject> needVerifyObjects = new ArrayList<>();
    /**
     * Query results keyed by object type name. TreeMap makes sortNeedVerifyObjects visit the types
     * in name order.
     */
    private Map<String, List<CloudDBZoneObject>> needVerifyObjectsMap = new TreeMap<>();

    /**
     * Transaction public constructor
     *
     * @param cloudDBZone {@code CloudDBZone}
     */
    public Transaction(CloudDBZone cloudDBZone) {
        mCloudDBZone = cloudDBZone;
    }

    /**
     * Shared by executeUpsert and executeDelete. An empty list adds nothing and returns this.
     * Mixed types throw before any object is converted, so a rejected batch creates no handles.
     */
    private Transaction executeTransactionInternal(
            OperationType type, List<? extends CloudDBZoneObject> objectList) {
        ArgumentChecker.requireNonNull(objectList, "The object list must not be null.");
        int size = objectList.size();
        if (size <= 0) {
            return this;
        }

        if (!ObjectTypeUtil.isSameObjectType(objectList)) {
            throw new IllegalArgumentException(
                    "Only one object type is supported for batch operations.");
        }

        long[] objects = new long[size];
        for (int i = 0; i < size; i++) {
            CloudDBZoneObject object = objectList.get(i);
            // Each object is converted at call time, so the batch reflects current field values,
            // and its handles must later be freed by release.
            objects[i] = object.generateDataMap(object);
            mTransactionObjectsSize += object.getObjectSize();
        }
        // Each call adds a separate entry, even when successive calls use the same operation type.
        transactionList.add(new AbstractMap.SimpleEntry<>(OperationType.getValue(type), objects));
        return this;
    }

    /**
     * The first result list for a type is stored as is, and later results for that type are
     * appended to it. The type name is taken from the first element only.
     */
    private void updateNeedVerifyObjectsMap(List<CloudDBZoneObject> results) {
        if (results.isEmpty()) {
            return;
        }

        String resultName = results.get(0).getObjectTypeName();
        if (!needVerifyObjectsMap.containsKey(resultName)) {
            needVerifyObjectsMap.put(resultName, results);
        } else {
            List<CloudDBZoneObject> queryResults = needVerifyObjectsMap.get(resultName);
            if (queryResults != null) {
                queryResults.addAll(results);
            }
        }
    }

    /**
     * Compare CloudDBZoneObject
     *
     * @param keyNames primary key names
     * @param first    CloudDBZoneObject
     * @param second   CloudDBZoneObject
     * @return int comparison result
     */
    public int compareCloudDBZoneObject(final List<String> keyNames,
                                        CloudDBZoneObject first, CloudDBZoneObject second) {
        // Keys are compared in order, and the first non-zero result decides. With keys [a, b] and
        // equal a, b decides; when every key compares equal the result is 0.
        for (String keyName : keyNames) {
            int result = getComparisonResult(first, second, keyName);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * ExecuteDelete
     *
     * @param objectList CloudDBZoneObject list
     * @return transaction
     */
    public Transaction executeDelete(List<? extends CloudDBZoneObject> objectList) {
        return executeTransactionInternal(OperationType.DELETE, objectList);
    }

    /**
     * ExecuteQuery
     *
     * @param query     {@code CloudDBZoneQuery}
     * @param <T>  CloudDBZoneObject Template
     * @return CloudDBZoneObject List
     * @throws AGConnectCloudDBException Exception
     */
    public <T extends CloudDBZoneObject> List<T> executeQuery(CloudDBZoneQuery<T> query) throws AGConnectCloudDBException {
        ArgumentChecker.requireNonNull(query, "CloudDBZoneQuery must not be null.");
        // Any non-empty write batch already added makes a later query fail, because empty lists
        // never add entries.
        if (!transactionList.isEmpty()) {
            throw new IllegalStateException("All transaction read need before all transaction write.");
        }

        // Always reads from the cloud rather than the local cache, and blocks the calling thread
        // until the task finishes.
        Task<CloudDBZoneSnapshot<T>> queryTask = mCloudDBZone.executeQuery(query, CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_FROM_CLOUD_ONLY);
        try {
            TaskExecutor.awaitTask(queryTask);
        } catch (InterruptedException e) {
            throw new IllegalStateException("Await for query task fail.");
        } catch (ExecutionException e) {
            // Only logged here; the isSuccessful check below handles the failed task.
            Log.w(TAG, "executeQuery: query task failed, execution exception occurred.");
        }
        if (!queryTask.isSuccessful()) {
            Log.e(TAG, "executeQuery: query task is failed.");
            Exception exception = queryTask.getException();
            // A cloud DB exception or IllegalArgumentException is rethrown as is, anything else is
            // wrapped in IllegalStateException, and a failure with no exception throws a bare
            // IllegalStateException.
            if (exception == null) {
                throw new IllegalStateException();
            }
            if (exception instanceof AGConnectCloudDBException) {
                throw (AGConnectCloudDBException) exception;
            }
            if (exception instanceof IllegalArgumentException) {
                throw (IllegalArgumentException) exception;
            }
            throw new IllegalStateException(exception);
        } else {
            CloudDBZoneSnapshot<T> snapshot = queryTask.getResult();
            CloudDBZoneObjectList<T> resultList = snapshot.getSnapshotObjects();
            int size = resultList.size();
            List<T> list = new ArrayList<>(size);
            // Results are copied into a typed list for the caller and an untyped list kept for
            // verification, and the snapshot is released after copying.
            List<CloudDBZoneObject> list2 = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add(resultList.get(i));
                list2.add(resultList.get(i));
            }
            updateNeedVerifyObjectsMap(list2);
            snapshot.release();
            return list;
        }
    }

    /**
     * ExecuteUpsert
     *
     * @param objectList CloudDBZoneObject List
     * @return Transaction
     */
    public Transaction executeUpsert(List<? extends CloudDBZoneObject> objectList) {
        return executeTransactionInternal(OperationType.UPSERT, objectList);
    }

    /**
     * GetComparisonResult
     *
     * @param first   CloudDBZoneObject
     * @param second  CloudDBZoneObject
     * @param keyName Primary Key Name
     * @return int comparison result
     */
    public int getComparisonResult(CloudDBZoneObject first, CloudDBZoneObject second, String keyName) {
        // The Field is taken from the first object's class and used to read both objects.
        Field field = CloudDBZoneObjectSchema
                .getFieldByName(keyName, first.getClass());
        FieldType fieldType = ArgumentChecker.toFieldType(field.getGenericType().toString());
        ArgumentChecker.makeAccessible(field);
        try {
            Object firstFieldValue = field.get(first);
            Object secondFieldValue = field.get(second);
            // A null on either side makes the pair compare equal, so Collections.sort, which is
            // stable, keeps their relative order.
            if (firstFieldValue == null || secondFieldValue == null) {
                Log.w(TAG, "Object field is null.");
                return 0;
            }
            switch (fieldType) {
                case OBJECT_FIELD_TYPE_STRING:
                    String firstValueStr = String.valueOf(firstFieldValue);
                    String secondValueStr = String.valueOf(secondFieldValue);
                    return firstValueStr.compareTo(secondValueStr);
                case OBJECT_FIELD_TYPE_INT:
                // SHORT values share the INT path and are parsed from their string form.
                case OBJECT_FIELD_TYPE_SHORT:
                    return ArgumentChecker.subtract2(
                            Integer.parseInt(firstFieldValue.toString()),
                            Integer.parseInt(secondFieldValue.toString()));
                case OBJECT_FIELD_TYPE_LONG:
                    return ArgumentChecker.subtract2(
                            Long.parseLong(firstFieldValue.toString()),
                            Long.parseLong(secondFieldValue.toString()));
                // Any other type, such as FLOAT or BOOLEAN, compares equal.
                default:
                    return 0;
            }
        } catch (IllegalAccessException e) {
            Log.w(TAG, "getComparisonResult: " + e.getMessage());
            return 0;
        }
    }

    /**
     * GetNeedVerifyObjects
     *
     * @return CloudDBZoneObject List
     */
    public List<CloudDBZoneObject> getNeedVerifyObjects() {
        return needVerifyObjects;
    }

    /**
     * GetNeedVerifyObjectsSize
     *
     * @return Size
     */
    public long getNeedVerifyObjectsSize() {
        // Stays 0 until sortNeedVerifyObjects has filled needVerifyObjects. Each object is
        // converted with generateDataMap and the handle is released at once, before its size is
        // added.
        long size = 0;
        for (CloudDBZoneObject object : needVerifyObjects) {
            CloudDBZoneObject.releaseNativeObject(object.generateDataMap(object));
            size += object.getObjectSize();
        }
        return size;
    }

    /**
     * GetTransactionObjectsSize
     *
     * @return Size
     */
    public long getTransactionObjectsSize() {
        return mTransactionObjectsSize;
    }

    /**
     * IsTransactionEmpty
     *
     * @return true or false
     */
    public boolean isTransactionEmpty() {
        // Batches with no handles are ignored, so only a batch holding at least one object makes
        // this false.
        for (AbstractMap.SimpleEntry<Integer, long[]> operation : transactionList) {
            if (operation.getValue().length != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Release
     */
    public void release() {
        // Frees every handle of every batch, then clears the batches, the read lists and the size
        // total so the transaction can be used again.
        for (AbstractMap.SimpleEntry<Integer, long[]> operation : transactionList) {
            long[] objects = operation.getValue();
            for (long object : objects) {
                CloudDBZoneObject.releaseNativeObject(object);
            }
        }
        transactionList.clear();
        needVerifyObjects.clear();
        needVerifyObjectsMap.clear();
        mTransactionObjectsSize = 0;
    }

    /**
     * SortNeedVerifyObjects
     */
    public void sortNeedVerifyObjects() {
        // Each type group is sorted in place, then the groups are appended in type-name order. The
        // result is added onto needVerifyObjects rather than replacing its contents.
        List<CloudDBZoneObject> sortedObjectList = new ArrayList<>();
        for (Map.Entry<String, List<CloudDBZoneObject>> entry : needVerifyObjectsMap.entrySet()) {
            List<CloudDBZoneObject> objectList = entry.getValue();
            if (objectList == null || objectList.isEmpty()) {
                continue;
            }

            CloudDBZoneObject object = objectList.get(0);
            // The first object's class supplies the keys for the whole group. A class without the
            // PrimaryKeys annotation throws IllegalArgumentException here.
            final List<String> keyNames = AnnotationUtils.getPrimaryKeys(object.getClass());
            Collections.sort(objectList, new Comparator<CloudDBZoneObject>() {
                @Override
                public int compare(CloudDBZoneObject first, CloudDBZoneObject second) {
                    return compareCloudDBZoneObject(keyNames, first, second);
                }
            });
            sortedObjectList.addAll(objectList);
        }
        needVerifyObjects.addAll(sortedObjectList);
    }

    /**
     * Function
     */
    public interface Function {
        boolean apply(Transaction transaction);
    }

    /**
     * Operation Type.
     */
    public enum OperationType {
        /**
         * None.
         */
        NONE(0),

        /**
         * Insert or update object.
         */
        UPSERT(1),

        /**
         * Delete object.
         */
        DELETE(2),

        /**
         * Query object.
         */
        QUERY(3);

        /**
         * Numeric code stored as the key of each transactionList entry: UPSERT is 1 and DELETE is
         * 2.
         */
        private final int value;

        OperationType(int value) {
            this.value = value;
        }

        /**
         * GetValue
         *
         * @return operation value id
         */
        public int getValue() {
            return value;
        }

        /**
         * GetValue
         *
         * @param type {@code OperationType}
         * @return operation value id
         */
        public static int getValue(OperationType type) {
            // Static form of getValue; a null type throws NullPointerException.
            return type.value;
        }
    }
}
