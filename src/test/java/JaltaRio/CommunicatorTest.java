/*
 * Tests TCPIPCommunicator in two ways. Locally, a value sent by one bean reaches only the beans
 * registered under the same tag. Over loopback sockets, the test plays the host. That test drives
 * the communicator's own Swing controls, which it finds by type and position with find. It checks
 * outgoing frames with assertIntFrame, writes incoming frames by hand and waits for their effect
 * with await. After Disconnect it checks that the read thread found by readThread has ended.
 */
package JaltaRio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class CommunicatorTest {

    @Test
    void valuesReachTheOtherComponentsOfTheirTagOnly() {
        TCPIPCommunicator communicator = new TCPIPCommunicator();
        CTextField first = new CTextField();
        CTextField second = new CTextField();
        CTextArea other = new CTextArea();
        first.setTag(1);
        second.setTag(1);
        other.setTag(2);
        first.addComponentListener(communicator);
        second.addComponentListener(communicator);
        other.addComponentListener(communicator);
        first.setText("hi");
        // postActionEvent fires the field's action listeners as pressing Enter would, and that is
        // what sends the text set just above.
        first.postActionEvent();
        assertEquals("hi", second.getText());
        second.setText("ho");
        second.postActionEvent();
        assertEquals("ho", first.getText());
        assertEquals("", other.getText());
    }

    @Test
    void framesGoOutAndComeInOverLoopback() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 lets the system pick free ports. A backlog of 1 is enough because the
        // communicator opens one connection to each server. Both servers are bound to loopback
        // only.
        try (ServerSocket inputServer = new ServerSocket(0, 1, loopback);
             ServerSocket outputServer = new ServerSocket(0, 1, loopback)) {
            TCPIPCommunicator communicator = new TCPIPCommunicator();
            CTextField field = new CTextField();
            field.setTag(5);
            field.setText("7");
            field.addComponentListener(communicator);
            CButton button = new CButton();
            button.setTag(6);
            button.addComponentListener(communicator);

            // Indices 1 and 2 rely on the depth-first order of find over the communicator's
            // controls. Here they are used as the input and output port fields, and
            // postActionEvent commits each typed port.
            List<JTextField> portFields = find(communicator, JTextField.class);
            portFields.get(1).setText(Integer.toString(inputServer.getLocalPort()));
            portFields.get(1).postActionEvent();
            portFields.get(2).setText(Integer.toString(outputServer.getLocalPort()));
            portFields.get(2).postActionEvent();
            JButton connectButton = find(communicator, JButton.class).get(0);
            // The fifth label found, index 4, serves as the connection status.
            JLabel status = find(communicator, JLabel.class).get(4);
            connectButton.doClick();
            assertEquals("Disconnect", connectButton.getText());

            // The output server is accepted first. The communicator's connection to the input
            // server waits in that server's backlog until the second accept.
            try (Socket fromPanel = outputServer.accept(); Socket toPanel = inputServer.accept()) {
                // Without a timeout, a missing frame would hang the test instead of failing it.
                fromPanel.setSoTimeout(5000);
                DataInputStream frames = new DataInputStream(fromPanel.getInputStream());
                // On Connect the field sends its current value again.
                assertIntFrame(frames, 5, 7);
                button.doClick();
                // A button press goes out as int 1 on its own tag.
                assertIntFrame(frames, 6, 1);

                DataOutputStream out = new DataOutputStream(toPanel.getOutputStream());
                // A frame is type, tag and value; type 1 is a bare int with no time stamp.
                out.writeInt(1); out.writeInt(5); out.writeInt(42);
                await(() -> field.getText().equals("42"));
                // Type 12 is a double followed by a time stamp, here 3.0.
                out.writeInt(12); out.writeInt(5); out.writeDouble(4.5); out.writeDouble(3.0);
                await(() -> field.getText().equals("4.5"));
                // A frame on a tag that no component uses is dropped, and reading goes on.
                out.writeInt(13); out.writeInt(77); out.writeUTF("lost"); out.writeDouble(4.0);
                out.writeInt(3); out.writeInt(5); out.writeUTF("abc");
                await(() -> field.getText().equals("abc"));
                // Received values carry the communicator's own ID and are not sent out again.
                button.doClick();
                assertIntFrame(frames, 6, 1);

                // The thread is looked up while still connected, because it is expected to be gone
                // after Disconnect.
                Thread reader = readThread();
                connectButton.doClick();
                assertEquals("Not connected", status.getText());
                assertEquals("Connect", connectButton.getText());
                assertTrue(connectButton.isEnabled());
                // -1 means the communicator closed its end of the output connection.
                assertEquals(-1, frames.read());
                reader.join(5000);
                assertFalse(reader.isAlive());
            }
        }
    }

    /**
     * Reads one outgoing frame of type INT_AND_TIME: tag, int value, then a double time that must
     * fall within the first minute.
     */
    private static void assertIntFrame(DataInputStream frames, int tag, int value) throws Exception {
        assertEquals(TCPIPCommunicator.INT_AND_TIME, frames.readInt());
        assertEquals(tag, frames.readInt());
        assertEquals(value, frames.readInt());
        double time = frames.readDouble();
        assertTrue(time >= 0 && time < 60000, "milliseconds since the communicator was created: " + time);
    }

    /**
     * Picks the thread whose current stack passes through TCPIPCommunicator's inner InputClass,
     * and throws AssertionError when none does.
     */
    private static Thread readThread() {
        for (var entry : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement frame : entry.getValue())
                if (frame.getClassName().endsWith("TCPIPCommunicator$InputClass"))
                    return entry.getKey();
        throw new AssertionError("no read thread");
    }

    /**
     * Polls every 10 ms for up to 500 rounds, about 5 s. It then asserts once more, so a condition
     * that never holds fails instead of passing silently.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
            Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Walks depth-first in component order, and a matching container is listed before its own
     * children. The indices the loopback test uses depend on this order.
     */
    private static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(find((Container) c, type));
        }
        return found;
    }
}
