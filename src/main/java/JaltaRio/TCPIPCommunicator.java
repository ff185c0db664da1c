/*
 * Provides a Swing panel that links a simulation to a peer over two TCP client sockets: one to
 * hostName at the sender port for outgoing values, one to hostName at the receiver port for
 * incoming values. The Connect button drives connect(), which opens both sockets and their streams
 * in order, then starts an InputClass thread and calls requestValues. Any failure shows a dialog,
 * and disconnect() undoes the partial setup. The sendValue overloads write frames made of an int
 * kind code, an int variable number, the value and an optional double time. The reader thread
 * decodes the same frames and passes each one to putValue. isConnected, the streams and the UI are
 * shared between the Swing thread and the reader thread, and connect and disconnect are
 * synchronized.
 */
package JaltaRio;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

/**
 * Class <B>TCPIPCommunicator</B> takes care of all communication needs in a distributed simulation.
 * This bean sends values of type <B>int</B>, <B>double</B> and <B>String</B>.
 *
 * Input is received by a separate thread.
 *
 * The object instantiated on another host have to be of the same type.
 *
 */
public class TCPIPCommunicator extends AbstractCommunicator implements Serializable, ActionListener, FocusListener{

  // Constants to implement simple protocol
  protected static final int ONLY_INT=1, ONLY_DOUBLE=2, ONLY_STRING=3, INT_AND_TIME=11, DOUBLE_AND_TIME=12, STRING_AND_TIME=13;

  // Constants for connection errors
  protected static final int OUTPUT_SOCKET_ERROR=0, OUTPUT_STREAM_ERROR=1, INPUT_SOCKET_ERROR=2, INPUT_STREAM_ERROR=3, OUTPUT_STREAM_BROKEN_ERROR=4;
  /**
   * Codes passed to connectionError. Each value from 0 to 9 selects one dialog text, and any other
   * value falls to the default message.
   */
  protected static final int INPUT_STREAM_BROKEN_ERROR=5, PROTOCOL_ERROR=6, UNKNOWN_HOST_ERROR=7, OUTPUT_STREAM_LOST_ERROR=8, INPUT_STREAM_LOST_ERROR=9;

  /**
   * Both are client sockets. outputSocket goes to hostName:senderPort and carries outgoing frames;
   * inputSocket goes to hostName:receiverPort and is read by the InputClass thread. Both are null
   * while disconnected.
   */
  private Socket inputSocket, outputSocket;
  /**
   * Null while disconnected. connect refuses to proceed if either stream is still set, and
   * disconnect nulls each one even when close throws.
   */
  private DataInputStream inputStream;
  private DataOutputStream outputStream;
  /**
   * Reader for the current connection. It is created only after connect succeeds and is stopped
   * first in disconnect.
   */
  private InputClass myInput;
  /**
   * Volatile because the reader thread and the send methods read it while connect and disconnect
   * set it. Every send helper checks it before writing.
   */
  private volatile boolean isConnected = false;
  /**
   * Mirrors whether the status panel is shown; see setStatusfield.
   */
  private boolean statusfield;

  private javax.swing.JLabel aLabel;
  private javax.swing.JTextField hostTextField;
  private javax.swing.JLabel hostLabel;
  private javax.swing.JLabel senderLabel;
  private javax.swing.JTextField senderTextField;
  private javax.swing.JLabel receiverLabel;
  private javax.swing.JTextField receiverTextField;
  private javax.swing.JButton connectButton;
  private javax.swing.JPanel statusPanel;
  private javax.swing.JLabel statusLabel;
  /**
   * Ports as last accepted. The text fields display these values and are reset to them when the
   * input does not parse.
   */
  private int receiverPort;
  private int senderPort;
  private String hostName;
  /**
   * When false, the host and port rows are hidden, leaving only the title, the button and the
   * status panel.
   */
  private boolean editable;

  /**
  * Constructor
  */
  public TCPIPCommunicator() {

    // Must run first, because every setter below writes into a label or text field that
    // initComponents creates.
    initComponents ();

    setEditable(true);
    setStatusfield(true);
    // Defaults are 20000 for receiving and 20001 for sending; both are connected to as a client on
    // hostName.
    setReceiverPort(20000);
    setSenderPort(20001);
    setHostName("localhost");
    setStatus("Not connected");

  }

  /**
   * Handle the actions performed
   * @param event the event caused
   */
  public void actionPerformed(ActionEvent event) {

    // Dispatches on the component that fired. Enter in one of the three text fields commits its
    // value, and the button toggles the connection. focusLost also calls here with a synthetic
    // event.
    Object source = event.getSource();

    if (source == hostTextField) {

      setHostName(hostTextField.getText());
      // Caret at 0 keeps the start of a long host name in view.
      hostTextField.setCaretPosition(0);
      // Change focus to this to make the text field valid
      requestFocus();

      // Revalidate to make valid
      invalidate();
      validate();
      if (getParent() != null) {
        getParent().invalidate();
        getParent().validate();
      }

    } else if (source == receiverTextField) {

      try {

        // A non-numeric entry such as "20x" throws NumberFormatException; the number's range is
        // not checked here.
        setReceiverPort(Integer.parseInt(receiverTextField.getText()));
        // Change focus to this to make the text field valid
        requestFocus();

      } catch (NumberFormatException e) {

        Toolkit.getDefaultToolkit().beep();
        // The text is restored before the dialog opens. When the dialog takes focus, focusLost
        // then finds the text equal to the stored port and fires no second action.
        receiverTextField.setText(Integer.toString(getReceiverPort()));

        JOptionPane.showMessageDialog(this, "USER ERROR!! Replace user and press 'OK' to continue", "", JOptionPane.ERROR_MESSAGE);

        receiverTextField.requestFocus();
        return;
      }

    } else if (source == senderTextField) {

      try {

        setSenderPort(Integer.parseInt(senderTextField.getText()));
        // Change focus to this to make the text field valid
        requestFocus();

      } catch (NumberFormatException e) {

        Toolkit.getDefaultToolkit().beep();
        senderTextField.setText(Integer.toString(getSenderPort()));

        JOptionPane.showMessageDialog(this, "USER ERROR!! Replace user and press 'OK' to continue", "", JOptionPane.ERROR_MESSAGE);

        senderTextField.requestFocus();
        return;
      }

    } else if (source == connectButton) {

      // The button toggles on isConnected, so one press connects and the next disconnects.
      if (!isConnected) { // Try to connect

        // On failure, connect has already shown its dialog and returned with the fields locked and
        // the button disabled. disconnect then closes whatever was opened and restores the UI.
        if (connect()) {

          // The reader starts only after connect has set inputStream, so its first readInt has a
          // stream to read.
          myInput = new InputClass();

          // Perform "requestValues" when connected
          requestValues();

        } else disconnect();

      } else { // Disconnect

        disconnect();

      }
    }
  }

  /**
   * Connect communication sockets.
   * @return <B>true</B> if connected succesfully, <B>false</B> otherwise
   */
  private synchronized boolean connect() {
    // Returns false and changes nothing when already connected.
    if (!isConnected) {

      // The settings and the button are locked during the attempt, so host and ports cannot change
      // mid-connect.
      hostTextField.setEditable(false);
      senderTextField.setEditable(false);
      receiverTextField.setEditable(false);
      connectButton.setEnabled(false);
      setStatus("Connecting...");

      // Revalidate to make valid
      invalidate();
      validate();
      if (getParent() != null) {
        getParent().invalidate();
        getParent().validate();
      }

      try {
        // The output socket is opened first; if it fails, nothing but the locked UI is left to
        // undo.
        outputSocket = new Socket(getHostName(), getSenderPort());
      } catch (UnknownHostException e) {
        connectionError(UNKNOWN_HOST_ERROR);
        return false;
      } catch (IOException e) {
        connectionError(OUTPUT_SOCKET_ERROR);
        return false;
      }

      // A stream left over from an earlier connection is reported as an error rather than
      // replaced.
      if (outputStream != null) {
        connectionError(OUTPUT_STREAM_ERROR);
        return false;
      }
      try {
        outputStream = new DataOutputStream(outputSocket.getOutputStream());
      } catch (IOException e) {
        connectionError(OUTPUT_STREAM_ERROR);
        return false;
      }

      try {
        // Same host, other port. If this fails, outputSocket and outputStream stay open until the
        // caller's disconnect closes them.
        inputSocket = new Socket(getHostName(), getReceiverPort());
      } catch (UnknownHostException e) {
        connectionError(UNKNOWN_HOST_ERROR);
        return false;
      } catch (IOException e) {
        connectionError(INPUT_SOCKET_ERROR);
        return false;
      }

      if (inputStream != null) {
        connectionError(INPUT_STREAM_ERROR);
        return false;
      }
      try {
        inputStream = new DataInputStream(inputSocket.getInputStream());
      } catch (IOException e) {
        connectionError(INPUT_STREAM_ERROR);
        return false;
      }

      // Set only after all four objects exist, so during connect the senders never see isConnected
      // true with a stream missing.
      isConnected = true;
      connectButton.setText("Disconnect");
      connectButton.setEnabled(true);
      setStatus("Connected to " + getHostName());

      // Revalidate to make valid
      invalidate();
      validate();
      if (getParent() != null) {
        getParent().invalidate();
        getParent().validate();
      }

      repaint();

      return true;

    } else return false;

  }

  /**
   * Handle error message
   * @param errorCode error code
   */
  private void connectionError(int errorCode) {

    // Beeps, then shows a modal error dialog. It is called from both the Swing thread and the
    // reader thread, and returns only after the user dismisses the dialog.
    Toolkit.getDefaultToolkit().beep();

    switch (errorCode) {
      case OUTPUT_SOCKET_ERROR :
        JOptionPane.showMessageDialog(this, "Couldn't create output socket.", "", JOptionPane.ERROR_MESSAGE);
        break;
      case OUTPUT_STREAM_ERROR :
        JOptionPane.showMessageDialog(this, "Couldn't create output stream", "", JOptionPane.ERROR_MESSAGE);
        break;
      case INPUT_SOCKET_ERROR :
        JOptionPane.showMessageDialog(this, "Couldn't create input socket.", "", JOptionPane.ERROR_MESSAGE);
        break;
      case INPUT_STREAM_ERROR :
        JOptionPane.showMessageDialog(this, "Couldn't create input stream", "", JOptionPane.ERROR_MESSAGE);
        break;
      case OUTPUT_STREAM_BROKEN_ERROR :
        JOptionPane.showMessageDialog(this, "Output stream broken.", "", JOptionPane.ERROR_MESSAGE);
        break;
      case INPUT_STREAM_BROKEN_ERROR :
        JOptionPane.showMessageDialog(this, "Input stream broken.", "", JOptionPane.ERROR_MESSAGE);
        break;
      case PROTOCOL_ERROR :
        JOptionPane.showMessageDialog(this, "Error in protocol when receiving.", "", JOptionPane.ERROR_MESSAGE);
        break;
      case UNKNOWN_HOST_ERROR :
        JOptionPane.showMessageDialog(this, "Unknown host.", "", JOptionPane.ERROR_MESSAGE);
        break;
      case OUTPUT_STREAM_LOST_ERROR :
        JOptionPane.showMessageDialog(this, "Output stream lost", "", JOptionPane.ERROR_MESSAGE);
        break;
      case INPUT_STREAM_LOST_ERROR :
        JOptionPane.showMessageDialog(this, "Input stream lost", "", JOptionPane.ERROR_MESSAGE);
        break;
      default :
        JOptionPane.showMessageDialog(this, "Not my fault...", "", JOptionPane.ERROR_MESSAGE);
        break;
    }
  }

  /**
   * Disconnect communication sockets.
   */
  private synchronized void disconnect() {

    // Disabling the button first blocks another toggle while the teardown runs.
    connectButton.setEnabled(false);
    setStatus("Disconnecting...");

    // The reader is stopped before the streams close. With goOn already false, the IOException
    // that its blocked read gets when the socket closes is ignored, so no second dialog or nested
    // disconnect follows.
    if (myInput != null) {
      myInput.finalize();
      myInput = null;
    }

    // Each resource is closed separately and set to null even when close throws, so a later
    // connect passes its null checks on the streams.
    if (outputStream != null) {
      try {
        outputStream.close();
        outputStream = null;
      } catch (IOException e) {
        outputStream = null;
      }
    }

    if (outputSocket != null) {
      try {
        outputSocket.close();
        outputSocket = null;
      } catch (IOException e) {
        outputSocket = null;
      }
    }

    if (inputStream != null) {
      try {
        inputStream.close();
        inputStream = null;
      } catch (IOException e) {
        inputStream = null;
      }
    }
    if (inputSocket != null) {
      try {
        inputSocket.close();
        inputSocket = null;
      } catch (IOException e) {
        inputSocket = null;
      }
    }

    // Cleared only after closing. The send helpers check it, so no further bytes are written once
    // it is false.
    isConnected = false;

    hostTextField.setEditable(true);
    senderTextField.setEditable(true);
    receiverTextField.setEditable(true);
    connectButton.setText("Connect");
    connectButton.setEnabled(true);
    setStatus("Not connected");

    // Revalidate to make valid
    invalidate();
    validate();
    if (getParent() != null) {
      getParent().invalidate();
      getParent().validate();
    }
    repaint();
  }

  /**
   * A public override of Object.finalize, so the garbage collector may also call it. It ends the
   * connection and the reader if either is still active.
   */
  public void finalize() {

    if (isConnected) disconnect();
    if (myInput != null) myInput.finalize();

  }

  /**
   * Nothing to do when a field gains focus.
   */
  public void focusGained(FocusEvent event) {}

  /**
   * FocusListener
   */
  public void focusLost(FocusEvent event) {

    Object source = event.getSource();

    // Runs the same handling as Enter, but only when the field's text differs from the stored
    // value. For example, leaving the receiver field showing "20000" while the port is 20000 does
    // nothing.
    if ((source == hostTextField && !getHostName().equals(hostTextField.getText())) ||
    (source == receiverTextField && !Integer.toString(getReceiverPort()).equals(receiverTextField.getText())) ||
    (source == senderTextField && !Integer.toString(getSenderPort()).equals(senderTextField.getText())))
    actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));

  }

  public boolean getEditable() {
    return editable;
  }

  public String getHostName() {
    return hostName;
  }

  public int getReceiverPort() {
    return receiverPort;
  }

  public int getSenderPort() {
    return senderPort;
  }

  public boolean getStatusfield() {
    return statusfield;
  }

  /**
   * Builds a six-row GridBag layout: the title in row 0, then the host, input port and output port
   * in rows 1 to 3 with labels in column 0 and fields in column 1. The button sits in row 4 and
   * the status panel in row 5. The panel registers itself as action and focus listener on the
   * three fields and as action listener on the button.
   */
  private void initComponents () {

    java.awt.GridBagConstraints gridBagConstraints;

    setLayout (new java.awt.GridBagLayout ());

    aLabel = new javax.swing.JLabel ();

    aLabel.setText ("TCP/IP Communicator");

    aLabel.setFont (new java.awt.Font ("Dialog", java.awt.Font.BOLD, 14));

    gridBagConstraints = new java.awt.GridBagConstraints ();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.insets = new java.awt.Insets (4, 4, 4, 4);

    add (aLabel, gridBagConstraints);

    hostTextField = new javax.swing.JTextField ();

    hostTextField.setText ("");

    hostTextField.setHorizontalAlignment (javax.swing.JTextField.RIGHT);

    gridBagConstraints = new java.awt.GridBagConstraints ();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets (4, 4, 4, 4);
    gridBagConstraints.weightx = 1.0;

    add (hostTextField, gridBagConstraints);
    hostTextField.addActionListener(this);
    hostTextField.addFocusListener(this);

    hostLabel = new javax.swing.JLabel ();

    hostLabel.setText ("Select host:");

    gridBagConstraints = new java.awt.GridBagConstraints ();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.insets = new java.awt.Insets (4, 4, 4, 4);
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;

    add (hostLabel, gridBagConstraints);

    receiverLabel = new javax.swing.JLabel ();

    receiverLabel.setText ("Input port:");

    gridBagConstraints = new java.awt.GridBagConstraints ();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.insets = new java.awt.Insets (4, 4, 4, 4);
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;

    add (receiverLabel, gridBagConstraints);

    receiverTextField = new javax.swing.JTextField ();

    receiverTextField.setText ("");

    receiverTextField.setHorizontalAlignment (javax.swing.JTextField.RIGHT);

    gridBagConstraints = new java.awt.GridBagConstraints ();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets (4, 4, 4, 4);
    gridBagConstraints.weightx = 1.0;

    add (receiverTextField, gridBagConstraints);
    receiverTextField.addActionListener(this);
    receiverTextField.addFocusListener(this);

    senderLabel = new javax.swing.JLabel ();

    senderLabel.setText ("Output port:");

    gridBagConstraints = new java.awt.GridBagConstraints ();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.insets = new java.awt.Insets (4, 4, 4, 4);
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;

    add (senderLabel, gridBagConstraints);

    senderTextField = new javax.swing.JTextField ();

    senderTextField.setText ("");

    senderTextField.setHorizontalAlignment (javax.swing.JTextField.RIGHT);

    gridBagConstraints = new java.awt.GridBagConstraints ();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets (4, 4, 4, 4);
    gridBagConstraints.weightx = 1.0;

    add (senderTextField, gridBagConstraints);
    senderTextField.addActionListener(this);
    senderTextField.addFocusListener(this);

    connectButton = new javax.swing.JButton ();

    connectButton.setText ("Connect");

    gridBagConstraints = new java.awt.GridBagConstraints ();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.insets = new java.awt.Insets (4, 4, 4, 4);
    gridBagConstraints.weightx = 1.0;

    add (connectButton, gridBagConstraints);
    connectButton.addActionListener(this);

    statusPanel = new javax.swing.JPanel ();

    statusPanel.setBorder (new javax.swing.border.BevelBorder (javax.swing.border.BevelBorder.LOWERED));

    statusPanel.setLayout (new java.awt.GridBagLayout ());

    statusLabel = new javax.swing.JLabel ();

    statusLabel.setText ("Not connected");

    gridBagConstraints = new java.awt.GridBagConstraints ();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.insets = new java.awt.Insets (4, 4, 4, 4);
    gridBagConstraints.weightx = 0.0;

    statusPanel.add (statusLabel, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints ();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets (2, 2, 2, 2);
    // weighty 1.0 gives the status row all extra vertical space, and SOUTH keeps the panel at the
    // bottom of that space.
    gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;

    add (statusPanel, gridBagConstraints);

  }

  /**
   * Send double value through the output socket
   * @param value value to send
   */
  private void sendDouble(double value) {

    // Writes 8 bytes, but only while connected. A NullPointerException (outputStream null despite
    // the flag) or an IOException from the write shows a dialog and disconnects.
    try {

      if (isConnected) outputStream.writeDouble (value);

    } catch (NullPointerException e) {

      connectionError(OUTPUT_STREAM_LOST_ERROR);
      disconnect();

    } catch (IOException e) {

      connectionError(OUTPUT_STREAM_BROKEN_ERROR);
      disconnect();

    }

  }

  /**
   * Send integer value through the output socket
   * @param value value to send
   */
  private void sendInt(int value) {

    // Writes 4 big-endian bytes, with the same error handling as sendDouble.
    try {

      // After a failed write has disconnected, the rest of the frame is not written.
      if (isConnected) outputStream.writeInt (value);

    } catch (NullPointerException e) {

      connectionError(OUTPUT_STREAM_LOST_ERROR);
      disconnect();

    } catch (IOException e) {

      connectionError(OUTPUT_STREAM_BROKEN_ERROR);
      disconnect();

    }

  }

  /**
   * Send string value through the output socket
   * @param value value to send
   */
  private void sendString(String value) {

    // writeUTF sends a 2-byte length followed by modified UTF-8, so "ab" takes 4 bytes. An
    // encoding longer than 65535 bytes makes it throw an IOException, which lands in the
    // broken-stream branch.
    try {

      if (isConnected) outputStream.writeUTF (value);

    } catch (NullPointerException e) {

      connectionError(OUTPUT_STREAM_LOST_ERROR);
      disconnect();

    } catch (IOException e) {

      connectionError(OUTPUT_STREAM_BROKEN_ERROR);
      disconnect();

    }

  }

  /**
   * Send value wrapper for double
   * @param value value to send
   * @param variableNumber variable identity
   * @param time time stamp
   */
  protected void sendValue(double value, int variableNumber, double time) {

      // The frame is the kind, the variable number, the value, then the time only when it differs
      // from CURRENT_TIME. For example, value 3.5 for variable 7 at CURRENT_TIME writes int 2, int
      // 7, double 3.5 (16 bytes). With time 1.0 it writes int 12, int 7, double 3.5, double 1.0
      // (24 bytes).
      if (isConnected) {

        if (outputStream == null) {
          connectionError(OUTPUT_STREAM_ERROR);
          disconnect();
        } else {
 		  // An exact comparison with CURRENT_TIME selects the short frame with no time field.
 		  if (time == CURRENT_TIME) {
            sendInt(ONLY_DOUBLE);
            sendInt(variableNumber);
            sendDouble(value);
          } else {
            sendInt(DOUBLE_AND_TIME);
            sendInt(variableNumber);
            sendDouble(value);
            sendDouble(time);
          }
        }
      }
  }

  /**
   * Send value wrapper for integers
   * @param value value to send
   * @param variableNumber variable identity
   * @param time time stamp
   */
  protected void sendValue(int value, int variableNumber, double time) {

      // Integer frame: kind 1 and 12 bytes in all at CURRENT_TIME; otherwise kind 11 plus an
      // 8-byte time, 20 bytes.
      if (isConnected) {

        if (outputStream == null) {
          connectionError(OUTPUT_STREAM_ERROR);
          disconnect();
        } else {
		  if (time == CURRENT_TIME) {
            sendInt(ONLY_INT);
            sendInt(variableNumber);
            sendInt(value);
          } else {
            sendInt(INT_AND_TIME);
            sendInt(variableNumber);
            sendInt(value);
            sendDouble(time);
          }
        }
      }
  }

  /**
   * Send value wrapper for strings
   * @param value value to send
   * @param variableNumber variable identity
   * @param time time stamp
   */
  protected void sendValue(String value, int variableNumber, double time) {

      // String frame with kind 3 or 13. The length prefix from writeUTF lets the reader find where
      // the trailing time begins.
      if (isConnected) {

        if (outputStream == null) {
          connectionError(OUTPUT_STREAM_ERROR);
          disconnect();
        } else {
		  if (time == CURRENT_TIME) {
            sendInt(ONLY_STRING);
            sendInt(variableNumber);
            sendString(value);
          } else {
            sendInt(STRING_AND_TIME);
            sendInt(variableNumber);
            sendString(value);
            sendDouble(time);
          }
        }
      }
  }

  /**
   * Shows or hides the host and port rows. Unlike the other visibility setter, it revalidates only
   * this panel and not the parent.
   */
  public void setEditable(boolean editable) {

    this.editable = editable;

    hostLabel.setVisible(this.editable);
    hostTextField.setVisible(this.editable);
    receiverLabel.setVisible(this.editable);
    receiverTextField.setVisible(this.editable);
    senderLabel.setVisible(this.editable);
    senderTextField.setVisible(this.editable);

    invalidate();
    validate();

  }

  /**
   * Updates both the stored value and the field's text, so focusLost sees them equal and fires
   * nothing.
   */
  public void setHostName(String hostName) {
    this.hostName = hostName;
    hostTextField.setText(hostName);
  }

  public void setReceiverPort(int receiverPort) {
    this.receiverPort = receiverPort;
    receiverTextField.setText(Integer.toString(receiverPort));
  }

  public void setSenderPort(int senderPort) {
    this.senderPort = senderPort;
    senderTextField.setText(Integer.toString(senderPort));
  }

  /**
   * Set status message
   */
  private void setStatus(String status) {

    // New text can change the label's preferred size, so the status panel, this panel and the
    // parent are all revalidated.
    statusLabel.setText(status);

    // Revalidate to make valid
    statusPanel.invalidate();
    statusPanel.validate();

    invalidate();
    validate();
    if (getParent() != null) {
      getParent().invalidate();
      getParent().validate();
    }
  }

  /**
   * Hides both the label and its bevelled panel, so the status row takes no space when the flag is
   * false.
   */
  public void setStatusfield(boolean statusfield) {

    this.statusfield = statusfield;

    statusLabel.setVisible(this.statusfield);
    statusPanel.setVisible(this.statusfield);

    invalidate();
    validate();
    if (getParent() != null) {
      getParent().invalidate();
      getParent().validate();
    }

  }

  /**
   * Reader that runs on its own thread from construction until goOn is cleared. It decodes one
   * frame per loop and hands it to putValue with myID.
   */
  private class InputClass implements Runnable{

  /**
   * Volatile because finalize clears it from other threads. Each read helper also clears it on
   * failure, which is how run learns to stop.
   */
  private volatile boolean goOn = true;

  private Thread myThread;

  public InputClass() {

    // myThread is always null for a new instance, so every InputClass starts its thread
    // immediately.
    if (myThread == null) {

      myThread = new Thread(this);
      myThread.start();

    }
  }

  /**
   * Ends the loop and interrupts the thread but does not close the stream. A read blocked on the
   * socket ends only when disconnect closes that socket.
   */
  public void finalize() {

    goOn = false;

    if (myThread != null) {

      myThread.interrupt();
      myThread = null;

    }
  }

  /**
   * Returns 0 when the read fails, so callers must test goOn before using the result. The dialog
   * and disconnect happen only if goOn was still true, so an error caused by a deliberate
   * disconnect stays silent.
   */
  private double readDouble() {
  double temp=0;

    try {

      temp = inputStream.readDouble();

    } catch (NullPointerException e) {

      if (goOn) {
        connectionError(INPUT_STREAM_LOST_ERROR);
        disconnect();
      }
      goOn = false;

    } catch (IOException e) {

      // Input stream broken, we do not care anymore...
      if (goOn) {
        connectionError(INPUT_STREAM_BROKEN_ERROR);
        disconnect();
      }
      goOn = false;

    }
    return temp;
  }

  /**
   * Same scheme as readDouble, returning 0 on failure. The disconnect called here runs on the
   * reader thread itself.
   */
  private int readInt() {
  int temp=0;

    try {

      temp = inputStream.readInt();

    } catch (NullPointerException e) {

      if (goOn) {
        connectionError(INPUT_STREAM_LOST_ERROR);
        disconnect();
      }
      goOn = false;

    } catch (IOException e) {

      // Input stream broken, we do not care anymore...
      if (goOn) {
        connectionError(INPUT_STREAM_BROKEN_ERROR);
        disconnect();
      }
      goOn = false;

    }
    return temp;
  }

  /**
   * Returns an empty string on failure, with the same goOn handling as readDouble.
   */
  private String readString() {
  String temp="";

    try {

      temp = inputStream.readUTF();

    } catch (NullPointerException e) {

      if (goOn) {
        connectionError(INPUT_STREAM_LOST_ERROR);
        disconnect();
      }
      goOn = false;

    } catch (IOException e) {

      // Input stream broken, we do not care anymore...
      if (goOn) {
        connectionError(INPUT_STREAM_BROKEN_ERROR);
        disconnect();
      }
      goOn = false;

    }
    return temp;
  }

  /**
   * Each loop reads the kind and the variable number, then the fields that kind needs, testing
   * goOn after every read so a partial frame is never delivered. For example, the ints 11, 4, 9
   * followed by double 2.5 give putValue(9, 4, 2.5, myID).
   */
  public void run () {

    int kind;
    int value, variableNumber;
    double valueDouble, valueTime;
    String valueString;

    while (goOn) {

      // Receive kind of value and variable
      kind = readInt();
      // A failed read leaves goOn false, and this check skips the rest of the frame so the loop
      // then ends.
      if (goOn) {

      variableNumber = readInt();
      if (goOn) {

        // Kinds 1 to 3 carry only a value and are delivered with CURRENT_TIME. Kinds 11 to 13
        // carry the same value types plus a trailing double time.
        switch (kind) {

          case ONLY_INT:

            value = readInt();
            if (goOn) {

              putValue(value, variableNumber, CURRENT_TIME, myID);

            }
            break;

          case INT_AND_TIME:

            value = readInt();

            if (goOn) {

            valueTime = readDouble();
            if (goOn) {

              putValue(value, variableNumber, valueTime, myID);

            }
            }
            break;
          case ONLY_DOUBLE:

            valueDouble = readDouble();
            if (goOn) {

              putValue(valueDouble, variableNumber, CURRENT_TIME, myID);

            }
            break;

          case DOUBLE_AND_TIME:

            valueDouble = readDouble();

            if (goOn) {

            valueTime = readDouble();
            if (goOn) {

              putValue(valueDouble, variableNumber, valueTime, myID);

            }
            }
            break;

          case ONLY_STRING:

            valueString = readString();
            if (goOn) {

              putValue(valueString, variableNumber, CURRENT_TIME, myID);

            }
            break;

          case STRING_AND_TIME:

            valueString = readString();

            if (goOn) {

            valueTime = readDouble();
            if (goOn) {

              putValue(valueString, variableNumber, valueTime, myID);

            }
            }
            break;

          // Any other kind, for example 5, leaves the reader unable to find the next frame
          // boundary. It reports a protocol error, stops the loop and disconnects.
          default :
            connectionError(PROTOCOL_ERROR);
            goOn = false;
            disconnect();

        }
      }
      }
    }
  }
  }
}
