// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.servicehelper.operation;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.DataStore;

/** The operation runner: runs the plug-ins bound in operations.properties ("entity.opKey=type,class..."). */
public class OperationServiceHelper {
    private static final Properties BINDINGS = new Properties();

    static {
        try (InputStream in = OperationServiceHelper.class.getResourceAsStream("/operations.properties")) {
            BINDINGS.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static OperationResult executeOperate(String opKey, String entity, DynamicObject[] bills, OperateOption option) {
        OperationResult result = new OperationResult();
        String binding = BINDINGS.getProperty(entity + "." + opKey);
        if (binding == null) {
            return result;
        }
        String[] parts = binding.split(",");
        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        try {
            for (int i = 1; i < parts.length; i++) {
                AbstractOperationServicePlugIn plugin = (AbstractOperationServicePlugIn) Class.forName(parts[i].trim()).newInstance();
                plugin.init(EntityMetadataCache.getDataEntityType(entity), option == null ? OperateOption.create() : option);
                plugins.add(plugin);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.onPreparePropertys(prepare);
            plugin.onAddValidators(validators);
        }
        for (AbstractValidator validator : validators.getValidators()) {
            for (OperateErrorInfo error : validator.run(entity, bills)) {
                result.addErrorInfo(error);
                result.setSuccess(false);
            }
        }
        if (!result.isSuccess()) {
            return result;
        }
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.beforeExecuteOperationTransaction(new BeforeOperationArgs(opKey, bills));
        }
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.beginOperationTransaction(new BeginOperationTransactionArgs(opKey, bills));
        }
        // In this stub each bill is written or deleted straight away, with no transaction around
        // these steps, so an exception here or in an endOperationTransaction plug-in leaves
        // earlier writes in place; the platform runs this stage inside a database transaction that
        // is rolled back on failure.
        for (DynamicObject bill : bills) {
            if ("save".equals(parts[0])) {
                DataStore.save(bill);
            } else if ("delete".equals(parts[0])) {
                DataStore.delete(entity, bill.getPkValue());
            }
        }
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.endOperationTransaction(new EndOperationTransactionArgs(opKey, bills));
        }
        return result;
    }
}
