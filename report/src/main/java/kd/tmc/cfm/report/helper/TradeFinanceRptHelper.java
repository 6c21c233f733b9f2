/*
 * Gives the financing total report its creditor and loan-type conditions and its data set
 * transforms. These replace bank creditors with their bank category, add paid and unpaid
 * principal, group and sum, and generate row ids. Repayments flow from getRepaymentDs through
 * TradeFinanceFilterHelper.repaymentDs into addPaidAmtField, which credits each one either to a
 * whole loan or to one creditor row. Several public methods only forward to
 * TradeFinanceFilterHelper or ReportCommonHelper.
 */
package kd.tmc.cfm.report.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.MapFunction;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.LoanTypeEnum;
import kd.tmc.fbp.common.enums.CreditorTypeEnum;

/**
 * 融资总额报表取数：债权人条件、银行类别、已还本金、分组汇总
 */
public class TradeFinanceRptHelper {

    /**
     * 集团外债权人类型：金融机构、客户、其他
     */
    public static final List<String> OUTGROUP_CREDITOR_TYPES = Arrays.asList("finorg",
            CreditorTypeEnum.CUSTOM.getValue(), CreditorTypeEnum.OTHER.getValue());

    /**
     * 银行类债权人类型：金融机构（借款单）与银团参贷行
     */
    private static final List<String> BANK_CREDITOR_TYPES = Arrays.asList("finorg", "bank");

    /**
     * 还款单：融资还款单与结算中心还款单（同一结构）
     */
    private static final List<String> REPAY_ENTITIES = Arrays.asList("cfm_repaymentbill", "ifm_repaymentbill");

    /**
     * This method and the next three forward to ReportCommonHelper or TradeFinanceFilterHelper
     * without change.
     */
    public static DataSet createEmptyDS() {
        return ReportCommonHelper.createEmptyDataSet();
    }

    public static QFilter loanBillQFilter(Map<String, Object> paramMap, List<Long> orgIds) {
        return TradeFinanceFilterHelper.loanBillQFilter(paramMap, orgIds);
    }

    public static QFilter initBizdateFitler(Map<String, Object> paramMap) {
        return TradeFinanceFilterHelper.initBizdateFitler(paramMap);
    }

    public static QFilter initCurrencyFilter(Map<String, Object> paramMap) {
        return TradeFinanceFilterHelper.initCurrencyFilter(paramMap);
    }

    /**
     * 债权人条件：loanType 为空取借款单债权人，sl 取银团参贷行，bond 取债券投资人
     */
    public static QFilter getCreditorFilter(Map<String, Object> paramMap, String loanType) {
        // Any other loanType, including null, falls through to the plain creditor filter on the
        // loan bill.
        if (LoanTypeEnum.BANKSLOAN.getValue().equals(loanType)) {
            return TradeFinanceFilterHelper.initSlCriditorFilter(paramMap);
        }
        if (LoanTypeEnum.BOND.getValue().equals(loanType)) {
            return TradeFinanceFilterHelper.initBondCriditorFilter(paramMap);
        }
        return TradeFinanceFilterHelper.initCriditorFilter(paramMap);
    }

    /**
     * 借款类型条件：空值为委托类贷款（entrust、ec）
     */
    public static QFilter getLoanTypeFilter(String loanType) {
        // A null or empty type selects the entrust and ec pair; any other value must match
        // exactly.
        if (loanType == null || loanType.isEmpty()) {
            return new QFilter("loantype", "in", Arrays.asList("entrust", "ec"));
        }
        return new QFilter("loantype", "=", loanType);
    }

    /**
     * 银行债权人换为其银行类别（金融机构 bd_finorginfo 的 bank_cate）：只改 creditorid、creditorname，列与顺序不变
     */
    public static DataSet transToBankCate(DataSet dataSet) {
        List<Long> bankIds = new ArrayList<>();
        // Reads a copy so the data set is still available for the join below; rows with a null
        // creditorid are skipped.
        for (Row row : dataSet.copy().filter("creditortype in ('finorg', 'bank')")) {
            if (row.getLong("creditorid") != null) {
                bankIds.add(row.getLong("creditorid"));
            }
        }
        DataSet bankCateDs = QueryServiceHelper.queryDataSet("TradeFinanceRptHelper_bankcate", "bd_finorginfo",
                "id, bank_cate.id cateid, bank_cate.name catename", new QFilter("id", "in", bankIds).toArray(), null);
        String[] fields = dataSet.getRowMeta().getFieldNames();
        // The replacement applies only when a category was found and the creditor type is finorg
        // or bank; other rows keep their own id and name.
        String isBankCate = "cateid!=null and creditortype in ('" + String.join("', '", BANK_CREDITOR_TYPES) + "')";
        // Selecting the original field names at the end drops cateid and catename again, so the
        // columns and their order match the input.
        return dataSet.leftJoin(bankCateDs).on("creditorid", "id").select(fields, new String[]{"cateid", "catename"}).finish()
                .updateFields(new String[]{"creditorid", "creditorname"},
                        new String[]{"case when " + isBankCate + " then cateid else creditorid end",
                                "case when " + isBankCate + " then catename else creditorname end"})
                .select(fields);
    }

    /**
     * 增加截止日已还本金 paidamt 与未还本金 unpaidamt，一行进一行出：
     * 银团与回购的还款按债权人（有 entryid 列时按 entryid，否则按 creditorid）归属，其余还款按 userate 分摊
     */
    public static DataSet addPaidAmtField(DataSet dataSet, Date cutoffDate) {
        DataSet repaymentDs = TradeFinanceFilterHelper.repaymentDs(dataSet, cutoffDate);
        // getRepaymentDs has already turned isbuyback into true or false, so a null buy-back flag
        // counts as a whole-loan repayment here. Syndicate or buy-back repayments are kept per
        // loan and entry instead.
        DataSet billRepayDs = repaymentDs.filter("loantype!='sl' and !isbuyback")
                .groupBy(new String[]{"loanid"}).sum("repayamt").finish();
        DataSet creditorRepayDs = repaymentDs.filter("loantype='sl' or isbuyback")
                .groupBy(new String[]{"loanid", "entryid"}).sum("repayamt").finish();
        // Rows that have an entryid column join creditor repayments by entryid, and other rows by
        // creditorid. In that case creditorid must hold the same values the repayments carry as
        // entryid.
        String creditorKey = dataSet.getRowMeta().getFieldIndex("entryid") >= 0 ? "entryid" : "creditorid";
        dataSet = dataSet.leftJoin(billRepayDs).on("loanbillid", "loanid")
                .select(dataSet.getRowMeta().getFieldNames(), new String[]{"repayamt billrepayamt"}).finish();
        dataSet = dataSet.leftJoin(creditorRepayDs).on("loanbillid", "loanid").on(creditorKey, "entryid")
                .select(dataSet.getRowMeta().getFieldNames(), new String[]{"repayamt creditorrepayamt"}).finish();
        // paidamt is billrepayamt × userate + creditorrepayamt, with any missing sum taken as 0. A
        // row with drawamount 1000 and userate 0.4, on a loan repaid 500 in total, gets paidamt
        // 200 and unpaidamt 800. unpaidamt is clamped at 0 when repayments exceed drawamount.
        return dataSet.addField("(case when billrepayamt!=null then billrepayamt*userate else 0 end)"
                        + "+(case when creditorrepayamt!=null then creditorrepayamt else 0 end)", "paidamt")
                .addField("case when drawamount-paidamt>0 then drawamount-paidamt else 0 end", "unpaidamt")
                .removeFields("billrepayamt", "creditorrepayamt");
    }

    public static DataSet groupAndSumDataSet(DataSet dataSet, String[] groupFields, String[] amountFields) {
        // Each listed amount field is summed within the groups formed by groupFields.
        GroupbyDataSet groupDs = dataSet.groupBy(groupFields);
        for (String amountField : amountFields) {
            groupDs.sum(amountField);
        }
        return groupDs.finish();
    }

    /**
     * 统计维度（多个以 , 分隔：org 组织、creditor 债权人、finproduct 融资品种、creditortype 债权人类型）对应的分组字段，
     * 首个为名称列，末尾总是币别 loancurrency、loancurrencyname
     */
    public static List<String> getGroupFieldByDim(String statDim) {
        List<String> groupFields = new ArrayList<>();
        // Example: "org,creditor" gives orgname, orgid, creditorname, loancurrency,
        // loancurrencyname.
        for (String dim : TradeFinanceFilterHelper.splitValues(statDim)) {
            switch (dim) {
                case "org":
                    groupFields.add("orgname");
                    groupFields.add("orgid");
                    break;
                case "creditor":
                    groupFields.add("creditorname");
                    break;
                case "finproduct":
                    groupFields.add("finproductname");
                    break;
                case "creditortype":
                    groupFields.add("fincreditortype");
                    break;
                default:
                    // An unknown dimension stops the report with a business exception that names
                    // the dimension.
                    throw new KDBizException(ResManager.loadKDString("不支持的统计维度：%s", "TradeFinanceRptHelper_0",
                            "tmc-cfm-report", dim));
            }
        }
        // Currency is appended only after at least one dimension, so a blank selection is refused
        // rather than grouped by currency alone.
        if (groupFields.isEmpty()) {
            throw new KDBizException(ResManager.loadKDString("请选择统计维度。", "TradeFinanceRptHelper_1", "tmc-cfm-report"));
        }
        groupFields.add("loancurrency");
        groupFields.add("loancurrencyname");
        return groupFields;
    }

    /**
     * 数据中债券借款单的 id（取 loanbillid，债券行的 id 是投资人分录）
     */
    public static Collection<Long> getBondIds(DataSet dataSet) {
        // Filters a copy, so the data set can still be used afterwards.
        return TradeFinanceFilterHelper.getloanBillIds(dataSet.copy().filter("loantype='bond'"), "loanbillid");
    }

    /**
     * 为各行指定列生成新的 id（Long），其余列与顺序不变
     */
    public static DataSet genId(List<String> fields, DataSet dataSet) {
        Field[] rowFields = dataSet.getRowMeta().getFields();
        for (int i = 0; i < rowFields.length; i++) {
            if (fields.contains(rowFields[i].getName())) {
                // Listed fields are redeclared as LongType in the result meta, whatever their type
                // was before.
                rowFields[i] = new Field(rowFields[i].getName(), DataType.LongType);
            }
        }
        RowMeta rowMeta = new RowMeta(rowFields);
        return dataSet.map(new MapFunction() {
            @Override
            public Object[] map(Row row) {
                Object[] values = new Object[rowMeta.getFieldCount()];
                for (int i = 0; i < values.length; i++) {
                    // Every listed field of every row gets its own DB.genLongId call; all other
                    // values are copied by position.
                    values[i] = fields.contains(rowMeta.getField(i).getName()) ? DB.genLongId("t_cfm_report") : row.get(i);
                }
                return values;
            }

            @Override
            public RowMeta getResultRowMeta() {
                return rowMeta;
            }
        });
    }

    /**
     * 还款明细：loanid, entryid, repaydate, isbuyback, repayamt, loantype。借款类型取自借款单；
     * 银团还款取还款单的参贷行分录金额（entryid 为参贷行），债券回购 entryid 为投资人分录，其余 entryid 为 0
     */
    public static DataSet getRepaymentDs(DataSet loanBillDs, QFilter repayFilter) {
        // Loan ids are read from the loanbillid column of loanBillDs.
        List<Long> loanBillIds = TradeFinanceFilterHelper.getloanBillIds(loanBillDs, "loanbillid");
        DataSet repayDs = null;
        DataSet slRepayDs = null;
        // Each repayment entity is queried twice, once on the loans entry and once on
        // slbank_entry, with repayFilter added to both queries.
        for (String entity : REPAY_ENTITIES) {
            DataSet ds = QueryServiceHelper.queryDataSet("TradeFinanceRptHelper_repay", entity,
                    "loans.e_loanbill loanid, loans.e_investorentryid investorentry, bizdate repaydate, isbuyback, loans.e_repayamount repayamt",
                    new QFilter("loans.e_loanbill", "in", loanBillIds).and(repayFilter).toArray(), null);
            repayDs = repayDs == null ? ds : repayDs.union(ds);
            DataSet slDs = QueryServiceHelper.queryDataSet("TradeFinanceRptHelper_slrepay", entity,
                    "slbank_entry.s_loanbill loanid, slbank_entry.s_bank investorentry, bizdate repaydate, isbuyback, slbank_entry.s_repayamount repayamt",
                    new QFilter("slbank_entry.s_loanbill", "in", loanBillIds).and(repayFilter).toArray(), null);
            slRepayDs = slRepayDs == null ? slDs : slRepayDs.union(slDs);
        }
        DataSet loanTypeDs = TradeFinanceFilterHelper.loanTypeDs("TradeFinanceRptHelper_repay", loanBillIds);
        // isbuyback is normalized so that a null flag becomes false.
        String[] repayFields = {"loanid", "investorentry", "repaydate", "case when isbuyback=true then true else false end isbuyback", "repayamt"};
        // loanTypeDs is copied for this join because it is joined again below.
        DataSet otherDs = repayDs.leftJoin(loanTypeDs.copy()).on("loanid", "id").select(repayFields, new String[]{"loantype"}).finish()
                .filter("loantype!='sl' or loantype=null")
                .select("loanid", "case when isbuyback then investorentry else 0 end entryid", "repaydate", "isbuyback", "repayamt", "loantype");
        DataSet slDs = slRepayDs.leftJoin(loanTypeDs).on("loanid", "id").select(repayFields, new String[]{"loantype"}).finish()
                .filter("loantype='sl'")
                .select("loanid", "investorentry entryid", "repaydate", "isbuyback", "repayamt", "loantype");
        return otherDs.union(slDs);
    }
}
