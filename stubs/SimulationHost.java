// Stand-in for the simulation host that a TCPIPCommunicator talks to; not part of the library.
// Each panel connects to the output port, then to the input port. Every whole frame read from a
// panel's output connection is written to the input connection of every other connected panel.
// Start: java stubs/SimulationHost.java [inputPort outputPort]   (defaults 20000 20001)

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimulationHost {

    private static final List<Panel> panels = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        int inputPort = args.length > 0 ? Integer.parseInt(args[0]) : 20000;
        int outputPort = args.length > 1 ? Integer.parseInt(args[1]) : 20001;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        ServerSocket inputServer = new ServerSocket(inputPort, 50, loopback);
        ServerSocket outputServer = new ServerSocket(outputPort, 50, loopback);
        System.out.println("Simulation host on " + loopback.getHostAddress() + ", input port " + inputPort + ", output port " + outputPort);

        while (true) {
            Socket fromPanel = outputServer.accept();
            Socket toPanel = inputServer.accept();
            Panel panel = new Panel(fromPanel, toPanel);
            panels.add(panel);
            System.out.println("Panel connected from " + fromPanel.getRemoteSocketAddress());
            new Thread(panel::forward).start();
        }
    }

    private static class Panel {
        private final Socket fromPanel, toPanel;
        private final OutputStream out;

        Panel(Socket fromPanel, Socket toPanel) throws IOException {
            this.fromPanel = fromPanel;
            this.toPanel = toPanel;
            this.out = toPanel.getOutputStream();
        }

        // Reads frames (type, tag, value, and a time for types 11 to 13) until the panel goes away.
        void forward() {
            try {
                DataInputStream in = new DataInputStream(fromPanel.getInputStream());
                while (true) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    DataOutputStream frame = new DataOutputStream(bytes);
                    int type = in.readInt();
                    int tag = in.readInt();
                    frame.writeInt(type);
                    frame.writeInt(tag);
                    Object value;
                    switch (type) {
                        case 1: case 11: int i = in.readInt(); frame.writeInt(i); value = i; break;
                        case 2: case 12: double d = in.readDouble(); frame.writeDouble(d); value = d; break;
                        case 3: case 13: String s = in.readUTF(); frame.writeUTF(s); value = s; break;
                        default: throw new IOException("unknown frame type " + type);
                    }
                    if (type > 10)
                        frame.writeDouble(in.readDouble());
                    System.out.println("type " + type + ", tag " + tag + ", value " + value);
                    byte[] whole = bytes.toByteArray();
                    for (Panel other : panels)
                        if (other != this)
                            other.send(whole);
                }
            } catch (IOException e) {
                close();
            }
        }

        synchronized void send(byte[] frame) {
            try {
                out.write(frame);
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (panels.remove(this))
                System.out.println("Panel gone: " + fromPanel.getRemoteSocketAddress());
            try { fromPanel.close(); } catch (IOException e) { }
            try { toPanel.close(); } catch (IOException e) { }
        }
    }
}
