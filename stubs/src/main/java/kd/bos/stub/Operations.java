// Part of the stand-in of the host platform (kd.bos), not the real one: runs an operation on
// bills as the host does. The host's own state checks and the project's validators registered
// for the entity and operation come first (errors per bill; a bill with errors stops). Then the
// registered service's process, the write (save, submit, audit, unsubmit, unaudit, pay (C to D),
// cancelpay (D to C), delete change billstatus and the store), its beforeCommit, and after the
// commit its afterProcess and the calls queued to run after the commit. A failure rolls the store
// back and calls handlerException. An operation of another app with nothing registered succeeds on the bills
// that exist and changes nothing.
package kd.bos.stub;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.operate.result.ValidateResult;
import kd.bos.entity.validate.AbstractValidator;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;

public final class Operations {
    private static int depth;
    private static final Deque<Runnable> AFTER_COMMIT = new ArrayDeque<>();
    /** Every operation run, in order: "entity/operation". */
    private static final List<String> LOG = new ArrayList<>();

    private Operations() {
    }

    /** Runs a call after the outermost operation commits, or now when none is running. */
    public static void afterCommit(Runnable call) {
        if (depth == 0) {
            call.run();
        } else {
            AFTER_COMMIT.add(call);
        }
    }

    public static List<String> takeLog() {
        List<String> out = new ArrayList<>(LOG);
        LOG.clear();
        return out;
    }

    public static OperationResult execute(String operation, String entity, Object[] billsOrIds, OperateOption option) {
        OperateOption opt = option == null ? OperateOption.create() : option;
        LOG.add(entity + "/" + operation);
        OperationResult result = new OperationResult();
        List<DynamicObject> bills = new ArrayList<>();
        ValidateResult hostErrors = new ValidateResult();
        for (Object o : billsOrIds == null ? new Object[0] : billsOrIds) {
            if (o instanceof DynamicObject) {
                DynamicObject bill = (DynamicObject) o;
                if (!entity.equals(bill.getDataEntityType().getName())) {
                    bill.setDataEntityType(new DynamicObjectType(entity));
                }
                bills.add(bill);
            } else {
                DynamicObject bill = Store.current().load(entity, o);
                if (bill == null) {
                    hostErrors.addErrorInfo(new OperateErrorInfo(o, "", "Bill " + o + " of " + entity + " does not exist."));
                } else {
                    bills.add(bill);
                }
            }
        }
        if ("save".equals(operation) || "submit".equals(operation)) {
            bills.forEach(Store.current()::assignIds);
        }
        String serviceClass = Registry.service(entity, operation);
        List<String> validatorClasses = Registry.validators(entity, operation);
        boolean standard = isStandard(operation);
        if (!standard && serviceClass == null && validatorClasses.isEmpty()) {
            bills.forEach(b -> result.getSuccessPkIds().add(b.getPkValue()));
            if (!hostErrors.getAllErrorInfo().isEmpty()) {
                result.getValidateResult().getValidateErrors().add(hostErrors);
                result.setSuccess(false);
            }
            return result;
        }
        bills.removeIf(b -> {
            String error = stateError(operation, b.getString("billstatus"));
            if (error != null) {
                hostErrors.addErrorInfo(new OperateErrorInfo(b.getPkValue(), b.getString("billno"), error));
            }
            return error != null;
        });
        if (!hostErrors.getAllErrorInfo().isEmpty()) {
            result.getValidateResult().getValidateErrors().add(hostErrors);
            result.setSuccess(false);
        }
        for (String validatorClass : validatorClasses) {
            if (bills.isEmpty()) {
                break;
            }
            AbstractValidator validator = (AbstractValidator) TypesContainer.createInstance(validatorClass);
            ExtendedDataEntity[] extended = new ExtendedDataEntity[bills.size()];
            for (int i = 0; i < extended.length; i++) {
                extended[i] = new ExtendedDataEntity(bills.get(i));
            }
            validator.initialize(extended, opt, operation);
            validator.validate();
            ValidateResult found = validator.getValidateResult();
            if (!found.getAllErrorInfo().isEmpty()) {
                result.getValidateResult().getValidateErrors().add(found);
                result.setSuccess(false);
                bills.removeIf(b -> found.getAllErrorInfo().stream()
                        .anyMatch(e -> QueryEngine.same(e.getPkValue(), b.getPkValue()) && b.getPkValue() != null
                                || e.getPkValue() == null && e.getTitle().equals(b.getString("billno"))));
            }
        }
        if (bills.isEmpty()) {
            result.setSuccess(false);
            return result;
        }
        DynamicObject[] data = bills.toArray(new DynamicObject[0]);
        AbstractTmcBizOppService service = null;
        if (serviceClass != null) {
            service = (AbstractTmcBizOppService) TypesContainer.createInstance(serviceClass);
            service.initialize(opt, operation);
        }
        Object snapshot = Store.current().snapshot();
        depth++;
        try {
            if (service != null) {
                service.process(data);
            }
            write(operation, entity, data);
            if (service != null) {
                service.beforeCommit(data);
            }
        } catch (RuntimeException e) {
            Store.current().restore(snapshot);
            if (depth == 1) {
                AFTER_COMMIT.clear();
            }
            depth--;
            if (service != null) {
                service.handlerException(data);
            }
            result.setSuccess(false);
            result.setMessage(e.getMessage() == null ? e.toString() : e.getMessage());
            return result;
        }
        depth--;
        for (DynamicObject b : data) {
            result.getSuccessPkIds().add(b.getPkValue());
        }
        if (service != null) {
            service.afterProcess(data);
        }
        if (depth == 0) {
            while (!AFTER_COMMIT.isEmpty()) {
                AFTER_COMMIT.poll().run();
            }
        }
        return result;
    }

    private static boolean isStandard(String operation) {
        switch (operation) {
            case "save":
            case "submit":
            case "unsubmit":
            case "audit":
            case "unaudit":
            case "pay":
            case "cancelpay":
            case "delete":
                return true;
            default:
                return false;
        }
    }

    /** The host's own check of the bill status an operation starts from. */
    private static String stateError(String operation, String status) {
        boolean saved = status.isEmpty() || "A".equals(status);
        switch (operation) {
            case "save":
                return saved ? null : "Only a saved (A) bill can be saved, this one is " + status + ".";
            case "submit":
                return saved ? null : "Only a saved (A) bill can be submitted, this one is " + status + ".";
            case "unsubmit":
                return "B".equals(status) ? null : "Only a submitted (B) bill can be unsubmitted.";
            case "audit":
                return "B".equals(status) ? null : "Only a submitted (B) bill can be audited.";
            case "unaudit":
                return "C".equals(status) ? null : "Only an audited (C) bill can be unaudited.";
            case "pay":
                return "C".equals(status) ? null : "Only an audited (C) bill can be paid.";
            case "cancelpay":
                return "D".equals(status) ? null : "Only a paid (D) bill can have its payment cancelled.";
            case "delete":
                return saved ? null : "Only a saved (A) bill can be deleted.";
            default:
                return null;
        }
    }

    private static void write(String operation, String entity, DynamicObject[] data) {
        for (DynamicObject bill : data) {
            switch (operation) {
                case "delete":
                    Store.current().delete(entity, bill.getPkValue());
                    continue;
                case "save":
                case "unsubmit":
                case "unaudit":
                    bill.set("billstatus", "A");
                    break;
                case "submit":
                    bill.set("billstatus", "B");
                    break;
                case "audit":
                    bill.set("billstatus", "C");
                    bill.set("auditor", user());
                    bill.set("auditdate", Store.current().tick());
                    break;
                case "cancelpay":
                    bill.set("billstatus", "C");
                    break;
                case "pay":
                    bill.set("billstatus", "D");
                    break;
                default:
                    break;
            }
            stamp(bill);
            Store.current().save(bill);
        }
    }

    /** Sets the creator and times the host sets on a write. */
    public static void stamp(DynamicObject bill) {
        java.util.Date now = Store.current().tick();
        if (bill.getRaw("createtime") == null) {
            bill.set("createtime", now);
            if (bill.getRaw("creator") == null) {
                bill.set("creator", user());
            }
        }
        bill.set("modifytime", now);
        bill.set("modifier", user());
    }

    private static DynamicObject user() {
        return DynamicObject.reference("bos_user", RequestContext.get().getCurrUserId());
    }
}
