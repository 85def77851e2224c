// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common.rpc.proto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ObjectSerializers {
    /**
     * Java serialization of any Serializable value, with no check on the classes it reads back.
     */
    public static final JavaObjectSerializer UNSAFE_OBJECT = new JavaObjectSerializer();

    private ObjectSerializers() {
    }

    public static final class JavaObjectSerializer {
        private JavaObjectSerializer() {
        }

        public byte[] encode(Object value) throws ProtoSerializationException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            } catch (IOException e) {
                throw new ProtoSerializationException("Unable to serialize " + value, e);
            }
            return bytes.toByteArray();
        }

        public Object decode(byte[] serialized) throws ProtoSerializationException {
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(serialized))) {
                return in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new ProtoSerializationException("Unable to deserialize value", e);
            }
        }
    }
}
