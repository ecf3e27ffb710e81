/*
 * Connects to a bonded Bluetooth device by address over an RFCOMM socket and relays its traffic to
 * native callbacks. Connect starts a ConnectThread that opens the socket and then blocks reading.
 * Each result, received chunk and disconnection is posted as a message to m_Handler, which calls
 * ConnectionResult, StringReceived or Disconnected on the thread that owns its looper. Outgoing
 * data goes through write on the same thread object, which succeeds only once reading has obtained
 * the output stream.
 */
package com.elrevo.system;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public class GBluetooth
{
  // Debugging
  private static final String TAG = "DemoApp";

  /**
   * Message codes shared by the thread and the handler; Connected and ConnectionFailed both end in
   * ConnectionResult, with 1 and 0 respectively.
   */
  protected static final int BluetoothHandler_Connected = 0;
  protected static final int BluetoothHandler_ConnectionFailed = 1;
  protected static final int BluetoothHandler_Read = 2;
  protected static final int BluetoothHandler_Disconnected = 3;
  private static final UUID MY_UUID_SERIAL = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

  private BluetoothAdapter m_bluetoothAdapter = null;
  private ConnectThread m_ConnectThread = null;

  GBluetooth()
  {
    m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
  }

  public int Connect(String address)
  {
    if (m_bluetoothAdapter == null)
      return 0;
    m_ConnectThread = new ConnectThread(address);
    m_ConnectThread.start();
    return 1;
  }
  /**
   * Each bonded device adds two lines, its name and then its address, so two devices give four
   * lines. Fixed texts report a missing adapter or no pairings.
   */
  public String GetDeviceList()
  {
    String str = "";
    if (m_bluetoothAdapter == null)
    {
      return "No Bluetooth\n";
    }

    Set<BluetoothDevice> pairedDevices = m_bluetoothAdapter.getBondedDevices();
    if (pairedDevices.size() > 0)
    {
      for (BluetoothDevice dev : pairedDevices)
      {
        String deviceName = dev.getName();
        String macAddress = dev.getAddress();

        str = str + deviceName + "\n" + macAddress + "\n";
      }
    }
    else
    {
      str = "No Devices\n";
    }
    return str;
  }
  public native void ConnectionResult(int result);
  public native void StringReceived(String buffer);
  public native void Disconnected();

  public boolean write(byte[] out)
  {
    // Create temporary object
    ConnectThread r;
    // Synchronize a copy of the ConnectThread
    synchronized (this)
    {
      r = m_ConnectThread;
    }
    // Perform the write unsynchronized
    return (r != null) && r.write(out);
  }
  public int SendString(String str)
  {
    if (m_bluetoothAdapter == null)
      return 0;

    // getBytes encodes with the platform default charset.
    byte[] send = str.getBytes();
    if (write(send))
      return 1;
    else
      return 0;

  }
  /**
   * Created with no looper argument, the handler is bound to the looper of the thread that
   * constructs GBluetooth, so the native callbacks run there rather than on ConnectThread.
   */
  private final Handler m_Handler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case BluetoothHandler_Disconnected:
        Disconnected();
        break;
      case BluetoothHandler_Connected:
      case BluetoothHandler_ConnectionFailed:
        ConnectionResult((BluetoothHandler_Connected == msg.what) ? 1 : 0);
        break;
      case BluetoothHandler_Read:
        // msg.obj holds the decoded text, and arg1 carries its byte count.
        String readMessage = (String) msg.obj;
        StringReceived(readMessage);
        break;
      }
    }
  };
  private class ConnectThread extends Thread
  {
    private BluetoothSocket m_socket = null;
    private BluetoothDevice m_device = null;
    private OutputStream m_outStream = null;

    public ConnectThread(String address)
    {
      m_device = m_bluetoothAdapter.getRemoteDevice(address);
    }
    /**
     * Any failure leaves m_socket null, and exactly one result message is posted based on its
     * final state, so the return value is false exactly when ConnectionFailed was sent.
     */
    private boolean connect()
    {
      boolean succeeded = true;

      if (m_device != null)
      {
        try
        {
          m_socket = m_device.createRfcommSocketToServiceRecord(MY_UUID_SERIAL);
        }
        catch (IOException e)
        {
          Log.e(TAG, "cannot create socket", e);
          m_socket = null;
        }
        if (m_socket != null)
        {
          try
          {
            m_socket.connect();
            Log.i(TAG, "connected");
          }
          catch (IOException e)
          {
            try
            {
              m_socket.close();
              m_socket = null;
            }
            catch (IOException e1)
            {
              Log.e(TAG, "cannot close socket", e);
              m_socket = null;
              // close() failed, just ignore
            }
            Log.e(TAG, "connection failed", e);
            // Connection failed
          }
        }
        else
        {
          Log.e(TAG, "Socket is null");
        }
      }
      else
      {
        Log.e(TAG, "No Device");
      }
      m_Handler.obtainMessage((m_socket == null) ? BluetoothHandler_ConnectionFailed : BluetoothHandler_Connected).sendToTarget();
      if (m_socket == null)
        succeeded = false;
      return succeeded;
    }
    private void Read()
    {
      InputStream InStream = null;
      OutputStream OutStream = null;

      // Get the BluetoothSocket input and output streams
      try
      {
        InStream = m_socket.getInputStream();
        OutStream = m_socket.getOutputStream();
      }
      catch (IOException e)
      {
        Log.e(TAG, "temp sockets not created", e);
      }
      // The stream is published before the null check, so write sees null and returns false when
      // the streams could not be obtained. In that case ConnectionFailed is posted after the
      // earlier Connected message.
      m_outStream = OutStream;

      if ((InStream == null) || (OutStream == null))
      {
        m_Handler.obtainMessage(BluetoothHandler_ConnectionFailed).sendToTarget();
      }
      else
      {
        Log.i(TAG, "BEGIN Read");
        // Each read takes at most 1024 bytes and is decoded on its own with the default charset,
        // so one sent string may arrive as several chunks.
        byte[] buffer = new byte[1024];
        int bytes;

        // Keep listening to the InputStream while connected
        while (true)
        {
          try
          {
            // Read from the InputStream
            bytes = InStream.read(buffer);

            String readMessage = new String(buffer, 0, bytes);
            Message message = m_Handler.obtainMessage(BluetoothHandler_Read, bytes, -1, readMessage);
            message.sendToTarget();
          }
          catch (IOException e)
          {
            // An IOException, such as the remote side closing, ends the loop after Disconnected is
            // posted.
            Log.e(TAG, "disconnected", e);
            m_Handler.obtainMessage(BluetoothHandler_Disconnected).sendToTarget();
            break;
          }
        }
      }
    }
    public boolean write(byte[] buffer)
    {
      boolean ret = false;
      if (m_outStream != null)
      {
        try
        {
          m_outStream.write(buffer);
          ret = true;
        }
        catch (IOException e)
        {
          Log.e(TAG, "Exception during write", e);
        }
      }
      return ret;
    }
    @Override
    public void run()
    {
      // Read runs only after a successful connect, and blocks this thread until disconnection; the
      // socket is closed then.
      if (connect())
      {
        Read();
        try
        {
          m_socket.close();
        }
        catch (IOException e)
        {
          Log.e(TAG, "cannot close socket", e);
        }
      }
    }
  }
}
