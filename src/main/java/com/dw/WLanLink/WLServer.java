/*
 * Hosts a UDP room that clients join, chat in and leave, tracking each client by its socket
 * address and user id. One data thread runs a selector loop on the bound channel. Each decoded
 * datagram goes into the receive queue, and each pending outgoing message is handed to a pool task
 * that calls handleMessage or handleSend, both synchronized on this instance. A separate heartbeat
 * thread queues a broadcast heartbeat on every beat. That heartbeat ages each client's timeout
 * counter, drops silent clients, and triggers resends of messages that still lack an
 * acknowledgement.
 */
package com.dw.WLanLink;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WLServer extends WLTransfer
{

	private static final String TAG = "WLMgr";
	/**
	 * Size used for both NIO buffers and for the socket send and receive buffers; the broadcast
	 * reply buffer uses one thirty-second of it, 1024 bytes.
	 */
	private static final int BUFFER_SIZE = 32768;
	private static final int CORE_POOL_SIZE = 4;
	private static final int MAX_POOL_SIZE = 10;
	private static final int KEEP_ALIVE_TIME = 5000;
	private Selector mSelector = null;
	private DatagramChannel mChannel = null;
	
	private String mLockChannel = "lock_channel";
	private String mLockSendMsg = "lock_msg";
	private boolean mHasException = false;
	private Object mGate = new Object();

	boolean					mShouldStop		= false;
	Thread					mAcceptThread	= null;
	Thread					mDataThread		= null;
	Thread					mHeartThread	= null;
	Thread					mBrThread		= null;
	ExecutorService 	mThreadPoolExecutor		= null;
	
	/**
	 * Per-client bookkeeping of operations sent with must_arrive that still await an ACK, plus the
	 * stored messages handleResend sends again.
	 */
	private Map<InetSocketAddress, WLOpState> mOpStates = null;
	/**
	 * Only these opcodes are checked for resending, and they match the ones _send_all records when
	 * must_arrive is true.
	 */
	private static final int[] resendOps = {WLOp.OP_SEND_CHAT_MSG, WLOp.OP_ENTER_ROOM, WLOp.OP_LEAVE_ROOM, WLOp.OP_NOTIFY_RINFO};	
	/**
	 * Registered clients, address to user id; entries are added on OP_ENTER_ROOM and removed
	 * through _clear or _clear_itr.
	 */
	Map<InetSocketAddress, String> mClientChannels = null;
	/**
	 * Beat counter per user id, raised by each heartbeat round and lowered by each heartbeat
	 * reply; reaching HEART_TIMEOUT drops the client.
	 */
	Map<String, Integer> mClientHeartTimeouts = null;
	/**
	 * Counter value seen on the previous round; if it equals the current value, a reply has
	 * cancelled the last increment and the counter is reset.
	 */
	Map<String, Integer> mOldHeartTimeouts = null;

	/**
	 * Milliseconds per select call, which bounds how long a queued outgoing message waits before
	 * the loop hands it to the pool.
	 */
	private static final int SELECT_TIMEOUT = 10;
	/**
	 * Counted in heartbeat rounds, not time units.
	 */
	private static final int HEART_TIMEOUT = 10;
	
	/**
	 * On any setup failure the error is only recorded in mError; the selector and channel may then
	 * be left null or unregistered.
	 */
	public WLServer()
	{
		Log.d(TAG, "HotSpotServer.creator");
		mSendBuffer = ByteBuffer.allocate(BUFFER_SIZE);
		mReceiveBuffer = ByteBuffer.allocate(BUFFER_SIZE);

		mClientChannels = new HashMap<InetSocketAddress, String>();
		mClientHeartTimeouts = new HashMap<String, Integer>();
		mOldHeartTimeouts = new HashMap<String, Integer>();
		mSendMsgs = new ConcurrentLinkedQueue<WLMessage>();
		mRecvMsgs = new ConcurrentLinkedQueue<WLMessage>();
		mOpStates = new HashMap<InetSocketAddress, WLOpState>();
		mThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE,
				MAX_POOL_SIZE, KEEP_ALIVE_TIME,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		try
		{
			mChannel = DatagramChannel.open();
			mChannel.socket().setReceiveBufferSize(BUFFER_SIZE);
			mChannel.socket().setSendBufferSize(BUFFER_SIZE);
			mChannel.configureBlocking(false);
			mChannel.socket().setReceiveBufferSize(BUFFER_SIZE);
			
			// Binding the wildcard address on the fixed server port lets clients reach the host on
			// any interface.
			mChannel.socket().bind(new InetSocketAddress(WLMgr.WLan_SERVER_PORT));
			mSelector = Selector.open();
			mChannel.register(mSelector, SelectionKey.OP_READ);
			Log.d(TAG,
					"HotSpotServer server creator "
							+ InetAddress.getLocalHost());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d(TAG, "HotSpotServer.creator exception" + e + " e.msg = " + e.getMessage());
			mError = ERROR_CREATE_FAILED;
		}

	}

	/**
	 * Calling it while already running returns at once; otherwise it starts the data and heartbeat
	 * threads and only then marks the server running.
	 */
	public void start() throws Exception
	{
		Log.d(TAG, "HotSpotServer.start......");
		{
			if (mIsRunning)
				return;
			mDataThread = new Thread()
			{
				public void run()
				{
					Log.d(TAG,
							"HotSpotServer dataThread run()......"
									+ mShouldStop);
					try
					{
						service();

					}
					catch (Exception e)
					{
						Log.d(TAG, "HotSpotServer dataThread run() exception" + e.getCause() + e.getMessage());
						e.printStackTrace();
					}
					Log.d(TAG,
							"HotSpotServer dataThread run() end"
									+ mShouldStop);
					// Set only when service left its loop on an unexpected exception, so a normal
					// stop produces no popup.
					if (mHasException)
					{
						WLUtils.getHandler().sendEmptyMessage(10);
						WLUtils.popupMsg("WLServer.data thread has excpetion!!");
					}
				}
			};
			mDataThread.start();
			mHeartThread = new Thread()
			{
				public void run()
				{
					Log.d(TAG, "HotSpotServer mHeartThread run()......"
							+ mShouldStop);
					try
					{
						heartbeat();
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Log.d(TAG, "HotSpotServer heart exception " + e.getCause());
					}
					Log.d(TAG, "HotSpotServer mHeartThread run() end"
							+ mShouldStop);
				}
			};
			mHeartThread.start();

			// The broadcast thread is created but not started here
			mBrThread = new Thread()
			{
				public void run()
				{
					Log.d(TAG, "HotSpotServer mBrThread run()......"
							+ mShouldStop);
					recvBroadcast();
					Log.d(TAG, "HotSpotServer mBrThread run() end"
							+ mShouldStop);
				}
			};
			// The handler is told about the start before mIsRunning becomes true.
			if(mDataHandler != null)
				mDataHandler.onStarted();
			mIsRunning = true; 
		}
	}

	/**
	 * Setting mShouldStop ends the heartbeat loop after its current sleep, and closing the
	 * selector ends the service loop through its isOpen check.
	 */
	@Override
	public void stop()
	{
		mIsRunning = false;
		mShouldStop = true;
		try
		{
			// Selector and channel are closed together only when both exist.
			if (mSelector != null)
			{
				if (mChannel != null)
				{
					mSelector.close();
					mChannel.close();
				}
			}

		}
		catch (IOException e)
		{
			Log.d(TAG, "HotSpotServer stop() exception " + e.getCause());
			e.printStackTrace();
		}
		if(mDataHandler != null)
			mDataHandler.onStopped();
	}

	private void accept()
	{
	}

	/**
	 * Each pass first hands at most one send task to the pool, then waits up to SELECT_TIMEOUT for
	 * a readable datagram. IO and cancelled-key errors are logged and the loop continues; any
	 * other exception sets mHasException and ends it.
	 */
	private void service() throws Exception
	{
		while (!mShouldStop && mSelector.isOpen())
		{
			try
			{
				// Each submitted task removes a single message, so a queue of five messages is
				// drained over five passes of this loop.
				if (mSendMsgs.size() > 0)
				{
					mThreadPoolExecutor.execute(createRunnable(false));
				}
				synchronized (mGate)
				{

				}
				// A zero count skips key handling, and control returns to the send check after
				// roughly 10 ms.
				int n = mSelector.select(SELECT_TIMEOUT);
				if (n == 0)
					continue;
				if (mSelector.isOpen())
				{
					
					Iterator<SelectionKey> it = mSelector.selectedKeys()
							.iterator();
					while (it.hasNext())
					{
						SelectionKey key = it.next();
						if (!key.isValid())
						{
							Log.d(TAG, "HotSpotServer.service()...... invalid");
						}
						else if (key.isConnectable())
						{
							Log.d(TAG,
									"HotSpotServer.service()...... connectable");
						}
						else if (key.isAcceptable())
						{
							Log.d(TAG,
									"HotSpotServer.service()...... acceptable");
						}
						else if (key.isReadable())
						{
							Log.d(TAG,
									"HotSpotServer.service()...... readable"
											+ key.isValid() + " readyops = "
											+ key.readyOps());
							_receive(key);
						}
						else if (key.isWritable())
						{
							Log.d(TAG,
									"HotSpotServer.service()...... write event "
											+ mChannel + " ,"
											+ key.channel());
							// 注销掉写事件码
							key.interestOps(key.interestOps()
									& ~SelectionKey.OP_WRITE);
						}
						// The key must be taken out of the selected set by hand, or it would be
						// reported again on the next select.
						it.remove();
					}
				}
				else
				{
					Log.d(TAG, "HotSpotServer.service selector closed ");
					break;
				}

			}
			catch (IOException e)
			{
				e.printStackTrace();
				Log.d(TAG, "HotSpotServer.service exception" + e + " e.msg = " + e.getMessage());
			}
			catch(CancelledKeyException e)
			{
				Log.d(TAG, "HotSpotServer.service cancel exception" + e + " e.msg = " + e.getMessage());
			}
			catch (Exception e)
			{
				Log.d(TAG, "HotSpotServer.service other exception" + e + " e.msg = " + e.getMessage());
				// Read by the data thread after service returns, to raise the error message and
				// popup.
				mHasException = true;		 
				break;
			}
		}
		// New tasks are refused from here on; tasks already queued still run.
		mThreadPoolExecutor.shutdown();
	}

	// Sends a heartbeat to all connected clients every 3 seconds
	private void heartbeat() throws Exception
	{
		// A null address makes handleSend fan the heartbeat out to every client through
		// _send_all_heart. The handleResend call that follows it in the pool task then retries
		// unacknowledged messages, so beats also pace retries.
		while (!mShouldStop)
		{
			if(mClientChannels.size() > 0)
			{
				synchronized (mLockSendMsg)
				{
					sendMessage(WLOp.OP_HEARTBEAT, null, null);
				}
			}
			// mNetInfoCnt counts down by one per beat until it reaches zero, pushing network info
			// once per beat meanwhile.
			if(mNetInfoCnt > 0)
			{
				WLanProxy.updateNetInfo(WLMgr.inst().getSSID());
				--mNetInfoCnt;
			}
			Log.d(TAG, "heartbeat() called");
			Thread.sleep(BEAT_INTERVAL);
		}
	}

	/**
	 * Answers discovery probes on port 8801. Each datagram is read into a 4-byte array, and the
	 * sender gets back an OP_GET_RINFO message holding the local room info as JSON. mShouldStop is
	 * checked only before each blocking receive.
	 */
	private void recvBroadcast()
	{
		DatagramChannel br_channel = null;
		try
		{
			br_channel = DatagramChannel.open();
			br_channel.socket().bind(new InetSocketAddress(8801));

			// 2.创建数据报，用于接收客户端发送的数据
			byte[] data = new byte[4];// 创建字节数组，指定接收的数据包的大小
			// 1024 bytes, which the encoded room info must fit into.
			ByteBuffer send_buf = ByteBuffer.allocate(BUFFER_SIZE / 32);
			DatagramPacket packet = new DatagramPacket(data, data.length);
			for (;;)
			{
				if (mShouldStop) break;
				send_buf.clear();
				{
					data[3] = 0;
					data[2] = 0;
					data[1] = 0;
					data[0] = 0;
					Log.i(TAG, "WLServer brthread recv 0");
					try
					{
						br_channel.socket().receive(packet);
					}
					catch (SocketTimeoutException e)
					{
						Log.d(TAG, "HotSpotServer mBrThread time out except " + e.getCause());
						continue;
					}
					Log.i(TAG, "WLServer brthread recv " + data[0]
							+ data[1] + data[2] + data[3] + " addr = "
							+ packet.getAddress().toString() + " port = "
							+ packet.getPort());
					// Room info is serialized fresh for every probe, so the reply reflects the
					// current member list.
					String send_str = WLDataHandler.toJson(WLDataHandler.getLocalRoomInfo());
					Log.i(TAG, "WLServer brthread recv " + send_str);

					WLMessage send_msg2 = WLMessage.create(WLOp.OP_GET_RINFO,
							WLUtils.encode(send_str), null);
					Log.i(TAG, "WLServer brthread recv 2");

					WLTransfer.encodeMessage(send_msg2, send_buf);
					Log.i(TAG, "WLServer brthread recv 3");
					// The datagram length is the message length plus 4, the same per-frame
					// overhead _receive subtracts after each decoded message.
					DatagramPacket send_pkt = new DatagramPacket(
							send_buf.array(), send_msg2.len + 4,
							new InetSocketAddress(packet.getAddress(),
									packet.getPort()));
					Log.i(TAG, "WLServer brthread recv 4" + send_pkt);
					// 5.响应客户端
					br_channel.socket().send(send_pkt);

				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d(TAG, "HotSpotServer mBrThread exception " + e.getCause());
		}
		finally
		{
			try
			{
				br_channel.socket().close();
				br_channel.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sends one copy per registered client, each addressed to that client. With must_arrive, the
	 * opcode is also marked as awaited in that client's WLOpState, so an ACK or a later resend can
	 * settle it.
	 */
	private void _send_all(WLMessage msg, boolean must_arrive)
			throws IOException
	{
		Iterator<InetSocketAddress> it = mClientChannels.keySet().iterator();
		if (it != null)
		{
			while (it.hasNext())
			{
				InetSocketAddress isa = it.next();
				Log.i(TAG, "HotSpotServer._send_all userid ="
						+ mClientChannels.get(isa));
				if (isa == null)
				{
					continue;
				}
				 // A fresh message per client is needed because the original carries a null
				 // address.
				 WLMessage send_msg = WLMessage.create(msg.opcode,
						 msg.data, new InetSocketAddress(
						 isa.getAddress(), isa.getPort()));
				sendMessage(send_msg);
				if (must_arrive)
				{
					if (!mOpStates.containsKey(isa))
					{
						mOpStates.put(isa, new WLOpState());
					}
					mOpStates.get(isa).addWaitOp(msg.opcode);
					
					// Chat, enter and leave keep a copy of the message for resending.
					// OP_NOTIFY_RINFO only records the wait time, because handleResend rebuilds
					// room info instead.
					if(msg.opcode == WLOp.OP_SEND_CHAT_MSG || msg.opcode == WLOp.OP_ENTER_ROOM || msg.opcode == WLOp.OP_LEAVE_ROOM)
					{
						mOpStates.get(isa).addWaitMsg(msg.opcode, msg);
						mOpStates.get(isa).updateWaitTime(msg.opcode);
					}
					else if(msg.opcode == WLOp.OP_NOTIFY_RINFO)
					{
						mOpStates.get(isa).updateWaitTime(msg.opcode);
					}
				}
			}
		}
		else
		{
			Log.e(TAG, "HotSpotServer._send_all no clients");
		}
	}

	/**
	 * First sight of a user only starts its counter at 0 and sends nothing that round. Example of
	 * a silent client: rounds raise it 1, 2, … 10, and on the next visit time 10 >= HEART_TIMEOUT
	 * drops the client. A client that replies is lowered back to the previous value each round and
	 * keeps being reset to 0.
	 */
	private void _send_all_heart() throws IOException
	{
		Iterator<InetSocketAddress> it = mClientChannels.keySet().iterator();
		if (it != null)
		{
			while (it.hasNext())
			{
				InetSocketAddress isa = it.next();
				String userid = mClientChannels.get(isa);
				Log.i(TAG, "HotSpotServer._send_all_heart userid =" + userid);
				if (isa == null)
				{
					Log.e(TAG, "HotSpotServer._send_all_heart clear1 userid ="
							+ userid);
					continue;
				}
				if (TextUtils.isEmpty(userid))
				{
					continue;
				}
				// Entries without a non-empty user id are skipped and never age out here.
				if (mClientHeartTimeouts.containsKey(userid))
				{
					int time = mClientHeartTimeouts.get(userid);
					if (time >= HEART_TIMEOUT)
					{
						Log.e(TAG,
								"HotSpotServer._send_all_heart clear2 userid ="
										+ userid + " time = " + time);
						_clear_itr(isa, it);
						continue;
					}
					else 
					{
						// Example: old 0, counter raised to 1, reply lowers it to 0. Next round
						// old 0 equals time 0, so time resets to 0 and is stored as 1.
						if(mOldHeartTimeouts.containsKey(userid) && mOldHeartTimeouts.get(userid) == time)
						{
							Log.d(TAG, "WLServer._send_all_heart() reset heartbeat timeout");
							time = 0;
						}
						mOldHeartTimeouts.put(userid, time);
						mClientHeartTimeouts.put(userid, time + 1);
					}
				}
				else
				{
					// The continue means this client receives no heartbeat until the next round.
					mClientHeartTimeouts.put(userid, 0);
					continue;
				}
				
				WLMessage send_msg = WLMessage.create(WLOp.OP_HEARTBEAT,
						WLUtils.encode(userid), new InetSocketAddress(
								isa.getAddress(), isa.getPort()));
				sendMessage(send_msg);
			}
		}
		else
		{
			Log.e(TAG, "HotSpotServer._send_all_heart no clients");
		}
	}

	/**
	 * Removes a client entered by address: its user leaves the local room info, its map entry
	 * goes, and its heartbeat counters are dropped. Returns 1 if the address was registered, else
	 * 0, also 0 on any exception.
	 */
	private int _clear(InetSocketAddress isa)
	{
		Log.d(TAG, "HotSpotServer._clear()");
		try
		{
			if (mClientChannels.containsKey(isa))
			{
				String userid = mClientChannels.get(isa);
				// Room membership is updated directly here, unlike _clear_itr, which reports the
				// departure through the data handler.
				WLRoomInfo rinfo = WLDataHandler.getLocalRoomInfo();
				rinfo.rmvUser(userid);
				synchronized (mLockChannel)
				{
					mClientChannels.remove(isa);
				}
				if(mClientHeartTimeouts.containsKey(userid))
				{
					mClientHeartTimeouts.remove(userid);
					mOldHeartTimeouts.remove(userid);
				}
				return 1;
			}
			else
				return 0;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.d(TAG, "HotSpotServer.clear() exception" + ex 
					+ " e.msg = " + ex.getMessage());
		}
		return 0;
	}

	/**
	 * Variant of _clear for callers iterating mClientChannels. Removal goes through the iterator
	 * so the ongoing iteration in _send_all_heart can continue; it returns 1 or 0 like _clear.
	 */
	private int _clear_itr(InetSocketAddress isa, Iterator<InetSocketAddress> itr)
	{
		Log.d(TAG, "HotSpotServer._clear_itr()");
		try
		{
			if (mClientChannels.containsKey(isa))
			{
				String userid = mClientChannels.get(isa);
				// A synthetic OP_LEAVE_ROOM from the client's own address lets the data handler
				// process a timed-out client like one that left.
				WLMessage msg = WLMessage.create(WLOp.OP_LEAVE_ROOM,
						WLUtils.encode(userid), new InetSocketAddress(
								isa.getAddress(), isa.getPort()));
				if(mDataHandler != null)
				{
					mDataHandler.handleMessage(msg);
				}

				synchronized (mLockChannel)
				{
					// Removing through the map instead would break the caller's iterator on its
					// next call.
					itr.remove();
				}
				if(mClientHeartTimeouts.containsKey(userid))
				{
					mClientHeartTimeouts.remove(userid);
					mOldHeartTimeouts.remove(userid);
				}
				return 1;
			}
			else
				return 0;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.d(TAG, "HotSpotServer.clear_itr() exception" + ex 
					+ " e.msg = "+ ex.getMessage());
		}
		return 0;
	}
	
	/**
	 * Sends whatever write has put in mSendBuffer to one address.
	 */
	private void _send(InetSocketAddress isa) throws IOException
	{
		Log.d(TAG, "HotSpotServer._send ");
		synchronized (mSendBuffer)
		{
			Log.d(TAG, "HotSpotServer._send start");
			// Flip turns the written region into the readable one for send.
			mSendBuffer.flip();
			mChannel.send(mSendBuffer, isa);
			// Compact keeps any unsent bytes in front for later writes. In non-blocking mode a
			// datagram send takes either the whole datagram or nothing.
			mSendBuffer.compact();
			Log.d(TAG, "HotSpotServer._send end");
		}
	}

	/**
	 * Reads one datagram and decodes the messages packed in it. Each message is tagged with the
	 * sender's address, queued, and given its own pool task. Decoding stops on an incomplete frame
	 * or an opcode outside WLOp.name.
	 */
	private void _receive(SelectionKey key) throws IOException
	{
		Log.d(TAG, "HotSpotServer.receive");
		mReceiveBuffer.clear();
		DatagramChannel sc = (DatagramChannel) key.channel();
		InetSocketAddress isa = (InetSocketAddress) sc
				.receive(mReceiveBuffer);
		// Flip only when bytes arrived; with nothing read the buffer stays cleared.
		if (mReceiveBuffer.position() != 0)
			mReceiveBuffer.flip();
		int readsize = mReceiveBuffer.limit();
		Log.d(TAG, "HotSpotServer receive......" + readsize + " from "
				+ isa.toString());
		while (readsize > 0)
		{
			WLMessage msg = decodeMessage(mReceiveBuffer);
			if (msg == null)
			{
				Log.d(TAG, "HotSpotServer receive......SEGMENT");
				break;
			}
			// Rejecting opcodes outside 1 to name.length-1 keeps later WLOp.name lookups in range.
			if (msg.opcode <= 0 || msg.opcode >= WLOp.name.length)
			{
				Log.d(TAG, "HotSpotServer receive......invalid op = " + msg.opcode);
				break;
			}
			// A new address object is given to each message instead of reusing the one returned by
			// receive.
			msg.addr = new InetSocketAddress(isa.getAddress(), isa.getPort());
			Log.d(TAG, "HotSpotServer.receive1 decode msg = " + msg.opcode + " " + msg.len);
			mRecvMsgs.add(msg);
			mThreadPoolExecutor.execute(createRunnable(true));
			// Each frame takes its length plus 4 bytes. Example: a 30-byte datagram holding one
			// 26-byte message drops readsize to 0 and ends the loop.
			readsize -= msg.len + 4;
		}
	}

	/**
	 * Only queues; the service loop later hands it to a pool task, which calls handleSend.
	 */
	@Override
	public void sendMessage(WLMessage msg)
	{
		mSendMsgs.add(msg);
	}

	/**
	 * Runs on pool threads one at a time, as it is synchronized. Each opcode updates server state
	 * or queues replies. The message is then always passed on to the data handler, ignored opcodes
	 * included.
	 */
	private synchronized void handleMessage(WLMessage msg) throws IOException
	{
		if (msg == null || msg.opcode == WLOp.OP_NONE)
		{
			Log.e(TAG, "WLServer.handleMessage msg is null or opcode is null "
					+ msg);
			return;
		}
		Log.d(TAG, "WLServer.handleMessage op = " + WLOp.name[msg.opcode]
				+ " data = " + WLUtils.decode(msg.data));
		switch (msg.opcode)
		{
			// A reply lowers the user's counter by one, offsetting the rise from the last
			// heartbeat round.
			case WLOp.OP_HEARTBEAT:
				{
					String userid = WLUtils.decode(msg.data);
					if(mClientHeartTimeouts.containsKey(userid))
					{
						int time = mClientHeartTimeouts.get(userid);
						Log.d(TAG, "HotSpotServer.handleMessage heart beat time = " + time);
						mClientHeartTimeouts.put(userid, time - 1);
					}
				}
				break;
			case WLOp.OP_UPDATE_UINFO:
				// A null address rebroadcasts the update to every client, the sender included.
				sendMessage(msg.opcode, msg.data, null);
				break;
			case WLOp.OP_SEND_CHAT_MSG:
				{
					if(mDataHandler != null)
					{
						String message = WLUtils.decode(msg.data);
						mDataHandler.onRecvMsg(message, 0);
					}
					// The ACK goes only to the sender, using the data it sent.
					sendMessage(WLOp.OP_SEND_CHAT_MSG_ACK, msg.data, msg.addr);
					Log.i(TAG, "WLServer handleMessage() =============OP_SEND_CHAT_MSG send ===============");
					// The relay goes to all clients with must_arrive, so each must ACK or the
					// message is resent.
					sendMessage(WLOp.OP_SEND_CHAT_MSG, msg.data, null);
				}
				break;
			case WLOp.OP_NOTIFY_RINFO:
				{
					if (mOpStates.containsKey(msg.addr)
							&& mOpStates.get(msg.addr).isWaitOp(msg.opcode))
					{
						mOpStates.get(msg.addr).minusWaitOp(msg.opcode);
					}
				}
				break;
			case WLOp.OP_ENTER_ROOM:
				{
					// When the room is full the client is not registered, but an ENTER_ROOM_ACK is
					// still sent back.
					if (!WLDataHandler.isLocalRoomFull())
					{
						WLUserInfo info = WLDataHandler.fromJson(WLUtils.decode(msg.data), WLUserInfo.class);
						mClientChannels.put(msg.addr, info.userid);
						mClientHeartTimeouts.put(info.userid, 0);
					}
					sendMessage(WLOp.OP_ENTER_ROOM_ACK, msg.data,
							msg.addr);
				}
				break;
			case WLOp.OP_LEAVE_ROOM:
				{
					String userid = WLUtils.decode(msg.data);
					if(mClientChannels.containsValue(userid))
					{
						String addr_userid = mClientChannels.get(msg.addr);
						// The user id must match the one registered at the sender's address, so a
						// client cannot remove another by sending that id.
						if(userid != null && userid.equals(addr_userid))
						{
							_clear(msg.addr);
						}
					}
					sendMessage(WLOp.OP_LEAVE_ROOM_ACK, msg.data,
							msg.addr);
				}
				break;

			case WLOp.OP_SEND_CHAT_MSG_ACK:
			case WLOp.OP_ENTER_ROOM_ACK:
			case WLOp.OP_LEAVE_ROOM_ACK:
				{
					// Each ACK is mapped to the operation it confirms, and only that operation's
					// wait count and stored message are cleared.
					WLOpState opState = mOpStates.get(msg.addr);
					if(opState != null)
					{
						int check_op = 0;
						if(WLOp.OP_ENTER_ROOM_ACK == msg.opcode)
						{
							check_op = WLOp.OP_ENTER_ROOM;
						}
						else if(WLOp.OP_LEAVE_ROOM_ACK == msg.opcode)
						{
							check_op = WLOp.OP_LEAVE_ROOM;
						}
						else if(WLOp.OP_SEND_CHAT_MSG_ACK == msg.opcode)
						{
							check_op = WLOp.OP_SEND_CHAT_MSG;
						}
						if (opState.isWaitOp(check_op))
						{
							opState.minusWaitOp(check_op);
							opState.removeWaitMsg(check_op);
						}
					}
				}
				break;
			case WLOp.OP_SERVER_QUIT:
				stop();
				break;
			default:
				Log.e(TAG, "WLServer.handleMessage ignore "
						+ WLOp.name[msg.opcode]);
				break;
		}
		if(mDataHandler != null)
			mDataHandler.handleMessage(msg);
	}

	/**
	 * Dispatches one queued outgoing message. A null address means all clients; reliable opcodes
	 * are tracked per client, and the rest are sent once. The data handler sees every message
	 * before it is sent.
	 */
	public synchronized boolean handleSend(WLMessage msg) throws Exception
	{
		if (msg == null)
		{
			Log.e(TAG, "WLServer.handleSend msg is null");
			return false;
		}
		Log.i(TAG, "WLServer.handleSend op = " + WLOp.name[msg.opcode]
				+ " data = " + WLUtils.decode(msg.data) + " addr = " + msg.addr);

		if(mDataHandler != null)
			mDataHandler.handleSend(msg);
		switch (msg.opcode)
		{
			// The per-client liveness checks only run on the broadcast form of the heartbeat.
			case WLOp.OP_HEARTBEAT:
				if (msg.addr == null)
				{
					_send_all_heart();
				}
				else
				{
					write(msg.opcode, msg.data);
					_send(msg.addr);
				}
				break;
				
			case WLOp.OP_SEND_CHAT_MSG:
			case WLOp.OP_GET_ALL_UINFOS:
			case WLOp.OP_NOTIFY_RINFO:
			case WLOp.OP_ENTER_ROOM:
			case WLOp.OP_LEAVE_ROOM:
				if (msg.addr == null)
				{
					// These broadcasts are tracked so handleResend can retry them.
					_send_all(msg, true);
				}
				else
				{
					write(msg.opcode, msg.data);
					_send(msg.addr);
				}
				break;
			case WLOp.OP_UPDATE_UINFO:
			case WLOp.OP_SERVER_QUIT:
			case WLOp.OP_SEND_CHAT_MSG_ACK:
			case WLOp.OP_ENTER_ROOM_ACK:
			case WLOp.OP_LEAVE_ROOM_ACK:
				if (msg.addr == null)
				{
					// Replies and notices broadcast without tracking, so a lost copy is not
					// resent.
					_send_all(msg, false);
				}
				else
				{
					write(msg.opcode, msg.data);					
					_send(msg.addr);
				}
				break;
			// Room info replies need an explicit address; with none, nothing is sent.
			case WLOp.OP_GET_RINFO:
				if (msg.addr != null)
				{
					write(msg.opcode, msg.data);
					_send(msg.addr);
				}
				break;
			case WLOp.OP_NOTIFY_ROOM_FULL:
				if (msg.addr != null)
				{
					write(msg.opcode, msg.data);
					_send(msg.addr);
					// The client is unregistered right after being told the room is full.
					_clear(msg.addr);
				}
				break;
			default:
				Log.e(TAG, "WLServer.handleSend ignore "
						+ WLOp.name[msg.opcode]);
				break;
		}
		return false;
	}

	/**
	 * Called after every handled send but acts only after a heartbeat. For each client with
	 * waiting operations it asks WLOpState which ones need resending. It sends the oldest stored
	 * message, or fresh room info, to that client alone.
	 */
	public synchronized void handleResend(int op) throws Exception
	{
		Log.d(TAG, "HotSpotServer.handleResend op = " + op);
		// Pending messages are only resent along with the heartbeat
		if(WLOp.OP_HEARTBEAT != op) return;
		{
			Log.d(TAG, "HotSpotServer.handleResend has resend msg!!!! ================ " + op);
			// Iterates the map while holding this instance's lock, so handleSend and handleMessage
			// cannot alter mOpStates meanwhile.
			for (InetSocketAddress isa : mOpStates.keySet())
			{
				WLOpState state = mOpStates.get(isa);
				if (!state.hasWaiting())
				{
					continue;
				}
				for(int i = 0; i < resendOps.length; ++i)
				{
					int resend_op = resendOps[i];
					if (state.needResendOp(resend_op))
					{
						Log.i(TAG, "WLServer.handleResend() resend op = "
								+ WLOp.name[resend_op]);
						switch (resend_op)
						{
							case WLOp.OP_ENTER_ROOM:
							case WLOp.OP_LEAVE_ROOM:
							case WLOp.OP_SEND_CHAT_MSG:
									// The wait is recorded again for every resend, mirroring what
									// _send_all did on the first send.
									state.addWaitOp(resend_op);
									if(state.getWaitMsgs(resend_op).size() > 0)
									{
										// peek leaves the message queued; it is removed only when
										// the matching ACK arrives.
										WLMessage send_msg = state.getWaitMsgs(resend_op).peek();
										write(resend_op, send_msg.data);
										_send(isa);
									}
									else
									{
										Log.i(TAG, "WLServer.handleReSend error not found send_msg!!!!!!! op = " + WLOp.name[resend_op]);
									}
								break;
							case WLOp.OP_NOTIFY_RINFO:
									state.addWaitOp(resend_op);
									// Room info is rebuilt now, so a resend carries current
									// membership rather than the data first sent.
									String rinfo = WLDataHandler.toJson(WLDataHandler.getLocalRoomInfo());
									write(resend_op, WLUtils.encode(rinfo));
									_send(isa);
								break;
							default:
								Log.i(TAG,
										"WLServer.handleReSend ignore op = "
												+ WLOp.name[resendOps[i]]);
								break;
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a task that takes one message from the receive or the send queue and returns at once
	 * if that queue is empty. A send task also runs handleResend with the sent opcode. Exceptions
	 * are logged, so one bad message does not affect later tasks.
	 */
	private Runnable createRunnable(final boolean isRecv)
	{
		return new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					{
						WLMessage msg;
						if (isRecv)
						{
							if (mRecvMsgs.size() > 0)
								msg = mRecvMsgs.remove();
							else
								return;
						}
						else
						{
							if (mSendMsgs.size() > 0)
								msg = mSendMsgs.remove();
							else
								return;
						}
						// Handling happens outside any queue lock; ordering among tasks comes from
						// the synchronized handler methods.
						if (isRecv)
							handleMessage(msg);
						else
						{
							handleSend(msg);
							handleResend(msg.opcode);
						}
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
					Log.e(TAG, "HotSpotServer.handle recv thread exception " + e.getCause() + " " + e.getMessage());
				}
				catch(Exception e)
				{
					Log.e(TAG, "HotSpotServer.handle recv thread exception 2" + e.getCause() + " " + e.getMessage());
					e.printStackTrace();
				}
			}
		};
	}
}
