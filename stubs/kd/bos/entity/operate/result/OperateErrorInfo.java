// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.entity.operate.result;

import kd.bos.entity.validate.ErrorLevel;

public class OperateErrorInfo {
    private final String message;
    private final ErrorLevel level;
    private final Object pkValue;

    public OperateErrorInfo(String message, ErrorLevel level, Object pkValue) {
        this.message = message;
        this.level = level;
        this.pkValue = pkValue;
    }

    public String getMessage() {
        return message;
    }
}
