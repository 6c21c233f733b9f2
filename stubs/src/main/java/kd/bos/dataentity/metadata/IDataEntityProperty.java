// Stand-in of the host platform's property metadata (kd.bos), not the real one.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();

    /** The caption of the property; the stand-in knows no captions and gives the name. */
    default kd.bos.dataentity.entity.LocaleString getDisplayName() {
        return new kd.bos.dataentity.entity.LocaleString(getName());
    }
}
