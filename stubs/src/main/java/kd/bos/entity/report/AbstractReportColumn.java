// Stand-in of the host platform's report column (kd.bos), not the real one.
package kd.bos.entity.report;

public abstract class AbstractReportColumn {
}
