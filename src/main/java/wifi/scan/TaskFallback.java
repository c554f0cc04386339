package wifi.scan;

/**
 * What a Wi-Fi scan falls back on when no task provider is set; it has no steps of its own.
 */
public interface TaskFallback {
}
