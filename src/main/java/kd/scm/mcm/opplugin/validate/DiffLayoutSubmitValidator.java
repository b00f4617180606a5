/*
 * Reports, per bill, each entry row whose category level and policy type pair already appeared in
 * an earlier row, naming both rows by seq. The pair is keyed with SupplyLayoutSubmitValidator.key,
 * so references compare by id.
 */
package kd.scm.mcm.opplugin.validate;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 差异化战略提交校验：品类层级与策略类型不能重复
 */
public class DiffLayoutSubmitValidator extends AbstractValidator {
    @Override
    public void validate() {
        for (DynamicObject bill : getDataEntities()) {
            Map<String, Object> seen = new HashMap<>();
            for (DynamicObject row : bill.getDynamicObjectCollection("entryentity")) {
                String key = SupplyLayoutSubmitValidator.key(row, "categorylevel", "policytype");
                // putIfAbsent keeps the first seq; three equal rows 1, 2 and 3 give the errors "2
                // with 1" and "3 with 1". The map is rebuilt for each bill.
                Object first = seen.putIfAbsent(key, row.get("seq"));
                if (first != null) {
                    addErrorMessage(bill, ResManager.loadKDString("第{0}行与第{1}行的品类层级和策略类型重复。",
                            "DiffLayoutSubmitValidator_0", "scm-mcm", row.get("seq"), first));
                }
            }
        }
    }
}
