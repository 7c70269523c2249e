/*
 * Subclasses FileProvider without changes, adding no behavior of its own.
 */
package com.mivorio.dev654764.app1048017;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
