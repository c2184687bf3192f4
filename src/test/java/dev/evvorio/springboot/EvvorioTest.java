/*
 * Boots the auto-configuration in test contexts, once against JPA with each serializer and once
 * against an in-memory MongoDB server. Each run schedules a task due now and one due in a minute,
 * then checks that only the first runs. Tasks record that they ran by adding a random name to a
 * shared static set; this works across threads and across deserialized copies because the name is
 * part of the serialized state.
 */
package dev.evvorio.springboot;

import static org.assertj.core.api.Assertions.assertThat;

import com.mongodb.MongoClient;
import com.mongodb.ServerAddress;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import dev.evvorio.repositories.EvvorioRepository;
import dev.evvorio.repositories.jpa.JpaRepository;
import dev.evvorio.serialization.Serializer;

import java.io.Serializable;
import java.time.Instant;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;

class EvvorioTest {
    /**
     * Static so deserialized task copies, which have no link to a test instance, can report that
     * they ran; concurrent because pool threads add to it.
     */
    static final Set<String> RAN = ConcurrentHashMap.newKeySet();
    final ApplicationContextRunner runner = new ApplicationContextRunner().withUserConfiguration(App.class);

    @ParameterizedTest
    @CsvSource({"JAVA,JavaSerializer", "XSTREAM,XStreamSerializer", "DEFAULT,JacksonSerializer"})
    void jpaRunsDueTasks(String type, String serializer) {
        runner.withPropertyValues("evvorio.serializer=" + type).run(context -> {
            assertThat(context.getBean(Serializer.class).getClass().getSimpleName()).isEqualTo(serializer);
            runsOnlyDueTask(context);
        });
    }

    @Test
    void mongoRunsDueTasks() {
        MongoServer server = new MongoServer(new MemoryBackend());
        MongoClient client = new MongoClient(new ServerAddress(server.bind()));
        // Hibernate JPA auto-configuration is excluded so the context sets up no JPA repository;
        // the collection name is changed to check that the property reaches MongoDB.
        runner.withBean(MongoClient.class, () -> client)
                .withPropertyValues("spring.autoconfigure.exclude=org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration",
                        "evvorio.mongo.collection-name=kept", "evvorio.serializer=JAVA")
                .run(context -> {
                    runsOnlyDueTask(context);
                    // Exactly one document remains in the default database: the due task was
                    // removed by a sweep and the later one is still stored.
                    assertThat(client.getDatabase("evvorio").getCollection("kept").countDocuments()).isOne();
                });
        // Shut down only after the context run ends, because the sweeps use the server until then.
        server.shutdown();
    }

    void runsOnlyDueTask(ApplicationContext context) throws InterruptedException {
        EvvorioRepository repository = context.getBean(EvvorioRepository.class);
        Task due = new Task(), later = new Task();
        repository.schedule(Instant.now(), due);
        repository.schedule(Instant.now().plusSeconds(60), later);
        // Polls up to 50 times at 100 ms, about 5 seconds, stopping as soon as the due task has
        // run.
        for (int i = 0; i < 50 && !RAN.contains(due.name); i++) {
            Thread.sleep(100);
        }
        // The later task is 60 seconds out, so it cannot become due within the wait of about 5
        // seconds.
        assertThat(RAN).contains(due.name).doesNotContain(later.name);
    }

    /**
     * Serializable for the Java serializer; the public field and implicit no-arg constructor let
     * the Jackson serializer rebuild it.
     */
    public static class Task implements Runnable, Serializable {
        /**
         * A random name per instance keeps runs from different tests apart in the shared set.
         */
        public String name = UUID.randomUUID().toString();

        @Override
        public void run() {
            RAN.add(name);
        }
    }

    @EnableAutoConfiguration
    @EntityScan(basePackageClasses = JpaRepository.class)
    static class App {
    }
}
