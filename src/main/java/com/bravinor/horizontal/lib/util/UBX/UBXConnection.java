/*
 * Feeds raw receiver bytes through one Parser and turns complete packets into callback events.
 * handleData pushes each byte into the parser. Each finished packet is decoded by
 * UBXPacket.unpack, then routed by class and id to a DataCallBack method, with values converted to
 * floating-point units. Messages with other classes or ids are dropped, as are all messages while
 * no callback is set.
 */
package com.bravinor.horizontal.lib.util.UBX;

import com.bravinor.horizontal.lib.util.UBX.msg.ubx_ack_ack;
import com.bravinor.horizontal.lib.util.UBX.msg.ubx_nav_dop;
import com.bravinor.horizontal.lib.util.UBX.msg.ubx_nav_posllh;
import com.bravinor.horizontal.lib.util.UBX.msg.ubx_nav_sol;

public class UBXConnection {

    Parser parser;
    DataCallBack dataCallBack;

    public UBXConnection() {
        parser=new Parser();
    }

    /**
     * Listener for decoded values; its methods run on whichever thread calls handleData.
     */
    public interface DataCallBack {
        void posllhDataUpdate(double latitude,double longitude,double altitude);
        void dopDataUpdate(double hdop);
        void solDataUpdate(byte gpsFix, byte SV);
        void ackDataUpdate();
    }


    /**
     * Only the first len bytes of data are parsed. A frame split across calls is completed by a
     * later call, because the parser state carries over.
     */
    public void handleData( int len,byte[] data) {
        if (len < 1){
            return;

        }
        for (int i = 0;i < len;i++) {
            // Masking with 0xff turns a signed byte such as (byte)0xB5 = -75 back into 181, so it
            // can match Parser's sync constants.
            UBXPacket packet = parser.ubx_parse_char(0xff&data[i]);
            if (packet!=null) {
                reportReceivedPacket(packet);
            }
        }

    }

    public void setDataCallBack(DataCallBack dataCallBack){
        this.dataCallBack=dataCallBack;
    }

    private void reportReceivedPacket(UBXPacket packet) {
        UBXMessage message = packet.unpack();
        if (message != null)
            switch (message.cla) {
                case UBXCALSS.UBX_CLASS_NAV:
                    receivedNAV(message);
                    break;
                case UBXCALSS.UBX_CLASS_ACK:
                    receivedACK(message);
                    break;
            }
    }

    private void receivedNAV(UBXMessage message) {
        switch (message.id) {
            case ubx_nav_posllh.UBX_CLASS_NAV_POSLLH:
                ubx_nav_posllh m=(ubx_nav_posllh)message;
                if(dataCallBack!=null)
                    dataCallBack.posllhDataUpdate(m.lat/10000000d,m.lon/10000000d,
                            m.height/1000d);

                break;
            case ubx_nav_dop.UBX_CLASS_NAV_DOP:
                ubx_nav_dop dop=(ubx_nav_dop)message;
                if(dataCallBack!=null)
                    dataCallBack.dopDataUpdate(dop.hDOP/100d);
                break;
            case ubx_nav_sol.UBX_CLASS_NAV_SOL:
                ubx_nav_sol sol=(ubx_nav_sol)message;
                if(dataCallBack!=null)
                    dataCallBack.solDataUpdate(sol.gpsFix,sol.numSV);
                break;
        }
    }

    private void receivedACK(UBXMessage message) {
        // Only the ACK-ACK id triggers the callback; other ids in the ACK class are ignored.
        if(message.id == ubx_ack_ack.UBX_CLASS_ACK_ACK)
            if(dataCallBack!=null)
                dataCallBack.ackDataUpdate();
    }



}
