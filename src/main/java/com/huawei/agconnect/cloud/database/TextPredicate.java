/*
 * Reuses string predicate handling for a Text value by unwrapping it with get and reporting the
 * text field type instead.
 */
package com.huawei.agconnect.cloud.database;

class TextPredicate<T extends CloudDBZoneObject> extends StringPredicate<T> {
    public TextPredicate(CloudDBZoneQuery<T> query, String field, Text value, PredicateQueryType type) {
        super(query, field, value.get(), type);
    }

    @Override
    public FieldType getFieldType() {
        return FieldType.OBJECT_FIELD_TYPE_TEXT;
    }
}
