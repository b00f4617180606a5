/*
 * Reports each plan that has any job sourced from it with billstatus "B", the job entity being
 * found from the validated plan entity through getJobByPlan.
 */
package kd.scm.mcm.opplugin.validate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.mcm.common.StrategyLayDownHelper;

/**
 * 计划有待审核的任务时不能变更
 */
public class PlanChange4JobStatusValidator extends AbstractValidator {
    @Override
    public void validate() {
        // Resolved once per validation run, since every bill in it is of the same entity.
        String job = StrategyLayDownHelper.getJobByPlan(getEntityKey());
        for (DynamicObject bill : getDataEntities()) {
            if (QueryServiceHelper.exists(job, new QFilter[]{new QFilter("sourcebill", "=", bill.getPkValue()),
                    new QFilter("billstatus", "=", "B")})) {
                addErrorMessage(bill, ResManager.loadKDString("计划存在待审核的任务，不能变更。", "PlanChange4JobStatusValidator_0", "scm-mcm"));
            }
        }
    }
}
