package JaltaRio;

import java.util.Vector;

/**
 * The ComponentContainer class groups ComponentInterface objects by tag.
 * It may be used to "funnel" values to several components from one place:
 * each value passed to putValue() is forwarded to every component registered
 * under the value's tag.
 */
public class ComponentContainer  {

    /**
     * The lastAdded variable is an internal counter whose value is updated with
     * every new tag value.  Tag values must be below 1000 (size of indexVector[]);
     * larger values cause an ArrayIndexOutOfBoundsException.
     */
    private int lastAdded = 0;
    
    /**
     * The indexVector is used to associate tags to positions in the cVectors.
     * It records whether or not a tag has been previously used.  If it has not,
     * the tag is assigned the next position and the cVectors structure is updated
     * [using cVectors.addElement(new Vector())] before the new ComponentInterface
     * is added to the Vector at that position.  When an input is received the first
     * step is always to access the position identified by the tag via the indexVector.
     */
    private int[] indexVector = new int[1000];

    /**
     * The variable cVectors is a Vector of Vectors; the position of the Vector
     * holding the components of a tag is looked up in the indexVector.
     * <p>
     * A value of -1 in the indexVector means no component uses the tag; such
     * values are skipped by the putValue and requestValues methods.
     */ 
    private Vector cVectors;

    /**
     * The ComponentContainer constructor sets the value of every element in the
     * indexVector to an unused state which is -1.
     * The constructor then instantiates the Vector cVectors.
     */
    public ComponentContainer() {
        // Every tag starts with the -1 marker, so a tag's first component creates its Vector.
        for (int counter = 0; counter < indexVector.length; counter++)
            indexVector[counter] = -1;  //value indicating unused tag position

        cVectors = new Vector(1,1);
    }

    /**
     * The addComponent function examines the tag values associated with a given
     * ComponentInterface object.  For each tag it first tests whether or not the 
     * tag has been previously used.  If it has not, the tag value is recorded and
     * the cVectors structure updated [using cVectors.addElement(new Vector())].
     * The ComponentInterface is then added to the Vector of that tag.
     */
    public synchronized void addComponent(ComponentInterface cInt) {
        int tagValues[] = cInt.getTags();
            for (int counter = 0; counter < tagValues.length; counter++) {
                // Tags must be in the range 0 to 999. A negative tag, like one of 1000 or more,
                // throws ArrayIndexOutOfBoundsException.
                if (indexVector[tagValues[counter]] == -1) {
                    // Positions are handed out in order of first use. For example, tags 7 then 3
                    // map to positions 0 then 1, matching the order in which Vectors are added.
                    indexVector[tagValues[counter]] = lastAdded++;
                    cVectors.addElement(new Vector() );
                }

                ((Vector) (cVectors.elementAt(indexVector[tagValues[counter]]))).addElement(cInt);
            }
    }

    /**
     * The handlers for the putValue event in ComponentContainer look up the
     * components registered under the given tag and pass the data to the
     * putValue method of each of them.  Nothing happens if no component
     * uses the tag.
     */
    public synchronized void putValue(double data, int tag, double timeStamp, int originatorID) {
        // An unused tag is ignored, but a tag outside 0 to 999 still throws.
        if(indexVector != null && indexVector[tag] != -1) { 
            Vector currentVector = (Vector) cVectors.elementAt(indexVector[tag]);

            if(currentVector != null && !currentVector.isEmpty() ) {
                // Components are called in the order they were added, while this container's lock
                // is held.
                for (int counter = 0; counter < currentVector.size(); counter++) {
                    ((ComponentInterface) (currentVector.elementAt(counter))).putValue(data, tag, timeStamp, originatorID);
                }
            }
        }
    }

    /**
     * The handlers for the putValue event in ComponentContainer look up the
     * components registered under the given tag and pass the data to the
     * putValue method of each of them.  Nothing happens if no component
     * uses the tag.
     */
     public synchronized void putValue(int data, int tag, double timeStamp, int originatorID) {
        if(indexVector != null && indexVector[tag] != -1) {
            Vector currentVector = (Vector) cVectors.elementAt(indexVector[tag]);

             if (currentVector != null && !currentVector.isEmpty() ) {
                for (int counter = 0; counter < currentVector.size(); counter++) {
                    ((ComponentInterface) (currentVector.elementAt(counter))).putValue(data, tag, timeStamp, originatorID);
                }
            }
        }
     }

    /**
     * The handlers for the putValue event in ComponentContainer look up the
     * components registered under the given tag and pass the data to the
     * putValue method of each of them.  Nothing happens if no component
     * uses the tag.
     */
    public synchronized void putValue(String data, int tag, double timeStamp, int originatorID) {
         if(indexVector != null && indexVector[tag] != -1) {
             Vector currentVector = (Vector) cVectors.elementAt(indexVector[tag]);

             if(currentVector != null && !currentVector.isEmpty() ) {
                for (int counter = 0; counter < currentVector.size(); counter++) {
                    ((ComponentInterface) (currentVector.elementAt(counter))).putValue(data, tag, timeStamp, originatorID);
                }
            }
         }
     }

    /**
     * The requestValues() method calls the requestValues() method for each ComponentInterface
     * in each Vector in the Vector of Vectors cVectors, so that each component
     * sends its current values to its communicator again.
     */
    public synchronized void requestValues() {
        // Tags are visited in numeric order rather than in order of first use.
        if(indexVector != null) {
            for (int outerCounter = 0; outerCounter < indexVector.length; outerCounter++) {
                if(indexVector[outerCounter] != -1) {
                    Vector currentVector = (Vector) cVectors.elementAt(indexVector[outerCounter]);

                    if(currentVector != null && !currentVector.isEmpty() ) {
                        for (int innerCounter = 0; innerCounter < currentVector.size(); innerCounter++) {
                            ((ComponentInterface) (currentVector.elementAt(innerCounter))).requestValues();
                        }
                    }
                }
            }
        }
    }

    
}
