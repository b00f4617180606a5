/*
 * Reports each plan whose entry rows all have progress "2", since such a plan counts as ended.
 */
package kd.scm.mcm.opplugin.validate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 已结束的计划不能变更
 */
public class PlanChangeValidator extends AbstractValidator {
    @Override
    public void validate() {
        for (DynamicObject bill : getDataEntities()) {
            // The emptiness check is needed because allMatch is true on an empty stream; without
            // it, a plan with no rows would be reported as ended.
            DynamicObjectCollection rows = bill.getDynamicObjectCollection("entryentity");
            // 全部分录进度为2（已结束）
            if (!rows.isEmpty() && rows.stream().allMatch(row -> "2".equals(row.getString("progress")))) {
                addErrorMessage(bill, ResManager.loadKDString("计划已结束，不能变更。", "PlanChangeValidator_0", "scm-mcm"));
            }
        }
    }
}
