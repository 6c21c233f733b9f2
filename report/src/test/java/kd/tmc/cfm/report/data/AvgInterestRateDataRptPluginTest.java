package kd.tmc.cfm.report.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

class AvgInterestRateDataRptPluginTest {

    /**
     * 2024-01-01..2024-04-09 (100 days): the bank loan's balance drops at its repayment on
     * 2024-02-20, the syndicated loan is split per bank share (USD at 7), the bond per investor
     * with Fund Y's buyback of 400 on 2024-03-01 taken from its share.
     */
    @Test
    void detailPerBillAndPeriod() throws Exception {
        JSONArray steps = ReportRows.steps("avg-interest-rate.json");
        assertEquals(List.of(
                "0 Org A A1 Bank One 2024-01-01 2024-02-20 1000 1000 50 0.5 500 20 4 1 3 短期借款",
                "0 Org A A1 Bank One 2024-02-20 2024-04-10 600 600 50 0.5 300 12 4 1 3 短期借款",
                "0 Org A A2 Bank Three 2024-01-21 2024-04-10 500 3500 80 0.8 2800 140 5 2 4 长期借款",
                "0 Org A A2 Bank Two 2024-01-21 2024-04-10 1500 10500 80 0.8 8400 420 5 2 4 长期借款",
                "1 Org A小计 - - - - 3600 15600 - - 12000 592 4.9333333333 - - -",
                "0 Org B A3 Fund X 2024-01-01 2024-03-01 2000 2000 60 0.6 1200 36 3 2 4 长期借款",
                "0 Org B A3 Fund X 2024-03-01 2024-04-10 2000 2000 40 0.4 800 24 3 2 4 长期借款",
                "0 Org B A3 Fund Y 2024-01-01 2024-03-01 1000 1000 60 0.6 600 18 3 2 4 长期借款",
                "0 Org B A3 Fund Y 2024-03-01 2024-04-10 600 600 40 0.4 240 7.2 3 2 4 长期借款",
                "1 Org B小计 - - - - 5600 5600 - - 2840 85.2 3 - - -",
                "2 合计 - - - - 9200 21200 - - 14840 677.2 4.5633423181 - - -"),
                ReportRows.lines(steps.getJSONObject(0), "sumlevel", "orgname", "billno", "textcreditor", "startdate", "enddate",
                        "balance", "converamt", "day", "dayweight", "avgamt", "estimatedinterest", "avginterestrate", "allterm",
                        "remainingterm", "type"));
    }

    /**
     * Short and long term per org (Org B has long-term loans only, yet its totals count them);
     * a dimension the summary does not support gives an empty report; the org view converts too.
     */
    @Test
    void summaryPerOrg() throws Exception {
        JSONArray steps = ReportRows.steps("avg-interest-rate.json");
        assertEquals(List.of(
                "0 Org A 800 32 4 11200 560 5 12000 592 4.9333333333",
                "0 Org B - - - 2840 85.2 3 2840 85.2 3",
                "2 合计 800 32 4 14040 645.2 4.5954415954 14840 677.2 4.5633423181"),
                ReportRows.lines(steps.getJSONObject(1), "sumlevel", "orgname", "shortavg", "shortinterestsum", "shortavgrate",
                        "longavg", "longinterestsum", "longavgrate", "occupancysum", "calculatedinterestsum", "totalavgrate"));
        assertEquals(List.of(), ReportRows.lines(steps.getJSONObject(2), "sumlevel"));
        // by org view in USD: the CNY loans convert at the inverse of the stored USD -> CNY quote (1/7)
        assertEquals(List.of("0 Org A 114.28571432 1600 1714.28571432", "0 Org B - 405.714285836 405.714285836",
                "2 合计 114.28571432 2005.714285836 2120.000000156"),
                ReportRows.lines(steps.getJSONObject(3), "sumlevel", "orgname", "shortavg", "longavg", "occupancysum"));
    }
}
