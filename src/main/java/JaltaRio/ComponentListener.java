package JaltaRio;

import java.util.EventListener;

/**
 * The ComponentListener is notified by a component through a ComponentEvent.
 */
public interface ComponentListener extends EventListener {

    /**
     * Called by a component when this listener is added to it before the
     * component has been registered with a communicator.
     */
    abstract public void registerComponentEvent(ComponentEvent e);

}
