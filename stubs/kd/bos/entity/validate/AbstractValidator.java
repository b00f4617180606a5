// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;

/** Base of an operation's validators: checks the bills and collects one error per fault. */
public abstract class AbstractValidator {
    private String entityKey;
    private DynamicObject[] dataEntities;
    private final List<OperateErrorInfo> errors = new ArrayList<>();

    public abstract void validate();

    public String getEntityKey() {
        return entityKey;
    }

    public DynamicObject[] getDataEntities() {
        return dataEntities;
    }

    protected void addErrorMessage(DynamicObject bill, String message) {
        errors.add(new OperateErrorInfo(message, ErrorLevel.Error, bill.getPkValue()));
    }

    /** Host side: runs the check on the bills and gives the errors. */
    public List<OperateErrorInfo> run(String entityKey, DynamicObject[] dataEntities) {
        this.entityKey = entityKey;
        this.dataEntities = dataEntities;
        validate();
        return errors;
    }
}
