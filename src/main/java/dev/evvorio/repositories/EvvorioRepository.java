/*
 * Contract for storing tasks with a due time and later running due ones through an executor.
 */
package dev.evvorio.repositories;

import java.time.Instant;
import java.util.concurrent.Executor;

public interface EvvorioRepository {
    void schedule(Instant time, Runnable task);

    void sweep(Instant now, Executor executor);
}
