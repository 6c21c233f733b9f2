/*
 * Wizard hooks for creating batch interest bills, overriding AbstractNavAddNewPlugin. They supply
 * the start date for accruing interest on a loan bill, the user tip texts, and the extra query
 * conditions that decide which loan bills can settle interest up to the chosen settlement date
 * "endintdate". The filter depends on form state that the user sets first: the settlement date,
 * the "payplan" flag, and the "loanIds" custom parameter. Switching "payplan" clears the selected
 * loan bill. When the form is opened with a "fromLoanBill" parameter, the organisation, currency
 * and contract fields are hidden.
 */
package kd.tmc.cfm.formplugin.interestbill.batch;

import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * <p>批量利息单新增向导插件</p>
 * 根据选择条件检索出可结息的借款单</br>
 *
 */
public class IntNavAddNewPlugin extends AbstractNavAddNewPlugin{

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		String propName = e.getProperty().getName();
		if (StringUtils.equals(propName, "payplan")) {
			// 切换结息计划时清空借款单
			getModel().setValue("loanbill", null);
		}
	}
	
	@Override
	public boolean isPreInt() {
		return false;
	}

	@Override
	public Date getStartDate(DynamicObject loanBill) {
		// Bills that have already settled interest start on the day after their last settlement
		// date "endinstdate", moved forward one day by getNextDay. Bills that have never settled
		// start on their value date "startintdate". For example, a last settlement on day D gives
		// D+1.
		Date beginDate = loanBill.getDate("endinstdate");
		if (EmptyUtil.isNoEmpty(beginDate)) {
			beginDate = DateUtils.getNextDay(beginDate, 1);
		}else {
			beginDate = loanBill.getDate("startintdate");
		}
		return beginDate;
	}
	
	@Override
	public String getNonIntDataTip() {
		return ResManager.loadKDString("没有可结息的数据。","IntNavAddNewPlugin_3","tmc-cfm-formplugin",new Object[0]);
	}
	
	@Override
	public String getExistOnWayDataTip(String loanNum,String batchNums){
		return ResManager.loadKDString("%1$s存在正在处理的批量利息单:%2$s，请先完成后再操作。", "IntNavAddNewPlugin_6",
        		"tmc-cfm-formplugin", new Object[]{loanNum,batchNums});
	}

	@Override
	public String getEndIntDateTip() {
		return ResManager.loadKDString("计息日期应大于最近还款日。","IntNavAddNewPlugin_5","tmc-cfm-formplugin",new Object[0]);
	}

	
	@Override
	public void addExclusiveFilter(QFilter qfiter){
        // Every comparison below uses this one date, so it must be read before the filters are
        // built.
        Date endIntDate = (Date)getModel().getValue("endintdate");
        //已结过息的借款单，上次结息日期需小于结息日；未结过息的，起息日期需小于等于结息日
        qfiter.and(QFilter.isNotNull("endinstdate").and(new QFilter("endinstdate","<",endIntDate))
        		.or(QFilter.isNull("endinstdate").and(new QFilter("startintdate","<=",endIntDate))));

        //上次付息日期需要为空或者小于结算日期
        qfiter.and(QFilter.isNull("lastpayinstdate").or(QFilter.isNotNull("lastpayinstdate").and(new QFilter("lastpayinstdate","<",endIntDate))));
        //最近还款日期为空或者小于等于结息日期
        qfiter.and(QFilter.isNull("lastrepaydate").or(QFilter.isNotNull("lastrepaydate").and(new QFilter("lastrepaydate","<=",endIntDate))));
        
        // 按结息计划时，结息日必须是结息计划中的结息日
        boolean payPlan = (boolean)getModel().getValue("payplan");
        if(payPlan){
        	// With settlement by plan selected but no date picked, the query is limited to id 0,
        	// so no ordinary loan bill is expected to match.
        	if (EmptyUtil.isEmpty(endIntDate)) {
        		qfiter.and("id", "=", 0L);
        	}else{
        		// The plan's interest date must fall between the two bounds that getDataFormat
        		// derives from endIntDate, with true for the lower bound and false for the upper
        		// bound, so the chosen date must appear in the bill's interest plan.
        		qfiter.and("interest_entry.interesdate", ">=", DateUtils.getDataFormat(endIntDate, true));
				qfiter.and("interest_entry.interesdate", "<=", DateUtils.getDataFormat(endIntDate, false));
        	}
        }
        // "loanIds" comes from the opener's custom parameters; when it is absent or empty, no bill
        // is excluded.
        Object loanIds = getView().getFormShowParameter().getCustomParams().get("loanIds");
        if(EmptyUtil.isNoEmpty(loanIds)){
        	//排除传入的借款单
        	qfiter.and("id", "not in", loanIds);
        }
        
        // Only loan bills whose drawtype is one of these three values are offered.
        qfiter.and(new QFilter("drawtype", "in", Arrays.asList("drawed", "partpayment", "allpayment")));
	}
	
	@Override
	public void afterBindData(EventObject e) {
	    super.afterBindData(e);
	    Map<String, Object> customParam = getView().getFormShowParameter().getCustomParams();
	    // Only the presence of the key matters here, not its value.
	    if (customParam.containsKey("fromLoanBill")) {
	        getView().setVisible(false, "company");
	        getView().setVisible(false, "settlecenterloan");
	        getView().setVisible(false, "currency");
	        getView().setVisible(false, "contractbill");
	        getView().setVisible(false, "contractnum");
            getView().setVisible(false, "settlecenter");
	    }
	}
}
