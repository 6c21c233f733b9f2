// Part of the stand-in of the host platform (kd.bos), not the real one: the command-line runner.
// It reads a scenario (JSON), fills the store from "data", runs each step as the host would call
// the project's class, and prints the outcome of each step as JSON.
//
//   {"user": 7, "data": {"entity": [{"id": 1, ...}]}, "steps": [{"operation": "submit", ...}]}
//
// A step's kind is its first key that names a step class in kd.bos.stub.step ("operation" ->
// OperationStep). What each step saved and deleted is added to its outcome.
package kd.bos.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.step.Step;

public final class Runner {
    private Runner() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: run <scenario.json>");
            System.exit(2);
        }
        System.out.println(JSON.toJSONString(runFile(args[0]), SerializerFeature.PrettyFormat,
                SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect));
    }

    /** Runs the scenario in a file. */
    public static JSONObject runFile(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return run(JSON.parseObject(text, Feature.OrderedField));
    }

    /** Runs a scenario on a new store and returns the outcome of each step. */
    public static JSONObject run(JSONObject scenario) {
        Store.reset();
        RequestContext.get().setUserId(String.valueOf(scenario.getLongValue("user")));
        load(scenario.getJSONObject("data"));
        JSONArray out = new JSONArray();
        JSONArray steps = scenario.getJSONArray("steps");
        for (int i = 0; steps != null && i < steps.size(); i++) {
            JSONObject step = steps.getJSONObject(i);
            Store.current().takeSaved();
            Store.current().takeDeleted();
            Operations.takeLog();
            JSONObject result;
            try {
                result = stepClass(step).run(step);
            } catch (RuntimeException e) {
                result = new JSONObject(new LinkedHashMap<>());
                result.put("exception", e.getClass().getSimpleName() + ": " + e.getMessage());
            }
            JSONObject record = new JSONObject(new LinkedHashMap<>());
            record.put("step", i + 1);
            record.putAll(result);
            List<String> ops = Operations.takeLog();
            if (!ops.isEmpty() && !step.containsKey("operation")) {
                record.put("operations", ops);
            }
            record.put("saved", bills(Store.current().takeSaved()));
            Map<String, List<Object>> deleted = Store.current().takeDeleted();
            if (!deleted.isEmpty()) {
                record.put("deleted", Json.out(deleted));
            }
            out.add(record);
        }
        JSONObject outcome = new JSONObject(new LinkedHashMap<>());
        outcome.put("steps", out);
        return outcome;
    }

    /** Fills the store: entity -> bills. */
    public static void load(JSONObject data) {
        if (data == null) {
            return;
        }
        for (String entity : data.keySet()) {
            JSONArray bills = data.getJSONArray(entity);
            for (int i = 0; i < bills.size(); i++) {
                Store.current().put(entity, Json.bill(entity, bills.getJSONObject(i)));
            }
        }
    }

    private static Step stepClass(JSONObject step) {
        for (String key : step.keySet()) {
            String name = "kd.bos.stub.step." + Character.toUpperCase(key.charAt(0)) + key.substring(1) + "Step";
            try {
                return (Step) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                continue;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no step kind among " + step.keySet());
    }

    private static JSONObject bills(Map<String, List<Object>> saved) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        saved.forEach((entity, ids) -> {
            JSONArray arr = new JSONArray();
            ids.stream().distinct().forEach(id -> {
                DynamicObject stored = Store.current().find(entity, id);
                if (stored != null) {
                    arr.add(Json.out(stored));
                }
            });
            if (!arr.isEmpty()) {
                out.put(entity, arr);
            }
        });
        return out;
    }
}
