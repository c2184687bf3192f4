/*
 * Keeps scheduled tasks as JPA entities that hold the serialized Runnable bytes. schedule
 * serializes the task and persists one entity. sweep loads every entity due at or before now,
 * removes it, and passes the deserialized Runnable to the given executor.
 */
package dev.evvorio.repositories.jpa;

import dev.evvorio.repositories.EvvorioRepository;
import dev.evvorio.serialization.Serializer;

import java.time.Instant;
import java.util.concurrent.Executor;

import javax.persistence.EntityManager;

import lombok.RequiredArgsConstructor;

import org.springframework.transaction.annotation.Transactional;

@Transactional
@RequiredArgsConstructor
public class JpaRepository implements EvvorioRepository {
    private final EntityManager entityManager;
    private final Serializer serializer;

    @Override
    public void schedule(Instant time, Runnable task) {
        entityManager.persist(new ScheduledTask(time, serializer.serialize(task)));
    }

    @Override
    public void sweep(Instant now, Executor executor) {
        // The bound is inclusive, so a task stored with exactly now as its time runs in this
        // sweep.
        for (ScheduledTask due : entityManager.createQuery(
                "select t from ScheduledTask t where t.time <= :now", ScheduledTask.class)
                .setParameter("now", now).getResultList()) {
            entityManager.remove(due);
            // The cast expects stored bytes that decode to a Runnable; the entity has already been
            // removed at this point.
            executor.execute((Runnable) serializer.deserialize(due.getTask()));
        }
    }
}
