/*
 * Starts a scheduled thread pool that sweeps the repository at a fixed delay, only when a
 * repository bean exists.
 */
package dev.evvorio.springboot.autoconfig;

import dev.evvorio.repositories.EvvorioRepository;
import dev.evvorio.springboot.EvvorioProperties;

import java.time.Instant;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Sweeps the repository every sweep-interval; the pool is shut down with the context.
 */
@Configuration
@ConditionalOnBean(EvvorioRepository.class)
public class EvvorioAutoConfiguration {

    @Bean
    public ScheduledExecutorService evvorioExecutor(EvvorioProperties properties, EvvorioRepository repository) {
        // The same pool runs the sweeps and executes the due tasks they hand over, so tasks and
        // sweeps share its threads.
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(properties.getCorePoolSize());
        // The interval serves as both the initial delay and the gap between sweeps; 500 ms means
        // the first sweep runs 500 ms after startup.
        long interval = properties.getSweepInterval().toMillis();
        // With a fixed delay the next sweep starts only after the previous one returns; if a sweep
        // throws, later sweeps are cancelled.
        executor.scheduleWithFixedDelay(() -> repository.sweep(Instant.now(), executor),
                interval, interval, TimeUnit.MILLISECONDS);
        return executor;
    }
}
