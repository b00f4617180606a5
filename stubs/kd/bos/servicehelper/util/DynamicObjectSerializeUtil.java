// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.servicehelper.util;

import java.util.Arrays;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/** Writes the objects' values as text. */
public class DynamicObjectSerializeUtil {
    public static String serialize(Object[] objects, DynamicObjectType type) {
        return Arrays.toString(objects);
    }
}
