package uld.sdk.model;

import java.io.Serializable;

/**
 * The SDK server's answer, read back by ThreadManager.sendMessage; code -1 is a failed send, with
 * the reason as the message.
 */
public class MessageReturn implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;

    public MessageReturn(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
