// A control panel that wires one of each bean to a TCPIPCommunicator.
// Build the library, then: java -cp target/classes examples/ControlPanelExample.java

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import JaltaRio.*;

public class ControlPanelExample {

    public static void main(String[] args) {
        JFrame frame = new JFrame("JaltaRio control panel");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setLayout(new FlowLayout());
        frame.setSize(new Dimension(900, 560));

        // The communicator is itself a component that holds its connection controls, so it goes
        // into the frame like the beans.
        TCPIPCommunicator communicator = new TCPIPCommunicator();
        frame.add(communicator);

        // Tag 1: the slider drives the gauge and the plotter's first curve.
        CSlider slider = new CSlider();
        slider.setTag(1);
        // A bean exchanges values only once it is registered with the communicator. Beans on the
        // same tag then pass values to each other even before a connection is made.
        slider.addComponentListener(communicator);
        frame.add(slider);

        CBarGauge gauge = new CBarGauge();
        // The gauge shows whole numbers, so a received 7.9 shows as 7.
        gauge.setTag(1);
        gauge.addComponentListener(communicator);
        frame.add(gauge);

        // Tag 2: the scrollbar is the plotter's second curve.
        CScrollbar scrollbar = new CScrollbar();
        scrollbar.setOrientation(JScrollBar.HORIZONTAL);
        scrollbar.setPreferredSize(new Dimension(200, 20));
        scrollbar.setTag(2);
        scrollbar.addComponentListener(communicator);
        frame.add(scrollbar);

        // Time stamps are milliseconds since the communicator was created: show the last 30 s.
        CPlotter plotter = new CPlotter();
        // Tags and colours pair by index: tag 1 is drawn red and tag 2 blue.
        plotter.setTags(new int[] { 1, 2 });
        plotter.setColors(new Color[] { Color.red, Color.blue });
        // 30000 ms spans 30 s, with major ticks every 10 s and minor ticks every 5 s.
        plotter.setXRange(30000);
        plotter.setMajorXTickSpacing(10000);
        plotter.setMinorXTickSpacing(5000);
        // The Y axis runs from 0 to 100, labelled every 20, with minor ticks every 10.
        plotter.setYOffset(0);
        plotter.setYRange(100);
        plotter.setMajorYTickSpacing(20);
        plotter.setMinorYTickSpacing(10);
        plotter.setPreferredSize(new Dimension(500, 220));
        plotter.addComponentListener(communicator);
        frame.add(plotter);

        // Tag 3: text typed in the field, and button presses, show in the area and reach the relay.
        CTextField textField = new CTextField();
        textField.setColumns(12);
        textField.setTag(3);
        textField.addComponentListener(communicator);
        frame.add(textField);

        CButton button = new CButton();
        button.setText("Send 1");
        button.setTag(3);
        button.addComponentListener(communicator);
        frame.add(button);

        CTextArea textArea = new CTextArea();
        textArea.setTag(3);
        textArea.addComponentListener(communicator);
        JScrollPane areaScroller = new JScrollPane(textArea);
        areaScroller.setPreferredSize(new Dimension(200, 100));
        frame.add(areaScroller);

        // The relay is never added to the frame. It takes part only through the communicator and
        // prints each value it is given on tag 3.
        CRelay relay = new CRelay();
        relay.setTag(3);
        relay.addComponentListener(communicator);
        relay.addRelayListener(new RelayListener() {
            public void relayDoubleEvent(RelayEvent evt) { System.out.println("relay: double " + relay.getDoubleValue()); }
            public void relayIntEvent(RelayEvent evt) { System.out.println("relay: int " + relay.getIntValue()); }
            public void relayStringEvent(RelayEvent evt) { System.out.println("relay: string " + relay.getStringValue()); }
        });

        // Tag 4: a check box; tags 5 and 6: two radio buttons that exclude each other.
        CCheckBox checkBox = new CCheckBox();
        checkBox.setText("Check");
        checkBox.setTag(4);
        checkBox.addComponentListener(communicator);
        frame.add(checkBox);

        // The panel makes A and B exclude each other. Picking B clears A without sending 0 on tag
        // 5.
        CRadioButtonPanel radioPanel = new CRadioButtonPanel();
        CRadioButton radioA = new CRadioButton();
        radioA.setText("A");
        radioA.setTag(5);
        radioA.addComponentListener(communicator);
        radioPanel.add(radioA);
        CRadioButton radioB = new CRadioButton();
        radioB.setText("B");
        radioB.setTag(6);
        radioB.addComponentListener(communicator);
        radioPanel.add(radioB);
        frame.add(radioPanel);

        // Shown last, so the layout sees every component.
        frame.setVisible(true);
    }
}
