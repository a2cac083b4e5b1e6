package com.huawei.agconnect.cloud.database;

/**
 * Common contract for conditions: validate, then add to a fetch request.
 */
interface QueryCondition {

    void appendToRequest(FetchRequest fetchRequest);

    void validate();

}
