/*
 * Holds the license manager and the services registration needs, and passes them with a
 * caller-supplied shell to RegisterDialog.show whenever start runs. getSource returns the manager.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public final class LicenseStarter {
  public LicenseStarter(@NotNull LicenseManager source, @NotNull ProxySettings proxySettings, @NotNull ConnectionAgent containerService, @NotNull PathFilter options, @NotNull MailSource mailSource, @NotNull RestartLauncher productService) {
    this.source = source;
    this.proxySettings = proxySettings;
    this.resolver = containerService;
    this.options = options;
    this.storage = mailSource;
    this.executor = productService;
  }

  @NotNull
  public LicenseManager getSource() {
    return source;
  }

  public void start(@NotNull ErrorHandler shell) {
    // The constructor's parameter names differ from the fields they fill: containerService goes to
    // resolver, mailSource to storage and productService to executor.
    RegisterDialog.show(source, proxySettings, resolver, options, storage, executor, shell);
  }

  private final LicenseManager source;
  private final ProxySettings proxySettings;
  private final ConnectionAgent resolver;
  private final PathFilter options;
  private final MailSource storage;
  private final RestartLauncher executor;
}
