// Stand-in of the host platform's property (kd.bos), not the real one.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicProperty extends DynamicObjectType.SimpleProperty {
    private static final long serialVersionUID = 1L;

    public DynamicProperty(String name, String refEntity) {
        super(name, refEntity);
    }
}
