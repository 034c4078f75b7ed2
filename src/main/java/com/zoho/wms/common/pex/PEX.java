package com.zoho.wms.common.pex;


import com.zoho.messenger.api.config.WmsConfig;
import com.zoho.wms.common.HttpDataWraper;
import com.zoho.wms.common.WmsService;
import com.zoho.wms.common.exception.WMSCommunicationException;
import com.zoho.wms.common.pex.credentials.OauthToken;
import com.zoho.wms.common.pex.credentials.PEXCredentials;

import com.zoho.wms.common.websocket.WMSWebSocket;
import com.zoho.wms.common.websocket.WebSocket;
import com.zoho.wms.common.websocket.WebSocketHandler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * One websocket session with the messaging server. init opens it on the given endpoint with the
 * credential, service, config and last session ids as query values; each text frame the server
 * sends (a JSON object, or an array of them) is parsed into a Hashtable and handed to the
 * PEXConnectionHandler. Events are written as JSON objects {"opr":..., "data":...}. Hold and resume
 * are the websocket's.
 */
public class PEX {

	/**
	 * mtype of the server's reply to a round trip time request.
	 */
	private static final String RTT_MTYPE = "-2";

	private PEXConnectionHandler handler;
	private int logLevel = 1;
	private int eventTimeout = 60;
	private boolean compressionenabled = false;
	private boolean hold = false;

	private String url;
	private String subdomainsid;
	private WmsService service;
	private WmsConfig config;
	private PEXCredentials credentials;
	private Hashtable headers;
	private Hashtable reconnectParams;
	private String sid;
	private String xa;

	private WebSocket socket;
	private RTTHandler rttHandler;
	private long rttStart = 0;

	/**
	 * Every caller gets its own session.
	 */
	public static PEX getInstance() {
		return new PEX();
	}

	public void setHandler(PEXConnectionHandler handler) { this.handler = handler; }

	public void setLogLevel(int logLevel) { this.logLevel = logLevel; }

	public void setEventTimeout(int seconds) { this.eventTimeout = seconds; }

	public void setCompressionEnabled(boolean enabled) { this.compressionenabled = enabled; }

	public PEXCredentials getCredentials() { return credentials; }

	public void init(String url, String subdomainsid, WmsService service, WmsConfig config, PEXCredentials credentials,
			Map headers, Hashtable reconnectParams, String sid, String xa) throws WMSCommunicationException {
		this.url = url;
		this.subdomainsid = subdomainsid;
		this.service = service;
		this.config = config;
		this.credentials = credentials;
		this.headers = headers == null ? new Hashtable() : new Hashtable(headers);
		this.reconnectParams = reconnectParams;
		this.sid = sid;
		this.xa = xa;
		open(this.url);
	}

	/**
	 * Opens the session again, on the redirect domain if one is given, resuming sid and xa.
	 */
	public void reconnect(String domain, String sid, String xa) throws WMSCommunicationException {
		if (url == null) {
			throw new WMSCommunicationException("Not initialised");
		}
		this.sid = sid;
		this.xa = xa;
		// A redirect domain replaces the host and path before /pconnect, as in WMSPEXAdapter.connect.
		if (domain != null) {
			url = url.substring(0, url.indexOf("://") + 3) + domain + "/pconnect";
		}
		close();
		open(url);
	}

	public void reconnect(String sid, String xa) throws WMSCommunicationException {
		reconnect(null, sid, xa);
	}

	private void open(String endpoint) throws WMSCommunicationException {
		HttpUrl httpUrl = HttpUrl.parse(toHttp(endpoint));
		if (httpUrl == null) {
			throw new WMSCommunicationException("Invalid url " + endpoint);
		}
		HttpUrl.Builder query = httpUrl.newBuilder();
		if (service != null && service.getPrd() != null) query.addQueryParameter("prd", service.getPrd());
		if (config != null) query.addQueryParameter("config", String.valueOf(config.getConfig()));
		if (subdomainsid != null) query.addQueryParameter("i", subdomainsid);
		if (sid != null) query.addQueryParameter("sid", sid);
		if (xa != null) query.addQueryParameter("xa", xa);
		if (compressionenabled) query.addQueryParameter("compressed", "true");
		if (credentials != null) {
			query.addQueryParameter("authtype", String.valueOf(credentials.getType()));
			for (Map.Entry<String, String> info : credentials.getInfo().entrySet()) {
				query.addQueryParameter(info.getKey(), info.getValue());
			}
		}
		if (reconnectParams != null) {
			for (Object key : reconnectParams.keySet()) {
				query.addQueryParameter(String.valueOf(key), String.valueOf(reconnectParams.get(key)));
			}
		}
		WebSocket webSocket = new WMSWebSocket(query.build().toString(), eventTimeout);
		for (Object key : headers.keySet()) {
			webSocket.addHeader(String.valueOf(key), String.valueOf(headers.get(key)));
		}
		if (credentials != null && credentials.getKey() != null) {
			webSocket.addHeader("Authorization", credentials.getKey());
		}
		webSocket.setCompressionEnabled(compressionenabled);
		webSocket.setHandler(new SocketHandler(webSocket));
		socket = webSocket;
		log("connecting " + httpUrl.host());
		if (hold) webSocket.hold();
		webSocket.connect();
	}

	/**
	 * HttpUrl takes ws and wss urls as http and https.
	 */
	private static String toHttp(String endpoint) {
		if (endpoint.startsWith("ws://")) return "http://" + endpoint.substring(5);
		if (endpoint.startsWith("wss://")) return "https://" + endpoint.substring(6);
		return endpoint;
	}

	public void process(PEXEvent event) throws PEXException, WMSCommunicationException {
		Hashtable frame = new Hashtable();
		frame.put("opr", event.getOperation());
		if (event.getData() != null) frame.put("data", event.getData());
		write(frame);
	}

	public void fetchRoundTripTime(RTTHandler handler) throws PEXException, WMSCommunicationException {
		rttHandler = handler;
		rttStart = System.currentTimeMillis();
		Hashtable frame = new Hashtable();
		frame.put("opr", "rtt");
		write(frame);
	}

	private void write(Hashtable frame) throws PEXException, WMSCommunicationException {
		WebSocket current = socket;
		if (current == null) {
			throw new PEXException(101, "No connection available");
		}
		if (!current.write(HttpDataWraper.getString(frame))) {
			throw new WMSCommunicationException("Unable to send");
		}
	}

	/**
	 * Frames that come while on hold are kept by the socket and handed on by resume.
	 */
	public void hold() {
		hold = true;
		if (socket != null) socket.hold();
	}

	public boolean isHold() { return hold; }

	public void resume() {
		hold = false;
		if (socket != null) socket.resume();
	}

	public void shutDown() {
		hold = false;
		close();
	}

	private void close() {
		if (socket != null) {
			socket.close();
		}
	}

	/**
	 * Takes the new token and plans its next refresh from the expiry time.
	 */
	public void updateOauthToken(String token, long expiresin) {
		if (credentials != null) {
			credentials.setKey(token);
			if (credentials instanceof OauthToken) {
				((OauthToken) credentials).scheduleTask(expiresin);
			}
		}
	}

	private void dispatch(Hashtable message) {
		if (RTT_MTYPE.equals(String.valueOf(message.get("mtype"))) && rttHandler != null) {
			RTTHandler rtt = rttHandler;
			rttHandler = null;
			rtt.onRTT(System.currentTimeMillis() - rttStart);
			return;
		}
		if (handler != null) handler.onMessage(message);
	}

	private void onFrame(String text) {
		Object parsed = HttpDataWraper.getObject(text);
		ArrayList frames = new ArrayList();
		if (parsed instanceof ArrayList) frames.addAll((ArrayList) parsed);
		else frames.add(parsed);
		for (Object frame : frames) {
			if (frame instanceof Hashtable) {
				dispatch((Hashtable) frame);
			} else {
				log("dropped frame " + frame);
			}
		}
	}

	private void log(String message) {
		if (logLevel > 0 && handler != null) handler.onLog(message);
	}

	/**
	 * Callbacks of one socket; those of a socket that a reconnect replaced are dropped.
	 */
	private class SocketHandler implements WebSocketHandler {
		private final WebSocket webSocket;

		SocketHandler(WebSocket webSocket) { this.webSocket = webSocket; }

		@Override
		public void onConnectStart() {
			if (webSocket == socket && handler != null) handler.onConnectStart();
		}

		@Override
		public void onOpen() {
			if (webSocket != socket) return;
			if (credentials instanceof OauthToken && ((OauthToken) credentials).getExpiryTime() > 0) {
				((OauthToken) credentials).scheduleTask(((OauthToken) credentials).getExpiryTime());
			}
			if (handler != null) handler.onConnect();
		}

		@Override
		public void onMessage(String data) {
			if (webSocket == socket) onFrame(data);
		}

		@Override
		public void onClose(int reason) {
			if (webSocket != socket) return;
			log("closed " + reason);
			socket = null;
			if (handler != null) handler.onDisconnect();
		}
	}
}
