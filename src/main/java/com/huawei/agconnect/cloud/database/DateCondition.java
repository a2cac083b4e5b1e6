/*
 * Date predicate that compares as a numeric condition on the Date's epoch-millisecond value,
 * tagged with the DATE field type.
 */
package com.huawei.agconnect.cloud.database;

import java.util.Date;

class DateCondition<T extends CloudDBZoneObject> extends NumericCondition<Long, T> {
    public DateCondition(CloudDBZoneQuery<T> query, String fieldName, Date value, PredicateQueryType queryType) {
        super(query, fieldName, value.getTime(), queryType, FieldType.OBJECT_FIELD_TYPE_DATE);
    }
}
