/*
 * Write-back entry for loan bills. It loads the bill when only an id is given, runs the repayment,
 * interest and status write services in that fixed order, and saves the bill and any contract they
 * touched. The contract one service returns is handed to the next, so all of them work on the same
 * contract object.
 */
package kd.tmc.cfm.common.helper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.cfm.common.bean.LoanWriteParam;
import kd.tmc.cfm.common.enums.LoanWBTypeEnum;
import kd.tmc.cfm.common.helper.op.loanbill.LoanBillDAOHelper;
import kd.tmc.cfm.common.service.writeback.AbstractLoanBillWriteService;
import kd.tmc.cfm.common.service.writeback.LoanBillIntBillWriteService;
import kd.tmc.cfm.common.service.writeback.LoanBillRepayBillWriteService;
import kd.tmc.cfm.common.service.writeback.LoanBillStatusWriteService;

/**
 * 提款单反写入口：还款、付息、还款计划变化后，重算提款单及其合同的还款金额和状态并保存。
 */
public class LoanWriteBackHelper {

    private static final Log logger = LogFactory.getLog(LoanWriteBackHelper.class);

    /**
     * 按提款单id反写
     * @param loanBillId 提款单id
     * @param loanWBType 反写类型
     */
    public static void writeBack(Long loanBillId, LoanWBTypeEnum loanWBType) {
        DynamicObject loanBill = LoanBillDAOHelper.loadSingle(loanBillId);
        writeBack(LoanWriteParam.build(loanBillId, loanWBType), loanBill);
    }

    /**
     * 依次执行接受本次反写的服务（先还款、付息后状态：状态反写读取还款反写算出的未还金额、最后还款日和合同已还金额，及付息反写算出的上次付息日），
     * 各服务改同一提款单和同一合同，最后保存提款单及改过的合同。
     * @param param 反写参数
     * @param loanBill 提款单
     */
    public static void writeBack(LoanWriteParam param, DynamicObject loanBill) {
        logger.info("提款单反写, param:{}", param);
        List<AbstractLoanBillWriteService> services = Arrays.asList(new LoanBillRepayBillWriteService(),
                new LoanBillIntBillWriteService(), new LoanBillStatusWriteService());
        DynamicObject contractBill = null;
        for (AbstractLoanBillWriteService service : services) {
            // A service runs only when doFiter accepts this bill and parameter. A skipped service
            // leaves contractBill as the previous service set it.
            if (service.doFiter(loanBill, param)) {
                service.setContractBill(contractBill);
                service.doWrite(loanBill, param);
                contractBill = service.getContractBill(loanBill);
            }
        }
        // The loan bill is saved even when no service ran; the contract is saved only when some
        // service returned one.
        SaveServiceHelper.save(new DynamicObject[]{loanBill});
        if (contractBill != null) {
            SaveServiceHelper.save(new DynamicObject[]{contractBill});
        }
    }
}
