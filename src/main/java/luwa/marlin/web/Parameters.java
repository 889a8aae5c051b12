/*
 * Wraps the query parameters of one Undertow exchange and reads them as strings, longs, booleans
 * or lists. The single-value readers take only the first value of a repeated parameter, while the
 * list readers gather every value and split each one at commas.
 */
package luwa.marlin.web;

import io.undertow.server.HttpServerExchange;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * The query parameters of a request.
 */
public class Parameters {
	private final Map<String, Deque<String>> parameters;

	public Parameters(HttpServerExchange exchange) {
		this.parameters = exchange.getQueryParameters();
	}

	public boolean exists(String name) {
		return optionalString(name).isPresent();
	}

	public Optional<String> optionalString(String name) {
		Deque<String> values = parameters.get(name);
		// A parameter that is present with no values gives an empty Optional rather than an
		// exception.
		return values == null ? Optional.empty() : Optional.ofNullable(values.peekFirst());
	}

	/**
	 * Throws IllegalArgumentException when the parameter is missing.
	 */
	public String mandatoryString(String name) {
		return optionalString(name).orElseThrow(() -> new IllegalArgumentException("Parameter '" + name + "' fehlt"));
	}

	public long mandatoryLong(String name) {
		// A value that is not a number throws NumberFormatException.
		return Long.parseLong(mandatoryString(name));
	}

	/**
	 * True only for the text "true".
	 */
	public boolean bool(String name) {
		// The check is case-sensitive: "TRUE" or "1" give false, as does a missing parameter.
		return optionalString(name).map("true"::equals).orElse(false);
	}

	/**
	 * Comma-separated values, also from repeated parameters; a missing parameter gives an empty
	 * list.
	 */
	public List<String> stringList(String name) {
		List<String> result = new ArrayList<>();
		// Example: ?ids=1, 2,,3&ids=4 gives [1, 2, 3, 4]; blanks and empty pieces are dropped.
		for (String value : parameters.getOrDefault(name, new ArrayDeque<>())) {
			Arrays.stream(value.split(",")).map(String::trim).filter(it -> !it.isEmpty()).forEach(result::add);
		}
		return result;
	}

	public List<Long> longList(String name) {
		return stringList(name).stream().map(Long::parseLong).collect(Collectors.toList());
	}

	@Override
	public String toString() {
		// Repeated values are joined with commas, so ids=1&ids=2 prints as ids=1,2; the entries
		// come in the map's order.
		return parameters.entrySet().stream()
				.map(entry -> entry.getKey() + "=" + String.join(",", entry.getValue()))
				.collect(Collectors.joining("&"));
	}
}
