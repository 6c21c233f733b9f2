/*
 * Audits the interest bills listed in the entry rows of batch interest bills. The first bill's
 * datasource picks the path. For "ifm", each entry's ifm_interestbill is marked confirmed.
 * Otherwise, the loan and interest bill entities come from the BOTP pair for the datasource, and
 * the confirm status depends on the loan's creditor type. Both paths audit each bill on its own
 * and record a failure on its entry rather than throwing, after which beforeCommit marks matching
 * pre-batch entries as settled with the batch bill number.
 */
package kd.tmc.cfm.business.opservice.interestbill;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.helper.BatchIntBillHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

import org.apache.commons.lang3.tuple.Pair;

public class LoanIntBillBatchAuditService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("billno");
        selector.add("loanbillid");
        selector.add("bizdate");
        selector.add("interestamt");
        selector.add("intdetailnum");
        selector.add("intcomment");
        selector.add("startdate");
        selector.add("enddate");
        selector.add("intbillid");
        selector.add("bizdealno");
        selector.add("settlecenter");
        selector.add("org");
        selector.add("company");
        selector.add("datasource");
        selector.add("loantype");
        selector.add("status");
        selector.add("actualinstamt");
        selector.add("payee");
        selector.add("payeetype");
        selector.add("payeetext");
        selector.add("payeebank");
        selector.add("payeeaccttext");
        selector.add("e_isrelcash");
        selector.add("businessdate");
        selector.add("creator");
        selector.add("calcoverint");
        selector.add("currency");
        selector.add("loancurrency");
        selector.add("convertrate");
        selector.add("convertintamt");
        return selector;
    }

    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {
        // Only dataEntities[0] decides the path, and every bill in the array then follows it.
        String datasource = dataEntities[0].getString("datasource");
        if (StringUtils.equals(datasource, "ifm")) {
            dealIfmBatchInt(dataEntities);
        } else {
            dealCfmBatchInt(dataEntities);
        }
    }

    @Override
    public void beforeCommit(DynamicObject[] dataEntities) throws KDException {
        super.beforeCommit(dataEntities);
        for (DynamicObject batchIntBill : dataEntities) {
            // Runs for every batch bill, whichever path process took.
            writeBackIfmBatchBill(batchIntBill);
        }
    }

    private void dealCfmBatchInt(DynamicObject[] dataEntities) {
        for (DynamicObject batchIntBill : dataEntities) {
            String dataSource = batchIntBill.getString("datasource");
            // The pair's left names the loan bill entity loaded just below, and its right names
            // the interest bill entity loaded for each entry.
            Pair<String, String> intBotpPair = BatchIntBillHelper.getBatchIntBotpPair(dataSource);
            DynamicObjectCollection batchInEntrys = batchIntBill.getDynamicObjectCollection("entry");
            // Loads all the entries' loan bills in one call, and the id-keyed map lets each entry
            // find its loan without another query.
            DynamicObject[] loanBills = TmcDataServiceHelper.load(batchInEntrys.stream().map(v -> v.getLong("loanbillid")).toArray(), EntityMetadataCache.getDataEntityType(intBotpPair.getLeft()));
            Map<Long, DynamicObject> idObjMap = Arrays.stream(loanBills).collect(Collectors.toMap(o -> (o.getLong("id")), o -> o));
            for (DynamicObject batchIntEntry : batchInEntrys) {
                DynamicObject loanBill = idObjMap.get(batchIntEntry.getLong("loanbillid"));
                DynamicObject targetBill = TmcDataServiceHelper.loadSingle(batchIntEntry.getLong("intbillid"), intBotpPair.getRight());
                // Entries whose interest bill cannot be loaded are skipped, with their status and
                // comment left unchanged.
                if (EmptyUtil.isEmpty(targetBill)) {
                    continue;
                }
                String creditorType = loanBill.getString("creditortype");
                // Settlement-center loans leave the bill waiting for confirmation; any other
                // creditor type confirms it at once and records the current user as confirmer.
                if (StringUtils.equals("settlecenter", creditorType)) {
                    targetBill.set("confirmstatus", "waitconfirm");

                } else {
                    targetBill.set("confirmstatus", "yetconfirm");
                    targetBill.set("confirmer", RequestContext.get().getCurrUserId());
                }
                auditIntBill(batchIntEntry, targetBill);
            }
        }
    }

    private void dealIfmBatchInt(DynamicObject[] dataEntities) {
        for (DynamicObject batchIntBill : dataEntities) {
            DynamicObjectCollection batchInEntrys = batchIntBill.getDynamicObjectCollection("entry");
            for (DynamicObject batchIntEntry : batchInEntrys) {
                DynamicObject targetBill = TmcDataServiceHelper.loadSingle(batchIntEntry.getLong("intbillid"), "ifm_interestbill");
                if (EmptyUtil.isEmpty(targetBill)) {
                    continue;
                }
                // ifm bills are always set to confirmed here, and no confirmer is recorded.
                targetBill.set("confirmstatus", "yetconfirm");
                auditIntBill(batchIntEntry, targetBill);
            }
        }
    }

    /**
     * For each entry, finds the pre-interest bills sourced from its interest bill. Entries on the
     * pre-batch bills are then stamped as settled with this batch's bill number, for every
     * pre-interest bill found.
     */
    private static void writeBackIfmBatchBill(DynamicObject batchIntBill) {
        DynamicObjectCollection batchInEntrys = batchIntBill.getDynamicObjectCollection("entry");
        for (DynamicObject batchIntEntry : batchInEntrys) {
            QFilter preFilter = new QFilter("sourcebillid", "=", batchIntEntry.getLong("intbillid"));
            DynamicObjectCollection preInstBills = QueryServiceHelper.query("cfm_preinterestbill", "id,billno", preFilter.toArray());
            if (EmptyUtil.isEmpty(preInstBills)) {
                continue;
            }
            // A pre-batch bill is loaded if any of its entries points at one of the pre-interest
            // bills found.
            QFilter filter = new QFilter("entry.intbillid", "in", preInstBills.stream().map(d -> d.get("id")).toArray());
            DynamicObject[] prebatchIntBills = TmcDataServiceHelper.load("ifm_intbill_batch_pre", "id,entry,entry.intbillid,entry.isinterest,entry.intsetnum", filter.toArray());
            for (DynamicObject prebatchIntBill : prebatchIntBills) {
                for (DynamicObject entry : prebatchIntBill.getDynamicObjectCollection("entry")) {
                    // The id match ensures that only entries pointing at these pre-interest bills
                    // change, while other entries in the same pre-batch bill stay as they are.
                    if (preInstBills.stream().anyMatch(preInstBill -> preInstBill.getLong("id") == entry.getLong("intbillid"))) {
                        entry.set("isinterest", Boolean.TRUE);
                        entry.set("intsetnum", batchIntBill.getString("billno"));
                    }
                }
            }
            // Saved once for each batch entry, so a pre-batch bill reached from several entries is
            // loaded and saved each time.
            if (EmptyUtil.isNoEmpty(prebatchIntBills)) {
                TmcDataServiceHelper.save(prebatchIntBills);
            }
        }
    }

    /**
     * 利息单自动审核
     */
    private void auditIntBill(DynamicObject batchIntEntry, DynamicObject targetBill) {
        if (EmptyUtil.isEmpty(targetBill)) {
            return;
        }
        String entityName = targetBill.getDataEntityType().getName();
        OperateOption operateOption = OperateOption.create();
        // The audit runs with the WF variable set to "TRUE" in its operate option.
        operateOption.setVariableValue("WF", "TRUE");
        // Each bill is audited on its own call, and exceptions are caught here, so one failure
        // marks only its own entry and the loop goes on with the next.
        try {
            // 执行操作
            TmcOperateServiceHelper.execOperate("audit", entityName, new DynamicObject[]{targetBill}, operateOption, false);
        } catch (Exception e) {
            // A null exception message becomes an empty string, so the length check below cannot
            // fail.
            String errMsg = e.getMessage() == null ? "" : e.getMessage();
            batchIntEntry.set("status", "fail");
            // Messages longer than 50 characters are cut to their first 40. A 60-character message
            // keeps 40 characters, while a 50-character one is kept whole.
            batchIntEntry.set("intcomment", String.format(ResManager.loadKDString("利息单审核失败：%s", "LoanIntBillBatchSaveService_1", "tmc-cfm-business", new Object[0]),
                    errMsg.length() > 50 ? errMsg.substring(0, 40) : errMsg));
        }
    }
}
