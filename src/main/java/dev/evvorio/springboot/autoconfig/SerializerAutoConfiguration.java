/*
 * Builds the Serializer bean that the repository configurations inject, choosing its class from
 * the evvorio.serializer property.
 */
package dev.evvorio.springboot.autoconfig;

import dev.evvorio.serialization.JavaSerializer;
import dev.evvorio.serialization.Serializer;
import dev.evvorio.serialization.json.JacksonSerializer;
import dev.evvorio.serialization.xml.XStreamSerializer;
import dev.evvorio.springboot.EvvorioProperties;

import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Ordered before EvvorioAutoConfiguration, and the repository configurations order themselves
 * after this one.
 */
@Configuration
@AutoConfigureBefore(EvvorioAutoConfiguration.class)
@EnableConfigurationProperties(EvvorioProperties.class)
public class SerializerAutoConfiguration {

    /**
     * A Serializer bean defined elsewhere replaces this one, and evvorio.serializer is then
     * ignored.
     */
    @Bean
    @ConditionalOnMissingBean
    public Serializer serializer(EvvorioProperties properties) {
        Serializer result;
        // Only JAVA and XSTREAM pick their own classes; every other value reaches the Jackson
        // branch.
        switch (properties.getSerializer()) {
            case JAVA:
                result = new JavaSerializer();
                break;
            case XSTREAM:
                result = new XStreamSerializer();
                break;
            case JACKSON:
            // DEFAULT has no case of its own and falls through with JACKSON, so an unset property,
            // which binds to DEFAULT, yields a JacksonSerializer.
            default:
                result = new JacksonSerializer();
                break;
        }
        return result;
    }
}
