// Stand-in of the host platform's entity type (kd.bos), not the real one: a name, and the
// properties known for it (those the schema in the registry declares, those seen in the store).
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.stub.Schema;

public class DynamicObjectType implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;
    private String extendName;
    private final java.util.List<String> fixedProperties;

    public DynamicObjectType(String name) {
        this(name, null);
    }

    /** A type whose properties are given, as for the rows of a query. */
    public DynamicObjectType(String name, java.util.List<String> fixedProperties) {
        this.name = name;
        this.fixedProperties = fixedProperties;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return "t_" + name;
    }

    public String getExtendName() {
        return extendName == null ? name : extendName;
    }

    public void setExtendName(String extendName) {
        this.extendName = extendName;
    }

    public DataEntityPropertyCollection getProperties() {
        DataEntityPropertyCollection props = new DataEntityPropertyCollection();
        for (String p : fixedProperties != null ? fixedProperties : Schema.fieldsOf(name)) {
            props.add(new SimpleProperty(p));
        }
        return props;
    }

    public IDataEntityProperty getProperty(String prop) {
        return getProperties().get(prop);
    }

    @Override
    public String toString() {
        return name;
    }

    /** A property known by name. */
    public static class SimpleProperty implements IDataEntityProperty, Serializable {
        private static final long serialVersionUID = 1L;
        private final String name;

        public SimpleProperty(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /** The caption of the entity; the stand-in knows no captions and gives the name. */
    public kd.bos.dataentity.entity.LocaleString getDisplayName() {
        return new kd.bos.dataentity.entity.LocaleString(name);
    }
}
