// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common.rpc.proto;

public class ProtoSerializationException extends Exception {
    public ProtoSerializationException(String message) {
        super(message);
    }

    public ProtoSerializationException(Throwable cause) {
        super(cause);
    }

    public ProtoSerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
