/*
 * Base action that opens the user's mail client with a message whose address and subject come from
 * the subclass. perform builds a mailto URI from getAddress, getSubject and the optional getBody,
 * then picks a route by platform. Windows hands the raw parts and getAttachment to MailClient, Mac
 * passes the URI to /usr/bin/open, and other systems use SWT's Program.launch.
 */
package bravarix;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

public abstract class OpenMailClientAction extends Action {

    private static final Logger log = LoggerFactory.getLogger("q.openEmailClientAction");
    private final MailSource mailSource;

    protected abstract String getAddress();
    protected abstract String getSubject();

    protected OpenMailClientAction(final @NotNull MailSource mailSource) {
        this.mailSource = mailSource;
    }

    @Override
    protected void perform() {
        final StringBuilder builder = new StringBuilder();
        builder
            .append("mailto:");

        builder
            .append(getAddress());

        final String subject = getSubject();
        // The body is added only after a subject; with a null subject the URI is just the address,
        // and subject "Hi" with no body gives mailto:<address>?SUBJECT=Hi.
        if (subject != null) {
            builder
                .append("?SUBJECT=");
            builder
                .append(StringUtils.urlEncode(subject));

            final String body = getBody();
            if (!StringUtils.isEmpty(body)) {
                builder
                   .append("&BODY=");
                builder
                   .append(StringUtils.urlEncode(body));
            }
        }

        if (Platform
                .isWindows()) {
            try {
                // The Windows route ignores the built URI and is the only one using the
                // attachment; an IOException is logged, not rethrown.
                MailClient
                    .send(getAddress(), getSubject(), getBody(), getAttachment(), mailSource);
            } catch (final IOException e) {
                log
                    .error(e);
            }
            return;
        }

        if (Platform
                .isMac()) {
            try {
                // The URI is a separate array element, so it reaches open as one argument with no
                // shell splitting; exec failures are logged.
                Runtime.getRuntime()
                       .exec(new String[] { "/usr/bin/open", builder.toString() });
            } catch (final IOException e) {
                log
                    .error(e);
            }
            return;
        }

        // Program.launch returns false when it cannot open the URI, which leads to the error
        // dialog.
        if (!Program
                .launch(builder
                    .toString())) {

            EncodingInit
                .showError("show error dialog");
        }
    }

    /**
     * Defaults give no body and no attachment; subclasses override these to add them.
     */
    protected String getBody() {
        return null;
    }

    protected File getAttachment() {
        return null;
    }
}
