/*
 * Fills in amounts on payment bills generated from repayment bills. After conversion, each target
 * bill reads its source repayment bill and works out the amount still to pay. It writes that
 * amount to the header and the first entry line, and on a first payment it adds a separate
 * interest line. A private helper subtracts any guarantee release recorded against the repayment
 * bill.
 */
package kd.tmc.cfm.formplugin.repaymentbill;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.ExtendedDataEntitySet;
import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.entity.botp.plugin.args.AfterConvertEventArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

public class CasPayBillConvertPlugin extends AbstractConvertPlugIn {
    @Override
    public void afterConvert(AfterConvertEventArgs e) {
        super.afterConvert(e);
        ExtendedDataEntitySet entitySet = e.getTargetExtDataEntitySet();
        ExtendedDataEntity[] entries = entitySet.FindByEntityKey(this.getTgtMainType().getName());
        for (ExtendedDataEntity entity : entries){
            DynamicObject dataEntity = entity.getDataEntity();
            long billid = dataEntity.getLong("sourcebillid");
            //查询付款单源单获取合并计息利息金额
            QFilter qFilter = new QFilter("id","=",billid);
            DynamicObject repaymentBill = TmcDataServiceHelper.loadSingle("cfm_repaymentbill", "amount,totalamt,loans,loans.e_combineinst,loans.e_actintamt,issuretyrepay,lockpayamt", qFilter.toArray());
            DynamicObjectCollection loans = repaymentBill.getDynamicObjectCollection("loans");
            // Interest counts only from loan rows flagged e_combineinst; with none flagged the sum
            // is zero and no interest line is added.
            BigDecimal intAmt = loans.stream().filter(o -> o.getBoolean("e_combineinst")).map(o -> o.getBigDecimal("e_actintamt")).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal repayAmt = repaymentBill.getBigDecimal("amount");
            BigDecimal lockAmt = repaymentBill.getBigDecimal("lockpayamt");
            // A lockpayamt of zero or less marks the first payment, where interest goes on its own
            // line; otherwise the interest is folded into actAmt. Example: amount 1000, lockpayamt
            // 400, interest 50 and no release give 1000-400+50 = 650 and no extra line; with
            // lockpayamt 0 the result is 1000 on line one and 50 on a new line.
            boolean isFirst = lockAmt.compareTo(BigDecimal.ZERO) <=0;
            BigDecimal actAmt = dealSuretyRepayAmt(repaymentBill,repayAmt.subtract(lockAmt));
            actAmt =  isFirst ? actAmt : actAmt.add(intAmt);
            dataEntity.set("actpayamt", actAmt);
            DynamicObjectCollection paymentEntries = dataEntity.getDynamicObjectCollection("entry");
            if (EmptyUtil.isNoEmpty(paymentEntries)){
                DynamicObject firsLine = paymentEntries.get(0);
                firsLine.set("e_payableamt",actAmt);
                firsLine.set("e_actamt",actAmt);
                //添加一条利息分录
                if (intAmt.compareTo(BigDecimal.ZERO) > 0 && isFirst){
                    DynamicObject secondLine = paymentEntries.addNew();
                    // The new line takes the next sequence number, which is the collection size
                    // after addNew.
                    secondLine.set("seq",paymentEntries.size());
                    //应付金额等于利息，来源单据信息与上一行一致
                    secondLine.set("e_payableamt",intAmt);
                    secondLine.set("e_sourcebillid",firsLine.get("e_sourcebillid"));
                    secondLine.set("e_sourcebillentryid",firsLine.get("e_sourcebillentryid"));
                    secondLine.set("e_remark", ResManager.loadKDString("利息", "CasPayBillConvertPlugin_0", "tmc-cfm-formplugin", new Object[0]));
                }
                //移除金额0的分录
                paymentEntries.removeIf(v ->  EmptyUtil.isEmpty(v.getBigDecimal("e_payableamt")));
            }
        }
       
    }

    /**
     * Subtracts the amount of one guarantee release bill linked through repaybillid, only when the
     * repayment bill is marked issuretyrepay and such a release exists; otherwise returns the
     * given amount unchanged.
     */
    private static BigDecimal dealSuretyRepayAmt(DynamicObject repaymentBill,BigDecimal actPayAmt){
        //减去保函释放金额
        QFilter filter = new QFilter("repaybillid", "=", repaymentBill.getPkValue());
        DynamicObject suretyRelease = QueryServiceHelper.queryOne("fbd_suretyreleasebill", "amount", new QFilter[]{filter});
        if (repaymentBill.getBoolean("issuretyrepay") && EmptyUtil.isNoEmpty(suretyRelease)) {
            BigDecimal releaseAmt = suretyRelease.getBigDecimal("amount");
            actPayAmt = actPayAmt.subtract(releaseAmt);
        }
        return actPayAmt;
    }
}
