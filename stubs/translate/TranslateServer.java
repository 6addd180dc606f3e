/*
 * Stand-in for the online translation service, which can't be reached here. It is run by the tests
 * and the launcher on this machine, not by the app: a small HTTP server on the JDK's own
 * com.sun.net.httpserver. For ?sl=..&tl=..&text=.. it answers the array-shaped response, translated
 * word by word from glossary.tsv beside it (word, translation, part of speech, terms, related
 * words), unknown words passed through, with the Russian side transliterated letter by letter.
 */
package translate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranslateServer {
	
	private static final String CYRILLIC = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя";
	private static final String[] LATIN = {"a", "b", "v", "g", "d", "e", "yo", "zh", "z", "i", "y", "k", "l", "m", "n",
			"o", "p", "r", "s", "t", "u", "f", "kh", "ts", "ch", "sh", "shch", "", "y", "", "e", "yu", "ya"};
	
	private final Map<String, String[]> glossary = new HashMap<String, String[]>();
	private final HttpServer server;
	
	public TranslateServer() throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				TranslateServer.class.getResourceAsStream("glossary.tsv"), StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			String[] fields = line.split("\t");
			glossary.put(fields[0], fields);
		}
		reader.close();
		// Binds a free port on the loopback address only, so callers must take the address from
		// url() after construction instead of a fixed host.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/translate_a/t", this::answer);
		server.start();
	}
	
	/**
	 * The address to put in Constants.GOOGLE_TRANSLATE_URL.
	 */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/translate_a/t?client=t";
	}
	
	public void stop() {
		server.stop(0);
	}
	
	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
		}
		// Only text, sl and tl are read; client and every other query parameter change nothing in
		// the answer.
		byte[] body = translate(query.get("text"), query.get("sl"), query.get("tl")).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
	
	/**
	 * [[[translation, original, its transliteration, the original's]], [[pos, [terms]]], sl, null,
	 * null, [[original, 1, [[related word]...]]]; the dictionary and related words only for a single
	 * word of the glossary, the translation itself first among the related words.
	 */
	private String translate(String text, String sl, String tl) {
		String[] words = text.trim().split("\\s+");
		StringBuilder trans = new StringBuilder();
		for (String word : words) {
			String[] entry = glossary.get(word.toLowerCase());
			trans.append(trans.length() > 0 ? " " : "").append(entry == null ? word : entry[1]);
		}
		JSONArray sentence = new JSONArray().put(trans.toString()).put(text)
				.put("ru".equals(tl) ? transliterate(trans.toString()) : "")
				.put("ru".equals(sl) ? transliterate(text) : "");
		JSONArray response = new JSONArray().put(new JSONArray().put(sentence));
		String[] entry = words.length == 1 ? glossary.get(words[0].toLowerCase()) : null;
		if (entry != null) {
			JSONArray terms = new JSONArray(Arrays.asList(entry[3].split(",")));
			response.put(new JSONArray().put(new JSONArray().put(entry[2]).put(terms)));
			response.put(sl).put(JSONObject.NULL).put(JSONObject.NULL);
			JSONArray related = new JSONArray().put(new JSONArray().put(entry[1]));
			for (String word : entry[4].split(",")) {
				related.put(new JSONArray().put(word));
			}
			response.put(new JSONArray().put(new JSONArray().put(text).put(1).put(related)));
		}
		return response.toString();
	}
	
	private static String transliterate(String text) {
		StringBuilder latin = new StringBuilder();
		for (char c : text.toCharArray()) {
			int index = CYRILLIC.indexOf(Character.toLowerCase(c));
			if (index < 0) {
				latin.append(c);
			} else if (Character.isUpperCase(c) && LATIN[index].length() > 0) {
				latin.append(Character.toUpperCase(LATIN[index].charAt(0))).append(LATIN[index].substring(1));
			} else {
				latin.append(LATIN[index]);
			}
		}
		return latin.toString();
	}
}
