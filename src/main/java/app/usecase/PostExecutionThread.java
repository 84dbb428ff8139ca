/*
 * Empty marker for the result thread; UseCase casts it to MainThread.
 */
package app.usecase;

public interface PostExecutionThread
{
}
