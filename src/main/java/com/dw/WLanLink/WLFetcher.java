/*
 * Discovers rooms on the local /24 subnet by sending OP_GET_RINFO requests over one UDP channel
 * and collecting the JSON room descriptions that come back. The constructor binds the channel and
 * derives the subnet broadcast address. fetch() then starts a unicast sweep thread and a receive
 * thread, while the Handler schedules two re-broadcasts and ends the scan after 3 s by clearing
 * mRunning. All senders share mSendBuffer under its lock.
 */
package com.dw.WLanLink;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.concurrent.LinkedBlockingQueue;

public class WLFetcher extends WLTransfer {

	private final static int BUFFER_SIZE = 32 * 1024;

	private Selector mSelector = null;
	private DatagramChannel mChannel = null;
	WLRoomInfo mInfo = null;
	boolean mShouldStop = false;
	private boolean mFetchSucc = false;
	InetSocketAddress mServerIsa = null;
	/**
	 * Both flags are volatile because the Handler and stop() change them from other threads:
	 * mRunning keeps both fetch threads looping, and mSendFlag asks the receive thread for one
	 * more broadcast.
	 */
	private volatile boolean mRunning = false;
	private volatile boolean mSendFlag = false;
	
	private Handler mHandler = null;
	
	private final static int MSG_SCAN_OVER = 1;
	private final static int MSG_SEND_BR = 2;
	
	private WLMessageListener mListener;
	
	public WLFetcher(WLMessageListener listener) {

		Log.d(TAG, "WLFetcher.creator......listener = " + listener);
		mSendBuffer = ByteBuffer.allocate(4);
		mReceiveBuffer = ByteBuffer.allocate(BUFFER_SIZE);
		mSendMsgs = new LinkedBlockingQueue<WLMessage>();
		mRecvMsgs = new LinkedBlockingQueue<WLMessage>();
		mListener = listener;
		
		// Built without a Looper argument, so it binds to the constructing thread's Looper, which
		// must exist; the delayed messages queued by fetch() arrive here.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Log.d(TAG, "WLFetcher.handleMessage() " + msg + " stopscan = " + WLMgr.isScanStopped());
				switch (msg.what) {
				case MSG_SCAN_OVER:
					Log.d(TAG, "WLFetcher.handleMessage.MSG_SCAN_OVER");
					mRunning = false;
					break;

				case MSG_SEND_BR:
					Log.d(TAG, "WLFetcher.handleMessage.MSG_SEND_BR");
					// Taking the lock makes the clear wait for any send in progress; the receive
					// loop then sees mSendFlag and sends the broadcast itself.
					synchronized (mSendBuffer) {
						mSendBuffer.clear();
					}
		            mSendFlag = true;
					break;
					
				default:
					break;
				}
			}
		};

		try {
			mChannel = DatagramChannel.open();
			mChannel.socket().setReceiveBufferSize(BUFFER_SIZE);
			mChannel.socket().setSendBufferSize(BUFFER_SIZE);
			mChannel.socket().bind(new InetSocketAddress(WLMgr.WLan_FETCH_PORT));
			String[] segs = WLMgr.inst().getStrIp().split("\\.");
			// Keeps the first three octets and puts 255 last, so a.b.c.37 becomes a.b.c.255, which
			// is the broadcast address only for a /24 mask.
			String server_ip = segs[0] + "." + segs[1] + "." + segs[2] + ".255";
			InetAddress ia = InetAddress.getByName(server_ip);
			mServerIsa = new InetSocketAddress(ia, WLMgr.WLan_SERVER_PORT);
			// Non-blocking mode makes receive() return null when nothing is waiting, which lets
			// the receive loop keep checking mSendFlag and mRunning.
			mChannel.configureBlocking(false);
			mSelector = Selector.open();
			mChannel.socket().setBroadcast(true);
			mChannel.register(mSelector, SelectionKey.OP_READ);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "WLFetcher.fetch......excep" + e.getCause());
			mError = ERROR_CREATE_FAILED;
			try {
				mChannel.close();
			} catch (Exception e2) {
				Log.d(TAG, "WLFetcher close exception " + e2.getCause());
			}
		}
	}
	
	/**
	 * Returns false only if construction failed; otherwise it starts both threads and returns true
	 * at once, with results landing in WLDataHandler and WLMgr.
	 */
	public boolean fetch(String server_ip) {

		Log.d(TAG, "WLFetcher.fetch......" + server_ip);
		if (mError != ERROR_NONE) {
			return false;
		}
		mRunning = true;
		
		Thread runThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Log.i(TAG, "begin scan each ip in network section");
				// Each turn restarts at .1 and stops before turn*64: turn 1 covers .1-.63, turn 2
				// .1-.127, turn 3 .1-.191 and turn 4 .1-.255, after which ip_last is 256 and the
				// thread returns. mRunning is checked only between turns.
				int turn = 1;
				String ip = WLMgr.inst().getStrIp();
				if (ip == null || ip.isEmpty()) {
					return;
				}
				String[] segs = ip.split("\\.");
				String server_ip_f = segs[0] + "." + segs[1] + "." + segs[2] + ".";
				InetAddress ia;
				int ip_last = 0;
				try {
					while (mRunning) {
						for (ip_last = 1; ip_last < turn * 64; ip_last++) {
							ia = InetAddress.getByName(server_ip_f + ip_last);
							InetSocketAddress isa = new InetSocketAddress(ia, WLMgr.WLan_SERVER_PORT);
							send(WLMessage.create(WLOp.OP_GET_RINFO, null, isa));
						}
						turn++;
						if (ip_last >= 256 || turn > 4) {
							return;
						}
						Log.i(TAG, "one scan turn finished " + turn);
						WLUtils.trySleep(10);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "scan loop thread exception 2-2");
				}
				Log.i(TAG, "scan loop thread run end");
			}
		});
		
		runThread.start();
		
		Thread selectThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Log.i(TAG, "select fetch run begin");
				try {
					// One broadcast goes out now, two more are queued at 1 s and 2 s, and
					// MSG_SCAN_OVER at 3 s ends this loop.
					send(WLMessage.create(WLOp.OP_GET_RINFO, null, mServerIsa));
					mHandler.sendEmptyMessageDelayed(MSG_SEND_BR, 1000);
					mHandler.sendEmptyMessageDelayed(MSG_SEND_BR, 2000);
					mHandler.sendEmptyMessageDelayed(MSG_SCAN_OVER, 3000);
				} catch (IOException e) {
					e.printStackTrace();
					Log.d(TAG, "WLFetcher exception 1");
				}

		        while (mRunning) {
		        	
		        	if (mSendFlag) {
						try {
							send(WLMessage.create(WLOp.OP_GET_RINFO, null, mServerIsa));
						} catch (IOException e) {
							e.printStackTrace();
							Log.d(TAG, "WLFetcher exception 2");
						}
						mSendFlag = false;
					}

		             SocketAddress sa;
					
					synchronized (mReceiveBuffer) {
						// receive data
						sa = null;
			            try {
			                sa = mChannel.receive(mReceiveBuffer);
			                // Null means no datagram was waiting; continue leaves the lock and
			                // re-checks mRunning.
			                if (sa == null) {
			                    continue;
			                }  
			            } catch (IOException e) {
			                e.printStackTrace();
			                Log.d(TAG, "WLFetcher.fetch...... excep 1" + e.getCause());
			                continue;
			            }
			            
			            if (mReceiveBuffer.position() != 0) {
			                mReceiveBuffer.flip();
			            }

			            WLMessage msg;
			            // A datagram may hold several messages. Decoding stops at the first
			            // incomplete or OP_NONE one, and the rest is dropped by clear(). Each
			            // payload is parsed as WLRoomInfo JSON and recorded in both WLDataHandler
			            // and WLMgr's scan list.
			            while (mReceiveBuffer.hasRemaining()) {
			            	msg = decodeMessage(mReceiveBuffer);
			            	if (msg == null || msg.opcode == WLOp.OP_NONE) {
			            		Log.d(TAG, "WLFetcher receive...... fragment");
			            		break;
			                }
			                WLRoomInfo info = WLDataHandler.fromJson(
			        				WLUtils.decode(msg.data), WLRoomInfo.class);
			                WLDataHandler.addRoomInfo(info);
			                WLMgr.inst().addScanRoom(info);
			                Log.i(TAG, " WLFetcher fetch " + WLUtils.decode(msg.data) + " sa = " + sa.toString());
			            }
			            
			            mReceiveBuffer.clear();
					}
           
		        }
				Log.i(TAG, "select fetch run end");
			}
		});
		
		selectThread.start();
	
		return true;
	}

	public void destroy() {

		Log.d(TAG, "WLFetcher stop......");
		mIsRunning = false;
		mRunning = false;
	    mShouldStop = true;
		try {
			if (mSelector != null && mChannel != null) {
				mChannel.socket().close();
				mSelector.close();
				mChannel.close();
			}
		} catch (IOException e) {
			Log.d(TAG, "WLFetcher stop() exception " + e.getCause());
			e.printStackTrace();
		}
	}
	
	@Override
	public void stop() {
		Log.i(TAG, " fetcher stop()");
        mSendFlag = false;
		mRunning = false;
		mHandler.removeMessages(MSG_SEND_BR);
		mHandler.removeMessages(MSG_SCAN_OVER);
	}

	/**
	 * Holds the lock across write, flip, send and clear because the scan thread, the receive
	 * thread and the Handler all share mSendBuffer; the flip exposes what write() stored.
	 */
	public void send(WLMessage msg) throws IOException {
		synchronized (mSendBuffer) {
			write(msg.opcode, msg.data);
            mSendBuffer.flip();
            mChannel.send(mSendBuffer, msg.addr);   
            mSendBuffer.clear();
        }    
	
	}
	
	/**
	 * Sends msg from a new thread to hosts idx*64 through idx*64+63, skipping .0, .1 and this
	 * device's own last octet; for example, idx 1 covers .64-.127.
	 */
	private void broadcast(final int idx, final WLMessage msg) {
		
		Thread sdThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String[] segs = WLMgr.inst().getStrIp().split("\\.");
				String base_ip = segs[0] + "." + segs[1] + "." + segs[2] + ".";
				
				for (int i = (idx * 64); i < ((idx+1) * 64); i++) {
					if (Integer.parseInt(segs[3]) == i || 1 == i || 0 == i) {
						continue;
					}
					
					synchronized (mSendBuffer) {
						try {
							write(msg.opcode, msg.data);
							mSendBuffer.flip();
							if (i == 118) {
								Log.i(TAG, "broadcast() =============== 118");
							}
			            	mChannel.send(mSendBuffer, new InetSocketAddress(
			            			InetAddress.getByName(base_ip + i), WLMgr.WLan_SERVER_PORT));
			            	mSendBuffer.clear();
						} catch (IOException e) {
							e.printStackTrace();
						}  
					}
				}
			}
		});
		
		sdThread.start();
	}
}
