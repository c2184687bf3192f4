/*
 * JPA entity for one stored task: its due time, the serialized task bytes, and a generated key.
 */
package dev.evvorio.repositories.jpa;

import java.time.Instant;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;

import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@Entity
@NoArgsConstructor
public class ScheduledTask {
    @Id
    @GeneratedValue
    private Long id;
    private Instant time;
    @Lob
    private byte[] task;

    /**
     * Used by the repository in this package; JPA itself uses the no-arg constructor.
     */
    ScheduledTask(Instant time, byte[] task) {
        this.time = time;
        this.task = task;
    }
}
