/*
 * Stand-in for Huawei AGConnect Cloud DB's CloudDBZone: a zone kept in a folder of this machine
 * (see AGConnectCloudDB), one JSON file per object type, named after the type's simple class name
 * and holding the list of its objects' own fields (via Gson). An object's primary key is the value
 * of the fields that its type's @PrimaryKeys annotation names: an upsert replaces the stored object
 * with the same key or adds it at the end, a delete removes the stored objects with the keys given.
 * Both query policies read the zone's folder, which serves as cloud and local cache alike. Each
 * call does its work before it returns its task; the zone's files are changed under one lock.
 */
package com.huawei.agconnect.cloud.database;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.agconnect.cloud.database.annotations.PrimaryKeys;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CloudDBZone {
    private static final Object LOCK = new Object();
    private static final Gson GSON = new Gson();

    private final AGConnectCloudDB cloudDB;
    private final File dir;
    private volatile boolean closed;

    CloudDBZone(AGConnectCloudDB cloudDB, File dir) {
        this.cloudDB = cloudDB;
        this.dir = dir;
    }

    public <T extends CloudDBZoneObject> Task<CloudDBZoneSnapshot<T>> executeQuery(CloudDBZoneQuery<T> query,
            CloudDBZoneQuery.CloudDBZoneQueryPolicy policy) {
        return Tasks.call(() -> {
            synchronized (LOCK) {
                return new CloudDBZoneSnapshot<>(query.filter(load(query.type)));
            }
        });
    }

    public <T extends CloudDBZoneObject> Task<Integer> executeUpsert(T object) {
        return executeUpsert(Collections.singletonList(object));
    }

    public <T extends CloudDBZoneObject> Task<Integer> executeUpsert(List<T> objects) {
        return Tasks.call(() -> {
            synchronized (LOCK) {
                if (objects.isEmpty()) {
                    return 0;
                }
                Class<T> type = typeOf(objects);
                List<T> stored = load(type);
                List<List<Object>> keys = new ArrayList<>();
                for (T object : stored) {
                    keys.add(primaryKey(object));
                }
                for (T object : objects) {
                    List<Object> key = primaryKey(object);
                    int index = keys.indexOf(key);
                    if (index >= 0) {
                        stored.set(index, object);
                    } else {
                        stored.add(object);
                        keys.add(key);
                    }
                }
                save(type, stored);
                return objects.size();
            }
        });
    }

    public <T extends CloudDBZoneObject> Task<Integer> executeDelete(List<T> objects) {
        return Tasks.call(() -> {
            synchronized (LOCK) {
                if (objects.isEmpty()) {
                    return 0;
                }
                Class<T> type = typeOf(objects);
                Set<List<Object>> keys = new HashSet<>();
                for (T object : objects) {
                    keys.add(primaryKey(object));
                }
                List<T> stored = load(type);
                List<T> kept = new ArrayList<>();
                for (T object : stored) {
                    if (!keys.contains(primaryKey(object))) {
                        kept.add(object);
                    }
                }
                save(type, kept);
                return stored.size() - kept.size();
            }
        });
    }

    void close() {
        closed = true;
    }

    static List<String> primaryKeyFields(Class<?> type) {
        PrimaryKeys primaryKeys = type.getAnnotation(PrimaryKeys.class);
        if (primaryKeys == null) {
            throw new IllegalArgumentException("Object type " + type.getSimpleName() + " has no @PrimaryKeys");
        }
        List<String> fields = new ArrayList<>();
        Collections.addAll(fields, primaryKeys.value());
        return fields;
    }

    private static List<Object> primaryKey(CloudDBZoneObject object) throws ReflectiveOperationException {
        List<Object> key = new ArrayList<>();
        for (String name : primaryKeyFields(object.getClass())) {
            key.add(CloudDBZoneQuery.field(object.getClass(), name).get(object));
        }
        return key;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CloudDBZoneObject> Class<T> typeOf(List<T> objects) {
        Class<T> type = (Class<T>) objects.get(0).getClass();
        for (T object : objects) {
            if (object.getClass() != type) {
                throw new IllegalArgumentException("Objects of more than one type: " + type.getSimpleName()
                        + ", " + object.getClass().getSimpleName());
            }
        }
        return type;
    }

    private File fileOf(Class<?> type) {
        if (closed) {
            throw new IllegalStateException("Cloud DB zone " + dir.getName() + " is closed");
        }
        if (!cloudDB.hasObjectType(type)) {
            throw new IllegalArgumentException("Object type " + type.getSimpleName() + " is not created");
        }
        return new File(dir, type.getSimpleName() + ".json");
    }

    private <T extends CloudDBZoneObject> List<T> load(Class<T> type) throws IOException {
        File file = fileOf(type);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        List<T> objects = GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
        return objects != null ? objects : new ArrayList<>();
    }

    private void save(Class<?> type, List<?> objects) throws IOException {
        Files.write(fileOf(type).toPath(), GSON.toJson(objects).getBytes(StandardCharsets.UTF_8));
    }
}
