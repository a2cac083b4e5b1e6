package com.huawei.agconnect.cloud.database;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Objects;

final class Validator {
    public static class SetAccessibleAction implements PrivilegedAction<Field> {
        private final Field field;

        public SetAccessibleAction(Field field) {
            this.field = field;
        }

        @Override
        public Field run() {
            field.setAccessible(true);
            return field;
        }
    }

    public static <T> T requireNonNull(T target, String msg) {
        Objects.requireNonNull(target, msg);
        return target;
    }

    public static void checkNoNullChar(String value) {
        if (value.contains("\u0000")) {
            throw new IllegalArgumentException(
                "The string contains illegal character, use the ByteArray type if you intend to send raw bytes.");
        }
    }

    public static FieldType toFieldType(String valueClassType) {
        switch (valueClassType) {
            case "class java.lang.Boolean":
                return FieldType.OBJECT_FIELD_TYPE_BOOLEAN;
            case "class java.lang.Byte":
                return FieldType.OBJECT_FIELD_TYPE_BYTE;
            case "class java.lang.Short":
                return FieldType.OBJECT_FIELD_TYPE_SHORT;
            case "class java.lang.Integer":
                return FieldType.OBJECT_FIELD_TYPE_INT;
            case "class java.lang.Long":
                return FieldType.OBJECT_FIELD_TYPE_LONG;
            case "class [B":
                return FieldType.OBJECT_FIELD_TYPE_BYTE_ARRAY;
            case "class java.util.Date":
                return FieldType.OBJECT_FIELD_TYPE_DATE;
            case "class java.lang.Float":
                return FieldType.OBJECT_FIELD_TYPE_FLOAT;
            case "class java.lang.Double":
                return FieldType.OBJECT_FIELD_TYPE_DOUBLE;
            case "class java.lang.String":
                return FieldType.OBJECT_FIELD_TYPE_STRING;
            case "class com.huawei.agconnect.cloud.database.Text":
                return FieldType.OBJECT_FIELD_TYPE_TEXT;
            default:
                return FieldType.OBJECT_FIELD_TYPE_INVALID;
        }
    }

    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static void checkLength(String str) {
        if (str.length() > 200) {
            throw new IllegalArgumentException(
                "String type length cannot be greater than 200.");
        }
    }

    public static int subtract2(long data1, long data2) {
        return BigInteger.valueOf(data1).subtract(BigInteger.valueOf(data2)).intValue();
    }

    public static void makeAccessible(final Field field) {
        AccessController.doPrivileged(new SetAccessibleAction(field));
    }
}
