// Stand-in of the host platform's data-set row layout (kd.bos.algo), not the real one: the
// columns in order; names are found without regard to case or surrounding spaces.
package kd.bos.algo;

public class RowMeta {
    private final Field[] fields;

    public RowMeta(String[] names, DataType[] types) {
        fields = new Field[names.length];
        for (int i = 0; i < names.length; i++) {
            fields[i] = new Field(names[i], types[i]);
        }
    }

    public RowMeta(Field[] fields) {
        this.fields = fields.clone();
    }

    public Field[] getFields() {
        return fields.clone();
    }

    public String[] getFieldNames() {
        String[] names = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            names[i] = fields[i].getName();
        }
        return names;
    }

    public int getFieldCount() {
        return fields.length;
    }

    public Field getField(int index) {
        return fields[index];
    }

    /** The index of a column, or -1. */
    public int getFieldIndex(String name) {
        String n = name.trim();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equalsIgnoreCase(n)) {
                return i;
            }
        }
        return -1;
    }
}
