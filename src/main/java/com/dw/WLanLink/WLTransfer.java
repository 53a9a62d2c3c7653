/*
 * Frames messages for the WLAN link as a 4-byte header, with the length in the high 16 bits and
 * the opcode in the low 16, followed by the payload, and parses such frames back out of received
 * buffers. encodeMessage and the write overloads append frames to a send buffer. decodeMessage
 * reads one frame per call; when a payload is cut off at the buffer's limit, it parks the partial
 * bytes in mFragMsg and sets the segment bit of mSignal so the next call resumes filling it.
 * mSendBuffer starts null and has to be assigned before write(int, byte[]) runs.
 */
package com.dw.WLanLink;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WLTransfer {
    /**
     * Each header half is masked with this, so lengths and opcodes keep only their low 16 bits;
     * encodeMessage also writes it alone as the header after an overflow reset.
     */
    private static final int                    MASK = 0xFFFF;

    protected static final int                  SIGNAL_NONE = 0x00;
    protected static final int                  SIGNAL_SEND = 0x01;
    protected static final int                  SIGNAL_HEARTBEAT = 0x02;
    protected static final int                  SIGNAL_SEGMENT = 0x03;
    protected static final int                  HEARTBEAT_CHECK = 0x01;

    protected static final String TAG           = "WLMgr";
    
    protected static final int                  BEAT_INTERVAL = 3000;
            
    public static final int                     ERROR_NONE = 0;
    public static final int                     ERROR_CREATE_FAILED = 1;


    protected enum Target {
        Single,
        Group
    }

    protected int                               mSignal;
    protected int                               mError;
    protected boolean                           mIsRunning;
    protected Charset                           mCharset;
    protected ByteBuffer                        mSendBuffer;
    protected ByteBuffer                        mReceiveBuffer;
    
    protected WLDataHandler                     mDataHandler;
    protected Queue<WLMessage>                  mSendMsgs;
    protected Queue<WLMessage>                  mRecvMsgs;

    protected ConcurrentLinkedQueue<WLMessage>  mOpMsgs;
    /**
     * Reassembly target shared across decodeMessage calls: while a fragment is open, its len
     * counts the bytes still missing, and the same object is returned once complete and reused for
     * the next fragment.
     */
    protected WLMessage                         mFragMsg;
    
    protected int									mNetInfoCnt;  

    WLTransfer() {
        mSignal = SIGNAL_NONE;
        mCharset = Charset.forName("GBK");
        mSendBuffer = null;
        mReceiveBuffer = null;
        mDataHandler = null;
        mIsRunning = false;
        mError = ERROR_NONE;
        mOpMsgs = new ConcurrentLinkedQueue<>();
        mFragMsg = new WLMessage();
        mNetInfoCnt = WLMgr.SEND_NETWORK_INFO_CNT;
    }

    public int getError() {
        return mError;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    protected void write(int op, byte[] data) {
        int len = data != null ? data.length : 0;
        // Locking on the send buffer keeps the overflow check and the append together; when header
        // plus payload would reach capacity, every byte still pending in the buffer is discarded
        // before the new frame is added.
        synchronized (mSendBuffer) {
            // 4 bytes of header (len << 16 | opcode)
            if (mSendBuffer.position() + 4 + len >= mSendBuffer.capacity()) {
                ((Buffer) mSendBuffer).clear();
            }
            WLMessage msg = new WLMessage();
            msg.len = len;
            msg.opcode = op;
            msg.data = data;

            encodeMessage(msg, mSendBuffer);
        }
    }
    
    protected void write(int op, byte[] data, ByteBuffer buffer) {
        Log.d(TAG, "HotspotTransfer write.." + op + " data = "+data);
        WLMessage msg = new WLMessage();
        msg.len = data != null ? data.length : 0;
        msg.opcode = op;
        msg.data = data;

        encodeMessage(msg, buffer);
    }
    
    public void setReceiveListener(WLMessageListener listener) {
        Log.d(TAG, "HotspotTransfer setReceiveListener......" + listener);
        mDataHandler = (WLDataHandler)listener;
    }

    public void handleSend(int key, byte[] data) throws IOException {

    }

    public void sendMessage(int opcode, byte[] data, InetSocketAddress isa) {
        WLMessage msg = new WLMessage();

        msg.opcode = opcode;
        msg.data = data;
        msg.addr = isa;

        this.sendMessage(msg);
    }

    public void sendMessage(WLMessage msg) {
        Log.e(TAG, " sendMessage() should not call this func");
    }

    /**
     * Only the 4 header bytes are checked against capacity; on overflow the buffer is reset and a
     * bare MASK header is written instead of the message. Example: len 5 and opcode 3 give header
     * 0x00050003.
     */
    public static void encodeMessage(WLMessage msg, ByteBuffer buf) {
        if(buf.position() + 4 > buf.capacity()) {
            Log.e(TAG, "encodeMessage() buf overflow error!!!!!");
            ((Buffer) buf).clear();
            buf.putInt(MASK);
        } else {
            buf.putInt(((msg.len & MASK) << 16) | (msg.opcode & MASK));
            if (msg.data != null) {
                buf.put(msg.data);
            }
        }
    }

    public WLMessage decodeMessage(ByteBuffer buf) {
    	Log.d(TAG, "HotspotTransfer.decodeMessage limit = "+buf.limit() + " pos"+buf.position());
        WLMessage msg = null;
        // Continuation writes at offset mFragMsg.data.length - mFragMsg.len. Example: a 10-byte
        // payload with 4 bytes seen leaves len 6; a 3-byte read writes at offset 4 and leaves 3; a
        // 5-byte read copies the last 3 at offset 7, resets len to 10 and returns the message,
        // leaving 2 bytes unread.
        if ((mSignal & SIGNAL_SEGMENT) == SIGNAL_SEGMENT) {
            // continue a fragmented message
            int len = buf.limit() - buf.position();
            if (len < mFragMsg.len) {
                int pos = mFragMsg.data.length - mFragMsg.len;
                buf.get(mFragMsg.data, pos, len);
                mFragMsg.len -= len;
            } else {
                int pos = mFragMsg.data.length - mFragMsg.len;
                buf.get(mFragMsg.data, pos, mFragMsg.len);
                mFragMsg.len = mFragMsg.data.length;
                msg = mFragMsg;
                mSignal = mSignal & (~SIGNAL_SEGMENT);
            }
        } else {
            msg = new WLMessage();
            // getInt needs at least 4 readable bytes and throws BufferUnderflowException with
            // fewer.
            int head = buf.getInt();


            int limit = buf.limit();
            int pos = buf.position();
            msg.len = ((head >> 16) & MASK);
            msg.opcode = (head & MASK);
            Log.d(TAG, "decodeMessage ============= len op = "+msg.len +" op = " +msg.opcode);
            // Valid opcodes are 1 through WLOp.name.length - 1. A rejected header's payload bytes
            // are passed over.
            if (msg.len <= 0 || msg.opcode <= 0 || msg.opcode >= WLOp.name.length) {
                // A rejected header still yields a non-null message with null data, so callers
                // must check data; because len is masked to 0..65535, len <= 0 only means zero.
                msg.data = null;
                buf.position(Math.min(limit, pos + msg.len));
            } else {
                int len = limit - pos;
                // A payload longer than what remains is partly copied into a fresh mFragMsg
                // buffer, and null is returned until later calls complete it.
                if (len < msg.len) {
                    mFragMsg.opcode = msg.opcode;
                    mFragMsg.data = new byte[msg.len];
                    mFragMsg.len = msg.len - len;
                    buf.get(mFragMsg.data, 0, len);
                    mSignal = mSignal | SIGNAL_SEGMENT;
                    msg = null;
                } else {
                    msg.data = new byte[msg.len];
                    buf.get(msg.data);
                }
            }
        }
        
        return msg;
    }

    public void stop() {

    }
}
