// Stand-in of the base library's tree report data plug-in (kd.tmc.fbp), not the real one. query
// runs the flow its subclasses' hooks imply: queryDataSet; an empty result is returned as it is;
// when isNeedDimCurrency(), each orinalAmountField() f gets a column getReportField(f) = f times
// the rate from getCurrencyField() to the statistics currency (filter item filter_statcurrency)
// on getExChangeEffectdate(); sumField is 0 on detail rows; addSubRowDataSet adds one row per
// groupFields() group (sumField 1, subDisplayName() in subNameField()); the rows are ordered by
// orderByFields(); addSumRowDataSet adds a total over the detail rows (sumField 2, its label in
// sumNameField()); last reDealResultDataSet. Subtotal and total rows sum sumAmountFields() and
// orinalAmountField(); their other columns are null.
// Exchange rates come from TmcBusinessBaseHelper.getExchangeRate (store entity bd_exrate).
// The queried orgs are those of the filter item filter_org (one or more orgs), else every bos_org.
package kd.tmc.fbp.report.data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.stub.Store;
import kd.bos.stub.Values;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.helper.TmcBusinessBaseHelper;

public abstract class AbstractTmcTreeReportDataPlugin extends AbstractReportListDataPlugin {
    /** The row level column: 0 detail, 1 subtotal, 2 total. */
    protected String sumField = "sumlevel";

    @Override
    public DataSet query(ReportQueryParam queryParam, Object selectedObj) {
        setQueryParam(queryParam);
        DataSet ds = queryDataSet(queryParam);
        if (ds == null || ds.isEmpty()) {
            return ds;
        }
        Map<String, Object> paramMap = transQueryParam(queryParam);
        if (isNeedDimCurrency()) {
            ds = convertAmounts(ds, paramMap);
        }
        ds = ds.addField("0", sumField);
        ds = addSubRowDataSet(ds, paramMap);
        ds = ds.orderBy(orderByFields().toArray(new String[0]));
        ds = addSumRowDataSet(ds, paramMap);
        return reDealResultDataSet(ds, queryParam);
    }

    public abstract DataSet queryDataSet(ReportQueryParam queryParam);

    public abstract String sumNameField();

    public abstract List<String> groupFields();

    public abstract List<String> sumAmountFields();

    public String subNameField() {
        return sumNameField();
    }

    public List<String> orderByFields() {
        return new ArrayList<>(groupFields());
    }

    protected List<String> orinalAmountField() {
        return Collections.emptyList();
    }

    protected String getReportField(String field) {
        return field + "_statccy";
    }

    protected String getCurrencyField() {
        return "currency";
    }

    protected Date getExChangeEffectdate() {
        return DateUtils.getCurrentDate();
    }

    protected boolean isNeedDimCurrency() {
        return true;
    }

    public String subDisplayName() {
        return ResManager.loadKDString("小计", "AbstractTmcTreeReportDataPlugin_0", "tmc-fbp-report");
    }

    public String sumDisplayName() {
        return ResManager.loadKDString("合计", "AbstractTmcTreeReportDataPlugin_1", "tmc-fbp-report");
    }

    public DataSet reDealResultDataSet(DataSet dataSet, ReportQueryParam queryParam) {
        return dataSet;
    }

    protected DataSet addSubRowDataSet(DataSet bizDs, Map<String, Object> paramMap) {
        List<String> groups = groupFields();
        if (groups.isEmpty()) {
            return bizDs;
        }
        return bizDs.union(totalRows(bizDs.filter(sumField + "=0"), groups, 1, subNameField(), subDisplayName()));
    }

    protected DataSet addSumRowDataSet(DataSet bizDs, Map<String, Object> paramMap) {
        return bizDs.union(totalRows(bizDs.filter(sumField + "=0"), Collections.emptyList(), 2, sumNameField(),
                sumDisplayName()));
    }

    private DataSet totalRows(DataSet detail, List<String> groups, int level, String labelField, String label) {
        RowMeta meta = detail.getRowMeta();
        Set<String> sums = new LinkedHashSet<>();
        for (String f : sumAmountFields()) {
            sums.add(f.toLowerCase());
        }
        for (String f : orinalAmountField()) {
            sums.add(f.toLowerCase());
        }
        sums.removeIf(f -> meta.getFieldIndex(f) < 0);
        GroupbyDataSet grouped = detail.groupBy(groups.toArray(new String[0]));
        for (String f : sums) {
            grouped.sum(f);
        }
        DataSet totals = grouped.finish();
        List<String> select = new ArrayList<>();
        for (Field f : meta.getFields()) {
            String name = f.getName();
            boolean grouping = groups.stream().anyMatch(g -> g.trim().equalsIgnoreCase(name));
            if (name.equalsIgnoreCase(labelField) && label != null) {
                select.add("'" + label.replace("'", "''") + "' as " + name);
            } else if (name.equalsIgnoreCase(sumField)) {
                select.add(level + " as " + name);
            } else if (grouping || sums.contains(name.toLowerCase())) {
                select.add(name);
            } else {
                select.add("null as " + name);
            }
        }
        return totals.select(select.toArray(new String[0]));
    }

    private DataSet convertAmounts(DataSet ds, Map<String, Object> paramMap) {
        DataSet rates = getExChangeRateDs(ds, paramMap);
        ds = ds.leftJoin(rates).on(getCurrencyField(), "tarcurrency")
                .select(ds.getRowMeta().getFieldNames(), new String[]{"rate stat_exrate"}).finish();
        for (String f : orinalAmountField()) {
            if (ds.getRowMeta().getFieldIndex(f) >= 0) {
                ds = ds.addField(f + "*stat_exrate", getReportField(f));
            }
        }
        return ds.removeFields("stat_exrate");
    }

    /**
     * The rates into the statistics currency on getExChangeEffectdate(): tarcurrency holds each
     * currency of getCurrencyField() in the data (and the statistics currency itself, rate 1),
     * rate the multiplier; a pair without a stored rate has a null rate.
     */
    public DataSet getExChangeRateDs(DataSet ds, Map<String, Object> paramMap) {
        Object stat = paramMap.get("filter_statcurrency");
        Long statId = null;
        if (stat != null) {
            statId = Values.toLong(stat instanceof DynamicObject ? ((DynamicObject) stat).getPkValue() : stat);
        }
        Set<Long> currencies = new LinkedHashSet<>();
        if (statId != null) {
            currencies.add(statId);
        }
        int at = ds.getRowMeta().getFieldIndex(getCurrencyField());
        for (Object[] r : ds.rows()) {
            if (r[at] != null) {
                currencies.add(Values.toLong(r[at]));
            }
        }
        Date date = getExChangeEffectdate();
        DataSetBuilder builder = Algo.create("exchangerate").createDataSetBuilder(
                new RowMeta(new String[]{"tarcurrency", "rate"}, new DataType[]{DataType.LongType, DataType.BigDecimalType}));
        for (Long currency : currencies) {
            builder.append(new Object[]{currency, rate(currency, statId, date)});
        }
        return builder.build();
    }

    private static BigDecimal rate(Long source, Long target, Date date) {
        if (target == null) {
            return null;
        }
        return TmcBusinessBaseHelper.getExchangeRate(source, target, null, date == null ? DateUtils.getCurrentDate() : date);
    }

    /** The form's filter fields by name, with the values as the host gives them. */
    protected Map<String, Object> transQueryParam(ReportQueryParam queryParam) {
        Map<String, Object> map = new HashMap<>();
        for (FilterItemInfo item : queryParam.getFilter().getFilterItems()) {
            map.put(item.getPropName(), item.getValue());
        }
        return map;
    }

    protected List<Long> getQueryOrgIds(ReportQueryParam queryParam) {
        Object orgs = transQueryParam(queryParam).get("filter_org");
        List<Long> ids = new ArrayList<>();
        if (orgs instanceof Collection) {
            for (Object o : (Collection<?>) orgs) {
                ids.add(Values.toLong(o instanceof DynamicObject ? ((DynamicObject) o).getPkValue() : o));
            }
        } else if (orgs instanceof DynamicObject) {
            ids.add(Values.toLong(((DynamicObject) orgs).getPkValue()));
        } else {
            for (DynamicObject org : Store.current().all("bos_org")) {
                ids.add(Values.toLong(org.getPkValue()));
            }
        }
        return ids;
    }
}
