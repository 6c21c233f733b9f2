/*
 * Drives the edit form of an interest-rate adjustment bill that is built from one loan contract
 * and the loan bills drawn under it. Choosing a contract, or changing the adjustment element,
 * copies the contract's header values into the model and rebuilds the entry grid with one row per
 * audited, confirmed loan bill, holding before and after rate data and a computed after-adjust
 * rate. Later edits to header fields are pushed down to entry rows, some only when the adjustment
 * element is the contract, and edits to row fields recompute that row's after-adjust rate. Per-row
 * field enablement is recomputed from the same rules by setLocked and setRowInfo. F7 lookups for
 * the contract and reference rates are narrowed by form id, business type, organisation
 * permissions and currency, and posted dates are checked against loan start-interest dates. All
 * shared state lives in the form model; the plugin keeps only static lookup tables.
 */
package kd.tmc.cfm.formplugin.rateadjust;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BeforeFieldPostBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.bill.BillView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.AdjustEleEnum;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.LoanContractStatusEnum;
import kd.tmc.cfm.common.enums.RateAdjustStyleEnum;
import kd.tmc.cfm.common.helper.CfmRateAdjustHelper;
import kd.tmc.cfm.common.helper.RateAdjustHelper;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.CreditorTypeEnum;
import kd.tmc.fbp.common.enums.InterestTypeEnum;
import kd.tmc.fbp.common.enums.RepaymentWayEnum;
import kd.tmc.fbp.common.enums.SettleIntModeEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOrgDataHelper;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

import org.apache.commons.lang3.tuple.Pair;

/**
 * @Description 利率调整单编辑插件
 */
public class RateAdjustBillEdit extends AbstractBasePlugIn implements BeforeF7SelectListener, HyperLinkClickListener {
    /**
     * Used only to record the contract F7 filter built in beforeF7Select.
     */
    private static Log logger = LogFactory.getLog(RateAdjustBillEdit.class);
    /**
     * Header field name to entry field name; rateAdjustStyleEvt uses it to copy a changed header
     * value into the matching column of every entry row, so a header key missing here would be
     * looked up as null.
     */
    private static final Map<String, String> headEntryFieldMap = new HashMap<>(16);
    /**
     * Property list requested for each loan bill in initLoanHeadAndEntryVal; it is joined with
     * commas into the select string, so any loan-bill property read while building rows has to
     * appear here.
     */
    private static final String[] drawProps;
    /**
     * Fields whose basedata controls get this plugin as their before-F7 listener in
     * registerListener.
     */
    private static String[] beforeF7_PROPS;

    static {
        // The four header keys here are the same four cases that propertyChanged routes to
        // rateAdjustStyleEvt.
        headEntryFieldMap.put("afterinterestrate", "afterlloanrate");
        headEntryFieldMap.put("afterratesign", "afterlratesign");
        headEntryFieldMap.put("afterratefloatpoint", "afterlratefloatpoint");
        headEntryFieldMap.put("rateadjuststyle", "loanrateadjuststyle");
        // The numbered markers are labels only; the array is never read by index.
        drawProps = new String[]{
                /*0*/"loanrate",/*1*/"ratesign",/*2*/"ratefloatpoint",
                /*3*/"drawamount",/*4*/"notrepayamount",
                /*5*/"settleintmode",/*6*/"interestsettledplan",
                /*7*/"interesttype",/*8*/"rateresetdays",
                /*9*/"rateadjuststyle",/*10*/"loantype",/*11*/"referencerate",
                /*12*/"rateadjustcycletype",/*13*/"rateadjustcycle",
                /*14*/"currency",/*15*/"issofrrate"
        };
        beforeF7_PROPS = new String[]{
                /*0*/"loancontractbill",/*1*/"afterrefrate",/*2*/"afterlrefrate"
        };
    }

    /**
     * Registers hyperlink clicks on the entry grid and before-F7 handling on the three basedata
     * fields.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        EntryGrid entry = getView().getControl("entry");
        entry.addHyperClickListener(this);

        // A field absent from the current form returns a null control and is skipped, so variant
        // forms without one of these fields still register the rest.
        for (String prop : beforeF7_PROPS) {
            BasedataEdit control = (BasedataEdit) getControl(prop);
            if (control != null) {
                control.addBeforeF7SelectListener(this);
            }
        }
    }

    /**
     * Routes a field change by property name; only the first change set element is read, so the
     * new value and row index come from it, and the row index is only meaningful for entry fields.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        Object newVal = e.getChangeSet()[0].getNewValue();
        int rowIndex = e.getChangeSet()[0].getRowIndex();
        String propName = e.getProperty().getName();
        switch (propName) {
            // Picking a contract rebuilds the header copy and all entry rows.
            case "loancontractbill":
                initLoanHeadAndEntryVal();
                break;
            case "lisadjust":
                setRowInfo(rowIndex, newVal);
                break;
            // Switching the adjustment element rebuilds the rows and then resets the header settle
            // mode to the gdpljx value and clears the header settlement plan.
            case "adjustele":
                initLoanHeadAndEntryVal();
                setNull();
                break;
            // Header rate inputs are mirrored to entry rows, but only while the adjustment element
            // is the contract.
            case "afterinterestrate":
            case "afterratesign":
            case "afterratefloatpoint":
            case "rateadjuststyle":
                rateAdjustStyleEvt(propName, newVal);
                break;
            case "settleintmode" :
                setTleIntModeEvt(newVal);
                break;
            case "interestsettledplan" :
                interestSettledPlanEvt(newVal);
                break;
            case "afterrefrate":
                afterRefRateEvt(newVal);
                break;
            case "lsettleintmode" :
                settleIntModeEvt(rowIndex, newVal);
                break;
            // Row-level rate inputs recompute the after-adjust rate for that row alone.
            case "afterlloanrate":
            case "afterlratesign":
            case "afterlrefrate":
            case "afterlratefloatpoint":
                setAfterAdjustRate(rowIndex);
                break;
            // The effective date feeds every row's after-adjust rate, so all rows are recomputed
            // before the cycle-style rows get the new adjustment date.
            case "adjusteffectdate" :
                setAfterAdjustRate();
                setRateAdjustDate((Date)newVal);
                break;
            // These three header fields are copied into every entry row whatever the adjustment
            // element.
            case "issofrrate":
                afterRateAdjustKeyValEvt("lissofrrate", newVal);
                break;
            case "afterrateadjustkey":
                afterRateAdjustKeyValEvt("afterlrateadjustkey", newVal);
                break;
            case "afterrateadjustval":
                afterRateAdjustKeyValEvt("afterlrateadjustval", newVal);
                break;
            default:
        }

    }

    /**
     * When the form is opened with a contract id in its custom parameters, the contract is set
     * without raising a change event, so the entry build has to be called directly here.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        Object contractId = formShowParameter.getCustomParam("RATEADJUSTBILLEDIT_CONTRACTID");
        if(EmptyUtil.isNoEmpty(contractId)){
            TmcViewInputHelper.setValWithoutDataChanged(getModel(), "loancontractbill", contractId);
            initLoanHeadAndEntryVal();
        }
    }

    /**
     * Reapplies the per-row enablement after data is bound, so a saved bill opened again gets the
     * same locked fields as a freshly built one.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        setLocked();
    }

    /**
     * Narrows the contract F7 to contracts this bill may adjust, and the reference-rate F7s to the
     * bill's currency.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String key = evt.getProperty().getName();
        ListShowParameter sp = (ListShowParameter)evt.getFormShowParameter();
        // Base condition: contract status EXECUTING and bill status AUDIT.
        if(StringUtils.equals(key, "loancontractbill")){
            //过滤生效、已审核的合同 过滤已存在有效的调整单
            QFilter qFilter = new QFilter("contractstatus", "=", LoanContractStatusEnum.EXECUTING.getValue());
            qFilter.and(new QFilter("status", "=", BillStatusEnum.AUDIT.getValue()));
            // The form id picks the branch: the ifm form only sees settlement-centre contracts,
            // every other form sees non-settlement-centre contracts of its own data source.
            String formId = ((BillView) getView()).getFormId();
            // 结算中心的调整单合同只能选择结算中心的合同，其他单据只能选择非结算中心的合同
            if(StringUtils.equals("ifm_rateadjustbill", formId)){
                qFilter.and(new QFilter("creditortype", "=", CreditorTypeEnum.SETTLECENTER.getValue()));
            } else {
                // 可选业务类型分录信息是：1.调整单属性->用款类型 && 2.单据属性-> 数据来源：非结算中心
                // 对于非结算中心单据来源，业务类型作为过滤条件
                String bizType = (String)getView().getFormShowParameter().getCustomParam("biztype");
                // The biztype parameter is a comma list, e.g. "a,b" yields loantype in [a, b]; an
                // absent or empty parameter adds no business-type condition.
                if(EmptyUtil.isNoEmpty(bizType)){
                    String[] bizTypes = bizType.split(",");
                    if(EmptyUtil.isNoEmpty(bizTypes)){
                        qFilter.and(new QFilter("loantype", "in", bizTypes));
                    }
                }
                // Data source comes from getDataSource, e.g. cim_rateadjustbill gives "invest".
                qFilter.and(new QFilter("datasource", "=", getDataSource()));
                qFilter.and(new QFilter("creditortype", "!=", CreditorTypeEnum.SETTLECENTER.getValue()));
            }
            // Every form except the bond form also requires the FLOAT or AGREE interest type.
            if(!StringUtils.equals("cfm_rateadjustbill_bond", formId)) {
                // 利率类型为浮动利率和协议利率的借款合同，才可以用于创建利率调整单
                QFilter floatFilter = new QFilter("interesttype", "=", InterestTypeEnum.FLOAT.getValue());
                QFilter agreeFilter = new QFilter("interesttype", "=", InterestTypeEnum.AGREE.getValue());
                // The two interest-type conditions are joined with OR and then ANDed onto the main
                // filter.
                QFilter intFilter = floatFilter.or(agreeFilter);
                qFilter.and(intFilter);
            }
            // Collects contracts already referenced by a cfm_rateadjustbill whose billstatus is
            // not AUDIT, so one contract cannot have two open adjustment bills; this lookup reads
            // cfm_rateadjustbill whatever the current form id.
            QFilter adjustFilter = new QFilter("billstatus", "!=", BillStatusEnum.AUDIT.getValue());
            DynamicObject[] rateAdjustBills = TmcDataServiceHelper.load("cfm_rateadjustbill", "id,loancontractbill", new QFilter[]{adjustFilter});
            // With no such bill found, no exclusion is added.
            if(EmptyUtil.isNoEmpty(rateAdjustBills)){
                List<Object> contractIds = new ArrayList<>(10);
                for (DynamicObject rateAdjustBill : rateAdjustBills) {
                    DynamicObject loanContractBill = rateAdjustBill.getDynamicObject("loancontractbill");
                    if (EmptyUtil.isNoEmpty(loanContractBill)) {
                        contractIds.add(loanContractBill.getPkValue());
                    }
                }
                qFilter.and(new QFilter("id", "not in", contractIds));
            }
            // Adds the organisation permission condition last, after all other conditions.
            setMainOrgQFilter(qFilter, formId);
            logger.info("合同F7的过滤条件为qFilter: " + qFilter.toString());
            // Replaces the list's filter with the one built here.
            sp.getListFilterParameter().setFilter(qFilter);
        }else if (StringUtils.equals("afterrefrate", key) || StringUtils.equals("afterlrefrate", key)){
            Optional.ofNullable((DynamicObject)getModel().getValue("currency"))
                    .map(r -> r.getLong("id"))
                    .ifPresent(id -> ((ListShowParameter)evt.getFormShowParameter()).getListFilterParameter().getQFilters()
                        .add(new QFilter("currency", "=", id)));
        }
    }

    /**
     * 设置主体组织权限过滤条件
     */
    void setMainOrgQFilter(QFilter qFilter,String formId){
        //增加根据组织过滤用户无法做相关操作的合同
        String appId = getView().getFormShowParameter().getAppId();
        // Asks for the organisation ids the current user is authorised for in this app and entity,
        // passing the fixed permission key string shown.
        List orgIdCollection = TmcOrgDataHelper.getAuthorizedBankOrgId(RequestContext.get().getCurrUserId(), appId, getModel().getDataEntityType().getName(), "47150e89000000ac");
        String mainOrgField = "org";
        // Forms whose id starts with "cim_" filter on creditorg, others on org; e.g.
        // cim_rateadjustbill filters on creditorg, ifm_rateadjustbill on org.
        if(formId.startsWith("cim_")){
            mainOrgField = "creditorg";
        }
        // The contract must belong to one of the authorised organisations.
        qFilter.and(mainOrgField, "in", orgIdCollection.toArray());
    }

    /**
     * Maps the form id to the contract datasource value; any form id not listed, including
     * cfm_rateadjustbill, gives "cfm".
     */
    private String getDataSource(){
        String dataSource = "cfm";
        String formId = ((BillView) getView()).getFormId();
        if(StringUtils.equals("cim_rateadjustbill", formId)){
            dataSource = "invest";
        } else if(StringUtils.equals("ifm_rateadjustbill", formId)){
            dataSource = "ifm";
        } else if (StringUtils.equals("cfm_rateadjustbill_bond", formId)){
            dataSource = "bond";
        }
        return dataSource;
    }

    /**
     * Opens the loan bill behind a clicked ldrawbill cell in a new main tab; clicks with a
     * negative row index are ignored.
     */
    @Override
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        int rowIndex = evt.getRowIndex();
        String key = evt.getFieldName();
        if(rowIndex > -1) {
            if (StringUtils.equals(key, "ldrawbill")) {
                DynamicObject entryRowEntity = getModel().getEntryRowEntity("entry", rowIndex);
                DynamicObject ldrawBill = entryRowEntity.getDynamicObject("ldrawbill");
                // A row without a loan bill shows a tip and opens nothing.
                if (EmptyUtil.isEmpty(ldrawBill)) {
                    getView().showTipNotification(ResManager.loadKDString("您所查询的数据不存在，请检查后再进行操作。",
                            "RateAdjustBillEdit_1", "tmc-cfm-formplugin"));
                    return;
                }
                BillShowParameter showParameter = new BillShowParameter();
                // The form to open is derived from the current view by the helper, so each bill
                // variant opens its own loan form.
                showParameter.setFormId(CfmRateAdjustHelper.getFormEntityFromRateAdjustBill(getView()));
                showParameter.setPkId(ldrawBill.getPkValue());
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                getView().showForm(showParameter);
            }
        }
    }

    /**
     * Reacts to ticking or unticking lisadjust on a row; it does nothing unless the adjustment
     * element is ADJUSTLOAN, because in contract mode rows follow the header.
     */
    private void setRowInfo(int rowIndex, Object newVal){
        if(AdjustEleEnum.ADJUSTLOAN.getValue().equals(getModel().getValue("adjustele"))){
            DynamicObject rowInfo = getModel().getEntryRowEntity("entry", rowIndex);
            DynamicObject loanBill = rowInfo.getDynamicObject("ldrawbill");
            // Unticking restores the after fields to the row's before values, and settle mode,
            // settlement plan and SOFR flag to the loan bill's stored values, so an excluded row
            // carries no pending change.
            if(!(Boolean)newVal){
                getModel().setValue("afterlloanrate", rowInfo.get("lloanrate"), rowIndex);
                getModel().setValue("afterlratesign", rowInfo.get("lratesign"), rowIndex);
                getModel().setValue("afterlratefloatpoint", rowInfo.get("lratefloatpoint"), rowIndex);
                getModel().setValue("afterlrefrate", rowInfo.get("lrefrate"), rowIndex);
                getModel().setValue("afterlrateadjustkey", rowInfo.get("lrateadjustkey"), rowIndex);
                getModel().setValue("afterlrateadjustval", rowInfo.get("lrateadjustval"), rowIndex);
                getModel().setValue("lsettleintmode", loanBill.getString("settleintmode"), rowIndex);
                getModel().setValue("linterestsettledplan", loanBill.get("interestsettledplan"), rowIndex);
                getModel().setValue("lissofrrate", loanBill.get("issofrrate"), rowIndex);
                // For cycle-style rows the adjustment date is reset to the header effective date.
                if(checkAdjustStyle(loanBill)){
                    Date adjustEffectDate = (Date) getModel().getValue("adjusteffectdate");
                    getModel().setValue("lrateadjustdate", adjustEffectDate, rowIndex);
                }
            }
            // The adjustment date is editable only on a ticked row whose style passes
            // checkAdjustStyle.
            getView().setEnable(checkAdjustStyle(loanBill) && (Boolean) newVal, rowIndex, //指定周期定息，调整日期才可调整
                    new String[]{"lrateadjustdate"});
            // After-rate, reference-rate, SOFR and cycle fields are editable exactly when the row
            // is ticked.
            getView().setEnable((Boolean)newVal, rowIndex,
                    new String[]{"afterlloanrate", "afterlratesign", "afterlratefloatpoint", "afterlrefrate", "lissofrrate", "afterlrateadjustkey", "afterlrateadjustval"});
            //结息方式单据状态为（归档）最后结息方式时可修改
            boolean isGdpljx = SettleIntModeEnum.isGdpljx(rowInfo.getString("lsettleintmode"));
            String interestType = loanBill.getString("interesttype");
            BigDecimal startInterestRate = loanBill.getBigDecimal("startloanrate");
            BigDecimal loanRate = loanBill.getBigDecimal("loanrate");
            // True only for FIXED or AGREE loans whose start rate and current rate are both zero;
            // e.g. FIXED with 0 and 0.00 gives true, since compareTo ignores scale.
            boolean is0Rate = (InterestTypeEnum.isFixed(interestType) || InterestTypeEnum.isAgree(interestType)) && (BigDecimal.ZERO.compareTo(startInterestRate)==0) && BigDecimal.ZERO.compareTo(loanRate)==0;
            // The settlement plan opens only for a ticked, zero-rate row whose settle mode is
            // gdpljx.
            getView().setEnable((Boolean) newVal && is0Rate && isGdpljx, rowIndex, new String[]{"linterestsettledplan"});
            //还款方式为自定义还款，结息方式单据状态为（归档）最后结息方式时可修改
            boolean isZdyhk = RepaymentWayEnum.isZdyhk(loanBill.getString("repaymentway"));
            // The settle mode opens only for a ticked, zero-rate row whose loan uses custom
            // repayment.
            getView().setEnable((Boolean) newVal && is0Rate && isZdyhk, rowIndex, new String[]{"lsettleintmode"});
            // Recomputes the row's after-adjust rate; for an unticked row this reads the loan's
            // latest effective rate.
            setAfterAdjustRate(rowIndex);
        }
    }

    /**
     * Rebuilds header and entry data from the selected contract: header values are copied first,
     * then existing rows are dropped and one row per qualifying loan bill is added in a single
     * batch.
     */
    private void initLoanHeadAndEntryVal() {
        DynamicObject contractBill = (DynamicObject) getModel().getValue("loancontractbill");
        // With no contract the method returns before touching anything, so header values and rows
        // from an earlier contract stay in place.
        if(EmptyUtil.isEmpty(contractBill)){
            return;
        }
        getModel().setValue("productfactory", contractBill.getLong("productfactory.id"));
        getModel().setValue("org", contractBill.getDynamicObject("org"));
        String formId = ((BillView)getView()).getFormId();
        //没有贷款单位
        if(!StringUtils.equals("cfm_rateadjustbill_bond", formId)) {
            getModel().setValue("creditorg", contractBill.getDynamicObject("creditorg"));
        }
        getModel().setValue("creditortype", contractBill.getString("creditortype"));
        getModel().setValue("interestrate", contractBill.getBigDecimal("interestrate"));
        //非浮动利率一定无法修改，故直接拷贝借款合同的利率作为调整后利率
        if (!InterestTypeEnum.isFloat(contractBill.getString("interesttype"))) {
            getModel().setValue("afterinterestrate", contractBill.getBigDecimal("interestrate"));
        }
        // 参考利率
        getModel().setValue("refrate", contractBill.getLong("referencerate.id"));
        // Set without a change event so afterRefRateEvt does not run and push the value into
        // refrate or existing rows.
        TmcViewInputHelper.setValWithoutPropChgEvt(getView(), getModel(), "afterrefrate", contractBill.getLong("referencerate.id"));
        // 参考利率重设周期
        getModel().setValue("rateadjustkey", contractBill.getString("rateadjustcycletype"));
        getModel().setValue("rateadjustval", contractBill.getInt("rateadjustcycle"));
        getModel().setValue("afterrateadjustkey", contractBill.getString("rateadjustcycletype"));
        getModel().setValue("afterrateadjustval", contractBill.getInt("rateadjustcycle"));
        // 利率符号
        getModel().setValue("ratesign",contractBill.getString("ratesign"));
        getModel().setValue("ratefloatpoint", contractBill.getBigDecimal("ratefloatpoint"));
        // 调整后利率符号
        getModel().setValue("afterratesign",contractBill.getString("ratesign"));
        // The after float point starts at zero whatever the contract holds.
        getModel().setValue("afterratefloatpoint", 0);
        //币种
        getModel().setValue("currency", contractBill.getDynamicObject("currency"));
        getModel().setValue("amount", contractBill.getBigDecimal("amount"));
        getModel().setValue("drawamount", contractBill.getBigDecimal("drawamount"));
        getModel().setValue("notrepayamount", contractBill.getBigDecimal("notrepayamount"));
        // 还款方式
        getModel().setValue("repaymentway", contractBill.getString("repaymentway"));
        // 调整前的利率类型
        getModel().setValue("beforeinteresttype", contractBill.getString("interesttype"));
        // 分录
        getModel().deleteEntryData("entry");
        // 过滤未审核或者未落实的单据
        QFilter qFilter = new QFilter("sourcebillid", "=", contractBill.getPkValue())
                .and(new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue()))
                .and(new QFilter("confirmstatus", "=", ConfirmStatusEnum.YETCONFIRM.getValue()));
        // Loan bills are matched by sourcebillid equal to the contract's pk and must be both
        // audited and confirmed.
        DynamicObject[] loanBills = TmcDataServiceHelper.load("cfm_loanbill", String.join(",", drawProps), new QFilter[]{qFilter});
        if(EmptyUtil.isEmpty(loanBills)){
            return;
        }
        //当前日期，初始利率获取时间。以最近的调整生效日期、展期日期其中最晚的一个日期，作为当前的初始利率日期，如果没有，以当前日期做初始利率日期
        Date intDate = getInitDate(contractBill);
         /*
            处理调整前后的利率
            1.初始化的时候，调整前的贷款利率，要转为调整后的利率，以取到正确的调整前的利率
            处理规则：通过取借款合同的利率执行计划，如果初始利率日期在这个区间内，则以区间的利率作为调整前贷款利率，然后才开始做调整
            2.初始化的时候，调整后的利率，也要按照过去的生效日期，计算实际的利率
         */
        Date endDate = contractBill.getDate("enddate");
        // Filled by the helper and read below with two kinds of key: the loan bill pk for a (sign,
        // float point) pair, and the pk followed by "afterlloanrate" for a loan rate.
        HashMap<Object, Pair<String, BigDecimal>> rate4LoanBill = new HashMap<>(16);
        RateAdjustHelper.dealAdjustRate(contractBill, intDate, rate4LoanBill);
        Date adjustEffectDate = (Date) getModel().getValue("adjusteffectdate");
        boolean isAdjustToFloat = (boolean) getModel().getValue("isadjusttofloat");
        // True when the header adjustment element is the contract; it decides whose reference rate
        // and reset cycle each row takes.
        boolean isAdjustContract = AdjustEleEnum.ADJUSTCONTRACT.getValue().equals(getModel().getValue("adjustele"));
        DynamicObject afterRefRate = contractBill.getDynamicObject("referencerate");
        TableValueSetter vs = getTVS();
        for (DynamicObject loanBill : loanBills) {
            String rateSign = loanBill.getString("ratesign");
            BigDecimal rateFloatPoint = loanBill.getBigDecimal("ratefloatpoint");
            BigDecimal beforeLoanRate = loanBill.getBigDecimal("loanrate");
            DynamicObject referenceRate = loanBill.getDynamicObject("referencerate");
            // In contract mode every row keeps the contract's reference rate; otherwise each row
            // takes its own loan bill's rate.
            afterRefRate = isAdjustContract ? afterRefRate : referenceRate;
            // 是否SOFR重置
            boolean isSofrRate = loanBill.getBoolean("issofrrate");
            String rateAdjustCycleType = loanBill.getString("rateadjustcycletype");
            int rateAdjustCycle = loanBill.getInt("rateadjustcycle");
            // Only when the initial-rate date is on or after the contract end date are the before
            // values taken from the helper's map; otherwise they come straight from the loan bill,
            // and any key missing from the map also leaves the loan bill's value.
            if (intDate.compareTo(endDate) >= 0) {
                Pair<String, BigDecimal> floatRate = rate4LoanBill.get(loanBill.getPkValue());
                if(floatRate != null){
                    rateSign = floatRate.getKey();
                    rateFloatPoint = floatRate.getValue();
                }
                Pair<String, BigDecimal> loanRate = rate4LoanBill.get(loanBill.getPkValue() + "afterlloanrate");
                if(loanRate != null){
                    beforeLoanRate = loanRate.getValue();
                }
            }
            //初始化的时候，调整后利率先以当前单据信息为依据，带出最新的利率
            BigDecimal afterLoanRate = loanBill.getBigDecimal("loanrate");
            String afterRateSign = loanBill.getString("ratesign");
            BigDecimal afterRateFloatPoint = loanBill.getBigDecimal("ratefloatpoint");
            // Computes the starting after-adjust rate from the loan bill, the after rate, sign and
            // float point, the header effective date and the convert-to-float flag.
            BigDecimal afterAdjustRate = CreateRateAdjustBill.getAfterAdjustRate(loanBill, afterLoanRate, adjustEffectDate, afterRefRate,
                    afterRateSign, afterRateFloatPoint, isAdjustToFloat);
            DynamicObject interestSettledPlan = loanBill.getDynamicObject("interestsettledplan");
            // Values are positional and must follow the field order set up in getTVS; the inline
            // markers name the column each value lands in.
            vs.addRow(
                    /*ldrawbill*/loanBill.getLong("id"),
                    /*ldrawamount*/loanBill.getBigDecimal("drawamount"),
                    /*lnotrepayamount*/loanBill.getBigDecimal("notrepayamount"),
                    /*loancurrency*/loanBill.getDynamicObject("currency").getLong("id"),
                    /*lloanrate*/beforeLoanRate,
                    /*afterlloanrate*/afterLoanRate,
                    /*lratesign*/rateSign,
                    /*afterlratesign*/afterRateSign,
                    /*lratefloatpoint*/rateFloatPoint,
                    /*lrefrate*/EmptyUtil.isNoEmpty(referenceRate) ? referenceRate.getLong("id") : null,
                    /*afterlrefrate*/EmptyUtil.isNoEmpty(afterRefRate) ? afterRefRate.getLong("id") : null,
                    /*lissofrrate*/isSofrRate,
                    /*loanrateadjuststyle*/loanBill.getString("rateadjuststyle"),
                    /*lrateadjustkey*/rateAdjustCycleType,
                    /*lrateadjustval*/rateAdjustCycle,
                    /*afterlrateadjustkey*/isAdjustContract ? contractBill.getString("rateadjustcycletype") : rateAdjustCycleType,
                    /*afterlrateadjustval*/isAdjustContract ? contractBill.getInt("rateadjustcycle") : rateAdjustCycle,
                    /*lisadjust*/"1",
                    /*afterlratefloatpoint*/afterRateFloatPoint,
                    /*lsettleintmode*/loanBill.getString("settleintmode"),
                    /*linterestsettledplan*/EmptyUtil.isNoEmpty(interestSettledPlan) ? interestSettledPlan.getPkValue() : null,
                    /*lrateadjustdate*/checkAdjustStyle(loanBill) ? adjustEffectDate : null,
                    /*afteradjustrate*/afterAdjustRate
                    );
        }
        // New rows are created in one batch between beginInit and endInit, then the grid is
        // refreshed and the per-row locks applied to the new rows.
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        model.beginInit();
        model.batchCreateNewEntryRow("entry", vs);
        model.endInit();
        getView().updateView("entry");
        setLocked();
    }

    /**
     * Applies per-row enablement from each row's current data, used after binding and after
     * rebuilding rows.
     */
    private void setLocked() {
        DynamicObjectCollection entrys = (DynamicObjectCollection) getModel().getValue("entry");
        for (int i = 0; i < entrys.size(); i++) {
            DynamicObject entry = entrys.get(i);
            boolean isAdjust = entry.getBoolean("lisadjust");
            // An unticked row has all its after fields and its adjustment date locked.
            if (!isAdjust) {
                getView().setEnable(Boolean.FALSE, i, new String[]{"afterlloanrate", "afterlratesign",
                        "afterlratefloatpoint", "lrateadjustdate", "afterlrefrate", "lissofrrate", "afterlrateadjustkey", "afterlrateadjustval"});
            }else{
                //当前结息方式为单据状态为（归档）最后结息方式时可修改
                boolean isGdpljx = SettleIntModeEnum.isGdpljx(entry.getString("lsettleintmode"));
                // A ticked row's rules come from its loan bill: zero-rate FIXED or AGREE loans may
                // edit the plan under gdpljx and the settle mode under custom repayment, as in
                // setRowInfo.
                DynamicObject loanBill = entry.getDynamicObject("ldrawbill");
                String interestType = loanBill.getString("interesttype");
                BigDecimal startInterestRate = loanBill.getBigDecimal("startloanrate");
                BigDecimal loanRate = loanBill.getBigDecimal("loanrate");
                boolean is0Rate = (InterestTypeEnum.isFixed(interestType) || InterestTypeEnum.isAgree(interestType)) && (BigDecimal.ZERO.compareTo(startInterestRate)==0) && BigDecimal.ZERO.compareTo(loanRate)==0;
                getView().setEnable(isAdjust && is0Rate && isGdpljx, i, new String[]{"linterestsettledplan"});
                //还款方式为自定义还款，结息方式单据状态为（归档）最后结息方式时可修改
                boolean isZdyhk = RepaymentWayEnum.isZdyhk(loanBill.getString("repaymentway"));
                getView().setEnable(isAdjust && is0Rate && isZdyhk, i, new String[]{"lsettleintmode"});
                // The adjustment date follows checkAdjustStyle alone; the after-rate fields of a
                // ticked row are not changed here.
                boolean isEnable = checkAdjustStyle(loanBill);
                getView().setEnable(isEnable,i,new String[]{"lrateadjustdate"});
            }
        }
    }

    /**
     * Before an unaudit, stores this view's form id as an operation variable named
     * RATEADJUSTBILL_FORMID for the operation to read.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        if (StringUtils.equals("unaudit", operateKey)) {
            formOperate.getOption().setVariableValue("RATEADJUSTBILL_FORMID",CfmRateAdjustHelper.getFormIdFromView(getView()));
        }
    }

    /**
     * 获取当前日期，初始利率获取时间。以最近的调整生效日期、展期日期其中最晚的一个日期，作为当前的初始利率日期，如果没有，以当前日期做初始利率日期
     * @param contractBill  借款合同
     */
    private Date getInitDate(DynamicObject contractBill) {
        Date lastAdjustDate = RateAdjustHelper.getLastAdjustDate(contractBill, true);
        Date extendAdjustDate = RateAdjustHelper.getExtendAdjustDate(contractBill, true);
        // The later of the two dates wins; on equal dates the last adjustment date is returned.
        return lastAdjustDate.compareTo(extendAdjustDate) >= 0 ? lastAdjustDate : extendAdjustDate;
    }

    /**
     * Checks a date before the posted value reaches the model; an empty posted value is ignored.
     */
    @Override
    public void beforeFieldPostBack(BeforeFieldPostBackEvent e) {
        Control source = (Control) e.getSource();
        String key = source.getKey();
        Object value = e.getValue();
        if(EmptyUtil.isEmpty(value)){
            return;
        }
        switch (key) {
            case "rateadjustdate":
                // The posted text is parsed with the control's own format before the check.
                validateDate(e,key,timeFormStrDate(key,value));
                break;
            case "adjusteffectdate":
                // In loan mode the effective date is not checked against start-interest dates.
                if(AdjustEleEnum.ADJUSTLOAN.getValue().equals(getModel().getValue("adjustele"))){
                    return;
                }
                // No break follows, so control falls into the empty default.
                validateDate(e,key,timeFormStrDate(key,value));
            default:
        }
    }

    /**
     * Parses the raw posted text with the date control's format string, so the parse follows
     * whatever format that control shows.
     */
    private Date timeFormStrDate(String field, Object value) {
        String timeFormStr = ((DateEdit) getControl(field)).getFormatString();
        return DateUtils.stringToDate(value.toString(), timeFormStr);
    }

    /**
     * Cancels the post when converting to float and any audited loan bill of the selected contract
     * starts interest after the given date; without a contract or the convert flag nothing is
     * checked.
     */
    private void validateDate(BeforeFieldPostBackEvent e,String key,Date date){
        DynamicObject loanContractBill = (DynamicObject) getModel().getValue("loancontractbill");
        boolean isAdjustToFloat = (boolean) getModel().getValue("isadjusttofloat");
        if (EmptyUtil.isEmpty(loanContractBill) || !isAdjustToFloat){
            return;
        }
        QFilter qFilter = new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue());
        qFilter.and(new QFilter("loancontractbill", "=", loanContractBill.getPkValue()));
        // E.g. a loan bill starting interest after the posted date makes exists true and the post
        // is cancelled.
        qFilter.and(new QFilter("startintdate",">",date));
        boolean exists = QueryServiceHelper.exists("cfm_loanbill", new QFilter[]{qFilter});
        if(exists){
            e.setCancel(true);
            // Only the effective date shows a message and redraws its field; a rejected
            // rateadjustdate is cancelled silently.
            if ("adjusteffectdate".equals(key)) {
                String msg = ResManager.loadKDString("调整生效日不能小于起息日。","RateAdjustBillEdit_2", "tmc-cfm-formplugin");
                getView().showTipNotification(msg);
                getView().updateView(key);
            }
        }
    }

    /**
     * On a row's settle mode change, the row's settlement plan is editable only under gdpljx and
     * is cleared under lsbq; an empty value changes nothing.
     */
    private void settleIntModeEvt(int rowIndex, Object newVal) {
        if (EmptyUtil.isNoEmpty(newVal)) {
            getView().setEnable(SettleIntModeEnum.isGdpljx(newVal.toString()), rowIndex, new String[]{"linterestsettledplan"});
            if (SettleIntModeEnum.isLsbq(newVal.toString())) {
                getModel().setValue("linterestsettledplan", null, rowIndex);
            }
        }
    }

    /**
     * Resets the header settle mode to gdpljx and clears the header settlement plan.
     */
    private void setNull() {
        getModel().setValue("settleintmode", SettleIntModeEnum.gdpljx.getValue());
        getModel().setValue("interestsettledplan", null);
    }

    /**
     * Copies a changed header rate input into the mapped entry column of every row, only in
     * contract mode; e.g. a change to afterratesign writes afterlratesign on each row.
     */
    private void rateAdjustStyleEvt(String propName, Object newVal){
        if(AdjustEleEnum.ADJUSTCONTRACT.getValue().equals(getModel().getValue("adjustele"))){
            int entryRowCount = getModel().getEntryRowCount("entry");
            for (int i = 0; i < entryRowCount; i++) {
                // 表头字段值同步到分录对应字段
                getModel().setValue(headEntryFieldMap.get(propName), newVal, i);
            }
        }
    }

    /**
     * Pushes a new header reference rate into every row's after reference rate, then recomputes
     * all rows' after-adjust rates.
     */
    private void afterRefRateEvt(Object newVal){
        boolean isAdjustToFloat = (boolean) getModel().getValue("isadjusttofloat");
        // 是否转浮动利率，调整合同跟随借据
        if (isAdjustToFloat) {
            getModel().setValue("refrate", newVal);
        }
        int entryRowCount = getModel().getEntryRowCount("entry");
        for (int i = 0; i < entryRowCount; i++) {
            getModel().setValue("afterlrefrate", newVal, i);
            if(isAdjustToFloat){
                getModel().setValue("lrefrate", newVal, i);
            }
        }
        setAfterAdjustRate();
    }

    /**
     * Recomputes the after-adjust rate row by row through the single-row overload.
     */
    private void setAfterAdjustRate(){
        int entryRowCount = getModel().getEntryRowCount("entry");
        for (int i = 0; i < entryRowCount; i++) {
            setAfterAdjustRate(i);
        }
    }

    /**
     * Writes the effective date into lrateadjustdate on rows passing checkAdjustStyle, leaving
     * other rows' dates alone.
     */
    private void setRateAdjustDate(Date adjustEffectDate){
        int entryRowCount = getModel().getEntryRowCount("entry");
        for (int i = 0; i < entryRowCount; i++) {
            DynamicObject loanBill = (DynamicObject)getModel().getValue("ldrawbill", i);
            if(checkAdjustStyle(loanBill)){
                getModel().setValue("lrateadjustdate", adjustEffectDate, i);
            }
        }
    }

    /**
     * In contract mode, copies the header settle mode only to rows whose loan has both start rate
     * and current rate zero and uses custom repayment; this check does not look at the interest
     * type, unlike setLocked.
     */
    private void setTleIntModeEvt(Object newVal){
        if(AdjustEleEnum.ADJUSTCONTRACT.getValue().equals(getModel().getValue("adjustele"))){
            int entryRowCount = getModel().getEntryRowCount("entry");
            for (int i = 0; i < entryRowCount; i++) {
                DynamicObject loanBill = (DynamicObject) getModel().getValue("ldrawbill", i);
                boolean is0Rate = (BigDecimal.ZERO.compareTo(loanBill.getBigDecimal("startloanrate"))==0) && BigDecimal.ZERO.compareTo(loanBill.getBigDecimal("loanrate"))==0;
                if(is0Rate && RepaymentWayEnum.isZdyhk(loanBill.getString("repaymentway"))){
                    getModel().setValue("lsettleintmode", newVal, i);
                }
            }
            // The header settlement plan is cleared whenever the settle mode changes in contract
            // mode.
            getModel().setValue("interestsettledplan", null);
        }
    }

    /**
     * In contract mode, copies the header settlement plan to zero-rate rows whose loan bill's
     * stored settle mode is gdpljx, or whose loan uses custom repayment and whose current row
     * settle mode is gdpljx.
     */
    private void interestSettledPlanEvt(Object newVal){
        if(AdjustEleEnum.ADJUSTCONTRACT.getValue().equals(getModel().getValue("adjustele"))){
            int entryRowCount = getModel().getEntryRowCount("entry");
            for (int i = 0; i < entryRowCount; i++) {
                DynamicObject loanBill = (DynamicObject) getModel().getValue("ldrawbill", i);
                String settleintMode = (String)getModel().getValue("lsettleintmode", i);
                boolean is0Rate = (BigDecimal.ZERO.compareTo(loanBill.getBigDecimal("startloanrate"))==0) && BigDecimal.ZERO.compareTo(loanBill.getBigDecimal("loanrate"))==0;
                boolean isZdyhk = RepaymentWayEnum.isZdyhk(loanBill.getString("repaymentway"));
                boolean isGdpljx = SettleIntModeEnum.isGdpljx(loanBill.getString("settleintmode"));
                boolean isZdyhkAndGdpljx = isZdyhk && SettleIntModeEnum.isGdpljx(settleintMode);
                if(is0Rate && (isGdpljx || isZdyhkAndGdpljx)){
                    getModel().setValue("linterestsettledplan", newVal, i);
                }
            }
        }
    }

    /**
     * Writes the same value into the given column on every entry row.
     */
    private void afterRateAdjustKeyValEvt(String prop, Object newVal){
        int entryRowCount = getModel().getEntryRowCount("entry");
        for (int i = 0; i < entryRowCount; i++) {
            getModel().setValue(prop, newVal, i);
        }
    }

    /**
     * A row counts as cycle style if its loan bill's style is cycle, or if the bill converts to
     * float and the header style is cycle.
     */
    private boolean checkAdjustStyle(DynamicObject loanBill){
        boolean isAdjustToFloat = (boolean) getModel().getValue("isadjusttofloat");
        String rateAdjustStyle = (String) getModel().getValue("rateadjuststyle");
        return (isAdjustToFloat && RateAdjustStyleEnum.isCycle(rateAdjustStyle)) || RateAdjustStyleEnum.isCycle(loanBill.getString("rateadjuststyle"));
    }

    /**
     * Sets one row's after-adjust rate: a ticked row computes it from its after fields, an
     * unticked row takes the loan bill's latest effective rate; rows without a loan bill are
     * skipped.
     */
    private void setAfterAdjustRate(int rowIndex){
        boolean isAdjust = (boolean)getModel().getValue("lisadjust", rowIndex);
        DynamicObject loanBill = (DynamicObject)getModel().getValue("ldrawbill", rowIndex);
        if(EmptyUtil.isEmpty(loanBill)) {
            return;
        }
        if (isAdjust){
            BigDecimal afterLoanRate = (BigDecimal)getModel().getValue("afterlloanrate", rowIndex);
            Date adjustEffectDate = (Date) getModel().getValue("adjusteffectdate");
            DynamicObject afterRefRate = (DynamicObject)getModel().getValue("afterlrefrate", rowIndex);
            String afterRateSign = (String)getModel().getValue("afterlratesign", rowIndex);
            BigDecimal afterRateFloatPoint = (BigDecimal)getModel().getValue("afterlratefloatpoint", rowIndex);
            boolean isAdjustToFloat = (boolean)getModel().getValue("isadjusttofloat");
            BigDecimal afterAdjustRate = CreateRateAdjustBill.getAfterAdjustRate(loanBill, afterLoanRate,
                    adjustEffectDate, afterRefRate, afterRateSign, afterRateFloatPoint, isAdjustToFloat);
            getModel().setValue("afteradjustrate", afterAdjustRate, rowIndex);
        } else {
            // Reads the loan bill's rate adjustment entries whose effective date is on or before
            // today.
            QFilter qfilter = new QFilter("id", "=", loanBill.getLong("id"))
                    .and("rateadjust_entry.ra_effectdate", "<=", DateUtils.getCurrentDate());
            DynamicObjectCollection queryDatas = QueryServiceHelper.query("cfm_loanbill","id,rateadjust_entry.ra_effectdate,rateadjust_entry.ra_yearrate",qfilter.toArray());
            // The query gives one record per adjustment entry; the merge keeps the record with the
            // latest effective date, keeping the first on a tie, so with entries at d1 before d2
            // the d2 rate wins.
            Map<Long, DynamicObject> idObjMap =
                    queryDatas.stream().collect(Collectors.toMap(o -> o.getLong("id"), Function.identity(),
                            (a, b) -> a.getDate("rateadjust_entry.ra_effectdate").compareTo(b.getDate("rateadjust_entry.ra_effectdate")) >= 0 ? a : b));
            DynamicObject rateObj = idObjMap.get(loanBill.getLong("id"));
            if(EmptyUtil.isNoEmpty(rateObj)){
                getModel().setValue("afteradjustrate", rateObj.getBigDecimal("rateadjust_entry.ra_yearrate"), rowIndex);
            } else {
                getModel().setValue("afteradjustrate", 0, rowIndex);
            }
        }
    }

    /**
     * 获取分录的值集
     */
    private TableValueSetter getTVS() {
        // Field order here is the positional order addRow in initLoanHeadAndEntryVal depends on,
        // so adding or moving a field means changing that call in the same way.
        TableValueSetter vs = new TableValueSetter();
        vs.addField("ldrawbill");
        vs.addField("ldrawamount");
        vs.addField("lnotrepayamount");
        vs.addField("loancurrency");
        vs.addField("lloanrate");
        vs.addField("afterlloanrate");
        vs.addField("lratesign");
        vs.addField("afterlratesign");
        vs.addField("lratefloatpoint");
        vs.addField("lrefrate");
        vs.addField("afterlrefrate");
        vs.addField("lissofrrate");
        vs.addField("loanrateadjuststyle");
        vs.addField("lrateadjustkey");
        vs.addField("lrateadjustval");
        vs.addField("afterlrateadjustkey");
        vs.addField("afterlrateadjustval");
        vs.addField("lisadjust");
        vs.addField("afterlratefloatpoint");
        vs.addField("lsettleintmode");
        vs.addField("linterestsettledplan");
        vs.addField("lrateadjustdate");
        vs.addField("afteradjustrate");
        return vs;
    }
}
