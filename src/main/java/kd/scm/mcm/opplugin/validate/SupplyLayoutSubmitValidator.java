/*
 * Checks each bill's entry rows: a type 1 row needs a category and a type 2 row a material. A row
 * equal to an earlier one on strategy type, type, category, material and supplier is reported
 * against that earlier row's seq. For mcm_differentiation_plan, each strategy info row's level and
 * policy pair must also appear among the entry rows. key builds every compared value and is shared
 * with DiffLayoutSubmitValidator.
 */
package kd.scm.mcm.opplugin.validate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 战略执行明细提交校验
 */
public class SupplyLayoutSubmitValidator extends AbstractValidator {
    @Override
    public void validate() {
        for (DynamicObject bill : getDataEntities()) {
            Map<String, Object> seen = new HashMap<>();
            Set<String> strategies = new HashSet<>();
            for (DynamicObject row : bill.getDynamicObjectCollection("entryentity")) {
                Object seq = row.get("seq");
                String type = row.getString("type");
                // 类型1按品类执行，类型2按物料执行
                if ("1".equals(type) && row.get("category") == null) {
                    addErrorMessage(bill, ResManager.loadKDString("第{0}行：请填写品类。", "SupplyLayoutSubmitValidator_0", "scm-mcm", seq));
                } else if ("2".equals(type) && row.get("material") == null) {
                    addErrorMessage(bill, ResManager.loadKDString("第{0}行：请填写物料。", "SupplyLayoutSubmitValidator_1", "scm-mcm", seq));
                }
                // Missing values take part in the key as "null", so two rows of the same strategy
                // type and type, both lacking category, material and supplier, are reported as
                // duplicates.
                Object first = seen.putIfAbsent(key(row, "strategytype", "type", "category", "material", "supplier"), seq);
                if (first != null) {
                    addErrorMessage(bill, ResManager.loadKDString("第{0}行与第{1}行重复。", "SupplyLayoutSubmitValidator_2", "scm-mcm", seq, first));
                }
                // Pairs are gathered for every bill but are only checked for the differentiation
                // plan.
                strategies.add(key(row, "categorylevel", "policytype"));
            }
            if ("mcm_differentiation_plan".equals(getEntityKey())) {
                for (DynamicObject row : bill.getDynamicObjectCollection("strategyinfo")) {
                    // Strategy info rows hold the pair in their _stgy fields, compared with the
                    // entry rows' categorylevel and policytype.
                    if (!strategies.contains(key(row, "categorylevel_stgy", "policytype_stgy"))) {
                        addErrorMessage(bill, ResManager.loadKDString("策略信息第{0}行没有对应的执行明细。",
                                "SupplyLayoutSubmitValidator_3", "scm-mcm", row.get("seq")));
                    }
                }
            }
        }
    }

    /**
     * The row's values of the fields, a reference by its id.
     */
    static String key(DynamicObject row, String... fields) {
        // For a row whose strategytype is a reference with id 7, whose type is "1" and whose
        // category is null, the fields (strategytype, type, category) give "7|1|null|".
        StringBuilder key = new StringBuilder();
        for (String field : fields) {
            Object value = row.get(field);
            key.append(value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value).append('|');
        }
        return key.toString();
    }
}
