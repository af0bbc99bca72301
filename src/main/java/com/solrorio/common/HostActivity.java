/*
 * Mail account settings read when opening a store: SSL, host, protocol, user, port.
 */
package com.solrorio.common;

public abstract interface HostActivity{
	public abstract boolean isSsl();
	public abstract String getHost();
	public abstract String getProtocol();
	public abstract String getUsername();
	public abstract int getPort();
}
