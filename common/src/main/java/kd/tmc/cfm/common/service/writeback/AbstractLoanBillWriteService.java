/*
 * Base for services that write results back onto a loan bill. Subclasses decide in doFiter whether
 * they apply and change the bill in doWrite. This class keeps one lazily loaded loan contract per
 * instance and a shared test for interest-free bills.
 */
package kd.tmc.cfm.common.service.writeback;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.cfm.common.bean.LoanWriteParam;
import kd.tmc.fbp.common.enums.InterestTypeEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 提款单反写服务：LoanWriteBackHelper 按 doFiter 选出后依次调用 doWrite，
 * 同一次反写的各服务改的是同一提款单和同一合同对象，由 LoanWriteBackHelper 保存。
 */
public abstract class AbstractLoanBillWriteService {

    protected static final Log logger = LogFactory.getLog(AbstractLoanBillWriteService.class);

    private DynamicObject contractBill;

    public abstract void doWrite(DynamicObject loanBill, LoanWriteParam param);

    public abstract boolean doFiter(DynamicObject loanBill, LoanWriteParam param);

    /**
     * 提款单的借款合同：本次反写中前一服务已取出的合同由 setContractBill 传入，否则按提款单的合同加载。
     */
    public DynamicObject getContractBill(DynamicObject loanBill) {
        // Loaded at most once per instance. A later call returns the cached contract even for
        // another loanBill, so setContractBill must be used when an instance serves a different
        // bill.
        if (contractBill == null) {
            DynamicObject contract = loanBill.getDynamicObject("loancontractbill");
            // Loads by the referenced contract's pk and its own entity type name, so the entity to
            // read comes from the reference itself.
            contractBill = TmcDataServiceHelper.loadSingle(contract.getPkValue(), contract.getDataEntityType().getName());
        }
        return contractBill;
    }

    public void setContractBill(DynamicObject contractBill) {
        this.contractBill = contractBill;
    }

    /**
     * 免息：非浮动利率且利率为0（同生成还款计划时“利率为0”的判断）。
     */
    protected boolean isFreeRate(DynamicObject loanBill) {
        // A float-rate bill is never counted as free, whatever its loanrate. Only non-float bills
        // whose rate EmptyUtil judges empty qualify.
        return !InterestTypeEnum.FLOAT.getValue().equals(loanBill.getString("interesttype"))
                && EmptyUtil.isEmpty(loanBill.get("loanrate"));
    }
}
