package JaltaRio;

import java.util.EventObject;

/**
 * The ComponentEvent class is passed to a ComponentListener when the listener
 * is added to a component that has not yet been registered with a communicator.
 */
public class ComponentEvent extends EventObject {

    /**
     * The ComponentEvent constructor instantiates a new event whose source
     * is the given component.
     */
    public ComponentEvent(Object srcBean) {
        // The source is the component that raised the event.
        super(srcBean);
    }
}
