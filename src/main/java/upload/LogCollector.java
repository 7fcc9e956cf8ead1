package upload;

/**
 * Receives an uploaded log payload; returns whether it was taken.
 */
public interface LogCollector {
    boolean logCollect(String payload);
}
