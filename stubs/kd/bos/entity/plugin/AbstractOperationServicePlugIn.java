// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;

/** Base of an operation plug-in; the operation runner calls the hooks in this order. */
public abstract class AbstractOperationServicePlugIn {
    protected MainEntityType billEntityType;
    private OperateOption option;

    public OperateOption getOption() {
        return option;
    }

    /** Host side: binds the plug-in to the entity and option it runs with. */
    public void init(MainEntityType billEntityType, OperateOption option) {
        this.billEntityType = billEntityType;
        this.option = option;
    }

    public void onPreparePropertys(PreparePropertysEventArgs e) {
    }

    public void onAddValidators(AddValidatorsEventArgs e) {
    }

    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
    }

    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
    }

    public void endOperationTransaction(EndOperationTransactionArgs e) {
    }
}
