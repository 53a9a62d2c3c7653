/*
 * Runs one room session at a time: joining a room as a client, hosting one as a server, leaving,
 * and starting a broadcast room scan. Enter, create, exit, remove and stop are queued on a
 * single-thread executor, so they run one after another in call order. Entering or creating
 * replaces the shared data handler with a client or server variant and stops any earlier transfer.
 * It then builds a WLClient or WLServer and binds it to that handler through setTransfer.
 * mTransfer is volatile so sendMessage reads the latest transfer from any thread; scanning uses a
 * separate WLFetcher, which enterRoom and createRoom stop first.
 */
package com.dw.WLanLink;

import android.os.Looper;
import android.util.Log;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single shared connection manager. Room operations run in order on one worker thread, so these
 * calls return before the transfer has been stopped or started.
 */
public class WLConnMgr {
	private static String TAG = "WLMgr";
	private static WLConnMgr mInstance = null;
	/**
	 * Starts with a null context until enterRoom or createRoom replaces it; startScanNormal hands
	 * whichever handler is current to a new fetcher.
	 */
	private WLDataHandler mDataHandler = new WLDataHandler(null);
	private volatile WLTransfer mTransfer = null;
	private WLFetcher mFetcher = null;
	/**
	 * Set true only after a client or server was built and started without error; cleared by exit,
	 * remove and stop tasks.
	 */
	private boolean mInRoom = false;	
	/**
	 * One worker thread, so a queued room task never overlaps another.
	 */
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
	
	//remaining number of scans that still report the current SSID as net info
	public int mNetInfoCnt = WLMgr.SEND_NETWORK_INFO_CNT;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static WLConnMgr inst() {
		if (mInstance == null)
			mInstance = new WLConnMgr();
		return mInstance;
	}

	public void destroy() {
	}

	public void enterRoom(final String name) {
		Log.i(TAG, "WLConnMgr.enterRoom()");	
		// The fetcher is stopped on the calling thread, before the queued room task runs.
		if (mFetcher != null) {
			mFetcher.stop();
		}			
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				// If a session is still marked active, its transfer is detached and stopped before
				// the new one is set up.
				if (mInRoom) {
					Log.e(TAG, "joinHotspots service is running, try stop");
					if (mTransfer != null) {
						mTransfer.setReceiveListener(null);
						mTransfer.stop();
					}
					mInRoom = false;
				}
				// The target name goes into static state shared through WLDataHandler before the
				// client handler is created.
				WLDataHandler.setEnterRoomName(name);				
				mDataHandler = new WLClientDataHandler(
						WLMgr.inst().getContext());				
				WLDataHandler.setUserType(WLUserInfo.TYPE_CLIENT);
				// Runs even when mInRoom was already false, so a transfer kept after exitRoom or
				// stop is detached and stopped here too.
				if (mTransfer != null) {
					mTransfer.setReceiveListener(null);
					mTransfer.stop();
				}
				// Looks the name up in the shared room map that scans fill; null when no scan has
				// reported that name.
				WLRoomInfo rinfo = WLDataHandler.getRoomInfo(name);
				if (rinfo == null) {
					Log.e(TAG, "enter room error room not found");	
					WLUtils.popupMsg("enter room not found!!");					
				} else {
					// TYPE_HOTSPOT marks a hotspot room (see WLDataHandler.setRoomInfo), which sets
					// the second argument to true.
					mTransfer = new WLClient(
							rinfo.ip,
							rinfo.room_type == WLRoomInfo.TYPE_HOTSPOT, false);
					// ERROR_CREATE_FAILED means the client could not be built. The transfer is
					// dropped and message 9 is sent to the UI handler.
					if (mTransfer.getError() == WLTransfer.ERROR_CREATE_FAILED) {
						mTransfer = null;
						Log.d(TAG, "HotspotClientService create client failed");
						WLUtils.getHandler().sendEmptyMessage(9);
					} else {						
						// Binding makes the new handler the receive listener before start, so
						// messages arriving after start reach it.
						mDataHandler.setTransfer(mTransfer);
						((WLClient) mTransfer).start();
						mInRoom = true;						
					}
				}
			}
		});
	}

	/**
	 * Stops the transfer but keeps it and its listener; a later enter or create detaches it.
	 */
	public void exitRoom() {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				if (mTransfer != null) {
					mTransfer.stop();
				}			
				mInRoom = false;				
			}
		});
	}

	public void createRoom() {
		Log.i(TAG, "WLConnMgr.createRoom()");
		if (mFetcher != null) {
			mFetcher.stop();
		}	
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				mDataHandler = new WLServerDataHandler(
						WLMgr.inst().getContext());				
				WLDataHandler.setUserType(WLUserInfo.TYPE_HOST);
				if (mTransfer != null) {
					mTransfer.setReceiveListener(null);
					mTransfer.stop();
				}									
				mTransfer = new WLServer();				
				if (mTransfer.getError() == WLTransfer.ERROR_CREATE_FAILED) {
					mTransfer = null;
					Log.d(TAG, "HotspotServerService create client failed");
					WLUtils.getHandler().sendEmptyMessage(10);
				} else {					
					mDataHandler.setTransfer(mTransfer);
					// If start throws, message 10 is posted and the task returns with mInRoom
					// unchanged while mTransfer still holds the unstarted server.
					try {
						((WLServer) mTransfer).start();
					}catch (Exception e) {
						e.printStackTrace();
						Log.d(TAG,"WLConnMgr create server exception " + e.getCause() + e.getMessage());
						WLUtils.getHandler().sendEmptyMessage(10);
						return;
					}
					mInRoom = true;
				}
			}
		});
	}

	/**
	 * Like exitRoom, but a server-side handler also gets onRemoveRoom; client handlers are skipped
	 * by the instanceof test.
	 */
	public void removeRoom() {
		Log.i(TAG, "WLConnMgr.removeRoom()");
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				if (mTransfer != null) {
					mTransfer.stop();
				}
				if (mDataHandler != null
						&& mDataHandler instanceof WLServerDataHandler) {
					((WLServerDataHandler) mDataHandler).onRemoveRoom();
				}
				mInRoom = false;
			}
		});
	}

	/**
	 * Runs on the caller's thread. A fetcher is rebuilt when none exists or its last error is not
	 * ERROR_NONE, and it captures the data handler current at that moment.
	 */
	public void startScanNormal() {
		Log.i(TAG, "WLConnMgr.startScanNormal()");		
		if (mFetcher == null || mFetcher.getError() != WLTransfer.ERROR_NONE) {
			mFetcher = new WLFetcher(mDataHandler);
		}			
		//report the current SSID as net info a limited number of times
		if (mNetInfoCnt > 0) {
			// With a count of 3, only the first three scans push the SSID; after that the count
			// stays at 0.
			WLanProxy.updateNetInfo(WLMgr.inst().getSSID());	
			mNetInfoCnt--;
		}
		// Each call starts a new thread that prepares a Looper, starts the fetch to the limited
		// broadcast address, then blocks in Looper.loop to process messages posted to that thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				mFetcher.fetch("255.255.255.255");
				Looper.loop();
			}
		}).start();
	}

	public void sendMessage(final int op, final byte[] data,
			final InetSocketAddress addr) {
		// The volatile field is read once so the null check and the send use the same transfer
		// even if a worker task swaps it meanwhile; with no transfer the message is dropped.
		WLTransfer transfer = mTransfer;
		if (transfer != null) {
			transfer.sendMessage(op, data, addr);
		}
	}

	public void stop() {
		Log.i(TAG, "WLConnMgr.stop()");
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				if (mTransfer != null) {
					mTransfer.stop();
				}
				mInRoom = false;
			}
		});
	}
	
	/**
	 * Reflects the last finished worker task, not calls still queued.
	 */
	public boolean isInRoom() {
		return mInRoom;
	}
	
	public WLDataHandler getDataHandler() {
		return mDataHandler;
	}
}
