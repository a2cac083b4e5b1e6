package com.huawei.agconnect.cloud.database;

/**
 * A condition that contributes bound arguments to a fetch request and has a JSON form of its
 * value.
 */
interface ParameterizedCondition extends QueryCondition {

    void bindArguments(FetchRequest fetchRequest);

    Object getJsonValue();

}
