package uld.sdk.model;

import java.io.Serializable;

/**
 * The first object ThreadManager writes to the SDK server: what kind of message follows.
 */
public class MessageHeader implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;

    public MessageHeader(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
