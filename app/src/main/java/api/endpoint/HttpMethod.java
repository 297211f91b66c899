package api.endpoint;

/**
 * http method of an api request
 */
public enum HttpMethod
{
	/**
	 * Every request enum carries one of these two values next to its name.
	 */
	GET,
	POST
}
