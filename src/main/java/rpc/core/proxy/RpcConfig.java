/*
 * Holds the default domain that request paths are appended to.
 */
package rpc.core.proxy;

public class RpcConfig {
    /**
     * 基础路径
     */
    public String domainUrl;
}
