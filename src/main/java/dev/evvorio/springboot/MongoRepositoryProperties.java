/*
 * Binds evvorio.mongo settings naming the MongoDB database and collection, with defaults evvorio
 * and tasks.
 */
package dev.evvorio.springboot;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties("evvorio.mongo")
public class MongoRepositoryProperties {
    private String databaseName = "evvorio";
    private String collectionName = "tasks";
}
