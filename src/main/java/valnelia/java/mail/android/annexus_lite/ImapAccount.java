/*
 * Holds connection details for a generic IMAP account, with protocol tag "imap", SSL on and port
 * 993 by default. runDownload prompts for this type's password before connecting.
 */
package valnelia.java.mail.android.annexus_lite;

import java.io.Serializable;

import com.solrorio.common.HostActivity;

final class ImapAccount implements HostActivity, Serializable {

  @Override
  public final String getProtocol() {
    return protocol;
  }

  @Override
  public final String getUsername() {
    return username;
  }

  @Override
  public final String getHost() {
    return host;
  }

  @Override
  public final int getPort() {
    return port;
  }

  @Override
  public final boolean isSsl() {
    return useSsl;
  }

  boolean useSsl = true;
  String username = "";
  int port = 993;
  /**
   * Unlike GmailAccount, the host has no default value.
   */
  String host = "";
  private String protocol = "imap";

}
