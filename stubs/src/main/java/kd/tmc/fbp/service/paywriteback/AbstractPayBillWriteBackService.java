// Stand-in of the base library's pay-bill write-back service (kd.tmc.fbp), not the real one. The
// cash app calls writeBack with the operation it ran on a pay bill: the source bill is loaded with
// getSourceBill, then the check and the work of that operation run (save, submit and pay are
// checked first: the pay bill's currency against getSourceBillCurrencyId, and the amount locked by
// all its pay bills against getSourceBillPayAmount). The pay bills of a source bill are the
// cas_paybill bills pushed from it (links in the store); those in state G or F lock nothing.
package kd.tmc.fbp.service.paywriteback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.helper.TmcBotpHelper;

public abstract class AbstractPayBillWriteBackService {
    private static final String PAY_BILL = "cas_paybill";
    private static final List<String> NOT_LOCKING = Arrays.asList("G", "F");

    public void writeBack(PayBillWriteBackParam param) {
        PayBillWriteBackOperateEnum operate = PayBillWriteBackOperateEnum.getByValue(param.getOperate());
        if (operate == null) {
            throw new KDBizException(ResManager.loadKDString("不支持的付款单操作：%s。",
                    "AbstractPayBillWriteBackService_0", "tmc-fbp-business", param.getOperate()));
        }
        DynamicObject sourceBill = getSourceBill(param.getPayBill());
        if (sourceBill == null) {
            throw new KDBizException(ResManager.loadKDString("付款单的源单[%s]不存在。",
                    "AbstractPayBillWriteBackService_1", "tmc-fbp-business", param.getPayBill().getSourceBillId()));
        }
        switch (operate) {
            case SAVE:
                doSaveValidateExecute(param, sourceBill);
                doSaveExecute(param, sourceBill);
                break;
            case SUBMIT:
                doSubmitValidateExecute(param, sourceBill);
                doSubmitExecute(param, sourceBill);
                break;
            case PAY:
                doPayValidateExecute(param, sourceBill);
                doPayExecute(param, sourceBill);
                break;
            case DELETE:
                doDeleteExecute(param, sourceBill);
                break;
            case CHARGEBACK:
                doChargebackExecute(param, sourceBill);
                break;
            default:
                doRenoteExecute(param, sourceBill);
                break;
        }
    }

    protected abstract DynamicObject getSourceBill(PayBillWriteBackParam.PayBillInfo payBillInfo);

    protected abstract Long getSourceBillCurrencyId(DynamicObject sourceBill);

    protected abstract BigDecimal getSourceBillPayAmount(DynamicObject sourceBill);

    protected void doSaveValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        validatePayBill(param, sourceBill);
    }

    protected void doSubmitValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        validatePayBill(param, sourceBill);
    }

    protected void doPayValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        validatePayBill(param, sourceBill);
    }

    protected void doSaveExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
    }

    protected void doSubmitExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
    }

    protected void doPayExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
    }

    protected void doDeleteExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
    }

    protected void doChargebackExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
    }

    protected void doRenoteExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
    }

    private void validatePayBill(PayBillWriteBackParam param, DynamicObject sourceBill) {
        PayBillWriteBackParam.PayBillInfo payBill = param.getPayBill();
        Long currencyId = getSourceBillCurrencyId(sourceBill);
        DynamicObject stored = QueryServiceHelper.queryOne(PAY_BILL, "id,currency.id",
                new QFilter("id", "=", payBill.getPayBillId()).toArray());
        long payCurrencyId = stored == null ? 0L : stored.getLong("currency.id");
        if (payCurrencyId != 0L && payCurrencyId != currencyId) {
            throw new KDBizException(ResManager.loadKDString("付款单[%s]的币别与源单的币别不一致。",
                    "AbstractPayBillWriteBackService_2", "tmc-fbp-business", payBill.getPayBillNo()));
        }
        BigDecimal locked = getSourceBillLockPayAmount(sourceBill, payBill.getPayBillId()).add(payBill.getAmount());
        BigDecimal payable = getSourceBillPayAmount(sourceBill);
        if (locked.compareTo(payable) > 0) {
            throw new KDBizException(ResManager.loadKDString("付款单[%1$s]的付款金额合计%2$s超过了源单的可付金额%3$s。",
                    "AbstractPayBillWriteBackService_3", "tmc-fbp-business", payBill.getPayBillNo(),
                    locked.stripTrailingZeros().toPlainString(), payable.stripTrailingZeros().toPlainString()));
        }
    }

    /** The pay bills made from the source bill, the excluded one left out. */
    private List<Long> payBillIds(DynamicObject sourceBill, Long excludePayBillId) {
        Long[] ids = TmcBotpHelper.getTargetBillIds(sourceBill.getDataEntityType().getName(),
                sourceBill.getLong("id"), PAY_BILL);
        List<Long> out = new ArrayList<>(Arrays.asList(ids));
        out.remove(excludePayBillId);
        return out;
    }

    /** The last made pay bill of the source bill (id, billno), or null. */
    protected DynamicObject getLatestPayBill(DynamicObject sourceBill, Long excludePayBillId) {
        List<Long> ids = payBillIds(sourceBill, excludePayBillId);
        DynamicObjectCollection bills = QueryServiceHelper.query(PAY_BILL, "id,billno",
                new QFilter("id", "in", ids).toArray(), "createtime desc,id desc");
        return bills.isEmpty() ? null : bills.get(0);
    }

    /** The amount the pay bills of the source bill lock: their actpayamt. */
    protected BigDecimal getSourceBillLockPayAmount(DynamicObject sourceBill, Long excludePayBillId) {
        List<Long> ids = payBillIds(sourceBill, excludePayBillId);
        QFilter filter = new QFilter("id", "in", ids).and("billstatus", "not in", NOT_LOCKING);
        return QueryServiceHelper.query(PAY_BILL, "actpayamt", filter.toArray()).stream()
                .map(o -> o.getBigDecimal("actpayamt")).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /** Saves the source bill. */
    protected void DBTxBizUpdate(DynamicObject sourceBill) {
        SaveServiceHelper.save(new DynamicObject[]{sourceBill});
    }
}
