package filter;

/**
 * Stand-in for RMonitor's fd-leak report filter type (decompiled package "filter"); the stand-in
 * dumper has none.
 */
public interface ReportFilter {
}
