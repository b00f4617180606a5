// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

/** The variables an operation runs with. */
public class OperateOption {
    private final Map<String, String> variables = new HashMap<>();

    public static OperateOption create() {
        return new OperateOption();
    }

    public Map<String, String> getVariables() {
        return variables;
    }

    public void setVariableValue(String key, String value) {
        variables.put(key, value);
    }
}
