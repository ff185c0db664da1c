package JaltaRio;

/**
 * Classes which implement ComponentInterface can be used by an AbstractCommunicator
 * to pass values between Components and JavaBeans.
 * <p>
 * Each of the three putValue() methods accepts data from the
 * AbstractCommunicator to which the ComponentInterface has been
 * registered.
 * <p>
 * The requestValues method causes the Component or JavaBean to retransmit
 * its current values.
 * <p>
 * The tag allows the data of different Components or JavaBeans to be
 * distinguished, so that only the appropriate Components or JavaBeans
 * receive the data via putValue().
 * <p>
 * It is valid for the timeStamp to be ignored.
 * @see AbstractCommunicator
 */
public interface ComponentInterface {

    /**
     * The default id for a ComponentInterface.
     */
    public static final int DEFAULT_ID = 0;

    /**
     * Any ComponentInterface object has the capability to
     * accept a ComponentListener.
     */
    abstract public void addComponentListener(ComponentListener listener);

    /**
     * The getIsReceiver() method should return true if the ComponentInterface
     * object accepts data from other components.
     */
    abstract public boolean getIsReceiver();

    /**
     * The getIsSender() method should return true if the ComponentInterface
     * object is allowed to send data to other components.
     */
    abstract public boolean getIsSender();

    /**
     * The getTags() method returns the set of tags used by an
     * object implementing the ComponentInterface.
     */
    abstract public int[] getTags();

    /**
     * The putValue method handles value input
     * from the AbstractCommunicator or the ComponentContainer.
     */
    abstract public void putValue(double value, int tag, double timeStamp, int originatorId);

    /**
     * The putValue method handles value input
     * from the AbstractCommunicator or the ComponentContainer.
     */
    abstract public void putValue(int value, int tag, double timeStamp, int originatorId);

    /**
     * The putValue method handles value input
     * from the AbstractCommunicator or the ComponentContainer.
     */
    abstract void putValue(String value, int tag, double timeStamp, int originatorId);

    /**
     * Registers the communicator and the id this object uses
     * when sending values.
     */
    abstract public void registerCommunicator(AbstractCommunicator communicator, int id);

    /**
     * The implementations shown clear the listener regardless of which listener is passed in.
     */
    abstract public void removeComponentListener(ComponentListener listener);

    /**
     * Causes the object to retransmit its current values.
     */
    abstract public void requestValues();

    /**
     * Sets whether a ComponentInterface object receives data.
     */
    abstract public void setIsReceiver(boolean receiver);

    /**
     * Sets whether a ComponentInterface object sends data.
     */
    abstract public void setIsSender(boolean sender);
}
