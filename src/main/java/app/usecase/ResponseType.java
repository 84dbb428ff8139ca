package app.usecase;

/**
 * Base of the types a Response is copied into by resultTransformResponse (public no-arg constructor).
 */
public class ResponseType {
}
