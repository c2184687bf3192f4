/*
 * Converts an object to bytes and back so repositories can store tasks.
 */
package dev.evvorio.serialization;

public interface Serializer {
    byte[] serialize(Object object);

    Object deserialize(byte[] data);
}
