/*
 * Keeps scheduled tasks as documents in one MongoDB collection, each with a time field and the
 * serialized task bytes. sweep claims due documents one at a time and hands each deserialized
 * Runnable to the executor until none are due.
 */
package dev.evvorio.repositories.mongo;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;

import dev.evvorio.repositories.EvvorioRepository;
import dev.evvorio.serialization.Serializer;

import java.time.Instant;
import java.util.concurrent.Executor;

import org.bson.Document;
import org.bson.types.Binary;

public class MongoRepository implements EvvorioRepository {
    private final MongoCollection<Document> collection;
    private final Serializer serializer;

    public MongoRepository(MongoDatabase database, String collectionName, Serializer serializer) {
        this.collection = database.getCollection(collectionName);
        this.serializer = serializer;
    }

    @Override
    public void schedule(Instant time, Runnable task) {
        // The byte array is stored as BSON binary, which is why sweep reads it back as Binary.
        collection.insertOne(new Document("time", time).append("task", serializer.serialize(task)));
    }

    @Override
    public void sweep(Instant now, Executor executor) {
        Document due;
        // findOneAndDelete removes each matching document atomically, so two concurrent sweeps
        // cannot both receive the same task; it returns null once no document has time <= now.
        while ((due = collection.findOneAndDelete(Filters.lte("time", now))) != null) {
            executor.execute((Runnable) serializer.deserialize(due.get("task", Binary.class).getData()));
        }
    }
}
