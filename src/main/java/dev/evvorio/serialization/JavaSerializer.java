/*
 * Uses standard Java serialization through Spring's SerializationUtils, so stored tasks must
 * implement Serializable.
 */
package dev.evvorio.serialization;

import org.springframework.util.SerializationUtils;

public class JavaSerializer implements Serializer {
    @Override
    public byte[] serialize(Object object) {
        return SerializationUtils.serialize(object);
    }

    @Override
    public Object deserialize(byte[] data) {
        return SerializationUtils.deserialize(data);
    }
}
