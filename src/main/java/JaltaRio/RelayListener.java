package JaltaRio;

import java.util.EventListener;

//Interface RelayListener provides callbacks for putValue methods for the 3
//different types of data handled by CSCW's JavaBeans.
public interface RelayListener extends EventListener {

    /**
     * Called when a value arrives as a double, or as an int converted by receiveIntAsDouble. The
     * value is read through getDoubleValue.
     */
    public void relayDoubleEvent(RelayEvent evt);
    public void relayIntEvent(RelayEvent evt);
    public void relayStringEvent(RelayEvent evt);
}
