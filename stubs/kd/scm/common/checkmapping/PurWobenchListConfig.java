// Stand-in for the shared module kd.scm.common, written for these plug-ins: not the real module.
package kd.scm.common.checkmapping;

import java.util.Map;

/** A workbench's tab key to list entity. */
public class PurWobenchListConfig {
    private final Map<String, String> entryEntityMap;

    public PurWobenchListConfig(Map<String, String> entryEntityMap) {
        this.entryEntityMap = entryEntityMap;
    }

    public Map<String, String> getEntryEntityMap() {
        return entryEntityMap;
    }
}
