/*
 * Carries only its source, from which a RelayListener reads relayed values.
 */
package JaltaRio;

import java.util.EventObject;

public class RelayEvent extends EventObject {

  public RelayEvent (Object objectSource) {
    super(objectSource);
  }
}
