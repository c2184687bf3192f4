/*
 * Stores objects as UTF-8 XML text with XStream, whose output names the classes needed to rebuild
 * each object.
 */
package dev.evvorio.serialization.xml;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.AnyTypePermission;

import dev.evvorio.serialization.Serializer;

import java.nio.charset.StandardCharsets;

public class XStreamSerializer implements Serializer {
    private final XStream xstream = new XStream();

    public XStreamSerializer() {
        // XStream only reads types it has a permission for; this permission admits every type.
        xstream.addPermission(AnyTypePermission.ANY);
    }

    @Override
    public byte[] serialize(Object object) {
        return xstream.toXML(object).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Object deserialize(byte[] data) {
        // Decodes with the same UTF-8 charset used when writing, so non-ASCII text survives the
        // round trip.
        return xstream.fromXML(new String(data, StandardCharsets.UTF_8));
    }
}
