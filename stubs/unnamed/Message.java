package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Stand-in for the game client's packet from the server.
 */
public class Message {

    public int command;
    public DataInputStream reader;

    public Message(int command, byte[] data) {
        this.command = command;
        this.reader = new DataInputStream(new ByteArrayInputStream(data));
    }
}
