/*
 * Stand-in for the maker's storage and login server; not the maker's code. See stubs/server/README.md.
 */
package stubs.server;

/**
 * Ends a request with an HTTP status and the error code text the client reads from the body's
 * last Code element.
 */
final class HttpError extends RuntimeException {

	final int status;
	final String code;
	final String body;

	HttpError(int status, String code) {
		this(status, code, null);
	}

	/** body, when given, is sent as is instead of the Error document. */
	HttpError(int status, String code, String body) {
		super(status + "::" + code);
		this.status = status;
		this.code = code;
		this.body = body;
	}
}
