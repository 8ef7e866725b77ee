/*
 * Holds everything a DefaultView needs and builds it when asked. The builder's text is read only
 * when createView runs, so text appended to the builder before then is included.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

final class ViewCreator extends AbstractViewCreator {

    final String key;
    final StringBuilder builder;
    final String path;
    final ViewContext context;
    final BravaRixOptions settings;
    final ErrorHandler listener;

    ViewCreator(final String key, final StringBuilder builder, final String path, final ViewContext context, final BravaRixOptions settings, final ErrorHandler listener) {
        this.key = key;
        this.builder = builder;
        this.path = path;
        this.context = context;
        this.settings = settings;
        this.listener = listener;
    }

    @NotNull
    @Override
    protected View createView() {
        return new DefaultView(key, builder.toString(), path, context, settings, listener);
    }
}
