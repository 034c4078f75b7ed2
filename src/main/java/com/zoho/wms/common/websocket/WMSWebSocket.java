/*
 * Opens a websocket to a fixed url through OkHttp and relays its open, text, close and failure
 * events to one WebSocketHandler. connect sends the headers kept by the base class plus any added
 * cookies, and must run before write, which throws while no socket exists. hold and resume gate
 * delivery: frames that arrive while held are queued in heldMessages and delivered in arrival
 * order on resume. heldMessages also serves as the lock shared between the OkHttp listener thread
 * and resume.
 */
package com.zoho.wms.common.websocket;

import com.zoho.wms.common.exception.WMSCommunicationException;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;

/**
 * A websocket connection over OkHttp. While on hold, frames that arrive are kept and handed to the
 * handler on resume.
 */
public class WMSWebSocket extends WebSocket {

	private final String url;
	private final int timeoutSeconds;
	/**
	 * Each entry is one "name=value" pair, joined into a single Cookie header at connect time.
	 */
	private final ArrayList<String> cookies = new ArrayList<String>();
	/**
	 * Guarded by its own monitor, which also covers reads and writes of hold made by resume and
	 * the listener.
	 */
	private final ArrayList<String> heldMessages = new ArrayList<String>();
	private WebSocketHandler handler;
	private okhttp3.WebSocket socket;
	private boolean hold = false;

	/**
	 * @param url a ws:// or wss:// url
	 * @param timeoutSeconds how long connecting may take
	 */
	public WMSWebSocket(String url, int timeoutSeconds) {
		this.url = url;
		this.timeoutSeconds = timeoutSeconds;
	}

	@Override
	public void addCookie(String name, String value) {
		cookies.add(name + "=" + value);
	}

	@Override
	public void connect() throws WMSCommunicationException {
		Request.Builder request;
		try {
			// OkHttp's builder rejects a url it cannot parse with IllegalArgumentException, which
			// is rethrown here as a communication error naming the url.
			request = new Request.Builder().url(url);
		} catch (IllegalArgumentException e) {
			throw new WMSCommunicationException("Invalid url " + url, e);
		}
		for (Map.Entry<String, String> header : headers.entrySet()) {
			request.header(header.getKey(), header.getValue());
		}
		// For example, cookies "a=1" and "b=2" become the header "Cookie: a=1; b=2"; with no
		// cookies the header is left out.
		if (!cookies.isEmpty()) {
			request.header("Cookie", String.join("; ", cookies));
		}
		// A new client is built on every connect, so a changed timeout takes effect on the next
		// connect; connectTimeout bounds only the connection setup.
		OkHttpClient client = new OkHttpClient.Builder().connectTimeout(timeoutSeconds, TimeUnit.SECONDS).build();
		if (handler != null) handler.onConnectStart();
		// newWebSocket returns at once and connects in the background; the outcome arrives later
		// as onOpen or onFailure on the listener.
		socket = client.newWebSocket(request.build(), new Listener());
	}

	@Override
	public void close() {
		if (socket != null) {
			// 1000 is the normal-closure code of the websocket protocol; the handler learns of the
			// close later, through onClosed.
			socket.close(1000, null);
		}
	}

	@Override
	public void hold() {
		hold = true;
	}

	@Override
	public void resume() {
		ArrayList<String> pending;
		// Clearing hold and draining the queue under the same lock as onMessage means each frame
		// either joins the queue before this copy or sees hold false and is delivered directly, so
		// none is stranded.
		synchronized (heldMessages) {
			hold = false;
			pending = new ArrayList<String>(heldMessages);
			heldMessages.clear();
		}
		// Delivery happens outside the lock, so a handler that calls hold or resume again cannot
		// block the listener thread.
		for (String message : pending) {
			if (handler != null) handler.onMessage(message);
		}
	}

	@Override
	public boolean isHold() {
		return hold;
	}

	@Override
	public boolean write(String msg) throws WMSCommunicationException {
		if (socket == null) {
			throw new WMSCommunicationException("Not connected");
		}
		inprogress = true;
		try {
			// OkHttp's send only enqueues the frame; true means it was accepted, false means the
			// socket is closing or its outgoing buffer is full.
			return socket.send(msg);
		} finally {
			// inprogress is true only for the duration of the enqueue call, not until the frame
			// has reached the server.
			inprogress = false;
		}
	}

	@Override
	public void setCompressionEnabled(boolean iscompressionenabled) {
		this.iscompressionenabled = iscompressionenabled;
	}

	@Override
	public void setHandler(WebSocketHandler handler) {
		this.handler = handler;
	}

	private class Listener extends WebSocketListener {
		@Override
		public void onOpen(okhttp3.WebSocket webSocket, Response response) {
			if (handler != null) handler.onOpen();
		}

		@Override
		public void onMessage(okhttp3.WebSocket webSocket, String text) {
			// The check and the add share one lock with resume; see the note there.
			synchronized (heldMessages) {
				if (hold) {
					heldMessages.add(text);
					return;
				}
			}
			if (handler != null) handler.onMessage(text);
		}

		@Override
		public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
			// Replying with the server's own code and reason completes the closing handshake,
			// after which OkHttp calls onClosed.
			webSocket.close(code, reason);
		}

		@Override
		public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
			if (handler != null) handler.onClose(code);
		}

		/**
		 * A failed connect or a broken link closes with reason -1.
		 */
		@Override
		public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
			// No close code exists in this case, so -1 lets the handler tell a failure apart from
			// a closed connection.
			if (handler != null) handler.onClose(-1);
		}
	}
}
