/*
 * Registers a MongoDB-backed EvvorioRepository when a MongoClient bean exists and MongoRepository
 * is on the classpath, unless some other repository bean is already defined. It binds
 * MongoRepositoryProperties, whose database and collection names are handed to the repository
 * together with the Serializer bean. It runs after the serializer configuration so that bean can
 * be injected.
 */
package dev.evvorio.springboot.autoconfig;

import com.mongodb.MongoClient;

import dev.evvorio.repositories.EvvorioRepository;
import dev.evvorio.repositories.mongo.MongoRepository;
import dev.evvorio.serialization.Serializer;
import dev.evvorio.springboot.MongoRepositoryProperties;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@AutoConfigureAfter(SerializerAutoConfiguration.class)
@AutoConfigureBefore(EvvorioAutoConfiguration.class)
@ConditionalOnBean(MongoClient.class)
@ConditionalOnClass(MongoRepository.class)
@EnableConfigurationProperties(MongoRepositoryProperties.class)
public class MongoAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public EvvorioRepository evvorioRepository(final MongoRepositoryProperties properties,
                                               final MongoClient client,
                                               final Serializer serializer) {
        // The database is looked up from the client by name when the bean is created, while the
        // collection is passed on only as its name.
        return new MongoRepository(client.getDatabase(properties.getDatabaseName()),
                properties.getCollectionName(),
                serializer);
    }
}
