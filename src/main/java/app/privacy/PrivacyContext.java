/*
 * Holds one untyped slot, processContextCache, for per-process context data.
 */
package app.privacy;

/**
 * The crash reporter's per-process context, kept by PrivacyManager.
 */
public class PrivacyContext {
    public Object processContextCache;
}
