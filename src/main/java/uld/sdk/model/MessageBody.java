package uld.sdk.model;

import java.io.Serializable;

/**
 * The second object ThreadManager writes to the SDK server: the message itself.
 */
public class MessageBody implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;

    public MessageBody(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
