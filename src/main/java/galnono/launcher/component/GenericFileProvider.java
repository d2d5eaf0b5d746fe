/*
 * An empty FileProvider subclass; all behaviour comes from the androidx FileProvider.
 */
package galnono.launcher.component;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider { }
