/*
 * A Policy whose constructor takes a timeout, a retry count and a backoff multiplier.
 */
package rpc.core;

/**
 * 重试策略
 */
public class RetryPolicy implements Policy {
    public RetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
    }
}
