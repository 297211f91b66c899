/*
 * Receives UDP datagrams on its own thread, which the constructor starts, and passes each one as a
 * Packet to the current listener. The listener runs on the receiving thread, and datagrams that
 * arrive while no listener is set are dropped.
 */
package com.cyridor.web;

import android.os.Handler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UdpReceiver implements Runnable
{
    private DatagramSocket socket;
    private Thread thread;

    PacketHandler listener;

    final ArrayList<Packet> packets = new ArrayList<Packet> ();

    Handler handler = new Handler();

    public UdpReceiver( String name, DatagramSocket socket)
    {
        this.socket = socket;
        thread = new Thread( this, name);
        thread.start();
    }

    @Override
    public void run()
    {
        // One 512-byte buffer is reused, and larger datagrams are cut to 512 bytes.
        DatagramPacket dp= new DatagramPacket(new byte[512], 512);

        // Ends once the socket is closed.
        while ( !socket.isClosed()) {
            try {
                // receive shrinks the length to the size of the last packet, so the length is
                // reset before each call.
                dp.setLength( 512);
                socket.receive(dp);

                byte[] data = new byte[dp.getLength()];
                // Copied out because the next receive overwrites the buffer.
                System.arraycopy(dp.getData(), 0, data, 0, dp.getLength());

                if( listener != null) listener.onPacket( new Packet( dp.getAddress(), data));

            } catch (IOException ex) {
                // Receive errors are logged, and the loop continues.
                Logger.getLogger(UdpReceiver.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public void setListener( PacketHandler listener)
    {
        this.listener=listener;
    }

    public interface PacketHandler
    {
        public void onPacket( Packet packet);
    }
    public class Packet
    {
        public byte[] data;
        public InetAddress address;

        public Packet(InetAddress address, byte[] data) {
            this.address = address;
            this.data = data;
        }
    }

}
