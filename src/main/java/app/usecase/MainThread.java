/*
 * A PostExecutionThread marker with a static slot that RepositoryUseCase fills on first use.
 */
package app.usecase;

public class MainThread implements PostExecutionThread
{
    public static MainThread instance;
}
