/*
 * Runs the client side of a UDP link to a server at a fixed port. The constructor opens and binds
 * a non-blocking DatagramChannel, and start() launches three threads. The select thread (talk)
 * sends queued messages and decodes arriving datagrams into mRecvMsgs. The receive thread passes
 * each decoded message to handleMessage, which reacts at transport level and then hands it to
 * mDataHandler. sendMessage only enqueues into mSendMsgs; both the send thread and talk drain that
 * queue through the synchronized handleSend and handleResend. mOpState records requests still
 * awaiting a reply, and each outgoing heartbeat resends the overdue ones.
 */
package com.dw.WLanLink;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

public class WLClient extends WLTransfer {

    /**
     * Milliseconds each select() waits, so talk() returns to poll the outgoing queue at least this
     * often even when no datagram arrives.
     */
    private static final int SELECT_TIMEOUT		=	10;
	/**
	 * 32768 bytes, used for both message buffers and for the socket's kernel send and receive
	 * buffer sizes.
	 */
	private static final int BUFFER_SIZE 		= 	(4*8*1024);

	private Selector mSelector = null;
	private DatagramChannel mChannel = null;
	private Thread mSelectThread = null;
	private Thread mSendThread = null;
	private Thread mRecvThread = null;
	private InetSocketAddress mServerIsa = null;
	/**
	 * Stop flag shared by all three worker threads; it is set by stop(), by the select thread when
	 * talk() ends, and on a room-full notice.
	 */
	volatile boolean mShouldStop = false;
    private WLOpState mOpState = null;
	
	ExecutorService mThreadPoolExecutor = null;
	
	/**
	 * Allocates buffers and queues first, so they exist even when opening fails; a failure is
	 * recorded in mError as ERROR_CREATE_FAILED instead of being thrown, so callers must check it
	 * before calling start().
	 */
	public WLClient(String server_ip,boolean is_hotspot,boolean is_htc) {
	    
		Log.d(TAG, "HotSpotClient.creator......"+server_ip);
		mSendBuffer = ByteBuffer.allocate(BUFFER_SIZE);
		mReceiveBuffer = ByteBuffer.allocate(BUFFER_SIZE);
		mSendMsgs = new LinkedBlockingQueue<WLMessage>();
		mRecvMsgs = new LinkedBlockingQueue<WLMessage>();
		mOpState = new WLOpState();
		
		if(is_hotspot) {
		    if (!_try_connect(server_ip)) {
	            mError = ERROR_CREATE_FAILED;
	        }
		} else {
		    if (!_try_connect(server_ip)) {
                mError = ERROR_CREATE_FAILED;
		    }
		}
	}
	
	/**
	 * The channel is bound locally to WLan_CLIENT_PORT but never connected, so _send must name
	 * mServerIsa on every datagram, and datagrams from any address are read. Returns false on any
	 * exception after closing the channel; if open() itself failed, mChannel is still null and the
	 * inner catch absorbs that as well.
	 */
	private boolean _try_connect(String server_ip) {
	    Log.d(TAG, "_try_connect() " + server_ip);
	    boolean ret = false;
	    
	    try {
            mChannel = DatagramChannel.open();
            mChannel.socket().setReceiveBufferSize(BUFFER_SIZE);
            mChannel.socket().setSendBufferSize(BUFFER_SIZE);
            InetAddress ia = InetAddress.getByName(server_ip);
            mServerIsa = new InetSocketAddress(ia, WLMgr.WLan_SERVER_PORT);
            SocketAddress sa = new InetSocketAddress(WLMgr.WLan_CLIENT_PORT);
            mChannel.socket().bind(sa);
            // Non-blocking mode is required before the channel can be registered with the selector
            // in talk().
            mChannel.configureBlocking(false);
            mSelector = Selector.open();
            Log.d(TAG,"HotSpotClient creator connect success!!!" + mServerIsa.toString());
            ret = true;
        } catch (Exception e) {
            Log.d(TAG,"HotSpotClient creator connect exception!!!" + e.getCause() + e.getMessage() + e.getClass() + e.toString());
            e.printStackTrace();
            try {
                mChannel.close();
            } catch (Exception e2) {
                Log.d(TAG, "HotSpotClient close exception " + e2.getCause());
            }
        }
        
        return ret;
	}
	
	/**
	 * Opens a blocking TCP connection to the server port and reports only whether connect
	 * succeeded; the SocketChannel is local and is not kept.
	 */
	private boolean _try_tcp_connect(String server_ip) {
        Log.d(TAG, "_try_tcp_connect() " + server_ip);
        boolean ret = false;
        
        try {
            SocketChannel channel = SocketChannel.open();
            InetAddress ia = InetAddress.getByName(server_ip);
            InetSocketAddress isa = new InetSocketAddress(ia, WLMgr.WLan_SERVER_PORT);
            channel.connect(isa);
            Log.d(TAG,"HotSpotClient creator connect success!!!" + InetAddress.getLocalHost());
            ret = true;
        } catch (Exception e) {
            Log.d(TAG,"HotSpotClient creator connect exception!!!" + e.getCause() + e.getMessage() + e.getClass() + e.toString());
            e.printStackTrace();
        }
        
        return ret;
    }

	/**
	 * Does nothing if already running. Otherwise it starts the select, receive and send threads
	 * and notifies mDataHandler.onStarted. It then arms delayed handler message 8 for 30 seconds;
	 * heartbeats push it back and the local user's arrival cancels it.
	 */
	public void start() {

		Log.d(TAG, "HotSpotClient start()...... running = "+mIsRunning);
		if (!mIsRunning) {
			mSelectThread = new Thread() {
				@Override
				public void run() {
					
					Log.d(TAG, "HotSpotClient mWorkThread run()......" + mShouldStop);
					try {
						talk();
					} catch (Exception e) {
						e.printStackTrace();
						Log.d(TAG, "HotSpotClient.mDataThread.run exception" + e + " e.msg = " + e.getMessage());
					}
					Log.d(TAG, "HotSpotClient mWorkThread run() end" + mShouldStop);
					// When talk() returns for any reason, the client is reported stopped and
					// mShouldStop is set, so the receive and send threads leave their loops.
					if (mDataHandler != null) {
					    mDataHandler.onStopped();
                    }
					mShouldStop = true;
				}
			};
			mSelectThread.start();
			
		    // handle received messages thread
            mRecvThread = new Thread() {
                @Override
                public void run() {
                    Log.d(TAG, "HotSpotClient mRecvThread run()......" + mShouldStop);
                    while(!mShouldStop) {
                        try {
                            // The size check keeps take() from blocking on an empty queue; a
                            // blocked take() would stop the loop from seeing mShouldStop.
                            if(mRecvMsgs.size()>0) {
                                WLMessage msg = ((LinkedBlockingQueue<WLMessage>) mRecvMsgs).take();
                                handleMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "HotSpotClient.mRecvThread.run exception" + e + " e.msg = " + e.getMessage());
                        }
                    }
                    Log.d(TAG, "HotSpotClient mRecvThread run() end" + mShouldStop);
                }
            };
            mRecvThread.start();
            
            // send msg to service thread
			mSendThread = new Thread() {
				@Override
				public void run() {
					Log.d(TAG, "HotSpotClient mSendThread run()......" + mShouldStop);
					while(!mShouldStop) {
					    try {
	                        if(mSendMsgs.size()>0) {
	                            WLMessage msg = ((LinkedBlockingQueue<WLMessage>) mSendMsgs).take();
	                            // handleResend runs after every send, but it acts only when the
	                            // message just sent was a heartbeat.
	                            handleSend(msg);
	                            handleResend(msg.opcode);
	                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "HotSpotClient.mSendThread.run exception" + e + " e.msg = " + e.getMessage());
                        }
					}
					Log.d(TAG, "HotSpotClient mSendThread run() end" + mShouldStop);
				}
			};
			mSendThread.start();
			
			if (mDataHandler != null) {
			    mDataHandler.onStarted();
            }
			
			// Set only after the threads are running and onStarted has queued its first message.
			mIsRunning = true;
			
			WLUtils.getHandler().removeMessages(8);
			WLUtils.getHandler().sendEmptyMessageDelayed(8, 30000L);
		}
	}

	@Override
	public void stop() {
		Log.d(TAG, "HotSpotClient stop......");
		
		sendMessage(WLMessage.create(WLOp.OP_LEAVE_ROOM,
                WLUtils.encode(WLDataHandler.getLocalUserInfo().userid), null));
		WLUtils.trySleep(200);
		mIsRunning = false;
		mShouldStop = true;
		
		try {
            // Both are null when the constructor failed before opening them, and then there is
            // nothing to close.
            if(mSelector!=null && mChannel!=null) {
                mChannel.disconnect();
                mSelector.close();
                mChannel.close();
            }
        } catch (IOException e) {
            Log.d(TAG, "HotSpotClient stop() exception " + e.getCause());
            e.printStackTrace();
        }

	}

	/**
	 * Registers for reads only, then loops until stopped or the selector closes. Each pass sends
	 * at most one queued message, waits up to SELECT_TIMEOUT ms for a datagram and dispatches the
	 * ready keys. Any exception closes the channel and returns, which ends the select thread.
	 */
	private void talk() throws Exception {
		Log.d(TAG, "HotSpotClient talk......");

		mChannel.register(mSelector, SelectionKey.OP_READ);

		SelectionKey key1 = null;
		while (!mShouldStop && mSelector.isOpen()) {
			try {
			    // The send thread drains the same queue, so each message is sent by whichever
			    // thread takes it first.
			    if(mSendMsgs.size()>0) {
                    WLMessage msg = ((LinkedBlockingQueue<WLMessage>) mSendMsgs).take();
                    handleSend(msg);
                    handleResend(msg.opcode);
                }
				int n = mSelector.select(SELECT_TIMEOUT);
				if (n == 0) {
					continue;
				}
				Iterator<SelectionKey> it = null;
				if (mSelector.isOpen()) {
					try {
						it = mSelector.selectedKeys().iterator();
					} catch (Exception e) {
						Log.e(TAG, "HotSpotClient.talk selectedKeys() exception " + e.getCause() + " msg = " + e.getMessage());
						e.printStackTrace();
					}

					while (it.hasNext()) {

						key1 = it.next();
						if (!key1.isValid()) {
							Log.d(TAG, "HotSpotClient.talk()...... invalid event");
						} else if (key1.isConnectable()) {
							Log.d(TAG, "HotSpotClient.talk()...... connect event");
						} else if (key1.isReadable()) {
							Log.d(TAG, "HotSpotClient.talk()...... readable event");
							_receive(key1);
						} else if (key1.isWritable()) {
							Log.d(TAG, "HotSpotClient.talk()...... write event");
							// Clears write interest so the selector stops reporting this key as
							// writable; only read interest is registered here.
							key1.interestOps(key1.interestOps() & ~SelectionKey.OP_WRITE);
						}
						// Without this removal the key would stay in the selected-key set and be
						// handled again on the next pass.
						it.remove();
					}
				} else {
					Log.d(TAG, "HotSpotClient.talk selector closed ");
					return;
				}

			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "HotSpotClient.service exception" + e + " e.msg = " + e.getMessage());
				if (key1 != null) {
					key1.cancel();
				}
				mChannel.close();
				return;
			} catch (CancelledKeyException e) {
				e.printStackTrace();
				Log.e(TAG, "HotSpotClient.talk exception 2" + e + " e.msg = " + e.getMessage());
				if (key1 != null) {
					key1.cancel();
				}
				mChannel.close();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "HotSpotClient.talk exception 3" + e + " e.msg = " + e.getMessage());
				if (key1 != null) {
					key1.cancel();
				}
				mChannel.close();
				return;
			}
		}
		Log.d(TAG, "HotSpotClient.talk 0 selector closed =  " + mSelector.isOpen());
	}
	
	/**
	 * Gives the data handler the pending-request tracker, so it can clear waits when replies
	 * arrive.
	 */
	public WLOpState getOpState() {
	    return mOpState;
	}

	/**
	 * Transmits what write() left in mSendBuffer as one datagram to the server. flip exposes the
	 * bytes and send consumes them. compact restores write mode and keeps any bytes a non-blocking
	 * send did not take.
	 */
	private void _send(SelectionKey key) throws IOException {
		
		Log.d(TAG, "HotSpotClient _send......"+mServerIsa);

		synchronized (mSendBuffer) {
		    Log.d(TAG,"HotSpotClient._send start");
		    mSendBuffer.flip();
			mChannel.send(mSendBuffer, mServerIsa);
			mSendBuffer.compact();

		    Log.d(TAG,"HotSpotClient._send end");
		}
	}

	@Override
	public void sendMessage(WLMessage msg) {
        try {
            ((LinkedBlockingQueue<WLMessage>) mSendMsgs).put(msg);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(TAG, " sendMessage() exception ========" + e.getCause() + e.getMessage());
        }
	}
	
	/**
	 * Reads one datagram and splits it into as many messages as decodeMessage can parse, queueing
	 * each for the receive thread. A null source address means no datagram was available; the key
	 * is then cancelled, the channel closed and an IOException thrown, which ends talk().
	 */
	private void _receive(SelectionKey key) throws IOException, InterruptedException {
		
		DatagramChannel socketChannel = (DatagramChannel) key.channel();
		mReceiveBuffer.clear();
		SocketAddress sa = socketChannel.receive(mReceiveBuffer);
		if (sa == null) {
			Log.d(TAG, "HotSpotClient.receive disconnect " + 
			        mChannel.socket().getInetAddress()+":"+ mChannel.socket().getPort());
			key.cancel();
			mChannel.close();
			throw new IOException();
		}
		
		Log.d(TAG, "HotSpotClient receive......sa" + sa);
		if (mReceiveBuffer.position() != 0) {
			mReceiveBuffer.flip();
		}
        // readsize counts bytes not yet decoded. Example: a 100-byte datagram holding messages
        // with len 40 and 52 goes from 100 to 56 to 0, which ends the loop.
        int readsize = mReceiveBuffer.limit();
        while (mReceiveBuffer.hasRemaining() && readsize > 0) {
            WLMessage msg = decodeMessage(mReceiveBuffer);
            // A null result means the rest could not be decoded, so the remainder of this datagram
            // is dropped.
            if (msg == null) {
                Log.d(TAG, "HotSpotClient receive......SEGMENT");
                break;
            }   
            ((LinkedBlockingQueue<WLMessage>) mRecvMsgs).put(msg);
            // each message carries a 4 byte header
            readsize -= (msg.len + 4);
        }
	}
	
	/**
	 * Runs on the receive thread. It performs the transport-level reaction for known opcodes, then
	 * always forwards the message to mDataHandler, including opcodes it ignored.
	 */
	private void handleMessage(WLMessage msg) throws IOException {
	        
        if (msg == null) {
            Log.e(TAG, "WLClient.handleMessage msg is null");
            return;
        } else {
            Log.d(TAG, "WLClient.handleMessage op = " + WLOp.name[msg.opcode] + " data = " + WLUtils.decode(msg.data));
        }
        
        switch (msg.opcode) {
        
            // Echoes the heartbeat back; the echo is what triggers handleResend on the sending
            // side. It also pushes delayed message 8 another 30 seconds out. While mNetInfoCnt is
            // positive, each heartbeat reports the current SSID once and counts down.
            case WLOp.OP_HEARTBEAT:
            
                sendMessage(msg.opcode, msg.data, null);
                WLUtils.getHandler().removeMessages(8);
                WLUtils.getHandler().sendEmptyMessageDelayed(8, 30000L);
                if (mNetInfoCnt > 0) {
                    WLanProxy.updateNetInfo(WLMgr.inst().getSSID());
                    mNetInfoCnt --;
                }
                break;
            case WLOp.OP_SEND_CHAT_MSG:
                if (mDataHandler != null) {
                    mDataHandler.onRecvMsg(WLUtils.decode(msg.data), 0);
                }
                sendMessage(WLOp.OP_SEND_CHAT_MSG_ACK, msg.data, null);
                break;
            case WLOp.OP_NOTIFY_ROOM_FULL:
                // Setting mShouldStop after closing ends all three worker loops; the message still
                // reaches mDataHandler below.
                mChannel.keyFor(mSelector).cancel();
                mChannel.close();
                mShouldStop = true;
                break;
            case WLOp.OP_SERVER_QUIT:
                sendMessage(msg.opcode, msg.data, null);
                break;
            case WLOp.OP_SEND_CHAT_MSG_ACK:
                // Clears one pending chat wait and drops the oldest waiting message, so
                // acknowledgements are matched to chat messages in send order, not by content.
                if (mOpState.isWaitOp(WLOp.OP_SEND_CHAT_MSG)) {
                    mOpState.minusWaitOp(WLOp.OP_SEND_CHAT_MSG);
                    if (mOpState.getWaitMsgs(WLOp.OP_SEND_CHAT_MSG).size() > 0) {
                        mOpState.getWaitMsgs(WLOp.OP_SEND_CHAT_MSG).remove();
                    }
                }
                break;
            default:
                Log.e(TAG, "WLClient.handleMessage ignore " + WLOp.name[msg.opcode]);
                break;
        }
        
        if (mDataHandler != null) {
            mDataHandler.handleMessage(msg);
        }
    }
	
	/**
	 * Synchronized with handleResend, so the send thread and talk() never interleave writes into
	 * mSendBuffer. mDataHandler sees each message first. Then each known opcode is written and
	 * sent, and request types are also recorded in mOpState so they can be resent.
	 */
	public synchronized void handleSend(WLMessage msg) throws Exception {

        if (msg == null) {
            Log.e(TAG, "WLClient.handleSend msg is null");
            return;
        } else {
            Log.d(TAG, "WLClient.handleSend op = " + WLOp.name[msg.opcode] + " data = "
                    + WLUtils.decode(msg.data) + " " + msg.addr);
        }
        
        if (mDataHandler != null) {
            mDataHandler.handleSend(msg);
        }
        
        switch (msg.opcode) {

            // One-shot messages: no reply is tracked, so a lost datagram is not retried.
            case WLOp.OP_HEARTBEAT:
            case WLOp.OP_NOTIFY_RINFO:
            case WLOp.OP_LEAVE_ROOM:
            case WLOp.OP_SEND_CHAT_MSG_ACK:
            case WLOp.OP_ENTER_ROOM_ACK:
            case WLOp.OP_LEAVE_ROOM_ACK:
                write(msg.opcode, msg.data);
                _send(null);
                break;
            // The message itself is queued so handleResend can retransmit its exact data; a later
            // OP_SEND_CHAT_MSG_ACK removes it.
            case WLOp.OP_SEND_CHAT_MSG:
                mOpState.addWaitOp(msg.opcode);
                mOpState.getWaitMsgs(msg.opcode).add(msg);
                write(msg.opcode, msg.data);
                _send(null);
                break;
            
            // Only the opcode and its send time are tracked. A resend rebuilds the payload from
            // the current local user info instead of reusing this data.
            case WLOp.OP_UPDATE_UINFO:
            case WLOp.OP_GET_ALL_UINFOS:
            case WLOp.OP_ENTER_ROOM:
                mOpState.addWaitOp(msg.opcode);
                mOpState.updateWaitTime(msg.opcode);
                write(msg.opcode, msg.data);
                _send(null);
                break;
            // The local user is reported as leaving right after the quit message is sent, without
            // waiting for any reply.
            case WLOp.OP_SERVER_QUIT:
                write(msg.opcode, msg.data);
                _send(null);
                if (mDataHandler != null) {
                    WLUserInfo me = WLDataHandler.getLocalUserInfo();
                    mDataHandler.onLeave(me);
                }
                break;
            default:
                Log.e(TAG, "WLClient.handleSend ignore " + WLOp.name[msg.opcode]);
                break;
        }
    }
	
	
	/**
	 * Acts only for an outgoing heartbeat, so resends happen at the server's heartbeat rate.
	 * Overdue user-info and room requests are re-enqueued through sendMessage and pass through
	 * handleSend again. Only the oldest pending chat message is written and sent directly, and it
	 * stays queued until acknowledged.
	 */
	public synchronized void handleResend(int op) throws Exception {
        
	    Log.d(TAG, "WLClient.handleResend op = " + WLOp.name[op]);
	    if (WLOp.OP_HEARTBEAT == op) {
	        if (mOpState.hasWaiting()) {
 	                Log.d(TAG, "WLClient.handleResend has resend msg!!!! ================ " + WLOp.name[op]);
 	                if (mOpState.needResendOp(WLOp.OP_UPDATE_UINFO)) {
 	                   mOpState.addWaitOp(WLOp.OP_UPDATE_UINFO);
                       WLUserInfo info = WLDataHandler.getLocalUserInfo();
                       sendMessage(WLOp.OP_UPDATE_UINFO, WLUtils.encode(WLDataHandler.toJson(info)), null);
    	            }
 	                if(mOpState.needResendOp(WLOp.OP_ENTER_ROOM)){
 	                    mOpState.addWaitOp(WLOp.OP_ENTER_ROOM);
                        WLUserInfo info = WLDataHandler.getLocalUserInfo();
                        sendMessage(WLOp.OP_ENTER_ROOM, WLUtils.encode(WLDataHandler.toJson(info)), null);
 	                }
 	                if(mOpState.needResendOp(WLOp.OP_GET_ALL_UINFOS)){
                        mOpState.addWaitOp(WLOp.OP_GET_ALL_UINFOS);
                        sendMessage(WLOp.OP_GET_ALL_UINFOS, null, null);
                    }
 	                if(mOpState.needResendOp(WLOp.OP_SEND_CHAT_MSG)){
 	                    mOpState.addWaitOp(WLOp.OP_SEND_CHAT_MSG);
 	                    // resend first waiting msg
 	                    if (mOpState.getWaitMsgs(WLOp.OP_SEND_CHAT_MSG).size() > 0) {
 	                        WLMessage msg = mOpState.getWaitMsgs(WLOp.OP_SEND_CHAT_MSG).peek();
 	                        if (msg != null) {
 	                            mOpState.addWaitOp(WLOp.OP_SEND_CHAT_MSG);
 	                            write(msg.opcode,msg.data);
 	                            _send(null);
 	                        }
 	                    }
 	                }
            }
	    }
	}
}
