/*
 * Adds a repository to UseCase. With the one-argument constructor it uses a shared
 * MockThreadExecutor and a shared MainThread, each created on first use.
 */
package app.usecase;

abstract public class RepositoryUseCase<T, Params, Repository> extends UseCase<T, Params>
{
    public Repository repository;
    
    public RepositoryUseCase(final Repository repository) {
        this(defaultThreadExecutor(), defaultPostExecutionThread(), repository);
    }
    
    public RepositoryUseCase(final ThreadExecutor threadExecutor, final PostExecutionThread postExecutionThread, final Repository repository) {
        super(threadExecutor, postExecutionThread);
        this.repository = repository;
    }
    
    private static ThreadExecutor defaultThreadExecutor() {
        // Created on the first call and then returned to every later use case built with the
        // one-argument constructor.
        if (MockThreadExecutor.instance == null) {
            MockThreadExecutor.instance = new MockThreadExecutor();
        }
        return MockThreadExecutor.instance;
    }
    
    private static PostExecutionThread defaultPostExecutionThread() {
        if (MainThread.instance == null) {
            MainThread.instance = new MainThread();
        }
        return MainThread.instance;
    }
}
