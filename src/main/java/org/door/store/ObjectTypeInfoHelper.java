/*
 * Gathers the six CloudDBZoneObject classes into one ObjectTypeInfo. The private constructor
 * leaves the static method as the only way in.
 */
package org.door.store;

import com.fenverix.libmodel.clouddb.bean.ErrorReporter;
import com.fenverix.libmodel.clouddb.bean.OneWordInfo;
import com.fenverix.libmodel.clouddb.bean.Settings;
import com.fenverix.libmodel.clouddb.bean.TemplateInfo;
import com.fenverix.libmodel.clouddb.bean.TemplateType;
import com.fenverix.libmodel.clouddb.bean.TypeFaceInfo;
import com.huawei.agconnect.cloud.database.CloudDBZoneObject;
import com.huawei.agconnect.cloud.database.ObjectTypeInfo;
import java.util.Arrays;
import java.util.List;

/**
 * The app's Cloud DB object types, created by CloudManager before it opens a zone.
 */
public final class ObjectTypeInfoHelper {
    private ObjectTypeInfoHelper() {
    }

    public static ObjectTypeInfo getObjectTypeInfo() {
        // Each call builds a new fixed-size list and a new ObjectTypeInfo from it.
        List<Class<? extends CloudDBZoneObject>> types = Arrays.asList(TemplateInfo.class,
                TemplateType.class, Settings.class, ErrorReporter.class, OneWordInfo.class, TypeFaceInfo.class);
        return new ObjectTypeInfo(types);
    }
}
