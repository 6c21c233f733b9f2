/*
 * When the viewattach operation succeeds on a list, this plugin gathers every attachment of the
 * selected bill and of the bills linked to it, then shows them in a modal tmc_attachview form.
 * getLinkBillInfoMap builds an insertion-ordered map from entity name to bill ids. It starts from
 * the tracked source bills, the selected bill itself and the tracked target bills, plus confirmed
 * contract applies from getContractApplyMap. It then widens that set with init bills,
 * ifm_bizdealbill records and LinkBillSetEnum links. afterDoOperation loads the attachments per
 * entity and converts each one to an AttachViewInfo; if none are found, it shows an error
 * notification instead of the form.
 */
package kd.tmc.cfm.formplugin.common;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.tmc.cfm.common.enums.ApplyBizStatusEnum;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.LinkBillSetEnum;
import kd.tmc.cfm.formplugin.resource.CfmFormResourceEnum;
import kd.tmc.fbp.common.bean.AttachViewInfo;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcAttachmentHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.formplugin.list.AbstractTmcBillBaseList;

public class AttachmentViewList extends AbstractTmcBillBaseList {


    /**
     * Maps a contract entity to its apply entity. Any other entity gets null here, so
     * getContractApplyMap returns an empty map for it.
     */
    private static final Map<String, String> contract_ApplyMap = new HashMap<>(16);

    static {
        contract_ApplyMap.put("cfm_loancontractbill", "cfm_contract_apply");
        contract_ApplyMap.put("cim_invest_contract", "cim_contract_apply");
        contract_ApplyMap.put("ifm_loancontractbill", "ifm_contract_apply");
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        OperationResult opResult = args.getOperationResult();
        if ("viewattach".equals(operateKey)) {
            if (opResult.isSuccess()) {
                String thisEntityName = getDataEntityName();
                Long selectedId = getSelectedId();
                // With no selected row the operation ends quietly, with neither a notification nor
                // a form.
                if (EmptyUtil.isEmpty(selectedId)) {   // 空不查询处理
                    return;
                }
                // The map's iteration order (sources, the selected bill, targets, then added
                // links) decides the order of rows in the attachment view.
                LinkedHashMap<String, HashSet<Long>> bizInfoMap = getLinkBillInfoMap(thisEntityName, selectedId);
                List<AttachViewInfo> attachViewInfos = new ArrayList<>();
                for (Map.Entry<String, HashSet<Long>> bizInfoEntry : bizInfoMap.entrySet()) {
                    String entityName = bizInfoEntry.getKey();
                    HashSet<Long> bizBillIds = bizInfoEntry.getValue();
                    Map<String, List<Map<String, Object>>> attachInfos = TmcAttachmentHelper.getAttachments(entityName,
                            bizBillIds.toArray(new Long[]{}));

                    // Entities whose bills carry no attachments are skipped before their bill
                    // numbers are loaded, which saves a query.
                    if (EmptyUtil.isEmpty(attachInfos) || attachInfos.size() <= 0) {
                        continue;
                    }
                    DynamicObject[] bizBillInfos = TmcDataServiceHelper.load(entityName, "id,billno",
                            new QFilter("id", "in", bizBillIds.toArray()).toArray());
                    // The entity's display name is read from the first loaded bill and stamped on
                    // every attachment row of that entity. For cfm_rateadjustbill it is replaced
                    // by a fixed resource string, so those rows all show one label.
                    String localeValue = bizBillInfos[0].getDynamicObjectType().getDisplayName().getLocaleValue();
                    // 利率调整单单据名称统一
                    if ("cfm_rateadjustbill".equals(bizBillInfos[0].getDynamicObjectType().getName())) {
                        localeValue = CfmFormResourceEnum.AttachmentViewList_0.loadKDString();
                    }
                    // Maps bill id to bill number; attachment keys are looked up here to show the
                    // number of the bill each file belongs to.
                    Map<Long, String> bizIdNoMap = Arrays.stream(bizBillInfos).collect(Collectors.toMap(o -> o.getLong("id"),
                            o -> o.getString("billno")));
                    for (Map.Entry<String, List<Map<String, Object>>> entrys : attachInfos.entrySet()) {
                        String bizBillId = entrys.getKey();
                        List<Map<String, Object>> value = entrys.getValue();

                        for (Map<String, Object> attachInfoMap : value) {
                            AttachViewInfo attachViewInfo = new AttachViewInfo();
                            // Attachment groups are keyed by the bill id as a string, so
                            // Long.valueOf converts the key back to match bizIdNoMap's keys; a
                            // non-numeric key would throw NumberFormatException.
                            attachViewInfo.setBizBillNo(bizIdNoMap.get(Long.valueOf(bizBillId)));
                            attachViewInfo.setBizEntity((String) attachInfoMap.get("entityNum"));
                            attachViewInfo.setEntityname(localeValue);
                            attachViewInfo.setAttachName((String) attachInfoMap.get("name"));

                            // Creator and create date are optional in the attachment data; when
                            // absent, the uploader and upload time stay unset rather than failing.
                            OrmLocaleValue creator = (OrmLocaleValue) attachInfoMap.get("creator");
                            if (EmptyUtil.isNoEmpty(creator)) {
                                attachViewInfo.setUploader(creator.getLocaleValue());
                            }
                            // createdate arrives as epoch milliseconds and is wrapped in a Date.
                            Long createDateLong = (Long) attachInfoMap.get("createdate");
                            if (EmptyUtil.isNoEmpty(createDateLong)) {
                                attachViewInfo.setUploadTime(new Date(createDateLong));
                            }
                            attachViewInfo.setRemark((String) attachInfoMap.get("description"));
                            attachViewInfo.setFileUrl((String) attachInfoMap.get("url"));
                            attachViewInfos.add(attachViewInfo);
                        }
                    }
                }
                if (attachViewInfos.size() <= 0) {
                    getView().showErrorNotification(ResManager.loadKDString("无附件相关信息。", "AttachmentViewList_1", "tmc-cfm-formplugin", new Object[0]));
                } else {
                    FormShowParameter parameter = new FormShowParameter();
                    // The whole list is serialized with fastjson into a single custom parameter,
                    // which the tmc_attachview form is expected to read back.
                    parameter.setCustomParam("customparam_attachviewInfo", JSON.toJSONString(attachViewInfos));
                    parameter.setFormId("tmc_attachview");
                    parameter.getOpenStyle().setShowType(ShowType.Modal);
                    getView().showForm(parameter);
                }
            }
        }
    }

    /**
     * Builds entity name → bill ids for the selected bill and everything linked to it. Later
     * writes with an existing key replace that entry's ids in place. The one exception is
     * ifm_bizdealbill, whose ids are merged.
     */
    private LinkedHashMap<String, HashSet<Long>> getLinkBillInfoMap(String thisEntityName, Long selectedId) {
        HashSet<Long> selectedSet = new HashSet<>();
        selectedSet.add(selectedId);
        Map<String, HashSet<Long>> upBillMap = BFTrackerServiceHelper.findSourceBills(thisEntityName, new Long[]{selectedId});
        LinkedHashMap<String, HashSet<Long>> bizInfoMap = new LinkedHashMap<>(upBillMap);
        // If a source bill has the same entity as the selected bill, that entry is overwritten
        // here with only the selected id.
        bizInfoMap.put(thisEntityName, selectedSet);
        Map<String, HashSet<Long>> downBillMap = BFTrackerServiceHelper.findTargetBills(thisEntityName, new Long[]{selectedId});
        // putAll replaces rather than merges, so a target entity equal to an earlier key keeps its
        // position but takes the target ids.
        bizInfoMap.putAll(downBillMap);

        bizInfoMap.putAll(getContractApplyMap(thisEntityName, selectedId));

        // The loop reads bizInfoMap and writes to this copy, so adding entries does not disturb
        // the iteration. Entries added during the loop (init, deal and link bills) are not
        // themselves expanded further.
        LinkedHashMap<String, HashSet<Long>> resultBizInfoMap = new LinkedHashMap<>(bizInfoMap);
        for (Map.Entry<String, HashSet<Long>> entry : bizInfoMap.entrySet()) {
            String bizEntity = entry.getKey();
            HashSet<Long> bizBillIds = entry.getValue();
            // Contract entities that may point to an init bill through their initid field.
            List<String> contractList = Arrays.asList(LinkBillSetEnum.CONTRACTBILL.getSrcEntity(),
                    LinkBillSetEnum.BOND_CONTRACTBILL.getSrcEntity(),
                    LinkBillSetEnum.IFM_LOANCONTRACTBILL.getSrcEntity(),
                    LinkBillSetEnum.INVEST_CONTRACT.getSrcEntity());

            if (contractList.contains(bizEntity)) {
                // Only contracts with a positive initid refer to an init bill; others are filtered
                // out in the query.
                QFilter initBillFilter = new QFilter("id", "in", bizBillIds).and("initid", ">", 0);
                DynamicObject[] contractInitBills = TmcDataServiceHelper.load(bizEntity,
                        "initid", initBillFilter.toArray());
                if (EmptyUtil.isNoEmpty(contractInitBills)) {
                    Set<Long> linkBillIds = Arrays.stream(contractInitBills)
                            .map(bill -> bill.getLong("initid"))
                            .collect(Collectors.toSet());
                    // The init entity depends on the contract type: the bond contract uses
                    // cfm_initbill_bond, the ifm loan contract uses ifm_initbill, and the rest use
                    // cfm_initbill. A second contract entry mapping to the same init entity
                    // replaces the earlier ids.
                    String entityName = "cfm_initbill";
                    if (LinkBillSetEnum.BOND_CONTRACTBILL.getSrcEntity().equals(bizEntity)) {
                        entityName = "cfm_initbill_bond";
                    } else if (LinkBillSetEnum.IFM_LOANCONTRACTBILL.getSrcEntity().equals(bizEntity)) {
                        entityName = "ifm_initbill";
                    }
                    resultBizInfoMap.put(entityName, new HashSet(linkBillIds));
                }
            }
            // This check runs for every entity, not just contracts. Any ifm_bizdealbill whose
            // sourcebillid matches one of these ids is added to those already found.
            DynamicObject[] bizDealBills = TmcDataServiceHelper.load("ifm_bizdealbill", "id",
                    new QFilter("sourcebillid", "in", bizBillIds).toArray());
            if (EmptyUtil.isNoEmpty(bizDealBills)) {
                Set<Long> linkBillIds = Arrays.stream(bizDealBills).map(bill -> bill.getLong("id")).collect(Collectors.toSet());
                resultBizInfoMap.computeIfAbsent("ifm_bizdealbill", k -> new HashSet<>()).addAll(linkBillIds);
            }
            // An empty link entity means LinkBillSetEnum defines no link for this entity, so only
            // the checks above apply.
            String linkEntity = LinkBillSetEnum.getLinkEntity(bizEntity);
            if (EmptyUtil.isNoEmpty(linkEntity)) {
                String linkField = LinkBillSetEnum.getLinkField(bizEntity);
                // 关联单据上存有当前单据的引用，按关联字段反查关联单据
                if (LinkBillSetEnum.CONTRACTBILL.getLinkField().equals(linkField)) {
                    // Reverse lookup: linkEntity rows whose linkField is one of these ids. Their
                    // ids replace any earlier entry for linkEntity, and continue skips the forward
                    // lookup below.
                    DynamicObject[] linkBills = TmcDataServiceHelper.load(linkEntity, linkField,
                            new QFilter(linkField, "in", bizBillIds.toArray()).toArray());
                    if (EmptyUtil.isNoEmpty(linkBills)) {
                        Set<Long> ids = Arrays.stream(linkBills).map(bill -> bill.getLong("id")).collect(Collectors.toSet());
                        resultBizInfoMap.put(linkEntity, new HashSet<>(ids));
                    }
                    continue;
                }
                // Forward lookup: the reference sits on the current bills, so they are reloaded
                // and the referenced object's id is read. Bills with an empty reference are
                // dropped, and an empty result adds no entry.
                DynamicObject[] linkBills = TmcDataServiceHelper.load(bizEntity, linkField,
                        new QFilter("id", "in", bizBillIds.toArray()).toArray());
                if (EmptyUtil.isNoEmpty(linkBills)) {
                    Set<Long> linkBillIds = Arrays.stream(linkBills)
                            .filter(bill -> EmptyUtil.isNoEmpty(bill.getDynamicObject(linkField)))
                            .map(bill -> bill.getDynamicObject(linkField).getLong("id"))
                            .collect(Collectors.toSet());
                    if (EmptyUtil.isNoEmpty(linkBillIds)) {
                        resultBizInfoMap.put(linkEntity, new HashSet(linkBillIds));
                    }
                }
            }
        }


        return resultBizInfoMap;
    }

    /**
     * Returns apply bills of the matching apply entity whose loancontractbill is the given id.
     * Each must also be audited, confirmed and in the done business status. The result holds at
     * most one key.
     */
    private LinkedHashMap<String, HashSet<Long>> getContractApplyMap(String entity, Long contractBillId) {

        QFilter qFilter = new QFilter("loancontractbill", "=", contractBillId)
                .and("billstatus", "=", BillStatusEnum.AUDIT.getValue())
                .and("confirmstatus", "=", ConfirmStatusEnum.YETCONFIRM.getValue())
                .and("bizstatus", "=", ApplyBizStatusEnum.DONE.getValue());

        String applyEntity = contract_ApplyMap.get(entity);

        LinkedHashMap<String, HashSet<Long>> bizInfoMap = new LinkedHashMap<>(2);

        if (EmptyUtil.isNoEmpty(applyEntity)) {

            // Only the id column is queried, since only ids are needed for attachment lookup.
            DynamicObjectCollection contractApplyBills = QueryServiceHelper.query(applyEntity, "id", qFilter.toArray());

            if (EmptyUtil.isNoEmpty(contractApplyBills)) {
                HashSet<Long> applyBillIdSet = new HashSet<>(2);

                for (DynamicObject applyBill : contractApplyBills) {
                    applyBillIdSet.add(applyBill.getLong("id"));
                }
                bizInfoMap.put(applyEntity, applyBillIdSet);
            }

        }
        // Empty when the entity has no apply mapping or no apply bill passes the filter, so the
        // caller's putAll adds nothing.
        return bizInfoMap;
    }


}
