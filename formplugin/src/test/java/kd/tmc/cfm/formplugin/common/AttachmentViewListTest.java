/*
 * Runs the attachment-view scenario and checks three steps. The first two open the attachment form
 * with the files of a bill's linked bills, and the third shows an error notice when there are
 * none. The rows helper checks that the first opened form is the attachment view shown modally. It
 * then flattens the row list passed as a custom parameter into comma-separated text.
 */
package kd.tmc.cfm.formplugin.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class AttachmentViewListTest {
    @Test
    void collectsTheAttachmentsOfTheLinkedBillsOrSaysThereAreNone() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/attachment-view.json").getJSONArray("steps");
        // the deal bills of the contract and of the draw bill are both kept
        assertEquals("C-20:contract.pdf:Wang,L-1:draw.pdf,L-1:receipt.png,CA-80:apply.pdf,INIT-70:init.xlsx,D-60:deal.pdf,D-61:deal2.pdf,"
                + "RA-40:rate.pdf:企业借款利率调整", rows(steps.getJSONObject(0)));
        // Step 1 lists the repayment and repay-apply files where step 0 lists the apply file.
        assertEquals("C-20:contract.pdf:Wang,L-1:draw.pdf,L-1:receipt.png,R-90:repay.pdf,INIT-70:init.xlsx,D-60:deal.pdf,D-61:deal2.pdf,"
                + "RA-40:rate.pdf:企业借款利率调整,RP-95:repayapply.pdf", rows(steps.getJSONObject(1)));
        assertEquals("[{\"type\":\"error\",\"message\":\"无附件相关信息。\"}]",
                steps.getJSONObject(2).getJSONObject("view").getString("notifications"));
    }

    /** The rows of the attachment view: bill number, file, and the uploader or the renamed bill name. */
    private static String rows(JSONObject step) {
        JSONObject form = step.getJSONObject("view").getJSONArray("forms").getJSONObject(0);
        assertEquals("tmc_attachview/Modal", form.getString("formId") + "/" + form.getString("showType"));
        StringBuilder sb = new StringBuilder();
        // The row list arrives as a JSON string inside the custom parameters, so it is parsed
        // again before its fields are read.
        for (Object o : JSON.parseArray(form.getJSONObject("customParams").getString("customparam_attachviewInfo"))) {
            JSONObject row = (JSONObject) o;
            sb.append(sb.length() == 0 ? "" : ",").append(row.getString("bizBillNo")).append(':').append(row.getString("attachName"));
            // The uploader is added only when present, so C-20 shows Wang and the other rows show
            // none.
            if (row.getString("uploader") != null) {
                sb.append(':').append(row.getString("uploader"));
            }
            // A third part is added only when the row's entity name differs from its business
            // entity, as for RA-40.
            if (!row.getString("entityname").equals(row.getString("bizEntity"))) {
                sb.append(':').append(row.getString("entityname"));
            }
        }
        return sb.toString();
    }
}
