/*
 * Reads schema annotations from CloudDBZoneObject classes and their fields by reflection: primary
 * keys, required, auto-increment, entire-encryption, default values and index definitions. Primary
 * keys come from the class-level PrimaryKeys annotation. isPrimaryKey and isRequired both go
 * through getPrimaryKeys, so a class without that annotation makes them throw
 * IllegalArgumentException. Default values become typed DataValue objects chosen by the field's
 * Java type.
 */
package com.huawei.agconnect.cloud.database;

import androidx.annotation.Nullable;

import com.huawei.agconnect.cloud.database.annotations.AutoIncrement;
import com.huawei.agconnect.cloud.database.annotations.DefaultValue;
import com.huawei.agconnect.cloud.database.annotations.EntireEncrypted;
import com.huawei.agconnect.cloud.database.annotations.Indexes;
import com.huawei.agconnect.cloud.database.annotations.NotNull;
import com.huawei.agconnect.cloud.database.annotations.PrimaryKeys;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AnnotationUtils {

    /**
     * Matches by field name against the class's primary key list, so a key field counts as primary
     * even without NotNull.
     */
    public static boolean isPrimaryKey(
            Class<? extends CloudDBZoneObject> clazz, Field field) {
        List<String> primaryKeys = getPrimaryKeys(clazz);
        return primaryKeys.contains(field.getName());
    }

    /**
     * Primary key fields are always required; other fields are required only when annotated
     * NotNull.
     */
    public static boolean isRequired(
            Class<? extends CloudDBZoneObject> clazz, Field field) {
        if (AnnotationUtils.isPrimaryKey(clazz, field)) {
            return true;
        } else {
            NotNull notnull = field.getAnnotation(NotNull.class);
            return notnull != null;
        }
    }

    /**
     * The annotation being present is not enough: its isIncreased flag must also be true, and
     * likewise isEncrypted below.
     */
    public static boolean isAutoIncrement(Field field) {
        AutoIncrement autoIncrement = field.getAnnotation(AutoIncrement.class);
        return autoIncrement != null && autoIncrement.isIncreased();
    }

    public static boolean isEntireEncrypted(Field field) {
        EntireEncrypted entireEncrypted = field.getAnnotation(EntireEncrypted.class);
        return entireEncrypted != null && entireEncrypted.isEncrypted();
    }

    /**
     * Returns null when the field has no DefaultValue annotation, or when its type is not one of
     * the cases handled below.
     */
    @Nullable
    public static DataValue getDefaultValue(Field field) {
        DefaultValue defaultValue = field.getAnnotation(DefaultValue.class);
        if (defaultValue == null) {
            return null;
        }
        // The field's generic type string picks which annotation member is read. For example, an
        // int field reads intValue and ignores every other member.
        FieldType pbType = ArgumentChecker
                .toFieldType(field.getGenericType().toString());
        DataValue value = null;
        switch (pbType) {
            case OBJECT_FIELD_TYPE_STRING:
                String strValue = defaultValue.stringValue();
                // A value longer than 200 characters fails; exactly 200 is accepted.
                if (strValue.length() > 200) {
                    throw new IllegalArgumentException(
                            "String default value length cannot be greater than 200.");
                }
                value = new DataValue(FieldType.OBJECT_FIELD_TYPE_STRING, strValue);
                break;
            case OBJECT_FIELD_TYPE_BOOLEAN:
                value = new DataValue(pbType, defaultValue.booleanValue());
                break;
            case OBJECT_FIELD_TYPE_BYTE:
                value = new DataValue(pbType, defaultValue.byteValue());
                break;
            case OBJECT_FIELD_TYPE_DOUBLE:
                value = new DataValue(pbType, defaultValue.doubleValue());
                break;
            case OBJECT_FIELD_TYPE_FLOAT:
                value = new DataValue(pbType, defaultValue.floatValue());
                break;
            case OBJECT_FIELD_TYPE_INT:
                value = new DataValue(pbType, defaultValue.intValue());
                break;
            case OBJECT_FIELD_TYPE_LONG:
                value = new DataValue(pbType, defaultValue.longValue());
                break;
            case OBJECT_FIELD_TYPE_SHORT:
                value = new DataValue(pbType, defaultValue.shortValue());
                break;
            case OBJECT_FIELD_TYPE_TEXT:
                String textValue = defaultValue.textValue();
                if (textValue.length() > 200) {
                    throw new IllegalArgumentException(
                            "String default value length cannot be greater than 200.");
                }
                // TEXT defaults are read from textValue but stored as a STRING-typed DataValue,
                // under the same 200-character limit.
                value = new DataValue(FieldType.OBJECT_FIELD_TYPE_STRING, textValue);
                break;
            // Unhandled types, such as DATE, leave value null.
            default:
                break;
        }
        return value;
    }

    public static boolean hasDefaultValue(Field field) {
        DefaultValue defaultValue = field.getAnnotation(DefaultValue.class);
        return defaultValue != null;
    }

    /**
     * Returns a fixed-size list in annotation order. A class without the annotation throws rather
     * than returning an empty list.
     */
    public static List<String> getPrimaryKeys(
            Class<? extends CloudDBZoneObject> clazz) {
        PrimaryKeys annotation = clazz.getAnnotation(PrimaryKeys.class);
        if (annotation == null) {
            throw new IllegalArgumentException("The class does not have primary key annotations.");
        }
        return Arrays.asList(annotation.value());
    }

    /**
     * Each entry must have the form name:field1,field2, so "idx:a,b" maps idx to [a, b].
     * LinkedHashMap keeps annotation order, a repeated index name overwrites the earlier one, and
     * no annotation gives an empty map.
     */
    public static Map<String, List<String>> getIndexes(
            Class<? extends CloudDBZoneObject> clazz) {
        Indexes annotation = clazz.getAnnotation(Indexes.class);
        Map<String, List<String>> result = new LinkedHashMap<>();
        if (annotation == null) {
            return result;
        }

        String[] indexes = annotation.value();
        for (String index : indexes) {
            // An entry must yield exactly two parts. One with no colon or two colons is rejected,
            // and so is "idx:", because split drops trailing empty parts.
            String[] values = index.split(":");
            if (values.length != 2) {
                throw new IllegalArgumentException("Illegal indexes annotation value.");
            }
            result.put(values[0], Arrays.asList(values[1].split(",")));
        }
        return result;
    }
}
