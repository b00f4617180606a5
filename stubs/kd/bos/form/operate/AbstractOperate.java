// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;

/** An operation as a form runs it: its key, name and option. */
public class AbstractOperate {
    private final String operateKey;
    private final OperateOption option;

    public AbstractOperate(String operateKey, OperateOption option) {
        this.operateKey = operateKey;
        this.option = option;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public OperateOption getOption() {
        return option;
    }

    public LocaleString getOperateName() {
        return new LocaleString(operateKey);
    }
}
