/*
 * Checks the service lookup by name. The scenario's first three steps report the write-back class
 * each registered name resolves to, and the fourth reports the runtime error for an unknown name.
 */
package kd.tmc.cfm.servicehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

import kd.bos.stub.Runner;

class ServiceFactoryTest {
    @Test
    void registeredNamesGiveOneSharedServiceAndAnUnknownNameFails() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/service-lookup.json").getJSONArray("steps");
        String pkg = "kd.tmc.cfm.mservice.paywriteback.";
        assertEquals(pkg + "LoanBillPayBillWriteBackService", steps.getJSONObject(0).getString("class"));
        assertEquals(pkg + "RepayBillPayBillWriteBackService", steps.getJSONObject(1).getString("class"));
        assertEquals(pkg + "IntBillPayBillWriteBackService", steps.getJSONObject(2).getString("class"));
        assertEquals("RuntimeException: noSuchService对应的服务实现未找到。", steps.getJSONObject(3).getString("exception"));
        // Two lookups of the same name must give the very same instance, so the test expects one
        // shared service per name.
        assertSame(ServiceFactory.getService("repayBillPayBillWriteBackService"),
                ServiceFactory.getService("repayBillPayBillWriteBackService"));
    }
}
