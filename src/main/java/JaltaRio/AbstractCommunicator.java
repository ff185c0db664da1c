package JaltaRio;

import javax.swing.JPanel;

public abstract class AbstractCommunicator extends JPanel implements ComponentListener
{
	private ComponentContainer myContainer = new ComponentContainer();

	/**
	 * IDs start at 2 because 1 is reserved for this communicator's own myID, so no registered
	 * component can share it.
	 */
	private int nextID = 2; // This simple counter is used to construct IDs on demand.

	private long startTime = System.currentTimeMillis();

	/**
	 * This is the ID number used to identify this Control Panel's values.  This
	 * prevents a value sent to a Communicator from being returned and 
	 * potentially causing an infinite loop.
	 */
	protected static final int myID = 1;

	/**
	 * Sentinel time stamp; putValue replaces it with the milliseconds elapsed since construction.
	 * A real time stamp can never equal negative infinity, so the == test is exact.
	 */
	public static final double CURRENT_TIME = Double.NEGATIVE_INFINITY;



	/**
	 * This class propagates information among the registered ComponentInterfaces.
	 * This method receives an inbound message and always stores it in the
	 * ComponentContainer.  Unless the source ID is the communicator's own ID,
	 * the message is also sent back out.  A time stamp of CURRENT_TIME is
	 * replaced by the milliseconds elapsed since this communicator was created.
	 */

	public final void putValue(double value, int tag, double timeStamp, int sourceID)
	{
		if(timeStamp==CURRENT_TIME)
		{
			// Elapsed time is relative to startTime, so a value put 1500 ms after construction
			// gets time stamp 1500.0.
			timeStamp = System.currentTimeMillis()-startTime;
		}
		// The value is stored before the own-ID check, so even values this communicator produced
		// itself land in the container.
		myContainer.putValue(value, tag, timeStamp, sourceID);
		// Values tagged with myID are not sent out again; this stops a value sent out and received
		// back from looping forever.
		if(sourceID != myID)
			this.sendValue(value, tag, timeStamp);
	}

	public final void putValue(int value, int tag, double timeStamp, int sourceID)
	{

		if(timeStamp==CURRENT_TIME)
		{
			timeStamp = System.currentTimeMillis()-startTime;
		}
		myContainer.putValue(value, tag, timeStamp, sourceID);
		if(sourceID != myID)
			this.sendValue(value, tag, timeStamp);
	}

	public final void putValue(String value, int tag, double timeStamp, int sourceID)
	{
		if(timeStamp==CURRENT_TIME)
		{
			timeStamp = System.currentTimeMillis()-startTime;
		}
		myContainer.putValue(value, tag, timeStamp, sourceID);
		if(sourceID != myID)
			this.sendValue(value, tag, timeStamp);
	}

	/**
	 * This method registers a given component with this communicator
	 * through the ComponentContainer and assigns it a new ID.
	 */
	public void registerComponentEvent(ComponentEvent event)
	{
		ComponentInterface source = (ComponentInterface)event.getSource();
		myContainer.addComponent(source);
		// Each registration consumes a fresh ID, so a component registered twice gets two
		// different IDs.
		source.registerCommunicator(this, nextID++);
	}

	/**
	 * This method asks the registered components to send their values again.
	 */

	public final void requestValues()
	{
		myContainer.requestValues();
	}


	/**
	 * Sends a value out of this communicator.
	 * @param value the value to send
	 * @param tag the identifier for a specific value
	 * @param timeStamp the time stamp of the value
	 */

	protected abstract void sendValue(double value, int tag, double timeStamp);

	protected abstract void sendValue(int value, int tag, double timeStamp);

	protected abstract void sendValue(String value, int tag, double timeStamp);
}
