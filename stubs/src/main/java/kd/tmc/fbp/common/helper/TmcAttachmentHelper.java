// Stand-in of the base library's attachment helper (kd.tmc.fbp), not the real one: the
// attachments of bills are kept in the store as bos_attachment records (billtype: the entity of
// the bill, interid: its id, name, description, url, creator, createtime).
package kd.tmc.fbp.common.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public final class TmcAttachmentHelper {
    private TmcAttachmentHelper() {
    }

    /**
     * Bill id (as text) -> the attachments of that bill of the entity: entityNum, name, creator
     * (the creator's name), createdate (epoch milliseconds), description, url. Bills without
     * attachments have no key.
     */
    public static Map<String, List<Map<String, Object>>> getAttachments(String entity, Long[] billIds) {
        QFilter filter = new QFilter("billtype", "=", entity).and("interid", "in", Arrays.asList(billIds));
        Map<String, List<Map<String, Object>>> out = new LinkedHashMap<>();
        for (DynamicObject row : QueryServiceHelper.query("bos_attachment",
                "interid, name, description, url, creator.name creatorname, createtime", filter.toArray(), "id")) {
            Map<String, Object> attachment = new HashMap<>();
            attachment.put("entityNum", entity);
            attachment.put("name", row.getString("name"));
            if (row.getString("creatorname") != null && !row.getString("creatorname").isEmpty()) {
                attachment.put("creator", new OrmLocaleValue(row.getString("creatorname")));
            }
            if (row.getDate("createtime") != null) {
                attachment.put("createdate", row.getDate("createtime").getTime());
            }
            attachment.put("description", row.getString("description"));
            attachment.put("url", row.getString("url"));
            out.computeIfAbsent(String.valueOf(row.getLong("interid")), k -> new ArrayList<>()).add(attachment);
        }
        return out;
    }
}
