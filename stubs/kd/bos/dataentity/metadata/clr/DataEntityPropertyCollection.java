// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.dataentity.metadata.clr;

import java.util.LinkedHashMap;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/** Properties of a type by name. */
public class DataEntityPropertyCollection extends LinkedHashMap<String, IDataEntityProperty> {
}
