// Stand-in of the host platform's data-set column type (kd.bos.algo), not the real one: a name
// and the H2 column type that kd.bos.stub.AlgoSql stores the column as. NullType is a column
// that holds no value at all (a NULL literal, or an empty query column).
package kd.bos.algo;

public final class DataType {
    public static final DataType StringType = new DataType("String", "VARCHAR");
    public static final DataType IntegerType = new DataType("Integer", "INTEGER");
    public static final DataType LongType = new DataType("Long", "BIGINT");
    public static final DataType BigDecimalType = new DataType("BigDecimal", "NUMERIC(38,10)");
    public static final DataType DateType = new DataType("Date", "TIMESTAMP");
    public static final DataType BooleanType = new DataType("Boolean", "BOOLEAN");
    public static final DataType NullType = new DataType("Null", "VARCHAR");

    private final String name;
    private final String sqlType;

    private DataType(String name, String sqlType) {
        this.name = name;
        this.sqlType = sqlType;
    }

    public String getName() {
        return name;
    }

    public String getSqlType() {
        return sqlType;
    }

    @Override
    public String toString() {
        return name;
    }
}
