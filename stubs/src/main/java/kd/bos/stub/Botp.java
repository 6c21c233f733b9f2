// Part of the stand-in of the host platform (kd.bos), not the real one: pushes source bills to
// target bills. A target gets the source's same-named head fields, and the source's id and entity
// in sourcebillid and sourcebilltype: the link that the look-ups of targets and sources read.
// The registry's "convert" entry "source->target" names the project's conversion plug-in, or is
// {"plugin": class, "entries": {"target entry": "source entry", or "" for one row from the head}}.
// Rows get the same-named fields, and e_sourcebillid / e_sourcebillentryid. A target entry may
// also be {"from": "source entry" or "", "fields": {"row field": "source field"}}: the row field
// takes the source field's value ("id" of the head: a reference to the source bill), or a value
// given that is not a text.
package kd.bos.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.ExtendedDataEntitySet;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.entity.botp.plugin.args.AfterConvertEventArgs;

public final class Botp {
    private static final Set<String> NOT_COPIED = Set.of("id", "billno", "billstatus", "auditor", "auditdate",
            "createtime", "creator", "modifytime", "modifier", "sourcebillid", "sourcebilltype");

    private Botp() {
    }

    /** The target bills made from the source bills (not saved). */
    public static List<DynamicObject> push(String source, List<DynamicObject> sources, String target, OperateOption option) {
        String rule = null;
        JSONObject entries = new JSONObject();
        Object spec = Registry.data().getJSONObject("convert") == null ? null
                : Registry.data().getJSONObject("convert").get(source + "->" + target);
        if (spec instanceof String) {
            rule = (String) spec;
        } else if (spec instanceof JSONObject) {
            rule = ((JSONObject) spec).getString("plugin");
            if (((JSONObject) spec).getJSONObject("entries") != null) {
                entries = ((JSONObject) spec).getJSONObject("entries");
            }
        }
        List<DynamicObject> targets = new ArrayList<>();
        ExtendedDataEntitySet set = new ExtendedDataEntitySet();
        for (DynamicObject src : sources) {
            DynamicObject tgt = new DynamicObject(new DynamicObjectType(target));
            for (String name : src.propertyNames()) {
                Object v = src.getRaw(name);
                if (!NOT_COPIED.contains(name.toLowerCase()) && !(v instanceof DynamicObjectCollection)) {
                    tgt.set(name, Store.copyValues(src).get(name));
                }
            }
            tgt.set("billstatus", "A");
            tgt.set("sourcebillid", src.getPkValue());
            tgt.set("sourcebilltype", source);
            for (String tgtEntry : entries.keySet()) {
                Object entrySpec = entries.get(tgtEntry);
                JSONObject mapped = entrySpec instanceof JSONObject ? ((JSONObject) entrySpec).getJSONObject("fields") : null;
                String srcEntry = entrySpec instanceof JSONObject ? ((JSONObject) entrySpec).getString("from")
                        : entries.getString(tgtEntry);
                DynamicObjectCollection rows = tgt.getDynamicObjectCollection(tgtEntry);
                List<DynamicObject> from = new ArrayList<>();
                if (srcEntry == null || srcEntry.isEmpty()) {
                    from.add(src);
                } else {
                    from.addAll(src.getDynamicObjectCollection(srcEntry));
                }
                for (DynamicObject f : from) {
                    DynamicObject row = rows.addNew();
                    Map<String, Object> values = Store.copyValues(f);
                    values.forEach((k, v) -> {
                        if (!NOT_COPIED.contains(k.toLowerCase()) && !"seq".equalsIgnoreCase(k)
                                && !(v instanceof DynamicObjectCollection)) {
                            row.set(k, v);
                        }
                    });
                    if (mapped != null) {
                        mapped.forEach((field, sf) -> row.set(field, !(sf instanceof String) ? sf : f == src && "id".equals(sf)
                                ? DynamicObject.reference(source, src.getPkValue()) : f.get((String) sf)));
                    }
                    row.set("e_sourcebillid", src.getPkValue());
                    row.set("e_sourcebillentryid", f == src ? 0L : f.getPkValue());
                }
            }
            targets.add(tgt);
            set.add(target, new ExtendedDataEntity(tgt));
        }
        if (rule != null) {
            AbstractConvertPlugIn plugin = (AbstractConvertPlugIn) TypesContainer.createInstance(rule);
            plugin.initialize(new MainEntityType(target), option);
            plugin.afterConvert(new AfterConvertEventArgs(set));
        }
        return targets;
    }

    /** The ids of the bills of an entity made from a source bill. */
    public static List<Long> targetIds(String source, Object sourceId, String target) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject o : Store.current().all(target)) {
            if (QueryEngine.same(o.getRaw("sourcebillid"), sourceId) && sourceId != null
                    && (o.getRaw("sourcebilltype") == null || Registry.table(source).equals(Registry.table(o.getString("sourcebilltype"))))) {
                ids.add(Values.toLong(o.getPkValue()));
            }
        }
        return ids;
    }

    /** Entity -> ids of the bills made from the given bills of an entity, over the whole store. */
    public static Map<String, Set<Long>> targets(String source, Object[] ids) {
        Map<String, Set<Long>> out = new LinkedHashMap<>();
        for (String entity : Store.current().entities()) {
            for (Object id : ids) {
                for (Long t : targetIds(source, id, entity)) {
                    DynamicObject o = Store.current().find(entity, t);
                    if (o != null && o.getRaw("sourcebilltype") != null) {
                        out.computeIfAbsent(entity, k -> new LinkedHashSet<>()).add(t);
                    }
                }
            }
        }
        return out;
    }

    /** Entity -> ids of the bills the given bills were made from. */
    public static Map<String, Set<Long>> sources(String entity, Object[] ids) {
        Map<String, Set<Long>> out = new LinkedHashMap<>();
        for (Object id : ids) {
            DynamicObject o = Store.current().find(entity, id);
            if (o != null && o.getRaw("sourcebilltype") != null && Values.toLong(o.getRaw("sourcebillid")) != 0L) {
                out.computeIfAbsent(o.getString("sourcebilltype"), k -> new LinkedHashSet<>())
                        .add(Values.toLong(o.getRaw("sourcebillid")));
            }
        }
        return out;
    }
}
