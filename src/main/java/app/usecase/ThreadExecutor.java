/*
 * Marker Executor type that UseCase accepts for background work.
 */
package app.usecase;

import java.util.concurrent.Executor;

public interface ThreadExecutor extends Executor
{
}
