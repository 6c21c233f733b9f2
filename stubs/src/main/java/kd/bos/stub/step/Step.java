// Part of the stand-in of the host platform (kd.bos), not the real one: one kind of scenario step.
// The runner finds the class of a step kind by name: kind "operation" -> OperationStep.
package kd.bos.stub.step;

import com.alibaba.fastjson.JSONObject;

public interface Step {
    /** Runs the step as the host would call the project's class, and returns what came out. */
    JSONObject run(JSONObject step);
}
