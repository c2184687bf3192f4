/*
 * Holds settings bound under the evvorio prefix: a sweep interval, a core pool size, and which
 * serializer type SerializerAutoConfiguration builds.
 */
package dev.evvorio.springboot;

import java.time.Duration;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties("evvorio")
public class EvvorioProperties {
    private Duration sweepInterval = Duration.ofMillis(200);
    private int corePoolSize = 10;
    private SerializerType serializer = SerializerType.DEFAULT;

    public enum SerializerType {
        XSTREAM, JACKSON, JAVA, DEFAULT;
    }
}
