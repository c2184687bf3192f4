/*
 * Stores objects as JSON bytes with Jackson, embedding type information so a value read back as
 * Object becomes its original class.
 */
package dev.evvorio.serialization.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.impl.LaissezFaireSubTypeValidator;

import dev.evvorio.serialization.Serializer;

import lombok.SneakyThrows;

/**
 * Writes the class as an @class property, so deserialize needs none.
 */
public class JacksonSerializer implements Serializer {
    /**
     * NON_FINAL typing adds type information for every non-final declared type, and this validator
     * accepts any subtype named in the JSON.
     */
    private final ObjectMapper mapper = new ObjectMapper().activateDefaultTyping(
            LaissezFaireSubTypeValidator.instance, ObjectMapper.DefaultTyping.NON_FINAL, JsonTypeInfo.As.PROPERTY);

    @Override
    @SneakyThrows
    public byte[] serialize(Object object) {
        // Writing for Object.class makes the root value carry its type, matching the Object.class
        // read below.
        return mapper.writerFor(Object.class).writeValueAsBytes(object);
    }

    @Override
    @SneakyThrows
    public Object deserialize(byte[] data) {
        return mapper.readValue(data, Object.class);
    }
}
