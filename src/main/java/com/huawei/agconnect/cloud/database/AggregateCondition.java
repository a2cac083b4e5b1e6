/*
 * Aggregate condition, such as COUNT, on one field. validate requires a numeric field and runs the
 * encryption check for every type except COUNT. appendToRequest only records the condition in the
 * query's JSON and adds no SQL text.
 */
package com.huawei.agconnect.cloud.database;

import java.lang.reflect.Field;

class AggregateCondition<T extends CloudDBZoneObject> extends SimpleCondition<T> {

    public AggregateCondition(CloudDBZoneQuery<T> query, String fieldName, AggregateQueryType queryType) {
        super(query, fieldName, queryType);
    }

    @Override
    public void validate() {
        Field field = getField();
        // COUNT works on any field type, so both checks are skipped for it.
        if (getQueryType() != AggregateQueryType.COUNT) {
            checkNumericField(field);
            checkEncryptionSupport(AnnotationUtils.isEntireEncrypted(field));
        }
    }

    @Override
    public void appendToRequest(FetchRequest fetchRequest) {
        buildCondition();
    }

}
