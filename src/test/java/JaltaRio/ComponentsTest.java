/*
 * Checks, bean by bean, what each one sends when used and what it shows when a value arrives,
 * without any socket. A CRelay on the same tag captures outgoing values through a Recorder, and
 * its setters play the incoming side. putValue is called directly where a time stamp is needed.
 * JUnit Jupiter creates a new test instance for each test method, so the communicator and recorder
 * fields start fresh every time.
 */
package JaltaRio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Each bean is registered with an unconnected TCPIPCommunicator beside a CRelay on the same tag,
 * whose RelayListener records what the bean sends and which drives what the bean receives.
 */
class ComponentsTest {

    /** A caller's RelayListener that records each event with the relay's value. */
    static class Recorder implements RelayListener {
        /**
         * Entries keep arrival order, so tests compare whole sequences, such as "int 1" then "int
         * 0".
         */
        final List<String> events = new ArrayList<>();
        /**
         * The value is read from the relay that fired the event, at the moment the event is
         * handled.
         */
        public void relayDoubleEvent(RelayEvent evt) { events.add("double " + ((CRelay) evt.getSource()).getDoubleValue()); }
        public void relayIntEvent(RelayEvent evt) { events.add("int " + ((CRelay) evt.getSource()).getIntValue()); }
        public void relayStringEvent(RelayEvent evt) { events.add("string " + ((CRelay) evt.getSource()).getStringValue()); }
    }

    private final TCPIPCommunicator communicator = new TCPIPCommunicator();
    private final Recorder recorder = new Recorder();

    /**
     * Registers a relay on the given tag with the shared communicator and attaches the listener.
     * The returned relay's setters then stand in for values arriving on that tag.
     */
    private CRelay relay(int tag, Recorder listener) {
        CRelay relay = new CRelay();
        relay.setTag(tag);
        relay.addComponentListener(communicator);
        relay.addRelayListener(listener);
        return relay;
    }

    @Test
    void buttonSendsOneOnEachPress() {
        CButton button = new CButton();
        button.setTag(1);
        button.addComponentListener(communicator);
        relay(1, recorder);
        button.doClick();
        button.doClick();
        // Two presses give two identical "int 1" events, not a toggle between values.
        assertEquals(List.of("int 1", "int 1"), recorder.events);
    }

    @Test
    void checkBoxAndRadioButtonsSendAndFollowTheirState() {
        CCheckBox checkBox = new CCheckBox();
        checkBox.setTag(1);
        checkBox.addComponentListener(communicator);
        CRelay relay = relay(1, recorder);
        checkBox.doClick();
        checkBox.doClick();
        // Ticking sends 1 and unticking sends 0.
        assertEquals(List.of("int 1", "int 0"), recorder.events);
        relay.setIntValue(5);
        // A received int 5 ticks the box, and below, a received double 0.4 clears it.
        assertTrue(checkBox.isSelected());
        relay.setDoubleValue(0.4);
        assertFalse(checkBox.isSelected());

        CRadioButtonPanel panel = new CRadioButtonPanel();
        CRadioButton first = new CRadioButton();
        CRadioButton second = new CRadioButton();
        first.setTag(2);
        second.setTag(3);
        first.addComponentListener(communicator);
        second.addComponentListener(communicator);
        panel.add(first);
        panel.add(second);
        Recorder radioRecorder = new Recorder();
        CRelay radioRelay = relay(2, radioRecorder);
        first.doClick();
        second.doClick();
        assertFalse(first.isSelected());
        // Clicking second clears first through the panel, yet tag 2 records only first's own
        // click, so that indirect clear sends nothing.
        assertEquals(List.of("int 1"), radioRecorder.events);
        // Receiving 1 on tag 2 selects first and, through the panel, clears second.
        radioRelay.setIntValue(1);
        assertTrue(first.isSelected());
        assertFalse(second.isSelected());
    }

    @Test
    void sliderAndScrollbarScaleByDivisorAndDoNotEchoReceivedValues() {
        CSlider slider = new CSlider();
        slider.setTag(1);
        slider.setDivisor(10);
        slider.addComponentListener(communicator);
        CRelay relay = relay(1, recorder);
        slider.setValue(60);
        // The value sent is the position divided by the divisor: 60 / 10 = 6.0.
        assertEquals(List.of("double 6.0"), recorder.events);
        relay.setDoubleValue(3.0);
        // Received values are multiplied back: 3.0 * 10 = 30, and int 2 gives 20.
        assertEquals(30, slider.getValue());
        relay.setIntValue(2);
        assertEquals(20, slider.getValue());
        // Still only one event: positions set from received values are not sent on.
        assertEquals(List.of("double 6.0"), recorder.events);

        CScrollbar scrollbar = new CScrollbar();
        scrollbar.setTag(2);
        scrollbar.setDivisor(10);
        scrollbar.addComponentListener(communicator);
        Recorder scrollRecorder = new Recorder();
        CRelay scrollRelay = relay(2, scrollRecorder);
        scrollbar.setValue(40);
        assertEquals(List.of("double 4.0"), scrollRecorder.events);
        scrollRelay.setDoubleValue(2.5);
        assertEquals(25, scrollbar.getValue());
        // The scrollbar scales the same way: 40 / 10 sends 4.0, and a received 2.5 becomes 25 and
        // is not sent back.
        assertEquals(List.of("double 4.0"), scrollRecorder.events);
    }

    @Test
    void textFieldSendsTypedValuesAndShowsReceivedOnes() {
        CTextField field = new CTextField();
        field.setTag(1);
        field.addComponentListener(communicator);
        CRelay relay = relay(1, recorder);
        for (String text : new String[] { "42", "4.5", "abc" }) {
            field.setText(text);
            field.postActionEvent();
        }
        // Text goes out as an int when it reads as one, else as a double, else as a string.
        assertEquals(List.of("int 42", "double 4.5", "string abc"), recorder.events);
        relay.setIntValue(7);
        assertEquals("7", field.getText());
        relay.setDoubleValue(2.5);
        assertEquals("2.5", field.getText());
        relay.setStringValue("xyz");
        assertEquals("xyz", field.getText());
    }

    @Test
    void textAreaAppendsLinesAndBarGaugeTruncates() {
        CTextArea area = new CTextArea();
        area.setTag(1);
        area.addComponentListener(communicator);
        CBarGauge gauge = new CBarGauge();
        gauge.setTag(1);
        gauge.addComponentListener(communicator);
        CRelay relay = relay(1, recorder);
        relay.setIntValue(1);
        relay.setDoubleValue(7.9);
        relay.setStringValue("s");
        // Each received value, whatever its type, is appended followed by a newline.
        assertEquals("1\n7.9\ns\n", area.getText());
        // The gauge ends at 7 because 7.9 is cut to an int, and the later string leaves it
        // unchanged.
        assertEquals(7, gauge.getValue());
    }

    @Test
    void plotterDrawsEachTagInItsColour() {
        CPlotter plotter = new CPlotter();
        plotter.setTags(new int[] { 1, 2 });
        plotter.setColors(new Color[] { Color.red, Color.blue });
        plotter.setYOffset(0);
        plotter.setYRange(10);
        plotter.setSize(300, 200);
        plotter.addComponentListener(communicator);
        // As the read thread hands on received values that carry their own time stamps.
        for (int time = 10; time <= 90; time += 20)
            communicator.putValue(2.0, 1, time, AbstractCommunicator.myID);
        communicator.putValue(8.0, 2, 50.0, AbstractCommunicator.myID);
        // Tag 2 holds 8.0 from time 50 to 90, sent once as a double and once as an int.
        communicator.putValue(8, 2, 90.0, AbstractCommunicator.myID);
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        // Painting into an image lets the test read back exact pixels.
        plotter.paint(image.getGraphics());
        // Each curve is level, so each colour stands on one row, the blue one above the red.
        Set<Integer> red = rows(image, Color.red), blue = rows(image, Color.blue);
        assertEquals(1, red.size());
        assertEquals(1, blue.size());
        // With Y running from 0 to 10, 8.0 lies above 2.0, and higher values land on smaller image
        // rows.
        assertTrue(blue.iterator().next() < red.iterator().next());
    }

    /**
     * Collects every row that holds at least one pixel of exactly this colour.
     */
    private static Set<Integer> rows(BufferedImage image, Color colour) {
        Set<Integer> rows = new HashSet<>();
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if (image.getRGB(x, y) == colour.getRGB())
                    rows.add(y);
        return rows;
    }

    @Test
    void relayConvertsOnSendAndReceiveAndDoesNotHearItself() {
        Recorder ownRecorder = new Recorder();
        CRelay sender = relay(1, ownRecorder);
        CRelay receiver = relay(1, recorder);
        sender.setSendIntAsDouble(true);
        sender.setIntValue(3);
        sender.setSendDoubleAsInt(true);
        sender.setDoubleValue(2.9);
        sender.setStringValue("s");
        // The send conversions act at the sender: int 3 goes out as 3.0, and double 2.9 goes out
        // as int 2.
        assertEquals(List.of("double 3.0", "int 2", "string s"), recorder.events);

        recorder.events.clear();
        sender.setSendIntAsDouble(false);
        sender.setSendDoubleAsInt(false);
        receiver.setReceiveIntAsDouble(true);
        receiver.setReceiveDoubleAsInt(true);
        sender.setIntValue(4);
        sender.setDoubleValue(-2.9);
        // The receive conversions act at the receiver: int 4 arrives as 4.0, and -2.9 as -2. The
        // cut is toward zero, not down to -3.
        assertEquals(List.of("double 4.0", "int -2"), recorder.events);
        // The sender's own listener stays empty, so a relay does not hear the values it sent
        // itself.
        assertEquals(List.of(), ownRecorder.events);
    }
}
