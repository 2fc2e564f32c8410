/*
 * Stand-in for the online translation server the app calls, which is not ours to have. It
 * answers GET /TranslateServer/translation?from=zh|en&to=en|zh&src_text=... on 127.0.0.1:8765
 * with {"tgt_text": ...}, translated with a small word list (the longest match first; a piece
 * the list lacks passes through unchanged), or {"error_msg": ...} for an empty text or another
 * language pair. Tests and the start command run it in-process.
 */
package translateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class TranslateServer {
	public static final int PORT = 8765;
	private static final String[][] WORDS = {
		{"早上好", "good morning"}, {"晚上好", "good evening"}, {"你好", "hello"},
		{"谢谢", "thank you"}, {"再见", "goodbye"}, {"世界", "world"}, {"朋友", "friend"},
		{"中国", "China"}, {"学生", "student"}, {"老师", "teacher"}, {"我", "I"}, {"你", "you"},
		{"他", "he"}, {"爱", "love"}, {"是", "am"}, {"好", "good"}, {"。", "."}, {"，", ","},
		{"？", "?"}, {"！", "!"}
	};
	private static final Map<String, String> ZH_EN = new HashMap<String, String>();
	private static final Map<String, String> EN_ZH = new HashMap<String, String>();
	static {
		for (String[] pair : WORDS) {
			ZH_EN.put(pair[0], pair[1]);
			EN_ZH.put(pair[1].toLowerCase(), pair[0]);
		}
	}
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/TranslateServer/translation", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = new HashMap<String, String>();
				String raw = exchange.getRequestURI().getRawQuery();
				for (String part : (raw == null ? "" : raw).split("&")) {
					int eq = part.indexOf('=');
					if (eq > 0) {
						query.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
					}
				}
				String text = query.get("src_text");
				String pair = query.get("from") + "-" + query.get("to");
				String reply;
				if (text == null || text.trim().length() == 0) {
					reply = json("error_msg", "empty src_text");
				} else if (pair.equals("zh-en") || pair.equals("en-zh")) {
					reply = json("tgt_text", translate(text, pair.equals("zh-en")));
				} else {
					reply = json("error_msg", "unsupported language pair " + pair);
				}
				byte[] body = reply.getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	static String translate(String text, boolean toEnglish) {
		Map<String, String> words = toEnglish ? ZH_EN : EN_ZH;
		String lower = text.toLowerCase();
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			String key = null;
			for (String candidate : words.keySet()) {
				if (lower.startsWith(candidate, i) && (key == null || candidate.length() > key.length())
						&& (!isAsciiLetter(candidate.charAt(0)) || wholeWord(lower, i, i + candidate.length()))) {
					key = candidate;
				}
			}
			char last = out.length() == 0 ? ' ' : out.charAt(out.length() - 1);
			if (key == null) {
				char c = text.charAt(i++);
				// Chinese has no spaces between words.
				if (!(c == ' ' && !toEnglish && last > 127)) {
					out.append(c);
				}
				continue;
			}
			String word = words.get(key);
			if (isAsciiLetter(word.charAt(0)) && Character.isLetterOrDigit(last)) {
				out.append(' ');
			}
			out.append(word);
			i += key.length();
		}
		return out.toString();
	}

	private static boolean isAsciiLetter(char c) {
		return c < 128 && Character.isLetter(c);
	}

	private static boolean wholeWord(String text, int start, int end) {
		return (start == 0 || !Character.isLetter(text.charAt(start - 1)))
				&& (end == text.length() || !Character.isLetter(text.charAt(end)));
	}

	private static String json(String key, String value) {
		return "{\"" + key + "\": \"" + value.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n") + "\"}";
	}
}
